package com.zaltatro.game.openid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.openid.http.response.AccountResponse;
import com.zaltatro.game.openid.http.response.ApiResponseParser;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.game.openid.widget.RequestVCodeView;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Rules the login jobs rest on: reading an account reply, the verify service's replies, what
 * logout and an expired token leave behind, and registering then logging in against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRulesTest {

    private static final String ACCOUNT_JSON = "{\"userid\":1001,\"username\":\"13800000000\","
            + "\"token\":\"tk1\",\"nickname\":\"玩家一\",\"cookie\":\"c=1\",\"sex\":1}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        LocalServer.startAsProxy();
        // as GameApplication.onCreate does
        app = RuntimeEnvironment.getApplication();
        GlobalServices.ServiceInitializer.init(app);
        SharedPrefs.getInstance().init(app);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** Collects one answer of the app's network layer. */
    private static class Answer<T extends BaseResponse> extends ResponseHandler<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T data;
        int code;
        String msg;

        Answer() {
            super(false);
        }

        @Override
        protected void onSuccessData(T response) {
            data = response;
            code = 1;
            done.countDown();
        }

        @Override
        protected void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done.countDown();
        }

        Answer<T> await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(msg, 1, code);
            return this;
        }
    }

    /** Saves a login the way the login screens do and makes it the current account. */
    private Account logIn() throws Exception {
        Account account = Account.fromJson(new JSONObject(ACCOUNT_JSON));
        account.setTypeCode(AccountTypes.PlatformType.ACCOUNT.getTypeId());
        OpenIDManager.getInstance();
        SharedPrefs.getInstance().openPrefs("userinfo", null).edit()
                .putString("userinfo", account.toString())
                .putInt("fromtype", account.getTypeCode()).commit();
        OpenIDManager.updateAccount(account);
        assertTrue(OpenIDManager.getInstance().isLogin());
        return account;
    }

    private SharedPreferences userPrefs() {
        return app.getSharedPreferences("userinfo", 0);
    }

    @Test
    public void accountReplyIsReadAndSurvivesItsSavedForm() throws Exception {
        AccountResponse resp = new AccountResponse();
        resp.handleResponse("[{\"i\":1002,\"res\":{\"code\":1,\"msg\":\"\",\"data\":"
                + ACCOUNT_JSON + "}}]", null);

        assertEquals(1, resp.getCode());
        Account account = resp.getAccount();
        assertEquals(1001L, account.getUid());
        assertEquals("13800000000", account.getUsername());
        assertEquals("tk1", account.getToken());
        assertEquals("玩家一", account.getNickname());
        assertEquals("c=1", account.getCookie());
        // the screens store toString() and OpenIDManager reads it back at start
        Account saved = Account.fromJson(new JSONObject(account.toString()));
        assertEquals(1001L, saved.getUid());
        assertEquals("tk1", saved.getToken());
    }

    @Test
    public void verifyServiceRepliesBecomeCodes() throws Exception {
        ApiResponseParser sms = new ApiResponseParser();
        sms.handleResponse("{\"status\":0,\"error_code\":20021}", null);
        assertEquals(20021, sms.getCode());

        RequestVCodeView.VCodeResponse pic = new RequestVCodeView.VCodeResponse();
        pic.handleResponse("{\"status\":1,\"data\":{\"verifycode\":\"iVBO\",\"verifykey\":\"k9\"}}",
                null);
        assertEquals(1, pic.getCode());
        assertEquals("k9", pic.getVerifyKey());
        assertEquals("iVBO", pic.getVerifyCode());
    }

    @Test
    public void logoutKeepsNameAndTypeSoLoginOpensPasswordScreen() throws Exception {
        logIn();

        OpenIDManager.logout();

        assertFalse(OpenIDManager.getInstance().isLogin());
        JSONObject saved = new JSONObject(userPrefs().getString("userinfo", null));
        assertEquals("13800000000", saved.getString("username"));
        assertFalse(saved.has("token"));
        assertEquals(AccountTypes.PlatformType.ACCOUNT.getTypeId(), userPrefs().getInt("fromtype", -99));

        Activity activity = Robolectric.setupActivity(Activity.class);
        new OpenIdClient.Builder().build().loginFromActivity(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KGOpenIDActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("KGLOGIN", next.getStringExtra("target"));
    }

    @Test
    public void expiredTokenOnReloginLogsOut() throws Exception {
        logIn();
        final boolean[] loggedOut = {false};
        OpenIDManager.addObserver(new OpenIDManager.OpenIDObserver<Account>() {
            @Override
            public void onAccountChanged(Account value) {
            }

            @Override
            public void onLogout() {
                loggedOut[0] = true;
            }
        });

        // the server knows no token "tk1" and answers the token check (1018) with 30001
        Activity activity = Robolectric.setupActivity(Activity.class);
        new OpenIdClient.Builder().build().loginWithCredentials(activity, "13800000000",
                "1001", "tk1", AccountTypes.PlatformType.ACCOUNT.getTypeId());
        for (int i = 0; i < 500 && !loggedOut[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(loggedOut[0]);
        assertFalse(OpenIDManager.getInstance().isLogin());
        assertFalse(new JSONObject(userPrefs().getString("userinfo", null)).has("token"));
    }

    @Test
    public void registerThenLogInReadsTheAccountBack() throws Exception {
        String phone = "13912345678";
        final CountDownLatch shown = new CountDownLatch(1);
        RequestVCodeView picture = new RequestVCodeView(app);
        picture.setType(RequestVCodeView.VCodeType.REG);
        picture.setOnLoadedListener(new RequestVCodeView.OnVCodeLoadedListener() {
            @Override
            public void onVCodeShown() {
                shown.countDown();
            }

            @Override
            public void onVCodeFailed() {
            }
        });
        picture.requestVCode();
        for (int i = 0; i < 500 && shown.getCount() > 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String key = picture.getVerifyKey();
        String answer = LocalServer.imageAnswer(key);

        Answer<ApiResponseParser> sent = new Answer<>();
        AccountApi.sendVerifyCode(AccountTypes.ActionType.REG, phone, answer, key, sent);
        sent.await();
        String sms = LocalServer.smsCode(phone, AccountTypes.ActionType.REG.getValue());
        Answer<AccountResponse> reg = new Answer<>();
        AccountApi.register(AccountTypes.ContactType.CELL, phone, "secret1", 0, "", answer, key, sms,
                reg);
        Account registered = reg.await().data.getAccount();
        Answer<AccountResponse> login = new Answer<>();
        AccountApi.loginWithPassword(phone, "secret1", "", login);
        Account loggedIn = login.await().data.getAccount();

        assertEquals(phone, registered.getUsername());
        assertFalse(registered.getToken().isEmpty());
        assertEquals(registered.getUid(), loggedIn.getUid());
        assertEquals(phone, loggedIn.getUsername());
        assertFalse(loggedIn.getToken().isEmpty());
    }
}
