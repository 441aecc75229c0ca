// Stand-in for the app's backend servers, for local runs and tests: the request and reply framing
// of the app's /api/index hosts (ApiRequest.Builder on the app side).
package localserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Framing {

    /** A command that fails with a code the app reacts to; its message is shown to the user. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One decoded request body: the header fields before data=, and the command array. */
    static final class Batch {
        final Map<String, String> header = new LinkedHashMap<>();
        JSONArray commands;
        /** The caller's address, kept with join records. */
        String ip = "";

        long userId() {
            try {
                return Long.parseLong(header.getOrDefault("userid", "0").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private Framing() {
    }

    /**
     * The body is not form-decoded as a whole: plain data is raw JSON that may hold '&', '=' or
     * '%' from user text. It lies between "&data=" and the last "&sign=". A key= field marks the
     * secure path, where data is percent-encoded Base64 of the AES-encrypted array.
     */
    static Batch decode(String body) throws Exception {
        Batch batch = new Batch();
        String head = "";
        int dataStart = "data=".length();
        if (!body.startsWith("data=")) {
            int at = body.indexOf("&data=");
            if (at < 0) {
                throw new IllegalArgumentException("no data field");
            }
            head = body.substring(0, at);
            dataStart = at + "&data=".length();
        }
        int end = body.lastIndexOf("&sign=");
        if (end < dataStart) {
            end = body.length();
        }
        for (String pair : head.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                batch.header.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String data = body.substring(dataStart, end);
        if (batch.header.containsKey("key")) {
            data = decrypt(URLDecoder.decode(data, "UTF-8"));
        }
        batch.commands = new JSONArray(data);
        return batch;
    }

    /** The app's AesCipher: AES-256-CBC, key SHA-256 of the passphrase, zero IV, MIME Base64. */
    static String decrypt(String base64) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256")
                .digest("U1MjU1M0FDOUZ.Qz".getBytes(StandardCharsets.UTF_8));
        // PKCS7 and PKCS5 padding are the same for AES's 16-byte blocks.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** A JSON object from key/value pairs; pairs whose value is null are left out. */
    static JSONObject obj(Object... pairs) {
        return put(new JSONObject(), pairs);
    }

    static JSONObject put(JSONObject obj, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                if (pairs[i + 1] != null) {
                    obj.put((String) pairs[i], pairs[i + 1]);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return obj;
    }

    /** One element of the reply array. Data is left out when null, as the app parses no data. */
    static JSONObject reply(int cmd, int code, String msg, Object data) {
        return obj("i", cmd, "res", obj("code", code, "msg", msg, "data", data));
    }

    /** Reply of the SignedBuilder services (verify codes, phone check); errorCode 0 is success. */
    static JSONObject status(int errorCode, String msg, Object data) {
        if (errorCode == 0) {
            return obj("status", 1, "data", data);
        }
        return obj("status", 0, "error_code", errorCode, "data", msg);
    }
}
