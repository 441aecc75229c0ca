/*
 * Keeps the signed-in account in static state and drives login through KGOpenIDActivity and an
 * AccountApi token check. The constructor runs on the first getInstance; it loads the saved
 * account and sets the preference store that saveAccount and static logout write to, so
 * getInstance must come before them. init reads a registered SDK user from storage and asks
 * SsoLoginHelper for a shared login to fill openId. requestLogin verifies an ID's token. On
 * success the account is stored and published to observers. On failure SDK and KGMUSIC IDs are
 * still stored, then either the token is cleared or the error is shown, and observers get
 * onLogout.
 */
package com.zaltatro.game.openid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.util.tools.CryptoUtils;
import com.zaltatro.game.framework.util2.FileUtils;
import com.zaltatro.game.framework.util.crypto.Digest;
import com.zaltatro.game.framework.util2.StoragePaths;
import com.zaltatro.game.framework.widget.LoadingDialog;
import com.zaltatro.game.framework.widget.dialog.MessageDialog;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.openid.http.response.AccountResponse;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.game.openid.plugins.kugou.ID;
import com.zaltatro.game.openid.plugins.kugou.sso.SdkUser;
import com.zaltatro.game.openid.plugins.kugou.sso.SsoCallback;
import com.zaltatro.game.openid.plugins.kugou.sso.SsoLoginHelper;
import com.zaltatro.game.openid.plugins.kugou.sso.SsoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号端管理类
 */
public class OpenIDManager {

    //user data
    private static Account currentAccount; //当前登录用户账号
    /**
     * Set by init to the first usable registered-user file, or null when none qualifies.
     */
    private static SdkUser userData; //第三方app注册用户信息
    /**
     * Created empty in init and filled only when the SSO callback runs; on any failure it gets
     * user id 0, an empty name and a null token.
     */
    private static ID openId;        //第三方app共享的登录信息
    private static int loginType;    //登录类型

    //sigleton obj
    private static OpenIDManager instance = null;
    /**
     * Shared by all callers and touched only under the class lock in addObserver, updateAccount
     * and notifyLogout.
     */
    private static List<OpenIDObserver> observers = new ArrayList<>();
    private static SharedPrefs storage = null;

    /**
     * Only one fast-login dialog exists at a time; while this is non-null, showFastLoginDialog
     * does nothing.
     */
    private MessageDialog tipsDialog;
    private LoadingDialog loadingDialog;


    private OpenIDManager() {
        currentAccount = loadAccount();
    }

    /**
     * The JVM initialises InstanceHolder on the first getInstance call, so the constructor runs
     * once, lazily, without explicit locking.
     */
    private static class InstanceHolder {
        static OpenIDManager instance = new OpenIDManager();
    }

    public boolean isLogin() {
        // An account whose token was cleared by logout counts as logged out even though it stays
        // in memory.
        return currentAccount != null && !TextUtils.isEmpty(currentAccount.getToken());
    }

    public Account getAccount() {
        return currentAccount;
    }

    public SdkUser getUserData() {
        return userData;
    }

    public ID getOpenId() {
        return openId;
    }

    public static void init(Application mApp) {
        userData = getFirstRegisteredUser();
        openId = new ID();
        fetchUserInfo(mApp, GlobalServices.appInfo.getAppId(), GlobalServices.appInfo.getAppKey(), new LoginCallback() {
            @Override
            public void onUserInfo(long userId, String username, String token) {
                openId.setUserId(userId);
                openId.setToken(token);
                openId.setUsername(username);
            }
        });
    }

