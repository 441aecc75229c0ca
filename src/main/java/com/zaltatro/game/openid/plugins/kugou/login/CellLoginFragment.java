/*
 * Phone-number login screen: the user types a number and a picture code, requests an SMS code,
 * then signs in with number plus SMS code; the QQ and WeChat buttons get an openid and token from
 * helper classes and send them through the same kind of server login. This fragment is the single
 * text watcher for all inputs, and afterTextChanged enables the login and SMS buttons from the
 * field lengths and the requesting flag. requestVCode starts a 60-second countdown that keeps the
 * SMS button disabled until the countdown finishes, the request fails or the view is destroyed. A
 * successful login sets the account's type code, rewrites the "userinfo" preferences, updates
 * GlobalServices.appInfo and OpenIDManager, then finishes the activity. The host activity must
 * implement ResultCallback and forward onActivityResult so that the QQ flow completes.
 */
package com.zaltatro.game.openid.plugins.kugou.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.game.framework.bridge.WxResponseRegistry;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.LoadingDialog;
import com.zaltatro.game.openid.KeyboardUtils;
import com.zaltatro.game.openid.OpenIDManager;
import com.zaltatro.game.openid.R2;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.openid.http.response.AccountResponse;
import com.zaltatro.game.openid.http.response.ApiResponseParser;
import com.zaltatro.game.openid.callback.ResultCallback;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.game.openid.plugins.kugou.register.RegFragment;
import com.zaltatro.game.openid.plugins.kugou.register.SetPwdFragment;
import com.zaltatro.game.openid.plugins.tencent.QqLoginHelper;
import com.zaltatro.game.openid.plugins.wechat.WechatLoginHelper;
import com.zaltatro.game.openid.widget.RequestVCodeView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class CellLoginFragment extends Fragment implements TextWatcher,
        View.OnClickListener, WechatLoginHelper.WechatLoginListener, RequestVCodeView.OnVCodeLoadedListener {
    /**
     * Uri.fromParts yields "iplay:fragment#CellLoginFragment".
     */
    public static final Uri CELL_LOGIN_URI = Uri.fromParts(
            "iplay", "fragment", "CellLoginFragment");
    private EditText cellNumInput;
    private EditText vcodeInput;
    private Button vcodeButton;
    private Button loginButton;
    private Button toLoginButton;
    private Button regButton;

    private View qqLoginView;
    private View wechatLoginView;
    private ImageView cleanButton;
    private View rootView;
    private CountDownTimer countDownTimer;
    private LoadingDialog loadingDialog;

    private WechatLoginHelper wechatLogin;
    private QqLoginHelper qqLogin;

    /**
     * Set in onAttach and cleared in onDetach; openUri and gotoSetPassword check it for null,
     * while the other uses expect the fragment to be attached.
     */
    private ResultCallback listener;

    private RequestVCodeView picVCodeView;

    public CellLoginFragment() {
    }

    public static CellLoginFragment newInstance() {
        return new CellLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R2.layout.fragment_phone_login, container,
                false);
        bindViews(rootView);
        // bindListeners calls listener, which onAttach has already set by the time the view is
        // created.
        bindListeners();
        return rootView;
    }

    public void openUri(Uri uri) {
        if (listener != null)
            listener.onRedirect(uri, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ResultCallback) {
            listener = (ResultCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // countDownTimer stays null until the first SMS code request, hence the check. The
        // cancelled countdown never reaches onFinish, so a new request is allowed here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        requesting = false;
    }

    public String getCellNum() {
        return cellNumInput.getText().toString();
    }

    public String getSmsCode() {
        return vcodeInput.getText().toString();
    }

    public void bindViews(View c) {
        // Each id must exist in fragment_phone_login; a missing view leaves a null field and
        // bindListeners then throws.
        cellNumInput = (EditText) c.findViewById(R2.id.edit_cell_celllogin_openid_kugou);
        vcodeInput = (EditText) c.findViewById(R2.id.edit_vcode_celllogin_openid_kugou);
        vcodeButton = (Button) c.findViewById(R2.id.btn_vcode_celllogin_openid_kugou);
        loginButton = (Button) c.findViewById(R2.id.btn_login_celllogin_openid_kugou);
        toLoginButton = (Button) c.findViewById(R2.id.btn_tologin_celllogin_openid_kugou);
        regButton = (Button) c.findViewById(R2.id.btn_reg_celllogin_openid_kugou);
        qqLoginView = c.findViewById(R2.id.view_loginvqq_celllogin_openid_kugou);
        wechatLoginView = c.findViewById(R2.id.view_loginvwechat_celllogin_openid_kugou);

        picVCodeView = (RequestVCodeView) c.findViewById(R2.id.vcodeview_picvcode_cell_openid_kugou);
        cleanButton = (ImageView) c.findViewById(R2.id.imgbtn_clean_celllogin_openid_kugou);
    }

    public void bindListeners() {
        cellNumInput.setInputType(InputType.TYPE_CLASS_PHONE);
        cellNumInput.addTextChangedListener(this);
        vcodeInput.addTextChangedListener(this);
        // Picture-code edits also reach afterTextChanged, so its length can gate the SMS button.
        picVCodeView.addTextWatcher(this);

        loginButton.setOnClickListener(this);
        toLoginButton.setOnClickListener(this);
        vcodeButton.setOnClickListener(this);
        cleanButton.setClickable(true);
        cleanButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);

        wechatLoginView.setEnabled(true);
        wechatLoginView.setOnClickListener(this);

        // Appending "" turns the numeric app id into the string setAppid takes.
        picVCodeView.setAppid(GlobalServices.appInfo.getAppId() + "");
        picVCodeView.setAppver(GlobalServices.appInfo.getClientVersion());
        picVCodeView.setType(RequestVCodeView.VCodeType.LOG);
        picVCodeView.setOnLoadedListener(this);

        listener.onMessage(getTitle());
        listener.onStatus(0);
    }

    public void showLoading() {
        // A dialog that is already showing is left alone; otherwise the existing one is reused or
        // a new one created, and its views are set up again before show.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.initViews();
            loadingDialog.setCancelable(false);
            loadingDialog.setDescription(R2.string.label_loading_login);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling it makes the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    public String getTitle() {
        return getResources().getString(R2.string.title_celllogin_openid_kugou);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; registration is opened through the host via
        // openUri.
        int id = v.getId();
        if (id == R2.id.btn_login_celllogin_openid_kugou) {
            loginWithCell();
        } else if (id == R2.id.btn_vcode_celllogin_openid_kugou) {
            requestVCode();
        } else if (id == R2.id.btn_reg_celllogin_openid_kugou) {
            openUri(RegFragment.REG_URI);
        } else if (id == R2.id.btn_tologin_celllogin_openid_kugou) {
            goBack();
        } else if (id == R2.id.view_loginvqq_celllogin_openid_kugou) {
            loginWithQQ();
        } else if (id == R2.id.view_loginvwechat_celllogin_openid_kugou) {
            loginWithWeChat();
        } else if (id == R2.id.imgbtn_clean_celllogin_openid_kugou) {
            // Setting empty text fires afterTextChanged, which disables both the login and the SMS
            // buttons.
            cellNumInput.setText("");
        }
    }

    private void goBack() {
        // Unregistering stops the WeChat helper from receiving responses, and nulling it makes the
        // next loginWithWeChat create and register a new one.
        WxResponseRegistry.removeListener(wechatLogin);
        wechatLogin = null;
        // With a back stack of 0 or 1 entries the host is asked for the main login fragment; with
        // 2 or more the activity's back press pops to the previous screen.
        if (getFragmentManager().getBackStackEntryCount() <= 1) {
            openUri(LoginFragment.FRAGMENT_URI);
        } else {
            getActivity().onBackPressed();
        }
    }

    private void loginWithWeChat() {
        disableButtons();
        showLoading();
        // Created and registered once and then reused, but register is called again on every
        // attempt.
        if (wechatLogin == null) {
            wechatLogin = new WechatLoginHelper();
            WxResponseRegistry.addListener(wechatLogin);
        }
        wechatLogin.register(getActivity());
        // The outcome comes back through this fragment's onSuccess, onFailure or onCancel.
        wechatLogin.login(getActivity(), this);
    }

    private void loginWithQQ() {
        disableButtons();
        showLoading();
        if (qqLogin == null) {
            // Built once with this fragment; onActivityResult forwards results to it.
            qqLogin = new QqLoginHelper(this);
        }
        qqLogin.login(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                try {
                    // The result must be a JSONObject with "openid" and "access_token"; a missing
                    // key throws JSONException and the catch restores the dialog and buttons.
                    JSONObject obj = (JSONObject) o;
                    String openid = obj.getString("openid");
                    String token = obj.getString("access_token");
                    loginWithThirdParty(AccountTypes.PlatformType.QQ, openid, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // runOnUiThread makes the dialog and buttons be touched on the main thread,
                    // whichever thread delivers the callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            enableButtons();
                        }
                    });
                }
            }

            @Override
            public void onError(final UiError uiError) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.show(uiError.errorMessage);
                        enableButtons();
                    }
                });
            }

            @Override
            public void onCancel() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.show(R2.string.tips_cancel_login);
                        enableButtons();
                    }
                });
            }
        });
    }

    /**
     * Only the login, QQ and WeChat controls are toggled; the SMS button is managed by
     * afterTextChanged and the countdown.
     */
    private void disableButtons() {
        loginButton.setEnabled(false);
        qqLoginView.setEnabled(false);
        wechatLoginView.setEnabled(false);
    }

    private void enableButtons() {
        loginButton.setEnabled(true);
        qqLoginView.setEnabled(true);
        wechatLoginView.setEnabled(true);
    }

    private void loginWithThirdParty(final AccountTypes.PlatformType type, String openId, String accessToken) {
        AccountApi.loginWithThirdParty(type, openId, accessToken, new ResponseHandler<AccountResponse>() {
            @Override
            protected void onSuccessData(AccountResponse response) {
                hideLoading();
                enableButtons();

                Account user = response.getAccount();
                // The platform's type id is stored on the account and saved as "fromtype" in the
                // preferences.
                user.setTypeCode(type.getTypeId());
                saveUserInfo(user);
                // Preferences and global account state are updated before the activity check, so
                // login state is kept even if the fragment has been detached; only the keyboard
                // hiding and finish are skipped then.
                GlobalServices.appInfo.setUid(user.getUid());
                GlobalServices.appInfo.setUsername(user.getUsername());
                OpenIDManager.updateAccount(user);
                if (getActivity() == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(CellLoginFragment.this.getActivity());

                CellLoginFragment.this.getActivity().finish();
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                hideLoading();
                ToastUtils.show(errorMessage);
                enableButtons();
            }
        });
    }

    private void loginWithCell() {
        disableButtons();
        showLoading();
        // Sends the field contents as they are at the moment of the tap.
        AccountApi.verifyMobileCode(getCellNum(), getSmsCode(), new ResponseHandler<AccountResponse>() {
            @Override
            protected void onSuccessData(AccountResponse response) {
                hideLoading();
                enableButtons();

                Account user = response.getAccount();
                // Same success path as loginWithThirdParty, with the CELL type id.
                user.setTypeCode(AccountTypes.PlatformType.CELL.getTypeId());
                saveUserInfo(user);
                GlobalServices.appInfo.setUid(user.getUid());
                GlobalServices.appInfo.setUsername(user.getUsername());
                OpenIDManager.updateAccount(user);
                if (getActivity() == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(CellLoginFragment.this.getActivity());

                CellLoginFragment.this.getActivity().finish();
            }

            @Override
            protected void onError(int errorCode, String errorMessage) {
                hideLoading();
                ToastUtils.show(errorMessage);
                enableButtons();
                // -2: continue on the set-password page
                if (errorCode == -2 && getActivity() != null){
                    KeyboardUtils.hideKeyboard(CellLoginFragment.this.getActivity());
                    gotoSetPassword();
                }
            }
        });
    }

    private void gotoSetPassword() {
        Bundle data = new Bundle();
        // Bundles the number, SMS code, picture code, its verify key and the page title for the
        // set-password route.
        data.putString("cellnum", getCellNum());
        data.putString("verifyCode", getSmsCode());
        data.putString("picVerifyCode", getPicVCode());
        data.putString("picVeriftKey", picVCodeView.getVerifyKey());
        data.putString("title", getResources().getString(R2.string.title_setpwd_openid_kugou));
        if(listener != null)
            listener.onRedirect(SetPwdFragment.setPwdUri, data);
    }

    private void saveUserInfo(Account user) {
        SharedPreferences sp = SharedPrefs.getInstance().openPrefs("userinfo", null);
        // clear() drops every earlier key in the "userinfo" file, so only the current account
        // remains; commit writes synchronously.
        SharedPreferences.Editor e = sp.edit().clear();
        e.putString("userinfo", user.toString());
        e.putInt("fromtype", user.getTypeCode());
        e.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is forwarded until the QQ button has created qqLogin.
        if (qqLogin != null)
            qqLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * True from a tap on the SMS button until the countdown ends, the request fails or the view is
     * destroyed. It blocks duplicate requests and keeps vcodeButton disabled in afterTextChanged.
     */
    private boolean requesting = false;

    private void requestVCode() {
        // Blocks a second request while one is in flight or counting down.
        if (requesting)
            return;
        requesting = true;
        // The countdown starts before the response, so the button locks immediately; the error
        // path undoes this.
        startCountdown();
        AccountApi.sendVerifyCode(AccountTypes.ActionType.LOGIN, getCellNum(),
                getPicVCode(), picVCodeView.getVerifyKey(), new ResponseHandler<ApiResponseParser>() {
                    @Override
                    protected void onSuccessData(ApiResponseParser response) {
                        ToastUtils.show("获取验证码成功");
                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        // Specific error codes map to specific toasts; any other code shows the
                        // generic failure toast.
                        if (errorCode == 20020) {
                            ToastUtils.show("图文验证码失效");
                        } else if (errorCode == 20021) {
                            ToastUtils.show("图文验证码错误");
                        } else if (errorCode == 20014 || errorCode == 20015
                                || errorCode == 20016) {
                            ToastUtils.show("您的刷新频率过快,请稍后重试");
                        } else if (errorCode == 20011) {
                            ToastUtils.show("系统繁忙,请稍后重试");
                        } else {
                            ToastUtils.show("获取验证码失败");
                        }
                        // countDownTimer is non-null here because startCountdown ran first.
                        // cancel() means onFinish never runs, so its button reset and flag clear
                        // are repeated here; then a fresh picture code is requested and its input
                        // emptied.
                        countDownTimer.cancel();
                        vcodeButton.setEnabled(true);
                        vcodeButton.setText(R2.string.label_btn_vcode);
                        requesting = false;
                        picVCodeView.requestVCode();
                        picVCodeView.clearInput();
                    }
                });
    }

    private String getPicVCode() {
        return picVCodeView.getVCode();
    }

    private void startCountdown() {
        vcodeButton.setEnabled(false);
        // 60,000 ms in total with a tick every 1,000 ms; l / 1000 truncates, so 59,990 ms left
        // shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Updates are skipped when the activity is gone or finishing, since getResources
                // needs an attached fragment.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    vcodeButton.setText(String.format(
                            getResources().getString(R2.string.label_btn_countdown),
                            l / 1000));
                }
            }

            @Override
            public void onFinish() {
                vcodeButton.setEnabled(true);
                vcodeButton.setText(R2.string.label_btn_vcode);
                // A new request is only allowed after the full 60 seconds.
                requesting = false;
            }
        }.start();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Enabled as soon as both fields are non-empty; their format is not checked.
        if (getCellNum().length() > 0 && getSmsCode().length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
        // Typing the 11th digit while the picture-code view is hidden fetches a code; once
        // onVCodeShown or onVCodeFailed makes the view visible, later keystrokes do not fetch
        // again.
        if (getCellNum().length() >= 11 && (picVCodeView.getVisibility() == View.GONE || picVCodeView
                .getVisibility() == View.INVISIBLE)) {
            picVCodeView.requestVCode();
        }
        // For example "13800000000" with a 4-character picture code enables the button, but not
        // while requesting is true during a countdown.
        if (getCellNum().length() >= 11 && getPicVCode().length() >= 4
                && !requesting) {
            vcodeButton.setEnabled(true);
        } else {
            vcodeButton.setEnabled(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown again, the title and status are sent again and a new picture code is fetched.
        if (!hidden) {
            listener.onMessage(getTitle());
            listener.onStatus(0);
            picVCodeView.requestVCode();
        }
    }

    @Override
    public void onVCodeShown() {
        picVCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVCodeFailed() {
        // The view is made visible on failure too, which also stops afterTextChanged from
        // requesting again.
        picVCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(String uid, String access_token) {
        // The WeChat uid is used as the openId for the server login.
        loginWithThirdParty(AccountTypes.PlatformType.WEIXIN, uid, access_token);
    }

    @Override
    public void onFailure(final int code, final String msg) {
        // Restores the dialog and buttons on the main thread, as in the QQ error path.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                ToastUtils.show(msg);
                enableButtons();
            }
        });
    }

    @Override
    public void onCancel() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                ToastUtils.show(R2.string.tips_cancel_login);
                enableButtons();
            }
        });
    }
}
