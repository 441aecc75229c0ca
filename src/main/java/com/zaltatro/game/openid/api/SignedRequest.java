/*
 * Provides a request builder whose body is the first queued request's parameters, extended with
 * client fields and a digest key and serialized as one JSON string. SignedBuilder overrides
 * buildParams and buildCommonParams of ApiRequest.Builder, and AccountApi.sendVerifyCode uses it.
 */
package com.zaltatro.game.openid.api;

import com.zaltatro.game.framework.network.ApiRequest;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.crypto.Digest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignedRequest extends ApiRequest {

    protected SignedRequest() {
        super(null);
    }

    public static class SignedBuilder extends ApiRequest.Builder {


        /**
         * Only requests.get(0) is read, which throws if no request was added. On a JSON or
         * encoding error the stack trace prints and an empty string is returned.
         */
        @Override
        protected String buildParams() {
            JSONObject signedJson;
            JSONArray signedArray;
            String signedParams = "";
            try {
                signedJson = new JSONObject();
                signedArray = new JSONArray();
                JSONObject reqData = requests.get(0).getParams();
                signedParams = buildCommonParams(reqData).toString();
                LogUtils.logDebug("req", "请求==>请求数据 : \n" + signedParams);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return signedParams;
        }

        @Override
        protected String buildCommonParams(JSONObject reqData) throws JSONException, UnsupportedEncodingException {
            long time = System.currentTimeMillis();
            reqData.put("appid", URLEncoder.encode("" + GlobalServices.appInfo.getAppId(), "utf8"));
            reqData.put("clientver", URLEncoder.encode("" + GlobalServices.appInfo.getClientVersion(), "utf8"));
            reqData.put("mid", URLEncoder.encode(GlobalServices.storage.getMid(), "utf8"));
            reqData.put("clienttime", URLEncoder.encode(time + "", "utf8"));
            // request signature over app id, secret, client version and time
            reqData.put("key", URLEncoder.encode(Digest.encode(
                    GlobalServices.appInfo.getAppId() + GlobalServices.appInfo.getSecret()
                            + GlobalServices.appInfo.getClientVersion() + time, "utf-8"), "utf8"));
            reqData.put("uuid", URLEncoder.encode(GlobalServices.storage.getUuid(), "utf8"));

            return reqData.toString();
        }
    }
}