    private Account loadAccount() {
        storage = SharedPrefs.getInstance();
        // The "userinfo" JSON string and the "fromtype" int read here are the pair that
        // saveAccount writes.
        storage.openPrefs("userinfo", null);
        String userinfo = storage.getString("userinfo");
        if (!TextUtils.isEmpty(userinfo)) {
            LogUtils.logDebug("1002", "userinfo loaded");
            try {
                JSONObject jsonObject = new JSONObject(userinfo);
                Account account = Account.fromJson(jsonObject);
                if (account != null) {
                    // The type code is stored beside the JSON, not inside it, so it is restored
                    // separately; the global app info also picks up the user id and name.
                    int fromtype = storage.getInt("fromtype");
                    account.setTypeCode(fromtype);
                    GlobalServices.appInfo.setUserId(account.getUid());
                    GlobalServices.appInfo.setUsername(account.getUsername());
                }
                // Returns null on empty storage or malformed JSON, and passes through a null from
                // Account.fromJson.
                return account;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logDebug("1002", "userinfo is null");
        }
        return null;
    }

    public static OpenIDManager getInstance() {
        return InstanceHolder.instance;
    }

    /////////////////////////////////////////interface///////////////////////////////////////////////////////////

    void login(Fragment fragment, int type) {
        login(fragment.getActivity(), type);
    }

    void login(Activity caller, int type) {
        // ACCOUNT, SDK and KGMUSIC types open the "KGLOGIN" screen; every other type opens
        // "CellLoginFragment".
        if (type == AccountTypes.PlatformType.ACCOUNT.getTypeId() ||
                type == AccountTypes.PlatformType.SDK.getTypeId() ||
                type == AccountTypes.PlatformType.KGMUSIC.getTypeId()) {
            //账号登录
            caller.startActivity(getLoginIntent(caller, "KGLOGIN"));
        } else {
            caller.startActivity(getLoginIntent(caller, "CellLoginFragment"));
        }
    }

    void loginWithAppId(Fragment fragment, String appId, ID openId) {
        loginWithAppId(fragment.getActivity(), appId, openId);
    }

    void loginWithAppId(final Activity caller, final String appid, final ID id) {
        // The dialog is built on the caller's UI thread. Confirming closes it, shows the loading
        // dialog and verifies the ID's token as an SDK login with input false, so a stored failure
        // also shows a toast.
        caller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFastLoginDialog(caller, caller.getResources().getString(R2.string.tips_fast_login, id.getUsername()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(caller);
                        if (tipsDialog != null) {
                            tipsDialog.dismiss();
                            tipsDialog = null;
                        }
                        requestLogin(caller, appid, id, AccountTypes.PlatformType.SDK.getTypeId(), false);
                    }
                });
            }
        });
    }

    void quickLogin(Fragment fragment, ID id) {
        quickLogin(fragment.getActivity(), id);
    }

    void quickLogin(final Activity caller, final ID id) {
        caller.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFastLoginDialog(caller, caller.getResources().getString(R2.string.tips_fast_login, id.getUsername()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(caller);

                        if (tipsDialog != null) {
                            tipsDialog.dismiss();
                            tipsDialog = null;
                        }
                        // The flow matches loginWithAppId, but it sends this app's own id and the
                        // KGMUSIC type.
                        requestLogin(caller, "" + GlobalServices.appInfo.getAppId(), id, AccountTypes.PlatformType.KGMUSIC.getTypeId(), false);
                    }
                });
            }
        });
    }


    void startLogin(Activity caller, ID id, int typeId, boolean noTag) {
        // Sends an empty app id and shows no dialog or loading indicator; noTag true suppresses
        // the toast in the store-on-failure path.
        requestLogin(caller, "", id, typeId, noTag);
    }

    void requestLogin(final Activity caller, String appId, final ID id, final int typeId, final boolean input) {
        loginType = typeId;

        AccountApi.verifyTokenForApp(appId, String.valueOf(id.getUserId()), id.getToken(),
                new ResponseHandler() {
                    @Override
                    protected void onSuccessData(BaseResponse response) {
                        onSuccess((AccountResponse) response);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // SDK and KGMUSIC IDs are saved as the current account even though
                        // verification failed; for example, user 42 with token "t" is stored as
                        // {userid:42, username, token:"t"} with that type code.
                        if (typeId == AccountTypes.PlatformType.SDK.getTypeId() || typeId == AccountTypes.PlatformType.KGMUSIC.getTypeId()) {
                            //通过第三方传入token登录，请求失败时也保存登录信息到本地
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("userid", id.getUserId());
                                jsonObject.put("username", id.getUsername());
                                jsonObject.put("token", id.getToken());
                                currentAccount = Account.fromJson(jsonObject);
                                if (currentAccount != null) {
                                    currentAccount.setTypeCode(typeId);
                                    saveAccount(currentAccount);
                                    if (!input) {
                                        ToastUtils.show(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every type. After an expiry code it strips the token that was
                        // just saved, so isLogin turns false.
                        handleLoginError(code, msg);
                    }

                    protected void onSuccess(AccountResponse accountResponse) {
                        // Success replaces the in-memory account, stamps the login type, persists
                        // it and only then notifies observers through updateAccount.
                        currentAccount = accountResponse.getAccount();
                        GlobalServices.appInfo.setUserId(currentAccount.getUid());
                        GlobalServices.appInfo.setUsername(currentAccount.getUsername());
                        currentAccount.setTypeCode(typeId);
                        saveAccount(currentAccount);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        updateAccount(currentAccount);
                    }

                }
        );
    }

    //处理登录错误
    private void handleLoginError(int code, String msg) {
        // Codes 20017, 20018 and 30001, or the exact expired-token message, clear the stored token
        // before notifying. Any other error shows the message and notifies without touching
        // storage.
        if (code == 20017 || code == 20018 || code == 30001 || "Token过期".equals(msg)) {
            try {
                //令牌过期，清除令牌并通知登出
                logout();
                notifyLogout();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.show(msg);
            notifyLogout();
        }
    }

    private void saveAccount(Account userInfo) {
        SharedPreferences sp = storage.openPrefs("userinfo", null);
        // Clearing the editor wipes every key in the file, so after commit it holds only userinfo
        // and fromtype.
        SharedPreferences.Editor editor = sp.edit().clear();
        editor.putString("userinfo", userInfo.toString());
        editor.putInt("fromtype", userInfo.getTypeCode());
        editor.commit();
    }

    private void showFastLoginDialog(final Activity caller, String message, View.OnClickListener onClickListener) {
        if (tipsDialog == null) {
            tipsDialog = new MessageDialog(caller);
            tipsDialog.setMessage(message);
            tipsDialog.setCancelable(false);
            tipsDialog.setOkListener(onClickListener);
            // Cancel drops the dialog and opens the login activity with no target, so that
            // activity shows its default screen.
            tipsDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    tipsDialog = null;
                    caller.startActivity(getLoginIntent(caller));
                }
            });

            boolean isActivityDestroyed = false;
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices check only
            // isFinishing. A gone activity discards the dialog unshown, so the next call can build
            // a new one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (caller == null || caller.isDestroyed())) {
                isActivityDestroyed = true;
            }
            if (caller == null || isActivityDestroyed || caller.isFinishing()) {
                tipsDialog = null;
                return;
            }
            tipsDialog.show();
        }
    }

    public Intent getLoginIntent(Activity caller) {
        return getLoginIntent(caller, null);
    }

    public Intent getLoginIntent(Activity caller, String target) {
        // Throws before building the intent when the global app id string is empty.
        if (TextUtils.isEmpty(GlobalServices.appInfo.getAppIdString())) {
            throw new IllegalArgumentException("Acme App ID should not be null");
        }
        Intent it = new Intent();
        if (target != null)
            it.putExtra("target", target);
        it.setClass(caller, KGOpenIDActivity.class);
        return it;
    }

    private void showLoading(Activity context) {
        // A new loading dialog is built only when none is showing and the activity is alive, so
        // repeated taps do not stack dialogs.
        if ((loadingDialog == null || !loadingDialog.isShowing()) && context != null && !context.isFinishing()) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.initViews();
            loadingDialog.setDescription(R2.string.label_loading_login);
            loadingDialog.show();
        }
    }

    public static synchronized void logout() throws JSONException {

        // Editor changes apply only at commit, so clear plus the puts below leave exactly the
        // userinfo JSON without its token key and the previous fromtype.
        SharedPreferences sp = storage.openPrefs("userinfo", new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            }
        });
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        String userinfo = storage.getString("userinfo");
        int fromTyep = storage.getInt("fromtype");
        if (!TextUtils.isEmpty(userinfo)) {
            JSONObject jsonObject = new JSONObject(userinfo);
            if (jsonObject != null) {
                jsonObject.remove("token");
                editor.putString("userinfo", jsonObject.toString());
            }
        }
        editor.putInt("fromtype", fromTyep);
        editor.commit();

        // Global ids reset to 0 and an empty name; the in-memory account keeps its fields but
        // loses its token.
        GlobalServices.appInfo.setUserId(0);
        GlobalServices.appInfo.setUsername("");
        if (currentAccount != null) {
            currentAccount.clearToken();
        }
    }

    ///////////////////////////////////obtain sdk information/////////////////////////////////////
    static SdkUser getFirstRegisteredUser() {
        ArrayList<SdkUser> users = loadRegisteredUsers();
        // Returns null both when no list was built and when the list is empty.
        return users != null && users.size() > 0 ? users.get(0) : null;
    }

    private static ArrayList<SdkUser> loadRegisteredUsers() {
        try {
            ArrayList<SdkUser> userList = null;
            // Null results when storage is unmounted or the directory is missing or empty; an
            // empty list results when files exist but none yields a usable user.
            if (FileUtils.isExternalStorageMounted()) {
                if (FileUtils.fileExists(StoragePaths.userDataDir)) {
                    List<File> files = FileUtils.listFilesSortedByTime(StoragePaths.userDataDir);
                    if (files != null && files.size() != 0) {
                        userList = new ArrayList<>();
                        for (File file : files) {
                            // The bytes go through SsoUtils.decrypt before being parsed as JSON;
                            // empty files and empty strings are skipped.
                            byte data[] = FileUtils.readFileBytes(file.getAbsolutePath());
                            if (data != null && data.length > 0) {
                                SsoUtils.decrypt(data);
                                String result = new String(data);
                                if (TextUtils.isEmpty(result)) {
                                    continue;
                                }

                                // A file that fails to parse or lacks userName, nickName, password
                                // or userType is skipped without stopping the loop.
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String userName = jsonObject.getString("userName");
                                    String nickName = jsonObject.getString("nickName");
                                    String password = jsonObject.getString("password");
                                    int userType = jsonObject.getInt("userType");
                                    String kugouToken = "";
                                    long kugouTokenAppId = 0L;
                                    // Token and token app id are taken only as a pair; if either
                                    // is absent, the user keeps an empty token and app id 0.
                                    if (!jsonObject.isNull("kugouToken") && !jsonObject.isNull("kugouTokenAppId")) {
                                        kugouToken = jsonObject.getString("kugouToken");
                                        kugouTokenAppId = jsonObject.getLong("kugouTokenAppId");
                                    }
                                    // Only userType 1 is kept, and of those only names that are
                                    // not 32 characters long and contain no underscore.
                                    if (userType == 1) {
                                        SdkUser userData = new SdkUser(userName, nickName, password, userType);
                                        userData.setToken(kugouToken);
                                        userData.setTokenAppId(kugouTokenAppId);
                                        if (userName.length() != 32 && !userName.contains("_")) {
                                            userList.add(userData);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            return userList;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized void fetchUserInfo(Context context, long appId, String appKey, final LoginCallback listener) {
        String pkg = GlobalServices.appInfo.getPackageName();
        // The first eight characters of the appKey digest are the key for encrypting the package
        // name, so a given app key always gives the same key.
        String key = Digest.encode(appKey, "utf-8").substring(0, 8);
        pkg = CryptoUtils.encrypt(pkg, key);

        HashMap<String, Object> map = new HashMap<>();
        map.put("appId", "" + appId);
        map.put("appKey", appKey);
        map.put("packageName", pkg);
        String jsonstr = SsoUtils.encode(map);

        SsoLoginHelper.login(context, jsonstr, new SsoCallback() {
            @Override
            public void onResult(String jsonStr) {
                try {
                    // A result missing userName, token or userId, or any error code, reaches the
                    // listener as user 0, an empty name and a null token.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String userName = jsonObject.getString("userName");
                    String token = jsonObject.getString("token");
                    long userId = jsonObject.getLong("userId");
                    listener.onUserInfo(userId, userName, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onUserInfo(0, "", null);
                }
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.logDebug("jdoe", "onError:" + errorCode);
                listener.onUserInfo(0, "", null);
            }
        });
    }

    static synchronized void addObserver(OpenIDManager.OpenIDObserver observer) {
        // A duplicate registration, judged by equals, is ignored, so each observer is called once
        // per event.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static synchronized void updateAccount(Account user) {
        // Observers run on the caller's thread while the class lock is held.
        currentAccount = user;
        for (OpenIDManager.OpenIDObserver observer : observers) {
            observer.onAccountChanged(user);
        }
    }

    public static synchronized void notifyLogout() {
        //通知观察者登出
        for (OpenIDManager.OpenIDObserver observer : observers) {
            observer.onLogout();
        }
    }

    interface LoginCallback {
        void onUserInfo(long userId, String userName, String token);
    }

    public interface OpenIDObserver<T> {
        void onAccountChanged(T value);

        void onLogout();
    }


}
