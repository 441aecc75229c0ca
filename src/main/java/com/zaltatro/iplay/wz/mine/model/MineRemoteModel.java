/*
 * Implements MineApi by delegating each call to a static WzApi method. For the two list fetches
 * and the avatar upload, an anonymous ResponseHandler casts the generic BaseResponse to the
 * expected response type and turns it into the caller's callback. The other operations pass the
 * caller's handler straight through. One shared instance is reached through getInstance.
 */
package com.zaltatro.iplay.wz.mine.model;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.mine.contract.MineFollowContract;
import com.zaltatro.iplay.wz.mine.contract.MineHistoryContract;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.network.response.CodeResponse;
import com.zaltatro.iplay.wz.network.response.HeadUrlResponse;
import com.zaltatro.iplay.wz.network.response.MineListResponse;
import com.zaltatro.iplay.wz.network.response.UserInfoResponse;
import com.zaltatro.iplay.wz.network.response.UserResponse;

import java.util.HashMap;

/**
 * 网络数据获取
 */

public class MineRemoteModel implements MineApi {

    /**
     * Starts as null and is created on the first getInstance call. Because the field is public,
     * code can also assign it directly.
     */
    public static MineRemoteModel instance;

    /**
     * Uses double-checked locking. The outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each creating an instance.
     */
    public static MineRemoteModel getInstance() {
        if (instance == null) {
            synchronized (MineRemoteModel.class) {
                if (instance == null) {
                    instance = new MineRemoteModel();
                }
            }
        }
        return instance;
    }


    @Override
    public void fetchFollowingList(String token, int page, int pagesize, long kugouid, int lastid, final MineHistoryContract.Callback callBack) {
        WzApi.fetchFollowingList(token, page, pagesize, kugouid, lastid, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse data) {
                // The cast assumes fetchFollowingList returns a MineListResponse. The list and the
                // hasNext flag are forwarded as they are.
                onSuccess((MineListResponse) data);

            }

            @Override
            protected void onError(int code, String msg) {

                // With a null callback the request is still sent, but its result is dropped.
                if (callBack != null) {
                    callBack.onError(code, msg);
                }
            }

            // A helper, not an override. onSuccessData reaches it after casting the response.
            protected void onSuccess(MineListResponse response) {
                if (callBack != null) {
                    callBack.onLoaded(response.isHasNext(), response.getMineList());
                }
            }
        });
    }

    @Override
    public void fetchFansList(String token, int page, int pagesize, long kugouid, int lastid, final MineFollowContract.Callback callBack) {
        // Follows the same flow as fetchFollowingList. MineFollowContract.Callback.onError takes
        // only the message, so the error code is dropped.
        WzApi.fetchFansList(token, page, pagesize, kugouid, lastid, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((MineListResponse) data);

            }

            @Override
            protected void onError(int code, String msg) {
                if (callBack != null) {
                    callBack.onError(msg);
                }
            }

            protected void onSuccess(MineListResponse response) {
                if (callBack != null) {
                    callBack.onLoaded(response.isHasNext(), response.getMineList());
                }
            }
        });
    }

    @Override
    public void checkPhoneRegistered(String phoneNum, ResponseHandler<CodeResponse> handler) {
        // Passes the caller's handler through unchanged, so that handler receives the CodeResponse
        // directly.
        WzApi.checkPhoneRegistered(phoneNum, handler);
    }

    @Override
    public void uploadAvatar(String token, String filePath, final UploadCallback callBack) {
        // This handler is built with ResponseHandler(false), while the presenters in this document
        // build theirs with true.
        WzApi.uploadAvatar(token, filePath, new ResponseHandler(false) {
            @Override
            protected void onSuccessData(BaseResponse data) {
                onSuccess((HeadUrlResponse) data);

            }

            @Override
            protected void onError(int code,String msg) {
                callBack.onError(code,msg);
            }

            protected void onSuccess(HeadUrlResponse response) {
                if (callBack != null) {
                    // The server message and the head URL from HeadUrlResponse become the two
                    // onSuccess arguments.
                    callBack.onSuccess(response.getMessage(), response.getHeadUrl());
                }
            }
        });
    }

    @Override
    public void changePassword(String token, String oldPassword, String newPassword, ResponseHandler handler) {
        WzApi.changePassword(token, oldPassword, newPassword, handler);
    }

    @Override
    public void bindMobile(String token, String phoneNum, String validcode, String password, ResponseHandler handler) {
        // The values reach WzApi.bindMobile in the order token, phone, password, validcode, which
        // differs from this method's own parameter order.
        WzApi.bindMobile(token, phoneNum, password, validcode, handler);
    }

    @Override
    public void postExtraFields(String token, HashMap<String, String> hashmap, ResponseHandler<UserResponse> handler) {
        WzApi.postExtraFields(token, hashmap, handler);
    }

    @Override
    public void loadUser(String token, ResponseHandler<UserInfoResponse> handler) {
        // Only the token is sent. Unlike UserModel.loadUserInfo, no user id is passed.
        WzApi.fetchCurrentUserInfo(token, handler);
    }
}
