/*
 * Adapts ResponseCallback so that subclasses see two outcomes. onSuccessData gets a response whose
 * getCode() is 1, and onError gets any other code or a network failure. By default both run on the
 * UI thread through UiTask; the boolean constructor can keep them on the calling thread.
 */
package com.zaltatro.game.framework.network;

import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.UiTask;

public abstract class ResponseHandler <T extends BaseResponse> implements ResponseCallback<T>{

    private boolean runInUiThread = false;

    public ResponseHandler(boolean isRunInUiThread) {
        runInUiThread = isRunInUiThread;
    }

    public ResponseHandler() {
        this(true);

    }

    @Override
    public void onSuccess(final T response) {
        if(runInUiThread) {
            UiTask.runOnUiThread(new UiTask.Task() {
                @Override
                public void run() {
                    // Only code 1 counts as success; a code such as 0 runs onError(0,
                    // getMessage()) with the server's own message.
                    if(response.getCode() == 1) {
                        onSuccessData(response);
                    }
                    else {
                        ResponseHandler.this.onError(response.getCode(), response.getMessage());
                    }
                }
            });
        }
        else {
            if(response.getCode() == 1) {
                onSuccessData(response);
            }
            else {
                ResponseHandler.this.onError(response.getCode(), response.getMessage());
            }
        }
    }

    @Override
    public void onFailure(final int networkCode) {
        if(runInUiThread) {
            UiTask.runOnUiThread(new UiTask.Task() {
                @Override
                public void run() {
                    // A network failure carries HttpHelper's code, such as 256, together with a
                    // fixed message asking the user to check the network.
                    onError(networkCode, "网络异常，请检查网络");
                }
            });
        }
        else {
            onError(networkCode, "网络异常，请检查网络");
        }
    }

    protected abstract void onSuccessData(T response);

    protected abstract void onError(int code, String msg);

}
