/*
 * Holds one OkHttpClient for all callers, wired to the persistent cookie jar and the user-agent
 * interceptor, with a 10 second connect timeout. sendRequest queues an ApiRequest's OkHttp request
 * and gives the response body and key to that request's own ApiResponse. It then reports to a
 * ResponseCallback either success or an integer failure code. downloadFile queues a plain GET and
 * streams the body to a local path. Both methods return at once, and their callbacks run on
 * OkHttp's worker threads.
 */
package com.zaltatro.game.framework.network;

import android.net.Uri;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
     * Holder delays creating the instance, and with it the client and the cookie jar, until
     * getInstance first reads it.
     */
    static class Holder {
        private static HttpHelper INSTANCE = new HttpHelper();
    }

    private final Interceptor userAgentInterceptor = new UserAgentInterceptor();
    private final CookieManager2.PersistentCookieJar cookieJar = CookieManager2.getInstance().getCookieJar();

    private final OkHttpClient client = new OkHttpClient.Builder()
    .connectTimeout(10, TimeUnit.SECONDS)
    .cookieJar(cookieJar)
    .addInterceptor(userAgentInterceptor)
    .build();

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
        // IOException callback or body read, 258 for a null response, 259 when handleResponse throws
        // JSONException, and 260 for ApiException.
        if(mPackage != null) {
            client.newCall(mPackage.getRequest()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        listener.onFailure(256);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {


                    if (response != null) {
                        // handleResponse fills the request's own ApiResponse, and that same object
                        // goes to onSuccess, so the listener receives the parsed result.
                        ApiResponse resp = mPackage.getCallback();
                        try {
                            // string() reads the whole body into memory at once.
                            String result = response.body().string();
                            resp.handleResponse(result, mPackage.getKey());
                            if (listener != null) {
                                listener.onSuccess(resp);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFailure(256);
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
        // The download uses the shared client, so it sends the jar's cookies and the interceptor's
        // User-Agent.
        Request request = new Request.Builder()
        .url(url)
        .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A status outside 2xx closes the response and is turned into an IOException,
                    // so it takes the same failure path as a write error.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    File file = new File(localFile);
                    // An existing file is replaced: it is deleted and recreated empty before the
                    // write.
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    }

                    // Parent folders are created before the stream opens. A path with no parent
                    // makes getParentFile() null, and the call ends in the catch with onFailure.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    if (listener != null) {
                        // The Uri is parsed from the path string as given, so it carries no file
                        // scheme unless localFile already had one.
                        listener.onSuccess(Uri.parse(localFile));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailure();
                    }
                } finally {
                    // Errors while closing are ignored, so they never change the callback already
                    // made.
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
