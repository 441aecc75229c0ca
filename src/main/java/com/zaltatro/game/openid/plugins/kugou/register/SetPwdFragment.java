/*
 * Runs the second step of phone sign-up. It takes the phone number, SMS code, picture code, key
 * and title from the arguments that RegFragment.submit filled, and asks for a password.
 * afterTextChanged enables the register button only for passwords of six or more characters.
 * Clicking that button shows a loading dialog and calls AccountApi.register. On success the
 * account is saved to preferences, set on the global app info and on OpenIDManager, and the
 * activity is finished; on error the message is shown and the button is enabled again.
 */
package com.zaltatro.game.openid.plugins.kugou.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.LoadingDialog;
import com.zaltatro.game.openid.R2;
import com.zaltatro.game.openid.OpenIDManager;
import com.zaltatro.game.openid.KeyboardUtils;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.openid.http.response.AccountResponse;
import com.zaltatro.game.openid.callback.ResultCallback;
import com.zaltatro.game.openid.plugins.kugou.Account;

/**
 * 设置密码的fragment
 */
public class SetPwdFragment extends Fragment implements TextWatcher, View.OnClickListener {

    /**
     * RegFragment.submit passes this Uri to the host's onRedirect. Uri.fromParts makes the three
     * strings its scheme, scheme-specific part and fragment.
     */
    public static final Uri setPwdUri = Uri.fromParts("fragment", "switch", "setPwd");

    private ImageView showPwdButton;
    private EditText pwdInput;
    private Button regButton;

    /**
     * Starts false and is inverted at the end of each togglePwdVisible call.
     */
    private boolean pwdVisible;
    private ResultCallback listener;
    private View rootView;
    /**
     * These four values come from the RegFragment arguments and are sent unchanged to
     * AccountApi.register.
     */
    private String verifyCode;
    private String cellNum;
    private String picVerifyCode;
    private String picVerifyKey;

    private SharedPrefs prefsUtil = SharedPrefs.getInstance();

    private String titleText;
    /**
     * Non-null only between showLoading and the next dismissLoading.
     */
    private LoadingDialog loadingDialog;

    public static SetPwdFragment newInstance() {
        return new SetPwdFragment();
    }

    public SetPwdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them all five fields stay null.
        if (getArguments() != null) {
            cellNum = getArguments().getString("cellnum");
            verifyCode = getArguments().getString("verifyCode");
            picVerifyCode = getArguments().getString("picVerifyCode");
            picVerifyKey = getArguments().getString("picVeriftKey");
            titleText = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R2.layout.fragment_set_pwd, container, false);
        bindViews(rootView);
        setupViews();
        return rootView;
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

    private void commitPassword() {
        // The button stays disabled until the request ends, so a second tap cannot send a
        // duplicate registration.
        showLoading();
        this.regButton.setEnabled(false);
        AccountApi.register(AccountTypes.ContactType.CELL,
                cellNum,
                this.getPwd(),
                0,
                "",
                picVerifyCode,
                picVerifyKey,
                verifyCode,
                new ResponseHandler() {

                    @Override
                    protected void onSuccessData(com.zaltatro.game.framework.network.response.BaseResponse response) {
                        // Assumes the register response is an AccountResponse; any other type
                        // fails the cast.
                        onSuccess((AccountResponse) response);
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        ToastUtils.show(errorMsg);
                        dismissLoading();
                        regButton.setEnabled(true);
                    }

                    // Closes the dialog and tags the account with the cell platform type, so the
                    // stored fromtype matches. Then it saves the account, publishes the uid and
                    // username to the global app info and OpenIDManager, and hides the keyboard
                    // and closes the activity if the fragment is still attached.
                    protected void onSuccess(AccountResponse response) {
                        dismissLoading();
                        regButton.setEnabled(true);
                        Account user = response.getAccount();
                        user.setTypeCode(AccountTypes.PlatformType.CELL.getTypeId());
                        saveUserInfo(user.toString(), user.getTypeCode());
                        GlobalServices.appInfo.setUid(user.getUid());
                        GlobalServices.appInfo.setUsername(user.getUsername());
                        OpenIDManager.updateAccount(user);
                        if (getActivity() != null) {
                            KeyboardUtils.hideKeyboard(getActivity());
                            getActivity().finish();
                        }
                    }
                });

    }

    private void saveUserInfo(String userinfo, int fromType) {

        // Stores the user's toString under key "userinfo" and the login type under "fromtype" in
        // the prefs file "userinfo"; the change listener does nothing.
        SharedPreferences prefs = prefsUtil.openPrefs("userinfo", new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

            }
        });
        // The file is cleared before both keys are put. commit() writes synchronously on the
        // calling thread.
        SharedPreferences.Editor editor = prefs.edit().clear();
        editor.putString("userinfo", userinfo);
        editor.putInt("fromtype", fromType);
        editor.commit();


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R2.id.imgBtn_showPwd_setpwd_openid_kugou) {
            togglePwdVisible();
        } else if (id == R2.id.btn_reg_setpwd_openid_kugou) {
            commitPassword();
        }
    }

    /**
     * Each call flips between a masked and a visible password input and swaps the icon to match.
     * setupViews makes the first call, which masks the text.
     */
    public void togglePwdVisible() {
        if (pwdVisible) {
            // set to password visible
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPwdButton.setImageResource(R2.drawable.icon_showpwd);
        } else {
            // set to password invisible
            showPwdButton.setImageResource(R2.drawable.icon_hidepwd);
            pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        }
        this.pwdVisible = !this.pwdVisible;
    }

    public String getPwd() {
        return this.pwdInput.getText().toString();
    }

    public void bindViews(View parent) {
        this.pwdInput = (EditText) parent.findViewById(R2.id.edit_pwd_setpwd_openid_kugou);
        this.showPwdButton = (ImageView) parent.findViewById(R2.id.imgBtn_showPwd_setpwd_openid_kugou);
        this.regButton = (Button) parent.findViewById(R2.id.btn_reg_setpwd_openid_kugou);
    }

    public void setupViews() {
        pwdInput.addTextChangedListener(this);
        showPwdButton.setClickable(true);
        showPwdButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        // titleText is null when no arguments were given.
        listener.onMessage(titleText);
        listener.onStatus(0);
        this.togglePwdVisible();
    }

    public void showLoading() {
        // Shows the dialog only if none is showing. A new dialog is built after dismissLoading has
        // dropped the old reference.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.initViews();
            loadingDialog.setCancelable(false);
            loadingDialog.setDescription(R2.string.label_loading_reg);
            loadingDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any loading dialog left open when the fragment resumes.
        dismissLoading();
    }

    public void dismissLoading() {
        // The dialog is dismissed only while the activity is attached and not finishing. The
        // reference is dropped in every case, so showLoading starts fresh.
        if (loadingDialog != null && getActivity() != null) {
            if (!getActivity().isFinishing()) {
                loadingDialog.dismiss();
            }
        }
        loadingDialog = null;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Six characters is the minimum: abcde keeps the button disabled, while abcdef enables it.
        if (this.getPwd().length() < 6) {
            regButton.setEnabled(false);
        } else {
            regButton.setEnabled(true);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Republishes the title taken from the arguments when the fragment is shown again.
            listener.onMessage(titleText);
            listener.onStatus(0);
        }
    }
}
