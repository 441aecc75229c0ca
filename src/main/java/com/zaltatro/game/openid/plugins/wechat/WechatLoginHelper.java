/*
 * Drives WeChat sign-in in two steps: an authorization request sent through the WeChat app, then
 * an HTTP exchange of the returned code for an openid and access token. register must run before
 * login, because login and its availability checks use wxApi. login stores the listener and a
 * fresh random state. WeChat's reply arrives through onResponse, which accepts the code only when
 * the returned state matches, clears the state and starts the exchange. Outcomes reach the stored
 * listener through onSuccess, onCancel or onFailure.
 */
package com.zaltatro.game.openid.plugins.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.zaltatro.game.framework.bridge.WxResponseRegistry;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.widget.dialog.MessageDialog;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录，授权成功后用code换取openid和access_token
 */
public class WechatLoginHelper implements WxResponseRegistry.ResponseListener {

    private IWXAPI wxApi;

    public interface WechatLoginListener {
        void onSuccess(String openid, String token);

        void onCancel();

        void onFailure(int code, String msg);
    }

    /**
     * String.format fills in the app id, app secret and authorization code in that order. The
     * empty string pieces join into nothing, so the query reads
     * code=%s&grant_type=authorization_code.
     */
    private final String authUrlTemplate = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code" +
            "" +
            "" +
            "=%s&grant_type=authorization_code";

    private WechatLoginListener loginListener;

    /**
     * The state of the request in flight. It is null before any login and after a matching
     * successful reply, so a repeated or stray reply fails the state check.
     */
    private String loginState;

    private final SecureRandom stateRandom = new SecureRandom();

    public void register(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, GlobalServices.appInfo.getWechatAppId(), false);
        wxApi.registerApp(GlobalServices.appInfo.getWechatAppId());
    }

    /**
     * When WeChat is missing or too old, no request is sent. The dialog shown instead ends the
     * attempt with onCancel when its buttons are pressed.
     */
    public void login(Activity context, WechatLoginListener listener) {
        loginListener = listener;

        if (checkWechatAvailable(context)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击），
            //建议第三方带上该参数，可设置为简单的随机数加session进行校验
            loginState = new BigInteger(130, stateRandom).toString(32);
            req.state = loginState;
            wxApi.sendReq(req);
        }
    }

    /**
     * Returns true only when WeChat is installed and supports the API. In both other cases it
     * shows a dialog and returns false, and the dialog's buttons tell the listener later.
     */
    private boolean checkWechatAvailable(final Activity context) {
        if (!wxApi.isWXAppInstalled()) {
            // Stored in the field so the download click handler, which is built before the dialog
            // exists, can dismiss it.
            dialog = buildInstallDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("http://weixin.qq.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Opening the download page may find no app to handle it. The failure is only
                    // logged, and the dialog still closes and reports cancel.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                    if (loginListener != null) {
                        loginListener.onCancel();
                    }
                }
            });
            dialog.show();
        } else {
            if (!wxApi.isWXAppSupportAPI()) {
                final com.zaltatro.game.framework.widget.dialog.MessageDialog dialog = new MessageDialog(context);
                dialog.setBaseLayout();
                dialog.setMessage("微信版本暂不支持");
                dialog.showOneButton();
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (loginListener != null) {
                            loginListener.onCancel();
                        }
                    }
                });
                dialog.show();
            } else {
                return true;
            }
        }
        return false;
    }

    private Dialog dialog;

    private Dialog buildInstallDialog(final Activity context, View.OnClickListener listener) {
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setBaseLayout();
        dialog.setMessage("您还未安装微信");
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (loginListener != null) {
                    loginListener.onCancel();
                }
            }
        });
        dialog.setOkText("下载");
        if (listener != null) {
            dialog.setOkListener(listener);
        }
        return dialog;
    }

    @Override
    public void onResponse(BaseResp resp) {
        resp.checkArgs();
        if (resp == null) {
            throw new NullPointerException("Wechat not send SendAuth.Resp");
        }

        if (loginListener == null) {
            throw new NullPointerException("Not set WXLoginListener");
        }

        // Stays empty, and the state stays unmatched, unless the reply is a SendAuth.Resp. Any
        // other response type with ERR_OK is therefore reported as an auth failure.
        String authCode = "";
        boolean stateMatched = false;
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            authCode = authResp.code;
            stateMatched = loginState != null && loginState.equals(authResp.state);
        }

        int respCode = resp.errCode;
        String respMsg = resp.errStr;
        try {
            switch (respCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (!stateMatched) {
                        loginListener.onFailure(-2, "微信鉴权失败");
                        break;
                    }
                    // Cleared before the network call so the same state cannot authorize a second
                    // reply.
                    loginState = null;
                    requestAccessToken(authCode, GlobalServices.appInfo.getWechatAppId(), GlobalServices.appInfo.getWechatAppSecret());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    loginListener.onCancel();
                    break;
                default:
                    loginListener.onFailure(respCode, respMsg);
            }
        } catch (IOException e) {
            loginListener.onFailure(-1, "网络异常请重试");
        }

    }

    private void requestAccessToken(String authCode, String appID, String appSecret) throws IOException {
        String authUrl = String.format(authUrlTemplate, appID, appSecret, authCode);

        Request req = new Request.Builder().url(authUrl).build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS).build();
        // OkHttp runs these callbacks on a background thread, so the listener receives onSuccess
        // or onFailure off the main thread.
        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loginListener.onFailure(-1, "网络异常请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject respJson = new JSONObject(response.body().string());
                    // WeChat reports errors as errcode and errmsg in an ordinary reply body. Only
                    // a body without errcode is read for openid and access_token, and if either is
                    // missing, getString throws and the JSONException branch reports failure.
                    if (respJson.has("errcode")) {
                        loginListener.onFailure(respJson.optInt("errcode"), respJson.optString("errmsg"));
                    } else {
                        loginListener.onSuccess(respJson.getString("openid"), respJson.getString("access_token"));
                    }
                } catch (JSONException e) {
                    loginListener.onFailure(-2, "微信鉴权失败");
                }
            }
        });

    }


}
