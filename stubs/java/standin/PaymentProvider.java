/*
 * Stand-in shared by the payment SDK stand-ins (Alipay, SwiftPass, UnionPay plugin): the payment
 * provider's side of a payment. When a test has set a stand-in to paid, the provider does what a
 * real payment does and calls the merchant's notify URL for the order; the server replacement
 * (stubs/server) then marks the order paid.
 */
package standin;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class PaymentProvider {
    /** The merchant's notify URL, for SDK calls whose data does not carry one. */
    public static final String DEFAULT_NOTIFY_URL = "http://pay.example/notify";

    private PaymentProvider() {
    }

    /**
     * Reports the order paid to the merchant and returns whether the merchant took it. Runs on its
     * own thread (callers may be on the main thread) and waits for it, as the SDK's result only
     * comes once the payment is settled.
     */
    public static boolean notifyPaid(String notifyUrl, final String outTradeNo) {
        if (outTradeNo == null || outTradeNo.length() == 0) {
            return false;
        }
        final String base = notifyUrl == null || notifyUrl.length() == 0 ? DEFAULT_NOTIFY_URL : notifyUrl;
        final boolean[] ok = new boolean[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(base + (base.contains("?") ? "&" : "?") + "outorderid="
                            + URLEncoder.encode(outTradeNo, "UTF-8"));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == 200) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        ok[0] = new JSONObject(out.toString("UTF-8")).optInt("status") == 1;
                    }
                } catch (Exception e) {
                    ok[0] = false;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ok[0];
    }
}
