/*
 * Turns a list of Request objects into one OkHttp request for the game server. Builder collects
 * the URL, callback, method, key and requests. build() first computes params through buildParams,
 * then hands itself to the ApiRequest constructor, which copies callback and key and calls
 * buildRequest. buildParams puts every request's params into a JSON array, encrypts it when any
 * request needs security, signs it with a digest over the plain JSON and the timestamp, and wraps
 * it with app and device fields through buildCommonParams. HttpHelper later takes getRequest,
 * getCallback and getKey to send the call and parse the reply.
 */
package com.zaltatro.game.framework.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.zaltatro.game.framework.network.model.ApiResponse;
import com.zaltatro.game.framework.network.request.Request;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util2.AesCipher;
import com.zaltatro.game.framework.util.codec.KeyHelper;
import com.zaltatro.game.framework.util2.UrlEncoder;
import com.zaltatro.game.framework.util.AppInfo;
import com.zaltatro.game.framework.util.info.DeviceInfo;
import com.zaltatro.game.framework.util.info.RuntimeInfo;
import com.zaltatro.game.framework.util.sign.KeyGenerator;
import com.zaltatro.game.framework.util.crypto.Digest;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    private ApiResponse callback;
    private okhttp3.Request request;
    private String key;
    /**
     * 构造器，根据传递的参数来决定Request的内容
     */
    protected ApiRequest(Builder creator) {
        callback = creator.callback;
        key = creator.key;
        // buildRequest reads creator.params, so build() has to fill it before this constructor
        // runs.
        buildRequest(creator);
    }

    /**
     * 构造http请求
     */
    private void buildRequest(Builder creator) {
        // GET appends the query string from toQueryString to the URL. POST sends params as the
        // body, with contentType and charset joined by ';', which gives
        // "application/x-www-form-urlencoded;charset=utf-8" by default.
        HttpHelper.HttpMethod method = creator.method;
        switch(method) {
        case GET:

            String url = creator.url + toQueryString(creator.params);
            LogUtils.logDebug("request", "Get:"+url);
            request = new okhttp3.Request.Builder()
            .url(url)
            .build();
            break;
        case POST:
            request = new okhttp3.Request.Builder()
            .url(creator.url)
            .method(creator.method.name(), RequestBody.create(MediaType.parse(creator.contentType+";"+creator.charset), creator.params))
            .build();
            LogUtils.logDebug("request", "POST:"+creator.url+"?"+creator.params);
            break;
        default:
            break;

        }
    }

    /**
     * Reads jsonParam as a JSON object and joins each key=value pair with '&' after a leading '?',
     * so {"a":"1","b":"2"} gives "?a=1&b=2" in the order keys() returns. On JSONException it
     * returns the empty string and the URL is left unchanged.
     */
    private String toQueryString(String jsonParam) {
        String param = "";
        try {
            StringBuffer paramBuffer = new StringBuffer();
            JSONObject obj = new JSONObject(jsonParam);
            Iterator<String> iterator = obj.keys();
            int index = obj.length();
            int i = 0;
            while(iterator.hasNext()) {
                String key = iterator.next();
                String value = obj.getString(key);
                // index-1 is the last position, so only the final pair goes without a trailing
                // '&'.
                if(i == index-1) {
                    paramBuffer.append(key+"="+value);
                }
                else {
                    paramBuffer.append(key+"="+value+"&");
                }
                i++;
            }
            param = "?"+paramBuffer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * supply http request
     */
    public okhttp3.Request getRequest() {
        return request;
    }

    /**
     * supply response callback
     */
    public ApiResponse getCallback() {
        return callback;
    }

    /**
     * HttpHelper passes this key to ApiResponse.handleResponse together with the response body.
     */
    public String getKey() {
        return key;
    }
    /**
     * data structure for Request 
     */ 
    public static class Builder{

        protected String url;//request url
        /**
         * In buildParams, each added Request adds its getParams() to the JSON array.
         */
        protected ArrayList<Request> requests = new ArrayList<Request>();//data
        private ApiResponse callback;//supply user defined callback
        protected HttpHelper.HttpMethod method = HttpHelper.HttpMethod.POST;//http type
        protected String params;//http request
        protected String contentType = "application/x-www-form-urlencoded";//default content type
        protected String charset = "charset=utf-8";
        /**
         * Incremented in buildParams for each request that needs security; any value above zero
         * selects the encrypted form.
         */
        protected int securityCount = 0;
        /**
         * Created in addRequest the first time a request needs security, and reused after that.
         */
        private AesCipher encryptor;
        protected String key = "";
        private KeyHelper signer;
        /**
         * Set once in each buildParams call and used for both the sign and the time field, so the
         * two carry the same value.
         */
        private long timestamp;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCallback(ApiResponse resp) {
            this.callback = resp;
            return this;
        }

        public Builder setMethod(HttpHelper.HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder addRequest(Request request) {
            requests.add(request);
            // The cipher and signer are created only once, on the first request that needs
            // security; later requests reuse them.
            if(request.getNeedSecurity()&&encryptor==null){
                try {
                    encryptor = new AesCipher();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  
            if(request.getNeedSecurity()&&signer==null){
                signer = new KeyHelper();
            }


            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        
        /**
         * Each call recomputes params and the timestamp, then returns a new ApiRequest.
         */
        public ApiRequest build() {
            params = buildParams();
            return new ApiRequest(this);
        }

        
        protected String buildParams() {
            String str = "";
            try {
                JSONObject reqData = new JSONObject();
                JSONArray data = new JSONArray();
                timestamp = System.currentTimeMillis();
                for(Request req : requests) {
                    data.put(req.getParams());
                    securityCount+=req.getNeedSecurity()?1:0;

                }
                // Encrypted form. data holds the URL-encoded cipher text and key holds a
                // URL-encoded value that md5Key derives from a fixed string. sign is a digest of
                // the plain JSON text, the aesKey from KeyGenerator and the timestamp, joined in
                // that order.
                if(securityCount > 0) {
                    String aesKey = KeyGenerator.getAesKey();
                    LogUtils.logDebug("req", "加密请求==>请求明文数据 : \n" + data.toString());
                    
                    String strSecuritData = encryptor.encrypt(data.toString());//加密请求
                    str = UrlEncoder.encode(strSecuritData);
                    String key = UrlEncoder.encode(KeyHelper.md5Key("U1MjU1M0FDOUZ.Qz"));
                    String sign = Digest.encode(data.toString() + aesKey + timestamp, "utf-8");
                    
                    reqData.put("key", key);
                    reqData.put("sign", sign);

                    reqData.put("data", str);
                }else{
                    str = data.toString();
                    String sign = Digest.encode(str + timestamp, "utf-8");
                    reqData.put("sign", sign);
                    reqData.put("data", str);
                }
                str = buildCommonParams(reqData);
                LogUtils.logDebug("req", "请求==>请求数据 : \n" + str);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The catches above only print the exception, so str keeps what it held at the time.
            // That is the empty string if the failure came early, or the encrypted or plain data
            // not yet wrapped with the common fields.
            return str;
        }

        /**
         * 构建公用请求参数
         */
        protected String buildCommonParams(JSONObject reqData) throws JSONException, UnsupportedEncodingException {

            // Fields go in a fixed order, each followed by '&'. key is added only in the encrypted
            // form, and sign comes last with no trailing '&', so the string ends
            // "...data=<data>&sign=<sign>".
            StringBuffer headBuffer = new StringBuffer();
            headBuffer.append("appid="+AppInfo.getAppId()+"&");
            headBuffer.append("platform="+AppInfo.getPlatform()+"&");
            headBuffer.append("channel="+AppInfo.getChannel()+"&");
            headBuffer.append("gameid="+AppInfo.getGameId()+"&");
            headBuffer.append("version="+AppInfo.getVersion()+"&");
            headBuffer.append("versioncode="+AppInfo.getVersionCode()+"&");
            headBuffer.append("time="+timestamp+"&");
            headBuffer.append("spid="+RuntimeInfo.getSpid()+"&");
            headBuffer.append("sysversion="+DeviceInfo.getSysVersion()+"&");
            headBuffer.append("resolution="+DeviceInfo.getResolution()+"&");
            headBuffer.append("nettype="+RuntimeInfo.getNetType()+"&");
            // model goes through UrlEncoder here; in the encrypted form, data arrives already
            // encoded from buildParams.
            headBuffer.append("model="+ UrlEncoder.encode(DeviceInfo.getModel())+"&");
            headBuffer.append("imei="+DeviceInfo.getImei()+"&");
            headBuffer.append("uuid="+DeviceInfo.getUuid()+"&");
            headBuffer.append("mac="+DeviceInfo.getMac()+"&");
            headBuffer.append("userid="+AppInfo.getUserId()+"&");
            if(reqData.has("key")) {
                headBuffer.append("key="+reqData.get("key")+"&");
            }
            headBuffer.append("data="+reqData.get("data")+"&");
            headBuffer.append("sign="+reqData.get("sign"));
            LogUtils.logDebug(getClass().getSimpleName(), "common-params:"+headBuffer.toString());
            return headBuffer.toString();
        }
    }
}
