/*
 * Wraps the OpenIDManager singleton so that a game can start, continue and end a user login from
 * an activity or a fragment. The static init hands the Application to OpenIDManager.init, and each
 * client built through Builder takes its manager from OpenIDManager.getInstance(). The login
 * methods register the client as an observer and then pick one login path from the stored account,
 * the SDK user data or the saved open ID. A loginInProgress flag blocks re-entry until the manager
 * calls back through onAccountChanged or onLogout.
 */
package com.zaltatro.game.openid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.game.openid.plugins.kugou.ID;
import com.zaltatro.game.openid.plugins.kugou.sso.SdkUser;

import org.json.JSONException;

public class OpenIdClient implements OpenIDManager.OpenIDObserver {
    /**
     * Set by the two loginFrom methods and cleared only in the two observer callbacks, so a second
     * loginFrom call made before either callback fires returns at once and does nothing.
     */
    private boolean loginInProgress = false;
    private OpenIDManager accountManager;

    @Override
    public void onAccountChanged(Object data) {
        // Any account change reported by the manager ends the pending login, so the next loginFrom
        // call can proceed.
        loginInProgress = false;
    }

    @Override
    public void onLogout() {
        loginInProgress = false;
    }

    private OpenIdClient(Builder builder) {
        accountManager = OpenIDManager.getInstance();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void init(Application mApp) {
        OpenIDManager.init(mApp);
    }

    /**
     * Tries the paths in this order. If already logged in, the stored account is pushed back
     * through updateAccount. A stored account with an empty token is logged in again by its type
     * code. SDK data holding both an open ID and a token is copied into the saved ID and sent with
     * its token app id. A saved ID with a nonzero user id and a token uses quickLogin. Otherwise
     * the login screen opens with request code 10000.
     */
    public void loginFromActivity(Activity caller) {
        if (loginInProgress) {
            return;
        } else {
            loginInProgress = true;
        }
        // 设置监听
        accountManager.addObserver(this);
        Account user = accountManager.getAccount();
        if (isLoggedIn()) {
            accountManager.updateAccount(user);
        } else if (user != null && TextUtils.isEmpty(user.getToken())) {
            // 自动补登录
            accountManager.login(caller, user.getTypeCode());
        } else {
            SdkUser sdkUser = accountManager.getUserData();
            ID id = accountManager.getOpenId();
            if (sdkUser != null && !TextUtils.isEmpty(sdkUser.getOpenId())
                    && !TextUtils.isEmpty(sdkUser.getToken())) {
                // Long.parseLong throws NumberFormatException if the SDK open ID is not a decimal
                // number.
                id.setUserId(Long.parseLong(sdkUser.getOpenId()));
                id.setToken(sdkUser.getToken());
                id.setUsername(sdkUser.getUserName());
                // Concatenating with "" turns the token app id into the string that loginWithAppId
                // expects, whatever its numeric type.
                accountManager.loginWithAppId(caller, sdkUser.getTokenAppId() + "", id);
            } else if (id != null && id.getUserId() != 0
                    && !TextUtils.isEmpty(id.getToken())) {
                accountManager.quickLogin(caller, id);
            } else {
                // The result of the login screen comes back to the caller's own onActivityResult
                // with request code 10000.
                caller.startActivityForResult(accountManager.getLoginIntent(caller), 10000);
            }

        }
    }

    /**
     * Follows the same decision order as loginFromActivity. The login intent is built from the
     * fragment's host activity but started from the fragment, so the result goes to the fragment.
     */
    public void loginFromFragment(Fragment caller) {
        if (loginInProgress) {
            return;
        } else {
            loginInProgress = true;
        }
        // 设置监听
        accountManager.addObserver(this);
        Account user = accountManager.getAccount();
        if (isLoggedIn()) {
            accountManager.updateAccount(user);
        } else if (user != null && TextUtils.isEmpty(user.getToken())) {
            accountManager.login(caller, user.getTypeCode());
        } else {
            SdkUser sdkUser = accountManager.getUserData();
            ID id = accountManager.getOpenId();
            if (sdkUser != null && !TextUtils.isEmpty(sdkUser.getOpenId())
                    && !TextUtils.isEmpty(sdkUser.getToken())) {
                id.setUserId(Long.parseLong(sdkUser.getOpenId()));
                id.setToken(sdkUser.getToken());
                id.setUsername(sdkUser.getUserName());
                accountManager.loginWithAppId(caller, "" + sdkUser.getTokenAppId(), id);
            } else {
                if (id.getUserId() != 0 && !TextUtils.isEmpty(id.getToken())) {
                    accountManager.quickLogin(caller, id);
                } else {

                    caller.startActivityForResult(accountManager.getLoginIntent(caller.getActivity()), 10000);
                }
            }
        }

    }

    /**
     * Builds a new ID from the given values and starts login directly, skipping the in-progress
     * flag and observer registration. userid must parse as a long, or NumberFormatException is
     * thrown.
     */
    public void loginWithCredentials(Activity caller, String userName, String userid, String token, int type) {
        ID id = new ID();
        id.setUserId(Long.parseLong(userid));
        id.setToken(token);
        id.setUsername(userName);
        accountManager.startLogin(caller, id, type, true);
    }

    /**
     * Both overloads delegate to logout() and only print a JSONException, so their callers never
     * receive it.
     */
    public void logout(Context context) {
        try {
            logout();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logout(Fragment fragment) {
        try {
            logout();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The synchronized methods lock on this client, not on the shared manager.
     */
    public synchronized boolean isLoggedIn() {
        return accountManager.isLogin();
    }

    public synchronized Account getAccount() {
        return accountManager.getAccount();
    }

    public synchronized void logout() throws JSONException {
        accountManager.logout();
    }

    /**
     * Lets other code receive the same manager callbacks that this client uses to clear its flag.
     */
    public void addObserver(OpenIDManager.OpenIDObserver observer) {
        accountManager.addObserver(observer);
    }

    public static class Builder {
        private String rsaKey;
        private String kgAppid;

        public Builder(String kgAppid, String rsaKey) {
            this.rsaKey = rsaKey;
            this.kgAppid = kgAppid;
        }

        public Builder() {

        }

        public OpenIdClient build() {
            return new OpenIdClient(this);
        }
    }

}
