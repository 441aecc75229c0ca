/*
 * Declares the remote operations of the user area. The following and fans list fetches report
 * through contract callbacks, and the avatar upload reports through UploadCallback. The other
 * account actions hand the caller's ResponseHandler along. Every method returns void, so results
 * arrive only through the handler or callback that is passed in.
 */
package com.zaltatro.iplay.wz.mine.model;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.iplay.wz.mine.contract.MineFollowContract;
import com.zaltatro.iplay.wz.mine.contract.MineHistoryContract;
import com.zaltatro.iplay.wz.network.response.CodeResponse;
import com.zaltatro.iplay.wz.network.response.UserInfoResponse;
import com.zaltatro.iplay.wz.network.response.UserResponse;

import java.util.HashMap;

/**
 * 网络请求接口
 */

public interface MineApi {

    /**
     * The following and fans lists are paged by both page and lastid. The two methods take the
     * same arguments and differ only in the callback type they report to.
     */
    void fetchFollowingList(String token, int page, int pagesize, long kugouid, int lastid, MineHistoryContract.Callback callBack);
    void fetchFansList(String token, int page, int pagesize, long kugouid, int lastid, MineFollowContract.Callback callBack);

    void checkPhoneRegistered(String phoneNum, ResponseHandler<CodeResponse> handler);

    void uploadAvatar(String token, String filePath, UploadCallback handler);

    void changePassword(String token, String oldPassword, String newPassword, ResponseHandler handler);

    void bindMobile(String token, String phoneNum, String validcode, String password, ResponseHandler handler);

    /**
     * extra_info maps field names to new values, for example "nickname" alone, or "province"
     * together with "city".
     */
    void postExtraFields(String token, HashMap<String, String> extra_info, ResponseHandler<UserResponse> handler);

    void loadUser(String token, ResponseHandler<UserInfoResponse> handler);

    /**
     * Result of uploadAvatar. onSuccess gets the server message and the returned image URL;
     * onError gets the code and message.
     */
    interface UploadCallback {
        void onError(int code,String msg);

        void onSuccess(String msg, String url);
    }
}
