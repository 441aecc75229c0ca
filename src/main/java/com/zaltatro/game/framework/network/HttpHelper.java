package com.zaltatro.game.framework.network;

import android.net.Uri;

import b.s;
import b.u;
import b.x;
import b.z;

import com.zaltatro.game.framework.network.model.ApiResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * HTTP请求
 */
public class HttpHelper {

    /**
     * The instance, and with it the cookie jar and client, is created on the first getInstance
     * call.
     */
    static class Holder {
        private static HttpHelper INSTANCE = new HttpHelper();
    }

    private final s userAgentInterceptor = new UserAgentInterceptor();
    private final CookieManager2.PersistentCookieJar cookieJar = CookieManager2.getInstance().getCookieJar();

    /**
     * One client is shared by every request, so all requests share cookieJar and
     * userAgentInterceptor.
     */
    private final u client = new u.a_2()
    .a(10, TimeUnit.SECONDS)
    .a(cookieJar)
    .a(userAgentInterceptor)
    .a();

    public static HttpHelper getInstance(){
        return Holder.INSTANCE;
    }

    private HttpHelper() { }

    /**
     * Http请求方法
     */
    public enum HttpMethod{
        POST, GET, HEAD, UPDATE
    }

    /**
     * 网络数据请求
     */
    public void sendRequest(ApiRequest mPackage, ResponseCallback listener) {
        // A null mPackage sends nothing and calls no callback. Failure codes are 256 from the
        // IOException callback, 258 for a null response, 259 when handleResponse throws
        // JSONException, and 260 for ApiException.
        if(mPackage != null) {
            client.a(mPackage.getRequest()).a(new b.f() {
                @Override
                public void a(b.e call, IOException e) {
                    if (listener != null) {
                        listener.onFailure(256);
                    }
                }

                @Override
                public void a(b.e call, z response) throws IOException {


                    if (response != null) {
                        // The ApiResponse held by the request is filled in place and passed to
                        // onSuccess, so the same object is reused on every send of that request.
                        ApiResponse resp = mPackage.getCallback();
                        String result = response.e().f();
                        try {
                            resp.handleResponse(result, mPackage.getKey());
                            if (listener != null) {
                                listener.onSuccess(resp);
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure(259);
                            }
                        } catch (ApiException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure(260);
                            }
                        }
                    }
                    else {
                        if (listener != null) {
                            listener.onFailure(258);
                        }
                    }
                }
            });
        }
    }

    /**
     * 文件下载
     */
    public void downloadFile(String url, final String localFile, final DownloadCallback listener) {
        // Writes the whole body to localFile, and any exception on that path reports onFailure. On
        // success the listener gets a Uri parsed from the plain path.
        x request = new x.a_2()
        .a(url)
        .a();

        client.a(request).a(new b.f() {

            @Override
            public void a(b.e call, IOException e) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void a(b.e call, z response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.e().c();
                    File file = new File(localFile);
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    }

                    // Parent directories must exist before FileOutputStream opens the file, or it
                    // throws.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (listener != null) {
                        listener.onSuccess(Uri.parse(localFile));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure();
                    }
                } finally {
                    // Close errors are ignored; the listener has already been called by this
                    // point.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 文件下载回调
     */
    public interface DownloadCallback {

        void onSuccess(Uri fileUri);

        void onFailure();
    }
}
