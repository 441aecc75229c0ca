package com.zaltatro.iplay.wz.testing;

import static org.junit.Assert.assertTrue;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.openid.OpenIDManager;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.http.response.AccountResponse;
import com.zaltatro.game.openid.http.response.ApiResponseParser;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.game.openid.widget.RequestVCodeView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/**
 * Test accounts on the server replacement, made through the app's own AccountApi, and a login
 * that joins the app the way the login screens do on success.
 */
public final class Accounts {

    private Accounts() {
    }

    private static class Answer<T extends BaseResponse> extends ResponseHandler<T> {
        final CountDownLatch done = new CountDownLatch(1);
        T data;
        String error;

        Answer() {
            super(false);
        }

        @Override
        protected void onSuccessData(T response) {
            data = response;
            done.countDown();
        }

        @Override
        protected void onError(int code, String msg) {
            error = code + " " + msg;
            done.countDown();
        }

        T await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertTrue(error, error == null);
            return data;
        }
    }

    /** Registers a phone account: picture code, SMS code (REG), then 1001. */
    public static Account register(String phone, String password) throws Exception {
        final RequestVCodeView picture = new RequestVCodeView(AppDriver.app());
        picture.setType(RequestVCodeView.VCodeType.REG);
        picture.requestVCode();
        AppDriver.idleUntil(() -> picture.getVerifyKey() != null && !picture.getVerifyKey().isEmpty());
        String key = picture.getVerifyKey();
        String answer = LocalServer.imageAnswer(key);
        Answer<ApiResponseParser> sent = new Answer<>();
        AccountApi.sendVerifyCode(AccountTypes.ActionType.REG, phone, answer, key, sent);
        sent.await();
        String sms = LocalServer.smsCode(phone, AccountTypes.ActionType.REG.getValue());
        Answer<AccountResponse> reg = new Answer<>();
        AccountApi.register(AccountTypes.ContactType.CELL, phone, password, 0, "", answer, key, sms, reg);
        return reg.await().getAccount();
    }

    /**
     * Logs in with the password (1002) and hands the account to OpenIDManager, as LoginFragment
     * does on success; UserManager and the screens follow through their observers.
     */
    public static Account logIn(String phone, String password) throws Exception {
        Answer<AccountResponse> login = new Answer<>();
        AccountApi.loginWithPassword(phone, password, "", login);
        Account account = login.await().getAccount();
        account.setTypeCode(AccountTypes.PlatformType.ACCOUNT.getTypeId());
        GlobalServices.appInfo.setUid(account.getUid());
        GlobalServices.appInfo.setUsername(account.getUsername());
        OpenIDManager.updateAccount(account);
        AppDriver.idle(100);
        return account;
    }

    /** Sends one request of the app's API, as another device would, and waits for its reply. */
    public static <T extends BaseResponse> T send(java.util.function.Consumer<ResponseHandler<T>> request)
            throws Exception {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        return answer.await();
    }
}
