/*
 * Runs the first step of phone sign-up. The user types a phone number, solves a picture code shown
 * by RequestVCodeView, asks for an SMS code and then submits. Every text change in the phone,
 * SMS-code and picture-code fields goes through afterTextChanged. That method enables or disables
 * the buttons and loads the picture code once the number is long enough. A code request starts a
 * 60-second countdown and sets codeRequesting, which is cleared when the countdown ends, when the
 * request fails, or in onResume. Submitting hands the collected values to the host through
 * ResultCallback so it can switch to SetPwdFragment.
 */
package com.zaltatro.game.openid.plugins.kugou.register;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.openid.R2;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.openid.callback.ResultCallback;
import com.zaltatro.game.openid.callback.kinds.Tags;
import com.zaltatro.game.openid.plugins.kugou.AgreementFragment;
import com.zaltatro.game.openid.widget.RequestVCodeView;

/**
 * 手机注册的fragment
 */
public class RegFragment extends Fragment implements TextWatcher, View.OnClickListener, Tags.ResponseTag, RequestVCodeView.OnVCodeLoadedListener {

    /**
     * Uri.fromParts makes the three strings the scheme, the scheme-specific part and the fragment
     * of this Uri.
     */
    public static final Uri REG_URI = Uri.fromParts("iplay", "fragment", "reg");

    private EditText phoneInput;
    private EditText vCodeInput;
    private Button getCodeButton;
    private Button commitButton;
    private View agreementButton;
    private RequestVCodeView vCodeView;
    private ImageView cleanButton;

    private Tags.RequestTag presenter;
    /**
     * The host activity, set in onAttach and cleared in onDetach. setupViews and onHiddenChanged
     * call it without a null check, so they rely on the fragment being attached.
     */
    private ResultCallback listener;
    private View rootView;
    /**
     * Kept so that onResume, onDestroyView and a failed request can cancel the running countdown.
     */
    private CountDownTimer countDownTimer;

    /**
     * True while an SMS code request or its countdown is running. It blocks a second request and
     * is cleared on error, when the countdown ends and in onResume.
     */
    private boolean codeRequesting = false;

    public static RegFragment newInstance() {
        return new RegFragment();
    }

