/*
 * Integration tests of LocalServer running as a proxy: each test posts form bodies built like the
 * app's request framing to named hosts and checks the JSON array of replies. setUp and tearDown
 * start and stop the server around every test. The api helper writes the header fields, optionally
 * encrypts the command array and adds a key field, and post does the raw HTTP exchange. The
 * payment test also calls a notify URL between two identical queries to show the order's state
 * change.
 */
package localserver;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Batches framed as the app's ApiRequest.Builder frames them, sent through the proxy setting. */
public class LocalServerTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Sends GET when body is null, otherwise a form-encoded POST, and returns the whole response
     * as UTF-8 text; an HTTP error status makes getInputStream throw, failing the test.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(body == null ? "GET" : "POST");
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** The header fields, then data and sign, as buildCommonParams writes them. */
    private static JSONArray api(String host, JSONArray commands, boolean secure) throws Exception {
        // Plain batches send this JSON text unencoded in the form body.
        String data = commands.toString();
        String key = "";
        if (secure) {
            // The 32-byte SHA-256 digest of a fixed string serves as an AES-256 key.
            byte[] k = MessageDigest.getInstance("SHA-256").digest("U1MjU1M0FDOUZ.Qz".getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
            // android.util.Base64 DEFAULT: 76-char lines ended by \n, and a final \n
            String b64 = Base64.getMimeEncoder(76, new byte[] {'\n'})
                    .encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8))) + "\n";
            // URL-encoding turns base64's '+', '/', '=' and the newlines into percent escapes so
            // form decoding gives back the exact text.
            data = URLEncoder.encode(b64, "UTF-8").replace("+", "%20");
            // Written as x%2By so the server decodes the key field to x+y.
            key = "key=x%2By&";
        }
        // sign comes last; in a plain batch data is raw JSON, so a value holding "&sign=" only
        // survives if the server cuts at the last sign field.
        String body = "appid=1&platform=1&channel=1&gameid=1&version=1.0&versioncode=1&time=1&spid=0"
                + "&sysversion=35&resolution=1080x1920&nettype=1&model=Pixel%205&imei=0&uuid=u&mac=m&userid=0&"
                + key + "data=" + data + "&sign=s";
        return new JSONArray(post("http://" + host + "/api/index", body));
    }

    /**
     * Pairs alternate key and value, as in cmd("i", 2001, "page", 1).
     */
    private static JSONObject cmd(Object... pairs) {
        return Framing.obj(pairs);
    }

    @Test
    public void plainBatchIsCutAtTheLastSignAndAnsweredInOrder() throws Exception {
        // The 2000 search keyword embeds "&sign=x" to exercise the cut at the last sign.
        JSONArray replies = api("portal.example", new JSONArray()
                .put(cmd("i", 2001, "cateid", 2, "page", 1, "pagesize", 3, "lastid", 0))
                .put(cmd("i", 2000, "keyword", "铠&sign=x", "page", 1, "pagesize", 10, "type", 1)), false);
        JSONObject news = replies.getJSONObject(0).getJSONObject("res");
        assertEquals(1, news.getInt("code"));
        JSONArray list = news.getJSONObject("data").getJSONArray("list");
        // pagesize 3 yields exactly 3 items, and each item's parentid matches the requested cateid
        // 2.
        assertEquals(3, list.length());
        assertEquals(2, list.getJSONObject(0).getInt("parentid"));
        assertEquals(1, news.getJSONObject("data").getInt("hasnext"));
        // The second reply carries i 2000, so replies follow command order.
        assertEquals(2000, replies.getJSONObject(1).getInt("i"));
        assertEquals(0, replies.getJSONObject(1).getJSONObject("res").getJSONObject("data").getInt("total"));
    }

    @Test
    public void secureBatchIsDecryptedAndAWrongPasswordRefused() throws Exception {
        // Sign-in through partnerid 1 yields userid 10001; logging in as qq_10001 with a wrong
        // password is then refused.
        JSONArray replies = api("wan.sy.example", new JSONArray()
                .put(cmd("i", 1003, "partnerid", 1, "openid", "qq-openid", "access_token", "t"))
                .put(cmd("i", 1002, "username", "qq_10001", "passwd", "wrong1")), true);
        JSONObject account = replies.getJSONObject(0).getJSONObject("res").getJSONObject("data");
        assertEquals(10001, account.getLong("userid"));
        assertEquals(Backend.WRONG_PASSWORD, replies.getJSONObject(1).getJSONObject("res").getInt("code"));
    }

    @Test
    public void channelOrderStaysUnpaidUntilNotified() throws Exception {
        // Signing in through partnerid 36 gives the token used by every later command.
        String token = api("wan.sy.example", new JSONArray().put(cmd("i", 1003, "partnerid", 36,
                "openid", "wx", "access_token", "t")), true).getJSONObject(0).getJSONObject("res")
                .getJSONObject("data").getString("token");
        JSONObject wandouOnly = api("portal.example", new JSONArray().put(cmd("i", 6000, "periodid", 101,
                "goodsid", 1, "join_num", 2, "token", token, "paytype", -1, "paytype2", 0, "money", 2)), true)
                .getJSONObject(0).getJSONObject("res");
        assertEquals(Backend.FAILED, wandouOnly.getInt("code"));
        JSONObject order = api("portal.example", new JSONArray().put(cmd("i", 6001, "token", token,
                "paytype", 50, "paytype2", -2, "money", 5)), true).getJSONObject(0).getJSONObject("res")
                .getJSONObject("data");
        // The same batch is sent before and after notification: 6003 asks for the order's state,
        // 6002 for the balance.
        JSONArray query = new JSONArray().put(cmd("i", 6003, "token", token, "orderid", order.getString("outorderid")))
                .put(cmd("i", 6002, "token", token));
        assertEquals(Backend.FAILED, api("portal.example", query, true).getJSONObject(0).getJSONObject("res").getInt("code"));
        // A GET to the notify URL with the outorderid marks the order paid.
        post("http://pay.example/notify?outorderid=" + order.getString("outorderid"), null);
        JSONArray paid = api("portal.example", query, true);
        assertEquals(1, paid.getJSONObject(0).getJSONObject("res").getInt("code"));
        // After payment the wandou balance is 5, the order's money.
        assertEquals(5, paid.getJSONObject(1).getJSONObject("res").getJSONObject("data").getInt("wandou"));
    }
}
