/*
 * Drives the account flows from start to finish under LocalServer as a proxy: password and phone
 * login, registration, QQ and WeChat login, silent renewal of a saved session, logout, and the
 * prompt after the server drops a session. Most flows begin at the menu header of MainActivity.
 * startApp first resets the OpenIDManager and UserManager singletons by reflection, so each test
 * sees only what the preferences hold. Small helpers then find shown views, type into them, tap
 * them and idle the looper. Results are read from toasts, dialogs, the menu name, the saved
 * preferences and the records LocalServer keeps.
 */
package com.zaltatro.iplay.wz.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaltatro.game.framework.bridge.WxResponseRegistry;
import com.zaltatro.game.openid.KGOpenIDActivity;
import com.zaltatro.game.openid.OpenIDManager;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.game.openid.widget.RequestVCodeView;
import com.igexin.sdk.PushManager;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.wxapi.WXEntryActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account's jobs, each run as a user runs it from the app's start: the menu header is the
 * login entry, the login screens talk to the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The proxy port that LocalServer returns; the WeChat test points the JVM's https proxy at it.
     */
    private int port;

    @Before
    public void startServer() throws Exception {
        port = LocalServer.startAsProxy();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        // The https proxy properties apply to the whole JVM, so they are cleared after each test.
        // Otherwise later tests would route through a server that has been stopped.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    /**
     * Starts the app to MainActivity as a new process would. Robolectric keeps the account
     * singletons of earlier tests in this JVM where a device starts a new process, so they are
     * built again from what is saved, as on a first use.
     */
    private static MainActivity startApp() throws Exception {
        // currentAccount is static, so it is set again from loadAccount, as a fresh process would
        // read it from storage.
        Field account = OpenIDManager.class.getDeclaredField("currentAccount");
        account.setAccessible(true);
        Method load = OpenIDManager.class.getDeclaredMethod("loadAccount");
        load.setAccessible(true);
        account.set(null, load.invoke(OpenIDManager.getInstance()));
        UserManager.getInstance(); // the first one observes too: dropped with the others
        Field observers = OpenIDManager.class.getDeclaredField("observers");
        observers.setAccessible(true);
        ((List<?>) observers.get(null)).clear();
        Constructor<UserManager> fresh = UserManager.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        Field instance = Class.forName(UserManager.class.getName() + "$InstanceHolder")
                .getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // The holder's INSTANCE is replaced with a new UserManager built through the private
        // constructor. This runs after the observers are cleared, so anything the new instance
        // registers is kept.
        instance.set(null, fresh.newInstance());
        // Listeners left in WxResponseRegistry from earlier screens are removed as well.
        WxResponseRegistry.clearListeners();
        return (MainActivity) AppDriver.startToMain();
    }

    /** Taps the menu's header, the login entry, and opens the login screen it starts. */
    private static Activity tapMenuHeader(MainActivity main) throws Exception {
        // The header is searched for only among shown views. If the menu is closed, the menu icon
        // is tapped first and the slide gets 300 ms.
        if (AppDriver.findShown(main.getWindow().getDecorView(), R.id.menu_top_layout) == null) {
            tap(main, R.id.img_nagvation_menu_icon);
            AppDriver.idle(300);
        }
        tap(main, R.id.menu_top_layout);
        return AppDriver.next(main);
    }

    private static String menuName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.menu_user_name)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) AppDriver.findShown(activity.getWindow().getDecorView(), id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        View view = AppDriver.findShown(activity.getWindow().getDecorView(), id);
        // Asserting that the view is enabled first fails the test whenever a user could not tap
        // it.
        assertTrue(view + " enabled", view.isEnabled());
        view.performClick();
        AppDriver.idle(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) AppDriver.findShown(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    /**
     * Waits for the picture code and reads its answer, as the user reads the image: the last one
     * shown, where restored inputs asked for several.
     */
    private static String pictureAnswer(Activity activity, int id) {
        RequestVCodeView picture = (RequestVCodeView) activity.findViewById(id);
        // Waits until the picture view is shown and holds a key.
        AppDriver.idleUntil(() -> picture.isShown() && picture.getVerifyKey() != null);
        String key;
        // Restored inputs can request several pictures one after another. The key is therefore
        // read again after 300 ms of idling until it stops changing, and the answer is then looked
        // up for that last key.
        do {
            key = picture.getVerifyKey();
            long until = System.currentTimeMillis() + 300;
            AppDriver.idleUntil(() -> System.currentTimeMillis() > until);
        } while (!key.equals(picture.getVerifyKey()));
        return LocalServer.imageAnswer(key);
    }

    /** Types the picture code's answer, asks for the SMS code and waits for the answer's toast. */
    private static void askForSmsCode(Activity login, int picture, String answer) {
        type(login, R.id.edit_vcode_picvcode_tools_kugou, pictureAnswer(login, picture));
        tap(login, R.id.btn_vcode_celllogin_openid_kugou);
        // Waits for the expected toast; the assertion after it reports the actual toast text if
        // the wait gives up.
        AppDriver.idleUntil(() -> answer.equals(lastToast()));
        assertEquals(answer, lastToast());
    }

    /** Hands a finished screen's result to the screen that started it, as the system does. */
    private static void handBack(Activity caller, Activity started) {
        // Passes the started screen's intent, result code and result data to the caller's
        // onActivityResult, then idles 100 ms so the caller can react.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        AppDriver.idle(100);
    }

    private static String shownPage(Activity activity) {
        return shadowOf(AppDriver.find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    private static int toastCount() {
        return ShadowToast.shownToastCount();
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown. Otherwise the text is read from the app's own
        // toast_text view inside the toast's layout.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static SharedPreferences prefs(String name) {
        // Mode 0 is the private mode.
        return AppDriver.app().getSharedPreferences(name, 0);
    }

    @Test
    public void passwordLoginFromTheMenuHeader() throws Exception {
        Accounts.register("13800000001", "secret1");
        // an earlier run logged in with the password and out again: the name and type stay saved
        prefs("userinfo").edit().putString("userinfo", "{\"userid\":10001,\"username\":\"13800000001\"}")
                .putInt("fromtype", 0).commit();
        MainActivity main = startApp();
        // With no token saved, the menu still offers login, while the login screen below fills in
        // the saved name.
        assertEquals("立即登录", menuName(main));

        Activity login = tapMenuHeader(main);
        assertTrue(AppDriver.screenTexts(login).contains("账号登录"));
        assertEquals("13800000001", text(login, R.id.edit_uname_login_openid_kugou));

        type(login, R.id.edit_pwd_login_openid_kugou, "wrong1");
        tap(login, R.id.btn_login_login_openid_kugou);
        AppDriver.idleUntil(() -> "账号或密码错误".equals(lastToast()));
        assertEquals("账号或密码错误", lastToast());
        // A wrong password keeps the login screen open and shows the server's message.
        assertFalse(login.isFinishing());

        type(login, R.id.edit_pwd_login_openid_kugou, "secret1");
        tap(login, R.id.btn_login_login_openid_kugou);
        AppDriver.idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", lastToast());
        assertEquals("玩家10001", menuName(main));
        JSONObject saved = new JSONObject(prefs("userinfo").getString("userinfo", null));
        assertEquals("13800000001", saved.getString("username"));
        // After the login succeeds, the saved record holds a non-empty token beside the name.
        assertFalse(saved.getString("token").isEmpty());
    }

    @Test
    public void phoneLoginOfAnUnknownPhoneGoesOnToSetAPassword() throws Exception {
        MainActivity main = startApp();
        Activity login = tapMenuHeader(main);
        assertTrue(AppDriver.screenTexts(login).contains("手机号登录"));
        type(login, R.id.edit_cell_celllogin_openid_kugou, "13800000002");
        askForSmsCode(login, R.id.vcodeview_picvcode_cell_openid_kugou, "获取验证码成功");
        AppDriver.idle(1000);
        // One second into the countdown, the button shows a two-digit seconds count that begins
        // with 5.
        assertTrue(text(login, R.id.btn_vcode_celllogin_openid_kugou).matches("5\\d秒后重新获取"));
        // a look at the password login mid-countdown: back here the code can be asked for again
        tap(login, R.id.btn_tologin_celllogin_openid_kugou);
        tap(login, R.id.btn_login_celllogin_openid_kugou);
        assertTrue(AppDriver.screenTexts(login).contains("手机号登录"));
        type(login, R.id.edit_vcode_picvcode_tools_kugou,
                pictureAnswer(login, R.id.vcodeview_picvcode_cell_openid_kugou));
        // Coming back to phone login needs a new picture answer, and the code button is enabled
        // again.
        assertTrue(login.findViewById(R.id.btn_vcode_celllogin_openid_kugou).isEnabled());

        // a wrong code: the server's message, and every way to log in is open again
        type(login, R.id.edit_vcode_celllogin_openid_kugou, "x");
        tap(login, R.id.btn_login_celllogin_openid_kugou);
        AppDriver.idleUntil(() -> "短信验证码错误或已过期".equals(lastToast()));
        assertEquals("短信验证码错误或已过期", lastToast());
        assertTrue(login.findViewById(R.id.view_loginvqq_celllogin_openid_kugou).isEnabled());
        assertTrue(login.findViewById(R.id.view_loginvwechat_celllogin_openid_kugou).isEnabled());

        type(login, R.id.edit_vcode_celllogin_openid_kugou, LocalServer.smsCode("13800000002", 5));
        tap(login, R.id.btn_login_celllogin_openid_kugou);
        AppDriver.idleUntil(() -> AppDriver.screenTexts(login).contains("设置密码"));
        // An unknown phone is not rejected: the server's toast leads on to the set-password step.
        assertEquals("该手机号未注册，请设置密码", lastToast());
        type(login, R.id.edit_pwd_setpwd_openid_kugou, "secret2");
        tap(login, R.id.btn_reg_setpwd_openid_kugou);
        AppDriver.idleUntil(login::isFinishing);
        handBack(main, login);
        assertEquals("玩家10001", menuName(main));
        // After this path, fromtype records the cell-phone platform type.
        assertEquals(AccountTypes.PlatformType.CELL.getTypeId(), prefs("userinfo").getInt("fromtype", 0));
    }

    @Test
    public void registrationWithTheSmsCodeAndAPassword() throws Exception {
        MainActivity main = startApp();
        Activity login = tapMenuHeader(main);
        tap(login, R.id.btn_reg_celllogin_openid_kugou);
        assertTrue(AppDriver.screenTexts(login).contains("手机注册"));
        type(login, R.id.reg_edit_openid_kugou, "13800000003");
        askForSmsCode(login, R.id.vcodeview_picvcode_reg_openid_kugou, "获取验证码成功,请注意查收短信");

        // reading the agreement mid-countdown: back on the page the button sends again
        tap(login, R.id.agreement_btn_openid_kugou);
        login.onBackPressed();
        AppDriver.idle(100);
        // LocalServer refuses a second code inside its rate window, so this request is answered
        // with the too-frequent message. passTime then moves the server clock forward 60 seconds,
        // and the third request succeeds.
        askForSmsCode(login, R.id.vcodeview_picvcode_reg_openid_kugou, "您的刷新频率过快,请稍后重试");
        LocalServer.passTime(60_000);
        askForSmsCode(login, R.id.vcodeview_picvcode_reg_openid_kugou, "获取验证码成功,请注意查收短信");

        type(login, R.id.edit_vcode_celllogin_openid_kugou, LocalServer.smsCode("13800000003", 1));
        tap(login, R.id.commit_btn_openid_kugou);
        type(login, R.id.edit_pwd_setpwd_openid_kugou, "abc12");
        // A five-character password keeps the register button disabled; the six-character one
        // below enables it.
        assertFalse(login.findViewById(R.id.btn_reg_setpwd_openid_kugou).isEnabled());
        type(login, R.id.edit_pwd_setpwd_openid_kugou, "abc123");
        tap(login, R.id.btn_reg_setpwd_openid_kugou);
        AppDriver.idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        handBack(main, login);
        assertEquals("玩家10001", menuName(main));
        // the closed screen is destroyed, its code's countdown with it
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login);
        // Idling one second after the destroy lets any countdown tick still pending run against
        // the destroyed screen.
        AppDriver.idle(1000);
    }

    @Test
    public void qqLoginThroughTheTencentSdk() throws Exception {
        MainActivity main = startApp();
        Activity login = tapMenuHeader(main);
        // a first try that the network drops leaves QQ open for a second one
        AppDriver.offline();
        tap(login, R.id.view_loginvqq_celllogin_openid_kugou);
        AppDriver.idleUntil(() -> login.findViewById(R.id.view_loginvqq_celllogin_openid_kugou).isEnabled());
        AppDriver.online();
        tap(login, R.id.view_loginvqq_celllogin_openid_kugou);
        AppDriver.idleUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        handBack(main, login);
        // the server names a new partner-1 (QQ) user so
        assertEquals("QQ用户10001", menuName(main));
        assertEquals(AccountTypes.PlatformType.QQ.getTypeId(), prefs("userinfo").getInt("fromtype", 0));
    }

    @Test
    public void wechatLoginFailsAtTheTokenExchangeAndTheScreenStays() throws Exception {
        // WeChat's own https server is not rebuilt: its call goes to the local server and fails
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
        MainActivity main = startApp();
        Activity login = tapMenuHeader(main);
        tap(login, R.id.view_loginvwechat_celllogin_openid_kugou);
        // The WeChat entry starts WXEntryActivity, which is already finishing when it is read. The
        // token exchange then fails through the proxy.
        Activity wechat = AppDriver.next(login);
        assertTrue(wechat instanceof WXEntryActivity);
        assertTrue(wechat.isFinishing());
        AppDriver.idleUntil(() -> "网络异常请重试".equals(lastToast()));
        assertEquals("网络异常请重试", lastToast());
        assertFalse(login.isFinishing());
        // After the failure, the latest dialog is no longer showing and the WeChat entry can be
        // used again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(login.findViewById(R.id.view_loginvwechat_celllogin_openid_kugou).isEnabled());
        assertEquals("立即登录", menuName(main));
    }

    @Test
    public void savedSessionIsRenewedSilentlyAndAnExpiredOneLogsOut() throws Exception {
        Account saved = Accounts.register("13800000006", "secret6");
        // The account's toString is stored as the saved userinfo record, as an earlier login would
        // have left it.
        prefs("userinfo").edit().putString("userinfo", saved.toString()).putInt("fromtype", 0).commit();
        MainActivity main = startApp();
        String device = PushManager.getInstance().getClientid(main);
        // the renewed session (1018) binds the device's push again (1007)
        AppDriver.idleUntil(() -> device.equals(LocalServer.pushClientId(saved.getUid())));
        assertEquals(device, LocalServer.pushClientId(saved.getUid()));
        assertEquals("玩家10001", menuName(main));
        // No toast is shown, so the renewal happens silently.
        assertEquals(0, toastCount());

        // a token the server no longer knows
        prefs("userinfo").edit().putString("userinfo",
                saved.toString().replace(saved.getToken(), "expired")).commit();
        main = startApp();
        // The app logs out by removing the token from the saved record, without a toast, yet the
        // login screen still fills in the saved name.
        AppDriver.idleUntil(() -> !prefs("userinfo").getString("userinfo", "").contains("token"));
        assertFalse(prefs("userinfo").getString("userinfo", "").contains("token"));
        assertEquals(0, toastCount());
        Activity login = tapMenuHeader(main);
        assertEquals("13800000006", text(login, R.id.edit_uname_login_openid_kugou));
    }

    @Test
    public void logoutFromTheUserCentre() throws Exception {
        MainActivity main = startApp();
        Account me = Accounts.register("13800000007", "secret7");
        Accounts.logIn("13800000007", "secret7");
        // Waits until LocalServer records a push client id for the user, which shows the login has
        // finished binding push.
        AppDriver.idleUntil(() -> !"".equals(LocalServer.pushClientId(me.getUid())));
        assertEquals("玩家10001", menuName(main));
        assertTrue(prefs(".cookie").contains("cookie"));

        Activity centre = tapMenuHeader(main);
        tap(centre, R.id.btn_login_out);
        // Confirms the logout in its dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        AppDriver.idleUntil(() -> "".equals(LocalServer.pushClientId(me.getUid())));
        assertEquals("", LocalServer.pushClientId(me.getUid()));
        assertTrue(centre.isFinishing());
        assertEquals("立即登录", menuName(main));
        // Logout unbinds push at the server, removes the cookie from the .cookie preferences,
        // closes the user centre and resets the menu name. The header then opens the login screen
        // again.
        assertFalse(prefs(".cookie").contains("cookie"));
        assertTrue(tapMenuHeader(main) instanceof KGOpenIDActivity);
    }

    @Test
    public void commandAnsweredNotLoggedInOffersToLogInAgain() throws Exception {
        MainActivity main = startApp();
        Accounts.register("13800000008", "secret8");
        Accounts.logIn("13800000008", "secret8");
        // the server forgets every session
        LocalServer.stop();
        LocalServer.startAsProxy();

        tap(main, R.id.img_nagvation_menu_icon);
        tap(main, R.id.menu_feedback);
        Activity feedback = AppDriver.next(main);
        type(feedback, R.id.feedback_content, "闪退了");
        tap(feedback, R.id.feedback_btn_submit);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录已失效，请重新登录",
                ((TextView) dialog.findViewById(R.id.tv_commont_message)).getText().toString());
        // The menu already shows the logged-out state while the prompt is on screen.
        assertEquals("立即登录", menuName(main));
        View decor = dialog.getWindow().getDecorView();
        AppDriver.shownText(decor, "忽略").performClick();
        assertFalse(dialog.isShowing());
        // Choosing ignore closes the dialog and opens no new screen.
        assertEquals(null, AppDriver.next(feedback));
        tap(feedback, R.id.feedback_btn_submit);
        // A second submit raises a new dialog, and its login button opens the login screen.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        AppDriver.shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即登录").performClick();
        AppDriver.idle(100);
        assertTrue(AppDriver.next(feedback) instanceof KGOpenIDActivity);
    }

    @Test
    public void findPasswordAndAgreementPagesOpenInWebViews() throws Exception {
        MainActivity main = startApp();
        Activity login = tapMenuHeader(main);
        tap(login, R.id.btn_tologin_celllogin_openid_kugou);
        tap(login, R.id.btn_findpwd_login_openid_kugou);
        assertTrue(AppDriver.screenTexts(login).contains("找回密码"));
        // The find-password page loads in a WebView from the address the app holds.
        assertEquals("http://m.music.example/forget.php?act=html&view=0", shownPage(login));
        login.onBackPressed();
        AppDriver.idle(100);
        tap(login, R.id.btn_reg_celllogin_openid_kugou);
        tap(login, R.id.agreement_btn_openid_kugou);
        assertTrue(AppDriver.screenTexts(login).contains("用户协议"));
        assertEquals("file:///android_asset/protocal.html", shownPage(login));
        // Reading one byte checks that the bundled agreement asset exists and is not empty.
        assertTrue(login.getAssets().open("protocal.html").read() > 0);
    }
}
