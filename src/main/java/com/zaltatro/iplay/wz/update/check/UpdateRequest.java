/*
 * Fetches the app configuration through a lazily created singleton and hands the UpdateInfo it
 * carries to a callback. Success passes response.getInfo() through unchanged, and failure passes
 * only the server's error message. A null callback turns either outcome into a no-op.
 */
package com.zaltatro.iplay.wz.update.check;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.ItemInfoResponse;
import com.zaltatro.iplay.wz.update.UpdateInfo;

public class UpdateRequest {
    private static UpdateRequest instance;

    private UpdateRequest() {

    }

    public static UpdateRequest getInstance() {
        if (instance == null) {
            synchronized (UpdateRequest.class) {
                if (instance == null) {
                    instance = new UpdateRequest();
                }
            }
        }
        return instance;
    }

    public void requestUpdate(final Callback callBack) {
        WzApi.fetchAppConfig(new ResponseHandler() {

            @Override
            protected void onSuccessData(BaseResponse responseSource) {
                // The cast relies on fetchAppConfig replying with an ItemInfoResponse.
                onSuccess((ItemInfoResponse)responseSource);
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                if (callBack != null) {
                    callBack.onFailure(errorMessage);
                }
            }

            protected void onSuccess(ItemInfoResponse response) {
                if (callBack != null) {
                    // The info may still describe no update; UpdateChecker checks it for null and
                    // isNeedUpdate before showing a dialog.
                    callBack.onSuccess(response.getInfo());
                }
            }
        });
    }

    /**
     * UpdateChecker implements this to wrap its caller's own callback, which receives the same two
     * results.
     */
    public interface Callback {

        void onSuccess(UpdateInfo info);

        void onFailure(String response);
    }
}
