/*
 * Shows a picture verification code beside an input box. requestVCode fetches a code over HTTP,
 * the reply is reshaped and parsed into VCodeResponse, and the Base64 image is decoded into the
 * image view; the key from the reply is kept so the caller can send it with the typed code.
 * Tapping the image fetches a fresh code. The caller sets appid, appver and type before the first
 * request and may listen for shown or failed loads, and an empty reply triggers one automatic
 * retry.
 */
package com.zaltatro.game.openid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.game.framework.network.ApiException;
import com.zaltatro.game.framework.network.ApiRequest;
import com.zaltatro.game.framework.network.HttpHelper;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.request.Request;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.openid.R2;
import com.zaltatro.game.openid.api.SignedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestVCodeView extends FrameLayout implements View.OnClickListener {
    
    private View rootView;
    private EditText inputEdit;
    private ImageView vcodeImage;
    private ImageView editorIcon;

    /**
     * Key from the latest successful parse. It is set even when the reply was incomplete, so it
     * can be empty until a full code arrives.
     */
    private String verifyKey;
    private OnVCodeLoadedListener listener;
    private String appid;
    private int appver;
    private VCodeType type;
    /**
     * True while the single automatic retry after an empty reply is outstanding. An error or a
     * full reply clears it, so a later empty reply may retry again.
     */
    private boolean emptyReplyRetried;

    public RequestVCodeView(Context context) {
        super(context);
        initView(context);
    }
    public RequestVCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public RequestVCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RequestVCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflating with a null parent drops the root's own layout parameters, so addView gives it
     * FrameLayout's default match-parent size.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R2.layout.view_request_pvcode, null);
        editorIcon = (ImageView) rootView.findViewById(R2.id.vcode_icon_pvcode_openid_kugou);
        inputEdit = (EditText) rootView.findViewById(R2.id.edit_vcode_picvcode_tools_kugou);
        vcodeImage = (ImageView) rootView.findViewById(R2.id.img_vcode_picvode_tools_kugou);
        vcodeImage.setOnClickListener(this);
        addView(rootView);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppver(int appver) {
        this.appver = appver;
    }

    public String getVCode() {
        return inputEdit.getText().toString();
    }

    public String getVerifyKey() {
        return verifyKey;
    }

    public void setType(VCodeType type) {
        this.type = type;
    }

    public void addTextWatcher(TextWatcher watcher) {
        inputEdit.addTextChangedListener(watcher);
    }

    public void clearInput() {
        inputEdit.setText("");
    }

    /**
     * setType must be called first, because the type's label is read here and a null type throws
     * NullPointerException. appid, clientver and the label are sent as plain GET parameters with
     * security turned off.
     */
    public void requestVCode() {
        Request requestPackage = new Request(-1);
        requestPackage.setNeedSecurity(false);
        requestPackage.putParam("appid", appid);
        requestPackage.putParam("clientver", appver);
        requestPackage.putParam("type", type.getLabel());
        VCodeResponse resp = new VCodeResponse();
        ApiRequest mPackage = new SignedRequest.SignedBuilder()
                .setCallback(resp)
                .setUrl("http://verifycode.service.example/v1/get_img_code_ex")
                .addRequest(requestPackage)
                .setMethod(HttpHelper.HttpMethod.GET)
                .build();
        HttpHelper.getInstance().sendRequest(mPackage, vcodeCallback);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R2.id.img_vcode_picvode_tools_kugou) {
            
            requestVCode();
        }
    }
    public void setOnLoadedListener(OnVCodeLoadedListener listener) {
        this.listener = listener;
    }
    
    private ResponseHandler vcodeCallback = new ResponseHandler() {
        @Override
        protected void onSuccessData(BaseResponse data) {
            // The cast assumes the reply was parsed into VCodeResponse, the type handed to the
            // builder in requestVCode.
            onSuccess((VCodeResponse) data);
        }
        @Override
        protected void onError(int errorCode, String errorMsg) {
            // Any network or API error replaces the image with the invalid-code drawable.
            emptyReplyRetried = false;
            vcodeImage.setImageResource(R2.drawable.invaild_vcode);
            if (listener != null) {
                listener.onVCodeFailed();
            }
        }
        protected void onSuccess(VCodeResponse entity) {
            verifyKey = entity.getVerifyKey();
            String verifyCode = entity.getVerifyCode();
            // Both values come from optString, so a missing field yields an empty string. For
            // example, {"verifycode":"abc","verifykey":""} lands in the retry branch.
            if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(verifyKey)) {
                emptyReplyRetried = false;
                showVCodeImage(verifyCode);
                if (listener != null) {
                    listener.onVCodeShown();
                }
            } else {
                // Requests again once and still reports failure for this reply. A listener may
                // therefore see onVCodeFailed followed by onVCodeShown.
                if (!emptyReplyRetried) {
                    emptyReplyRetried = true;
                    requestVCode();
                } else {
                    emptyReplyRetried = false;
                }
                if (listener != null) {
                    listener.onVCodeFailed();
                }
            }
        }
    };
    
    private void showVCodeImage(String verifyCode) {
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null for bytes that are not an image, which leaves the view empty.
        byte[] picData = Base64.decode(verifyCode, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);
        vcodeImage.setImageBitmap(bitmap);
    }

    public static class VCodeResponse extends BaseResponse {
        private String verifyKey;
        private String verifyCode;
        public String getVerifyKey() {
            return verifyKey;
        }
        public void setVerifyKey(String verifyKey) {
            this.verifyKey = verifyKey;
        }
        public String getVerifyCode() {
            return verifyCode;
        }
        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        @Override
        public void handleResponse(String content, String secury) throws JSONException, ApiException {
            // reshape the raw reply into the "res" form that parseResponse expects
            JSONObject orinignResp = new JSONObject(content);
            JSONObject remodelResp = new JSONObject();
            // getInt throws JSONException if status is missing, and any status other than 1 counts
            // as an error. {"status":1,"data":{"verifykey":"k"}} becomes
            // {"status":1,"res":{"data":{"verifykey":"k"},"code":1}}, while
            // {"status":0,"error_code":20,"data":"x"} gains "res":{"code":20,"msg":"x"} and keeps
            // its other fields.
            if (orinignResp.getInt("status") == 1) {
                remodelResp.put("data", orinignResp.optJSONObject("data"));
                remodelResp.put("code", orinignResp.optInt("status"));
                // The top-level data is dropped after it has been copied under res, so it appears
                // only once in the text passed on.
                orinignResp.remove("data");
            } else {
                remodelResp.put("code", orinignResp.optInt("error_code"));
                remodelResp.put("msg", orinignResp.optString("data"));
            }
            orinignResp.put("res", remodelResp);
            parseResponse(orinignResp.toString(), secury);
        }
        
        @Override
        protected void parseData(String data) throws JSONException {
            // Missing fields become empty strings, which onSuccess treats as an incomplete reply.
            JSONObject json = new JSONObject(data);
            setVerifyCode(json.optString("verifycode"));
            setVerifyKey(json.optString("verifykey"));
        }

    }

    /**
     * Each label is sent as the type parameter in requestVCode.
     */
    public enum VCodeType {
        REG("RegCheckCode"),
        LOG("LoginCheckCode"),
        SMS("SmsCheckCode"),
        PWD("PwdCheckCode");
        private String label = "";
        private VCodeType(String type) {
            this.label = type;
        }
        public String getLabel() {
            return this.label;
        }
    }
    
    public interface OnVCodeLoadedListener {
        void onVCodeShown();
        void onVCodeFailed();
    }
    /**
     * Takes View.VISIBLE, INVISIBLE or GONE for the icon from the inflated layout.
     */
    public void setEditorIconVisibility(int visibility) {
        editorIcon.setVisibility(visibility);
    }
}
