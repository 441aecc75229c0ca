/*
 * Holds the logged-in user's profile on top of the OpenID client and tells registered listeners,
 * on the UI thread, when the user changes or logs out. The single instance is created on the first
 * getInstance call; it registers itself as the client's observer and copies any existing login
 * into a UserProfile. onAccountChanged rebuilds the profile, stores the cookie, notifies listeners
 * and binds push. The logout methods unbind push, log out of the client, drop the profile and
 * clear the session.
 */
package com.zaltatro.iplay.wz.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.util.UiTask;
import com.zaltatro.game.framework.util.AppInfo;
import com.zaltatro.game.openid.OpenIDManager;
import com.zaltatro.game.openid.OpenIdClient;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.push.PushHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class UserManager implements OpenIDManager.OpenIDObserver<Account> {

  /**
   * Because of this holder class, the instance is built, and registered as the client's observer,
   * only when getInstance first runs.
   */
  static class InstanceHolder {
    private static UserManager INSTANCE = new UserManager();
  }

  /**
   * Only initializes the OpenID client; it does not create the UserManager instance.
   */
  public static void init(Application mApp) {
    OpenIdClient.init(mApp);
  }

  private List<UserStateListener> observers = new ArrayList<UserStateListener>();
  private UserProfile currentUser;

  /**
   * Set by login to mark a re-login with stored credentials, so the account callback that follows
   * shows no success toast.
   */
  private boolean loginInProgress = false;

  private OpenIdClient openIdManager = new OpenIdClient.Builder(AppInfo.getAppId() + "",
      AppInfo.getAppKey()).build();

  public interface UserStateListener {

    void onUserChanged(UserProfile user);

    void onLogout();
  }

  private UserManager() {
    openIdManager.addObserver(this);
    if (openIdManager.isLoggedIn()) {
      currentUser = new UserProfile();
      Account account = openIdManager.getAccount();
      currentUser.setUserId(account.getUid());
      currentUser.setUserName(account.getUsername());
      currentUser.setToken(account.getToken());
      currentUser.setHeadUrl(account.getHeadUrl());
      currentUser.setFromType(account.getTypeCode());
      currentUser.setBirthday(account.getBirthday());
      currentUser.setSex(account.getSex());
      currentUser.setNickName(account.getNickname());
      currentUser.setCity(account.getCity());
      currentUser.setLoginEmail(account.getLoginEmail());
    }
  }

  public static UserManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public synchronized void addObserver(UserStateListener observer) {
    observers.add(observer);
  }

  public synchronized void removeObserver(UserStateListener observer) {
    observers.remove(observer);
  }

  /**
   * Each listener is called later on the UI thread, after this method has returned and released
   * the lock.
   */
  public synchronized void notifyUserChanged(final UserProfile user) {
    for (final UserStateListener observer : observers) {
      UiHandler.post(new UiTask.UiTaskCallback() {
        @Override
        public void run() {
          observer.onUserChanged(user);
        }
      });
    }
  }

  @Override
  public void onAccountChanged(Account account) {
    if (!loginInProgress) {
      ToastUtils.show("登录成功");
    }
    // Cleared on every callback, whether or not the client reports a login.
    loginInProgress = false;
    if (openIdManager.isLoggedIn()) {
      currentUser = new UserProfile();
      currentUser.setUserId(account.getUid());
      currentUser.setUserName(account.getUsername());
      currentUser.setToken(account.getToken());
      currentUser.setHeadUrl(account.getHeadUrl());
      currentUser.setFromType(account.getTypeCode());
      currentUser.setNickName(account.getNickname());
      currentUser.setBirthday(account.getBirthday());
      currentUser.setSex(account.getSex());
      currentUser.setCity(account.getCity());
      currentUser.setLoginEmail(account.getLoginEmail());
      // The cookie is saved before listeners are notified and push is bound, but the listeners
      // themselves run later on the UI thread.
      saveCookie(account.getCookie());
      notifyUserChanged(currentUser);
      PushHelper.bindDevice();
    }
  }

  private void saveCookie(String cookie) {
    SharedPreferences sp = SharedPrefs.getInstance().openPrefs(".cookie", null);
    SharedPreferences.Editor editor = sp.edit();
    editor.putString("cookie", cookie);
    editor.commit();
  }

  private void clearCookie() {
    SharedPreferences sp = SharedPrefs.getInstance().openPrefs(".cookie", null);
    SharedPreferences.Editor editor = sp.edit();
    editor.clear();
    editor.commit();
  }

  /**
   * Synchronized like addObserver, so the observers are not changed while they are walked. Clears
   * every key in the ".cookie" prefs, not just "cookie".
   */
  public synchronized void clearSession() {
    for (final UserStateListener observer : observers) {
      UiHandler.post(new UiTask.UiTaskCallback() {
        @Override
        public void run() {
          observer.onLogout();
        }
      });
    }
    clearCookie();
  }

  @Override
  public void onLogout() {

  }

  public synchronized void loginWithFragment(Fragment call) {
    openIdManager.loginFromFragment(call);
  }

  public synchronized void loginWithActivity(Activity call) {
    openIdManager.loginFromActivity(call);
  }

  /**
   * Does nothing unless a user is already logged in. It then logs in again with the stored name,
   * id, token and source type, turning the id into a string.
   */
  public synchronized void login(Activity context) {
    if (isLoggedIn()) {
      loginInProgress = true;
      openIdManager.loginWithCredentials(context, currentUser.getUserName(),
          currentUser.getUserId() + "", currentUser.getToken(),
          currentUser.getFromType());
    }
  }

  public void logout(Context context) {
    // Push is unbound before the client logs out. After the profile is dropped, listeners get
    // onLogout and the cookie prefs are cleared.
    PushHelper.unbindDevice();
    openIdManager.logout(context);
    currentUser = null;

    clearSession();
  }

  public void logout(Fragment fragment) {
    PushHelper.unbindDevice();
    openIdManager.logout(fragment);
    currentUser = null;
    clearSession();
  }

  public boolean isLoggedIn() {
    // Needs both a local profile and a client login, so after logoutSilently this is false.
    return currentUser != null && openIdManager.isLoggedIn();
  }

  public synchronized UserProfile getCurrentUser() {
    return currentUser;
  }

  public synchronized void setCurrentUser(UserProfile user) {
    // Listeners are notified even when user is null.
    currentUser = user;
    notifyUserChanged(user);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    openIdManager.onActivityResult(requestCode, resultCode, data);
  }

  public void logoutSilently(Context context) {
    // Unlike logout, this does not unbind push, notify listeners or clear the cookie. A
    // JSONException from the client is only logged.
    try {
      openIdManager.logout();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    currentUser = null;
  }

  public String getToken() {
    // Gives the empty string when there is no current user.
    return getCurrentUser() == null ? "" : currentUser.getToken();
  }
}
