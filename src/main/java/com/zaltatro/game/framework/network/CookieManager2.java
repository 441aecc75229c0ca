/*
 * Supplies one shared OkHttp CookieJar that keeps cookies per host and stores them in
 * SharedPreferences across launches. The jar's static initializer creates both the jar and the
 * outer manager, so the first use of either loads every stored cookie from disk. OkHttp calls
 * saveFromResponse after each response and loadForRequest before each request. Both go through
 * synchronized methods that update the in-memory map, and saves also write back the host's key
 * list and the changed cookie. Each cookie is stored as the hex text of SerializableCookie's Java
 * serialization.
 */
package com.zaltatro.game.framework.network;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.SharedPrefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CookieManager2 {

    /**
     * Keeps cookies in memory per url.host() and mirrors them to ".Cookies_Prefs". That file holds
     * two kinds of entry: url.host() maps to the comma-joined cookie keys, and each cookie key maps
     * to its hex-encoded SerializableCookie.
     */
    static class PersistentCookieJar implements CookieJar {

        private static PersistentCookieJar INSTANCE;
        private static CookieManager2 manager;
        static {
            INSTANCE = new PersistentCookieJar();
            manager = new CookieManager2(); 
        }

        private final String TAG = CookieManager2.class.getSimpleName();

        private final SharedPrefs prefsHelper;
        private final SharedPreferences cookiePrefs;
        /**
         * Maps url.host() to a map from cookieKey to Cookie. The outer HashMap changes only in the
         * constructor and in synchronized methods.
         */
        private final Map<String, ConcurrentHashMap<String, Cookie>> cookieMap;


        private PersistentCookieJar() {
            this.prefsHelper = SharedPrefs.getInstance();
            this.cookiePrefs = prefsHelper.openPrefs(".Cookies_Prefs", null);
            this.cookieMap = new HashMap<>();

            loadCookies();
        }

        @SuppressWarnings("unchecked")
        private void loadCookies() {
            // Every prefs entry is read here as a host key list, cookie entries included. A cookie
            // entry's hex value is then looked up as a name, and a bucket is made only if that
            // lookup decodes to a cookie.
            Map<String, String> prefsMap = (Map<String, String>)this.cookiePrefs.getAll();
            for (Map.Entry<String, String> entry : prefsMap.entrySet()) {

                // An empty key list gives no names, so that url.host() gets no bucket.
                String[] cookieNames = TextUtils.split(entry.getValue(), ",");
                for (String name : cookieNames) {
                    String encodedCookie = this.cookiePrefs.getString(name, null);
                    if (encodedCookie != null) {
                        Cookie decodedCookie = decodeCookie(encodedCookie);
                        if (decodedCookie != null) {

                            if (!this.cookieMap.containsKey(entry.getKey())) {
                                this.cookieMap.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                            }

                            // Expiry is not checked while loading; getCookiesForUrl filters
                            // expired cookies when they are read.
                            this.cookieMap.get(entry.getKey()).put(name, decodedCookie);
                        }
                    }
                }
            }
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Null or empty lists are ignored. Each cookie is filed under the response URL's host,
            // not under the cookie's own domain.
            if (cookies != null && !cookies.isEmpty()) {
                for (Cookie cookie : cookies) {
                    saveCookie(url, cookie);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return getCookiesForUrl(url);
        }

        /**
         * Joins cookie.name() and cookie.domain() with "@", so values "sid" and "h" give "sid@h". A later
         * cookie with the same key replaces the earlier one.
         */
        protected String cookieKey(Cookie cookie) {
            return cookie.name() + "@" + cookie.domain();
        }

        public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
            LogUtils.logDebug(TAG, "url ==> " + url.toString() + "\n"
                    + " cookie ==> " + cookie.name());

            String name = cookieKey(cookie);

            // expiresAt() is compared with the current time in milliseconds. Only a cookie whose expiresAt() is
            // still ahead is stored; any other one is removed from its bucket.
            if (cookie.expiresAt() - System.currentTimeMillis() > 0) {
                if (!this.cookieMap.containsKey(url.host())) {
                    this.cookieMap.put(url.host(), new ConcurrentHashMap<String, Cookie>());
                }

                this.cookieMap.get(url.host()).put(name, cookie);

            }
            else {
                if (this.cookieMap.containsKey(url.host())) {
                    this.cookieMap.get(url.host()).remove(name);
                }
            }

            // Runs whenever the host has a bucket, even right after a removal. The host's key list
            // is rewritten from the bucket, and the cookie's own entry is written too. apply()
            // updates memory at once and writes to disk in the background.
            if (this.cookieMap.containsKey(url.host())) {
                SharedPreferences.Editor prefsWriter = this.cookiePrefs.edit();
                prefsWriter.putString(url.host(), TextUtils.join(",", this.cookieMap.get(url.host()).keySet()));
                prefsWriter.putString(name, encodeCookie(new SerializableCookie(cookie)));
                prefsWriter.apply();
            }
        }

        /**
         * Returns a new list on every call; an unknown url.host() gives an empty list, not null.
         */
        public synchronized List<Cookie> getCookiesForUrl(HttpUrl url) {
            ArrayList<Cookie> ret = new ArrayList<Cookie>();

            if (this.cookieMap.containsKey(url.host())) {
                long now = System.currentTimeMillis();
                for (Cookie cookie : this.cookieMap.get(url.host()).values()) {
                    if (cookie.expiresAt() > now) {
                        ret.add(cookie);
                    }
                }
            }

            return ret;
        }


        /**
         * Serializes through SerializableCookie.writeObject and hex-encodes the bytes; null input
         * or an IOException gives null.
         */
        protected String encodeCookie(SerializableCookie cookie) {
            if (cookie == null)
                return null;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                ObjectOutputStream outputStream = new ObjectOutputStream(os);
                outputStream.writeObject(cookie);
            } catch (IOException e) {
                Log.d(TAG, "IOException in encodeCookie", e);
                return null;
            }

            return bytesToHex(os.toByteArray());
        }

        /**
         * Reverses encodeCookie: the hex becomes bytes, then readObject rebuilds the Cookie
         * through SerializableCookie.readObject. An I/O or class error leaves the result null, and
         * loadCookies skips null results.
         */
        protected Cookie decodeCookie(String cookieString) {
            byte[] bytes = hexToBytes(cookieString);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            Cookie cookie = null;
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                cookie = ((SerializableCookie) objectInputStream.readObject()).getCookie();
            } 
            catch (IOException e) {

            } 
            catch (ClassNotFoundException e) {

            }
            return cookie;
        }

        /**
         * Writes two upper-case hex digits per byte, so {0x0A, 0xFF} gives "0AFF" and the output
         * is twice the input length.
         */
        protected String bytesToHex(byte[] bytes) {
            final StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (final byte element : bytes) {
                final int value = element & 0xff; // mask to get the unsigned value of the byte
                if (value < 16) {
                    // pad a one digit hex string to 2 digits
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString().toUpperCase(Locale.US);
        }

        /**
         * Reads the digits in pairs, so "0AFF" gives {0x0A, (byte)0xFF}. The input is expected to
         * have the even length that bytesToHex produces.
         */
        protected byte[] hexToBytes(String hexString) {
            int len = hexString.length();
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                        + Character.digit(hexString.charAt(i+1), 16));
            }
            return data;
        }
    }

    private CookieManager2() {
    }

    /**
     * Reading manager runs the jar's static initializer, so the first call also loads the stored
     * cookies.
     */
    public static CookieManager2 getInstance(){
        return PersistentCookieJar.manager;
    }

    public PersistentCookieJar getCookieJar() {
        return PersistentCookieJar.INSTANCE;
    }

    /**
     * host must be a full URL with a scheme for HttpUrl.parse to accept it; the lookup then uses
     * its host() part.
     */
    public List<Cookie> getCookies(String host) {
        HttpUrl url = HttpUrl.parse(host);
        return getCookieJar().getCookiesForUrl(url);
    }

}
