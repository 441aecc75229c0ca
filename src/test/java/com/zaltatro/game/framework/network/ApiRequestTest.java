/*
 * Sends two requests through ApiRequest.Builder and HttpHelper to LocalServer, which is started as
 * a proxy before each test and stopped after it, and checks which ResponseHandler callback
 * receives each result. Setup initialises GlobalServices and SharedPrefs with the Robolectric
 * application before any request is built. The shared send helper stores the outcome in the
 * success or error fields and releases a one-count latch, so a test reads those fields only after
 * the wait returns.
 */
package com.zaltatro.game.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zaltatro.game.framework.network.request.Request;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.iplay.wz.network.response.HotWordsResponse;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ApiRequest.Builder framing and HttpHelper sending, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

    /**
     * One count, so whichever of onSuccessData or onError runs first releases the waiting test.
     * JUnit builds a new instance for each test method, so each test gets its own latch.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private BaseResponse success;
    private int errorCode;
    private String errorMsg;

    @Before
    public void setUp() throws Exception {
        LocalServer.startAsProxy();
        Application app = RuntimeEnvironment.getApplication();
        GlobalServices.ServiceInitializer.init(app);
        SharedPrefs.getInstance().init(app);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Builds a request that carries a single Request and uses the given parser as its callback,
     * sends it, and blocks for up to ten seconds. The assertion fails the test if neither callback
     * arrives in that time.
     */
    private void send(String url, Request req, BaseResponse parser) throws Exception {
        ApiRequest request = new ApiRequest.Builder().setUrl(url).addRequest(req).setCallback(parser).build();
        HttpHelper.getInstance().sendRequest(request, new ResponseHandler<BaseResponse>(false) {
            @Override
            protected void onSuccessData(BaseResponse response) {
                success = response;
                done.countDown();
            }

            @Override
            protected void onError(int code, String msg) {
                errorCode = code;
                errorMsg = msg;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void plainRequestIsAnsweredAndCodeOneReachesOnSuccessData() throws Exception {
        HotWordsResponse words = new HotWordsResponse();
        send("http://portal.example/api/index", new Request(2003), words);
        // The delivered response must equal the parser object passed in, now filled from the
        // reply.
        assertEquals(words, success);
        assertFalse(words.getHotWords().isEmpty());
    }

    @Test
    public void secureRequestIsDecryptedByTheServerAndAnErrorCodeReachesOnError() throws Exception {
        Request login = new Request(1002);
        // Marked as needing security, so the server can check the credentials only after it
        // decrypts them.
        login.setNeedSecurity(true);
        login.putParam("username", "nobody");
        login.putParam("passwd", "wrong-password");
        send("http://wan.sy.example/api/index", login, new BaseResponse() {
            @Override
            protected void parseData(String strData) {
            }
        });
        // The server's own code and message, not a client failure (256-260, "网络异常").
        assertEquals(null, success);
        assertEquals(20001, errorCode);
        assertEquals("账号或密码错误", errorMsg);
    }
}
