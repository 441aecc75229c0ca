/*
 * Static helpers that each build one account-service request and pass it to HttpHelper together
 * with the caller's ResponseHandler. Each method fills a Request, created with its own numeric
 * code, with named parameters and wraps it in an ApiRequest for the index endpoint, with
 * AccountResponse as the parser. sendVerifyCode is the exception: it goes through
 * SignedRequest.SignedBuilder to the verify-code endpoint and parses with ApiResponseParser.
 * Optional string inputs are added only when non-empty, so null and "" both leave the parameter
 * out.
 */
package com.zaltatro.game.openid.api;

import android.text.TextUtils;

import com.zaltatro.game.framework.network.ApiRequest;
import com.zaltatro.game.framework.network.HttpHelper;
import com.zaltatro.game.framework.network.HttpHelper.HttpMethod;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.request.Request;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.openid.api.AccountTypes.ActionType;
import com.zaltatro.game.openid.api.AccountTypes.ContactType;
import com.zaltatro.game.openid.api.AccountTypes.PlatformType;
import com.zaltatro.game.openid.http.response.AccountResponse;
import com.zaltatro.game.openid.http.response.ApiResponseParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountApi {

    /**
     * Only sendVerifyCode uses this endpoint; every other method posts to indexUrl.
     */
    private static String verifyCodeUrl = "http://verifycode.service.example/v2/send_mobile_code";
    private static String indexUrl = "http://wan.sy.example/api/index";

    public static void loginWithPassword(String account, String passwd,
            String token, ResponseHandler callback) {
        AccountResponse resp = new AccountResponse();
        Request req = new Request(1002);
        // Login, register and verify requests are flagged as needing security, while
        // sendVerifyCode clears the flag and relies on the signed builder instead.
        req.setNeedSecurity(true);
        req.putParam("username", account);
        req.putParam("passwd", passwd);
        if (!TextUtils.isEmpty(token)) {
            req.putParam("token", token);
        }

        // Sent as POST, with the application key from GlobalServices set on the package.
        ApiRequest mPackage = new ApiRequest.Builder().setUrl(indexUrl).setCallback(resp)
                .addRequest(req).setMethod(HttpMethod.POST)
                .setKey(GlobalServices.appInfo.getKey()).build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    public static void loginWithThirdParty(PlatformType type, String openid,
            String accessToken, ResponseHandler callback) {
        Request requestPackage = new Request(1003);
        requestPackage.setNeedSecurity(true);
        // partnerid is the platform's numeric id; for example, WEIXIN sends 36 and ACCOUNT sends
        // 0.
        requestPackage.putParam("partnerid", type.getTypeId());
        requestPackage.putParam("openid", openid);
        requestPackage.putParam("access_token", accessToken);
        AccountResponse resp = new AccountResponse();
        ApiRequest mPackage = new ApiRequest.Builder().addRequest(requestPackage)
                .setCallback(resp).setUrl(indexUrl).setMethod(HttpMethod.POST)
                .setKey(GlobalServices.appInfo.getKey()).build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * The target app id goes in as t_appid. This builder sets no key, unlike the login calls.
     */
    public static void verifyTokenForApp(String appid, String username, String token,
            ResponseHandler callback) {
        Request requestPackage = new Request(1018);
        requestPackage.setNeedSecurity(true);
        requestPackage.putParam("username", username);
        requestPackage.putParam("token", token);
        requestPackage.putParam("t_appid", appid);
        AccountResponse resp = new AccountResponse();
        ApiRequest mPackage = new ApiRequest.Builder().addRequest(requestPackage)
                .setCallback(resp).setUrl(indexUrl).setMethod(HttpMethod.POST).build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * Registers a new account.
     */
    public static void register(ContactType type, String account,
            String passwd, int sex, String nickName, String checkcode,
            String codekey, String mobilecode, ResponseHandler callback) {
        Request requestPackage = new Request(1001);
        requestPackage.setNeedSecurity(true);
        requestPackage.putParam("type", type.getFlag());
        requestPackage.putParam("username", account);
        requestPackage.putParam("passwd", passwd);
        requestPackage.putParam("checkcode", checkcode);
        // Any negative sex is left out, so -1 means unspecified, while 0 is sent.
        if (sex > -1) {
            requestPackage.putParam("sex", sex);
        }
        if (!TextUtils.isEmpty(nickName)) {
            requestPackage.putParam("nickname", nickName);
        }
        if (!TextUtils.isEmpty(codekey)) {
            requestPackage.putParam("codekey", codekey);
        }
        if (!TextUtils.isEmpty(mobilecode)) {
            requestPackage.putParam("mobilecode", mobilecode);
        }
        AccountResponse resp = new AccountResponse();
        // No method is set here, so the builder's default is used.
        ApiRequest mPackage = new ApiRequest.Builder()
                .setUrl(indexUrl).addRequest(requestPackage)
                .setCallback(resp)
                .setKey(GlobalServices.appInfo.getKey()).build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    /**
     * get Mobile Verify Code Response from server
     * 
     * @param type
     *            identify request type, such as registering
     * @param mobile
     *            the mobile number the verify code is sent to
     * @param verifyCode
     *            user input verify code
     * @param verifyKey
     *            key added to the request as verifykey
     * @param callback
     *            ResponseHandler to handle the response
     */
    public static void sendVerifyCode(ActionType type, String mobile,
            String verifyCode, String verifyKey, ResponseHandler callback) {
        // Code -1 with security off: the signed builder supplies the common fields and the digest
        // key instead.
        Request requestPackage = new Request(-1);
        requestPackage.setNeedSecurity(false);
        try {
            // The mobile number is URL-encoded before it is stored. If the charset is rejected,
            // only the stack trace prints and the parameter is missing. A null mobile throws
            // NullPointerException.
            requestPackage.putParam("mobile",
                    URLEncoder.encode(mobile, "utf8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // businessid carries the action's value; for example, REG sends 1.
        requestPackage.putParam("businessid", type.getValue());
        if (!TextUtils.isEmpty(verifyCode)) {
            requestPackage.putParam("verifycode", verifyCode);
        }
        if (!TextUtils.isEmpty(verifyKey)) {
            requestPackage.putParam("verifykey", verifyKey);
        }
        ApiResponseParser resp = new ApiResponseParser();
        // SignedBuilder replaces parameter building, so the app and device fields and the key are
        // merged into this request's JSON.
        ApiRequest mPackage = new SignedRequest.SignedBuilder()
                .setKey(GlobalServices.appInfo.getKey()).addRequest(requestPackage)
                .setCallback(resp).setMethod(HttpMethod.POST)
                .setUrl(verifyCodeUrl).build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }

    public static void verifyMobileCode(String cellnum, String vcode,
            ResponseHandler<AccountResponse> callback) {
        // Mobile and code are sent as given here, without the URL encoding that sendVerifyCode
        // applies.
        Request requestPackage = new Request(1009);
        requestPackage.setNeedSecurity(true);
        requestPackage.putParam("mobile", cellnum);
        requestPackage.putParam("mobilecode", vcode);
        AccountResponse resp = new AccountResponse();
        ApiRequest mPackage = new ApiRequest.Builder()
                .setMethod(HttpMethod.POST)
                .setKey(GlobalServices.appInfo.getKey())
                .addRequest(requestPackage).setCallback(resp).setUrl(indexUrl)
                .build();
        HttpHelper.getInstance().sendRequest(mPackage, callback);
    }
}
