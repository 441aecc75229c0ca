/*
 * Lets a signed-in user attach a phone number to the account. Text watchers enable the submit and
 * get-code buttons only when the inputs are long enough. A 60-second countdown locks the get-code
 * button after an SMS request, and submit sends the stored token with the three fields to the
 * presenter, which answers through dismissLoading, showMessage, onBindSuccess, onPhoneCheckResult
 * and showError. The counting flag is shared by the countdown and afterTextChanged. After
 * showError the fragment observes UserManager, so a later login refreshes the token used by the
 * next submit.
 */
package com.zaltatro.iplay.wz.mine.ui.profile;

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
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.dialog.LoadingDialog;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.openid.http.response.ApiResponseParser;
import com.zaltatro.game.openid.widget.RequestVCodeView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.mine.contract.MineContract;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.util.UiHandler;
import com.zaltatro.iplay.wz.util.UserManager;

/**
 * Screen for binding a phone number. The user enters a phone number, an SMS code and a password,
 * and must also fill in an image code (vcodeView) before an SMS code can be requested. Flow:
 * tapping get code calls presenter.checkPhoneRegistered, the result arrives in onPhoneCheckResult,
 * and onPhoneCheckResult either stops there or calls requestVCode.
 */
public class BindPhoneFragment extends Fragment
        implements TextWatcher,View.OnClickListener,MineContract.View2,UserManager.UserStateListener {

    /**
     * Set only through setPresenter. onClick and submitBind call it without a null check, so it
     * has to be injected before the buttons are used.
     */
    MineContract.Presenter presenter;

    EditText phoneInput;
    EditText codeInput;
    EditText passwordInput;
    Button getCodeButton;
    Button submitButton;
    CheckBox showPasswordBox;

    private RequestVCodeView vcodeView;

    private LoadingDialog loadingDialog;
    /**
     * Written in onStart and again in onUserChanged after a re-login; read only by submitBind.
     */
    private String token;
    private CountDownTimer countDownTimer;
    private String countdownFormat;
    /**
     * True from the first countdown tick until finish or reset. While it is set, afterTextChanged
     * leaves getCodeButton alone, so typing cannot re-enable it mid-countdown.
     */
    private boolean counting = false;
    private int disabledColor;

    /**
     * Read in bindViews and again in onStart, replaced by onUserChanged; onBindSuccess writes the
     * new phone into it.
     */
    private UserProfile user;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_phone,container,false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // countdownFormat is the pattern each countdown tick fills with the remaining seconds.
        countdownFormat = getString(R.string.bind_phone_countdown);
        disabledColor = getResources().getColor(R.color.color_e5e5e5);
        user = UserManager.getInstance().getCurrentUser();
        // token is what submitBind passes to bindMobile. It stays null when there is no current
        // user.
        if (user!=null) token=user.getToken();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the observer that showError adds, and stops any running countdown so later
        // ticks no longer touch this fragment's button.
        UserManager.getInstance().removeObserver(this);
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }

    private void bindViews(View view) {
    // 手机号
        phoneInput = (EditText) view.findViewById(R.id.et_bind_phone_num);
    // 短信验证码
        codeInput = (EditText) view.findViewById(R.id.et_bind_phone_code);
    // 密码
        passwordInput = (EditText) view.findViewById(R.id.et_bind_phone_password);
    // 获取验证码按钮
        getCodeButton = (Button) view.findViewById(R.id.tv_get_code);
    // 提交绑定手机按钮
        submitButton = (Button) view.findViewById(R.id.tv_submit);
        showPasswordBox = (CheckBox) view.findViewById(R.id.cb_show_password);


        // The image-code widget gets app id, client version and type before requestVCode fetches
        // its first image. The later SMS request sends the code typed into it together with its
        // verify key.
        vcodeView = (RequestVCodeView) view.findViewById(R.id.bind_phone_vcode_view);
        vcodeView.setEditorIconVisibility(View.GONE);
        vcodeView.setAppid("" + GlobalServices.appInfo.getAppId());
        vcodeView.setAppver(GlobalServices.appInfo.getClientVersion());
        vcodeView.setType(RequestVCodeView.VCodeType.LOG);
        vcodeView.requestVCode();

        // All four inputs share afterTextChanged, so every edit re-evaluates both buttons.
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        vcodeView.addTextWatcher(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        showPasswordBox.setOnClickListener(this);

        user = UserManager.getInstance().getCurrentUser();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                // Only the length is checked here. The presenter's answer comes back through
                // onPhoneCheckResult.
                if (getPhoneText().length() < 11) {
                    showMessage("请输入11位手机号");
                } else {
                    presenter.checkPhoneRegistered(getPhoneText());
                }
                break;
            case R.id.cb_show_password:
                togglePassword();
                break;
            case R.id.tv_submit:
                submitBind();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are sent exactly as typed, with no trimming. The dialog shown here is closed by
     * dismissLoading or onBindSuccess.
     */
    private void submitBind(){
        UiHandler.hideKeyboard(getActivity());
        showLoadingDialog();
        String phoneNum = phoneInput.getText().toString();
        String code =codeInput.getText().toString();
        String password = passwordInput.getText().toString();
        presenter.bindMobile(token,phoneNum,code,password);
    }

    private String getPhoneText(){
        return phoneInput.getText().toString();
    }

    private String getCodeText(){
        return codeInput.getText().toString();
    }

    private String getVCodeText(){
        return vcodeView.getVCode();
    }

    private String getPasswordText(){
        return passwordInput.getText().toString();
    }

    /**
     * Runs on the checkbox click, so isChecked already holds the new state: checked shows the
     * text, unchecked masks it.
     */
    public void togglePassword() {
        if (showPasswordBox.isChecked()) {
            // 显示密码文本
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            // 隐藏密码文本
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Both checks keep getResources from running on a detached fragment, because the timer and
     * network callbacks can fire after the fragment has left its activity.
     */
    private void resetCodeButton(){
        if (getActivity() != null) {
            if (isAdded()) {
                if (countDownTimer != null){
                    countDownTimer.cancel();
                }
                counting = false;
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getResources().getText(R.string.label_btn_vcode));
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestVCode() {
        UiHandler.hideKeyboard(getActivity());
        // The countdown starts before the network call, so the button stays locked while the
        // request is in flight; onError undoes this through resetCodeButton.
        startCountdown();
        AccountApi.sendVerifyCode(AccountTypes.ActionType.BIND,phoneInput.getText().toString(),vcodeView.getVCode(),
                vcodeView.getVerifyKey(), new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse response) {
                onSendSuccess((ApiResponseParser) response);
            }

            @Override
            protected void onError(int code, String msg) {
                // Each listed code shows its own toast; any other code shows none, but the reset
                // below still runs.
                if (code == 20020) {
                    ToastUtils.show("图文验证码失效");
                } else if (code == 20021) {
                    ToastUtils.show("图文验证码错误");
                } else if (code == 20014 || code == 20016){
                    ToastUtils.show("您的刷新频率过快,请稍后重试");
                } else if (code == 20011) {
                    ToastUtils.show("系统繁忙,请稍后重试");
                } else if (code == 20010) {
                    ToastUtils.show("请输入正确的手机号");
                } else if (code == 20015) {
                    ToastUtils.show(getString(R.string.bind_phone_getcode_times_max));
                }

                // The reset is posted to the UI thread because it changes views. A fresh image
                // code is fetched so the next attempt sends a new one.
                UiHandler.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        //强制刷新下vcode
                        resetCodeButton();
                        vcodeView.requestVCode();
                    }
                });

            }

            protected void onSendSuccess(ApiResponseParser parser) {
                ToastUtils.show("获取验证码成功,请注意查收短信");
            }
        });
    }

    public void startCountdown() {
        UiHandler.runOnUi(new Runnable() {
            @Override
            public void run() {
                // 60 s with 1 s ticks. Integer division drops the fraction, so at 42,300 ms left
                // the label shows 42.
                countDownTimer = new CountDownTimer(60*1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(String.format(countdownFormat, millisUntilFinished / 1000));
                        // counting becomes true only when onTick first runs, so until then
                        // afterTextChanged may still toggle the button.
                        counting = true;
                    }

                    @Override
                    public void onFinish() {
                        counting = false;
                        resetCodeButton();
                    }
                }.start();
            }
        });
    }

    public void showLoadingDialog() {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setDescription(R.string.user_info_wait);
        }
        // Showing is skipped while the activity is finishing or the dialog is already up, so
        // repeated submits reuse one dialog.
        if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        loadingDialog.getWindow().getDecorView();
    }

    /**
     * Dismisses the loading dialog.
     */
    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    // 绑定成功后更新手机号并关闭页面
    @Override
    public void onBindSuccess() {
        // The cached profile takes the phone text exactly as typed before the screen is finished;
        // handing it back to UserManager redraws the screens that observe the user.
        user.setPhone(phoneInput.getText().toString());
        UserManager.getInstance().setCurrentUser(user);
        dismissLoading();
        ToastUtils.show(getString(R.string.bind_phone_success));
        getActivity().finish();
    }
    @Override
    public void onPhoneCheckResult(Integer code) {
        dismissLoading();
        // 1 stops the flow and re-enables the button. Any other value goes on to requestVCode,
        // which starts the countdown and sends the SMS.
        if (code ==1 ){
            showMessage("该手机已绑定账号");
            counting = false;
            resetCodeButton();
        } else {
            requestVCode();
        }
    }

    @Override
    public void showError(int code, String reason) {
        // code and reason are not used. Every error ends in a silent logout with no toast, and
        // then this fragment starts observing user changes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().logoutSilently(getActivity());
                UserManager.getInstance().addObserver(BindPhoneFragment.this);
            }
        });
    }

    /**
     * After a silent logout, the next login hands its token to the bind request.
     */
    @Override
    public void onUserChanged(UserProfile user) {
        // A null user replaces the cached profile but keeps the previous token.
        this.user = user;
        if (user != null) token = user.getToken();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Submit needs at least 11 phone characters, a non-empty SMS code and a password of at
        // least 6 characters. For example, an 11-digit phone, code "1" and a 5-character password
        // leave it disabled.
        if (getPhoneText().length() >= 11 && getCodeText().length() >0 && getPasswordText().length() >=6){
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
        // Get-code needs 11 phone characters and an image code of at least 4 characters.
        if (!counting){
            if (getPhoneText().length() >= 11 && getVCodeText().length() >=4){
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setEnabled(false);
            }
        }
    }
}