    public RegFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R2.layout.fragment_reg, container, false);
        presenter = new RegPresenterImpl(this);
        // bindViews must run before setupViews, which registers listeners on the views it found.
        bindViews(rootView);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stops any countdown still running from an earlier showing of this screen. It never
        // reaches onFinish then, so a new request is allowed here.
        cancelCountDown();
        codeRequesting = false;
        resetCodeButton();
        // resetCodeButton has just enabled the code button; this call narrows it back to the input
        // rules. The Editable argument is not read, since afterTextChanged reads the fields
        // itself.
        afterTextChanged(phoneInput.getText());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so that its onTick and onFinish no longer update the button after
        // the view is torn down.
        cancelCountDown();
    }

    private void notifyListener(Uri uri, Bundle data) {
        if (listener != null) {
            listener.onRedirect(uri, data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ResultCallback; any other host makes attaching fail with a
        // RuntimeException.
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

    public String getCode() {
        return this.vCodeInput.getText().toString();
    }

    public String getPhone() {
        return this.phoneInput.getText().toString();
    }

    public void openAgreement() {
        notifyListener(AgreementFragment.AGREEMENT_URI, null);
    }

    /**
     * Collects the current field values into a Bundle and redirects the host to the password
     * screen. SetPwdFragment.onCreate reads the same keys, so every key string here, including
     * picVeriftKey, must match there exactly.
     */
    public void submit() {
        Bundle data = new Bundle();
        data.putString("cellnum", getPhone());
        data.putString("verifyCode", getCode());
        data.putString("picVerifyCode", getPicVCode());
        data.putString("picVeriftKey", this.vCodeView.getVerifyKey());
        data.putString("title", getTitle());
        notifyListener(SetPwdFragment.setPwdUri, data);
    }

    public void bindViews(View parent) {
        this.phoneInput = (EditText) parent.findViewById(R2.id.reg_edit_openid_kugou);
        this.vCodeInput = (EditText) parent.findViewById(R2.id.edit_vcode_celllogin_openid_kugou);
        this.getCodeButton = (Button) parent.findViewById(R2.id.btn_vcode_celllogin_openid_kugou);
        this.commitButton = (Button) parent.findViewById(R2.id.commit_btn_openid_kugou);
        this.agreementButton = parent.findViewById(R2.id.agreement_btn_openid_kugou);
        this.vCodeView = (RequestVCodeView) parent.findViewById(R2.id.vcodeview_picvcode_reg_openid_kugou);
        this.cleanButton = (ImageView) parent.findViewById(R2.id.imgbtn_clean_reg_openid_kugou);
    }

    public void setupViews() {
        phoneInput.addTextChangedListener(this);
        vCodeInput.addTextChangedListener(this);
        getCodeButton.setOnClickListener(this);
        agreementButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        cleanButton.setClickable(true);
        cleanButton.setOnClickListener(this);
        // Text changes in the picture-code field also reach afterTextChanged, so its length can
        // gate the code button.
        vCodeView.addTextWatcher(this);
        vCodeView.setType(RequestVCodeView.VCodeType.REG);
        vCodeView.setOnLoadedListener(this);
        // The listener is set here because onAttach runs before onCreateView.
        listener.onMessage(getTitle());
        listener.onStatus(0);
    }

    public String getTitle() {
        return this.getResources().getString(R2.string.title_reg_openid_kugou);
    }

    /**
     * Sends the SMS code request with the phone number, the picture code and its key. onError
     * shows a message for the known error codes. It then, on the UI thread, stops the countdown,
     * re-enables the button, and loads a fresh picture code with an empty input, so the next
     * request uses a new one.
     */
    private void requestVCode() {
        this.codeRequesting = true;
        AccountApi.sendVerifyCode(AccountTypes.ActionType.REG, this.getPhone(), this.getPicVCode(),
                this.vCodeView.getVerifyKey(), new ResponseHandler() {

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        if (errorCode == 20020) {//图文验证码失效
                            ToastUtils.show("图文验证码失效");
                        } else if (errorCode == 20021) {//图文验证码错误
                            ToastUtils.show("图文验证码错误");
                        } else if (errorCode == 20014 || errorCode == 20015 || errorCode == 20016) {
                            ToastUtils.show("您的刷新频率过快,请稍后重试");
                        } else if (errorCode == 20011) { //系统繁忙
                            ToastUtils.show("系统繁忙,请稍后重试");
                        } else {
                            ToastUtils.show("获取验证码失败");
                        }
                        // If the fragment is no longer attached, the view reset is skipped, but
                        // codeRequesting is still cleared below.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelCountDown();
                                    resetCodeButton();
                                    vCodeView.requestVCode();
                                    vCodeView.clearInput();
                                }
                            });
                        }

                        codeRequesting = false;
                    }

                    @Override
                    protected void onSuccessData(com.zaltatro.game.framework.network.response.BaseResponse response) {
                        ToastUtils.show("获取验证码成功,请注意查收短信");
                    }


                });
    }

    /**
     * The countdown starts before the request is sent, so the button is disabled at once. While
     * codeRequesting is true, further clicks do nothing.
     */
    private void onVCodeClicked() {
        if (!codeRequesting) {
            startCountDown();
            requestVCode();
        }
    }

    private void resetCodeButton() {
        getCodeButton.setEnabled(true);
        getCodeButton.setText(getResources().getText(R2.string.label_btn_vcode));

    }

    private String getPicVCode() {
        return this.vCodeView.getVCode();
    }

    private void startCountDown() {
        getCodeButton.setEnabled(false);
        cancelCountDown();
        // Runs for 60 seconds with one-second ticks. onTick shows the whole seconds left; for
        // example, 59500 ms remaining shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                getCodeButton.setText(String.format(getResources().getString(R2.string.label_btn_countdown), l / 1000));
            }

            @Override
            public void onFinish() {
                // Only a countdown that runs to the end reaches onFinish; a cancelled one never
                // does. That is why onResume and onError clear codeRequesting themselves.
                resetCodeButton();
                codeRequesting = false;
            }
        }.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R2.id.btn_vcode_celllogin_openid_kugou) {
            onVCodeClicked();
        } else if (id == R2.id.commit_btn_openid_kugou) {
            submit();
        } else if (id == R2.id.agreement_btn_openid_kugou) {
            openAgreement();
        } else if (id == R2.id.imgbtn_clean_reg_openid_kugou) {
            // Emptying the phone field triggers afterTextChanged, which then disables both the
            // commit button and the code button.
            this.phoneInput.setText("");
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The commit button needs a phone of at least 11 characters and any SMS code. For example,
        // an 11-digit number with code 1 enables it, while a 10-digit number does not.
        if (this.getPhone().length() >= 11 && this.getCode().length() > 0) {
            this.commitButton.setEnabled(true);
        } else {
            this.commitButton.setEnabled(false);
        }

        // Loads a picture code only while its view is hidden. onVCodeShown and onVCodeFailed make
        // the view visible, so later edits do not request another one.
        if (this.getPhone().length() >= 11 && (this.vCodeView.getVisibility() == View.GONE || this.vCodeView.getVisibility() == View.INVISIBLE)) {
            this.vCodeView.requestVCode();
        }

        // The code button needs the same phone length plus a picture code of at least 4
        // characters.
        if (this.getPhone().length() >= 11 && this.getPicVCode().length() >= 4) {
            this.getCodeButton.setEnabled(true);
        } else {
            this.getCodeButton.setEnabled(false);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, republishes its title and status and loads a fresh
        // picture code.
        if (!hidden) {
            listener.onMessage(getTitle());
            listener.onStatus(0);
            vCodeView.requestVCode();
        }
    }

    /**
     * Both loader callbacks make the picture-code view visible, whether the load worked or not.
     */
    @Override
    public void onVCodeShown() {
        vCodeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVCodeFailed() {
        vCodeView.setVisibility(View.VISIBLE);
    }

}
