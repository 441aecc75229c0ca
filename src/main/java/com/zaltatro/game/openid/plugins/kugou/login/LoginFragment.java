/*
 * Shows a login screen that signs in with a username and password, or through the QQ and WeChat
 * helpers, and reports navigation and title changes to the host activity through ResultCallback.
 * onAttach takes the host as the callback, and onCreateView then binds the views, prefills the
 * last username and wires listeners, in that order. Every login path calls AccountApi; on success
 * the account is written to the "userinfo" preferences and to GlobalServices.appInfo, handed to
 * OpenIDManager, and the host activity is finished. Navigation to the register, password-recovery
 * and cell-login screens goes out as URIs through onRedirect.
 */
package com.zaltatro.game.openid.plugins.kugou.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.framework.bridge.WxResponseRegistry;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.util.GlobalServices;
import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.game.framework.util.SharedPrefs;
import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.LoadingDialog;
import com.zaltatro.game.openid.KeyboardUtils;
import com.zaltatro.game.openid.OpenIDManager;
import com.zaltatro.game.openid.R2;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.api.AccountTypes.PlatformType;
import com.zaltatro.game.openid.http.response.AccountResponse;
import com.zaltatro.game.openid.callback.ResultCallback;
import com.zaltatro.game.openid.plugins.kugou.Account;
import com.zaltatro.game.openid.plugins.kugou.findpwd.FindPwdFragment;
import com.zaltatro.game.openid.plugins.kugou.register.RegFragment;
import com.zaltatro.game.openid.plugins.tencent.QqLoginHelper;
import com.zaltatro.game.openid.plugins.wechat.WechatLoginHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements TextWatcher, View.OnClickListener,
        WechatLoginHelper.WechatLoginListener{

    /**
     * Public route key for this screen, built by Uri.fromParts from a scheme, a scheme-specific
     * part and a fragment.
     */
    public static final Uri FRAGMENT_URI = Uri.fromParts("iplay", "frament", "KGLOGIN");
    /**
     * Set in onAttach and cleared in onDetach; sendToListener checks it for null, but
     * bindListeners and onHiddenChanged call it directly.
     */
    private ResultCallback listener;
    private View rootView;

    private Button loginButton;
    private TextView cellLoginButton;
    private TextView regButton;
    private TextView findPwdButton;
    private EditText userNameEdit, passwordEdit;
    private ImageView showPwdButton, cleanButton;
    private View qqLoginView, wechatLoginView;

    /**
     * Created lazily by showLoading and set back to null by hideLoading, so each show after a hide
     * builds a new dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Flipped at the end of every togglePasswordVisibility call; see that method for how it tracks
     * the field's state.
     */
    private boolean passwordVisible = false;

    /**
     * Created on the first QQ login and reused; onActivityResult forwards to it only once it
     * exists.
     */
    private QqLoginHelper qqLogin;
    /**
     * Created and registered with WxResponseRegistry on the first WeChat login; handleBack
     * unregisters and drops it, so the next login registers a new one.
     */
    private WechatLoginHelper wechatLogin;
    /**
     * Shared preferences wrapper; both reads and writes first open the "userinfo" store.
     */
    private SharedPrefs prefs = SharedPrefs.getInstance();

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();

        return fragment;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R2.layout.fragment_login, container, false);

        // Must run before fillSavedUserName and bindListeners, since both use the view fields set
        // here.
        bindViews(rootView);

        // Runs before the text watchers are added, so the prefilled name does not trigger
        // afterTextChanged from this fragment.
        fillSavedUserName();
        bindListeners();

        return rootView;
    }

    /**
     * Reads the JSON that saveAccount stored as account.toString() and fills the username field.
     * It fills only when OpenIDManager holds an account and the stored type is ACCOUNT, KGMUSIC or
     * SDK, so after a QQ or WEIXIN login the field stays empty. Malformed JSON is printed and
     * ignored.
     */
    private void fillSavedUserName() {
        // 填充上次的用户名
        prefs.openPrefs("userinfo", null);
        String savedUser = prefs.getString("userinfo");

        if (!TextUtils.isEmpty(savedUser)) {
            int lastTypeCode = prefs.getInt("fromtype");
            Account lastAccount = OpenIDManager.getInstance().getAccount();
            if (lastAccount != null && (lastTypeCode == PlatformType.ACCOUNT.getTypeId()
                    || lastTypeCode == PlatformType.KGMUSIC.getTypeId()
                    || lastTypeCode == PlatformType.SDK.getTypeId())) {
                try {
                    String username = new JSONObject(savedUser).optString("username");
                    userNameEdit.setText(username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes the route URI with a null second argument; does nothing once the fragment is
     * detached.
     */
    public void sendToListener(Uri uri) {
        if (listener != null) {
            listener.onRedirect(uri, null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ResultCallback; any other context makes attaching fail with a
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

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id; ids that match no branch are ignored.
        final int id = v.getId();

        if (id == R2.id.btn_login_celllogin_openid_kugou) {
            // 手机号码登录
            handleBack();

        } else if (id == R2.id.btn_findpwd_login_openid_kugou) {
            // 找回密码
            sendToListener(FindPwdFragment.FIND_PWD_URI);

        } else if (id == R2.id.btn_login_login_openid_kugou) {
            // 使用账号登录
            loginWithAccount();

        } else if (id == R2.id.btn_reg_celllogin_openid_kugou) {
            // 注册用户
            sendToListener(RegFragment.REG_URI);

        } else if (id == R2.id.view_loginvqq_login_openid_kugou) {
            // QQ登录
            loginWithQQ();
        } else if (id == R2.id.view_loginvwechat_login_openid_kugou) {
            // 微信登录
            loginWithWechat();

        } else if (id == R2.id.imgBtn_showPwd_login_openid_kugou) {
            // 显示密码
            togglePasswordVisibility();

        } else if (id == R2.id.imgbtn_clean_login_openid_kugou) {
            // 清空用户名
            userNameEdit.setText("");
        }
    }

    /**
     * Unregisters and drops the WeChat helper before leaving the screen. With zero or one
     * back-stack entries, popping would leave no earlier login screen, so the cell-login screen is
     * requested through the listener instead.
     */
    private void handleBack() {

        WxResponseRegistry.removeListener(wechatLogin);
        wechatLogin = null;

        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            sendToListener(CellLoginFragment.CELL_LOGIN_URI);
        } else {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ results are ignored until a QQ login has created the helper.
        if (qqLogin != null) {
            qqLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Disables both third-party entries and shows the loading dialog; the outcome returns through
     * this fragment's onSuccess, onFailure and onCancel. register is called on every attempt,
     * before login.
     */
    private void loginWithWechat() {

        disableLoginButtons();
        showLoading();

        if (wechatLogin == null) {
            wechatLogin = new WechatLoginHelper();
            WxResponseRegistry.addListener(wechatLogin);
        }

        wechatLogin.register(getActivity());
        wechatLogin.login(getActivity(), this);
    }

    /**
     * The IUiListener expects a JSONObject with "openid" and "access_token". A missing key throws
     * JSONException, which restores the UI. On success the loading dialog stays up while
     * loginWithThirdParty runs.
     */
    private void loginWithQQ() {

        disableLoginButtons();
        showLoading();

        if (qqLogin == null) {
            qqLogin = new QqLoginHelper(this);
        }

        qqLogin.login(new IUiListener() {
            @Override
            public void onComplete(Object o) {

                try {
                    JSONObject jsonObj = (JSONObject) o;

                    LogUtils.logDebug("req", "qq login ==> " + jsonObj.toString());

                    String openid = jsonObj.getString("openid");
                    String accessToken = jsonObj.getString("access_token");

                    loginWithThirdParty(PlatformType.QQ, openid, accessToken);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the fragment is no longer attached, the UI reset is skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            enableLoginButtons();
                        }
                    });
                }
            }

            @Override
            public void onError(final UiError uiError) {

                // The dialog, toast and buttons are updated in a Runnable posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastUtils.show(uiError.errorMessage);

                        enableLoginButtons();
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
                        enableLoginButtons();
                    }
                });

            }
        });
    }

    /**
     * Only the QQ and WeChat entries are toggled here; the password login button is controlled
     * separately by loginWithAccount and afterTextChanged.
     */
    private void disableLoginButtons() {
        qqLoginView.setEnabled(false);
        wechatLoginView.setEnabled(false);
    }

    private void enableLoginButtons() {
        qqLoginView.setEnabled(true);
        wechatLoginView.setEnabled(true);
    }

    /**
     * The platform type is captured so that the saved account records which service signed the
     * user in. Responses reaching onSuccessData are cast to AccountResponse.
     */
    private void loginWithThirdParty(final PlatformType type, String id, String accessToken) {
        AccountApi.loginWithThirdParty(type, id, accessToken, new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse response) {
                // Hand the base response over to the account handler below
                onSuccess((AccountResponse) response);
            }

            @Override
            protected void onError(int errCode, String mag) {
                // When the activity is gone or finishing, nothing is touched, including the
                // loading dialog.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                hideLoading();

                ToastUtils.show(mag);
                enableLoginButtons();
            }

            // Order: hide the dialog, write the account to preferences, update
            // GlobalServices.appInfo and OpenIDManager, then hide the keyboard and finish the
            // activity. Only the last two steps depend on the fragment still being attached.
            protected void onSuccess(AccountResponse responseHandler) {
                hideLoading();
                enableLoginButtons();

                Account account = responseHandler.getAccount();
                account.setTypeCode(type.getTypeId());
                saveAccount(account);

                GlobalServices.appInfo.setUid(account.getUid());
                GlobalServices.appInfo.setUsername(account.getUsername());

                OpenIDManager.updateAccount(account);
                if (getActivity() == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(getActivity());
                getActivity().finish();
            }

        });
    }

    /**
     * The login button stays disabled until the request returns, so repeated taps during the call
     * send no new requests. The third argument is passed as an empty string.
     */
    private void loginWithAccount() {
        showLoading();
        loginButton.setEnabled(false);

        AccountApi.loginWithPassword(getUserName(), getPassword(), "",
                new ResponseHandler() {
            @Override
            protected void onSuccessData(BaseResponse response) {
                // Hand the base response over to the account handler below
                onSuccess((AccountResponse) response);
            }

            @Override
            protected void onError(int errCode, String mag) {
                hideLoading();
                ToastUtils.show(mag);
                loginButton.setEnabled(true);
            }

            protected void onSuccess(AccountResponse responseHandler) {
                hideLoading();
                loginButton.setEnabled(true);

                Account account = responseHandler.getAccount();
                // Recording ACCOUNT here lets fillSavedUserName prefill this username on the next
                // visit.
                account.setTypeCode(PlatformType.ACCOUNT.getTypeId());
                saveAccount(account);

                GlobalServices.appInfo.setUid(account.getUid());
                GlobalServices.appInfo.setUsername(account.getUsername());

                OpenIDManager.updateAccount(account);
                if (getActivity() == null) {
                    return;
                }
                KeyboardUtils.hideKeyboard(getActivity());
                getActivity().finish();
            }
        });
    }

    /**
     * Trace: the flag starts false, so the call from bindListeners takes the else branch, masking
     * the text and setting the flag to true. The next click takes the if branch, showing the text
     * and setting the flag to false, and later clicks keep alternating.
     */
    public void togglePasswordVisibility() {
        if (passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showPwdButton.setImageResource(R2.drawable.icon_showpwd);
        } else {
            showPwdButton.setImageResource(R2.drawable.icon_hidepwd);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        passwordVisible = !passwordVisible;
    }

    /**
     * clear() removes every key in the "userinfo" store before the two new values are written, so
     * only the latest account and its type remain. commit() writes synchronously on the calling
     * thread.
     */
    private void saveAccount(Account account) {
        SharedPreferences preferences = prefs.openPrefs("userinfo", null);

        SharedPreferences.Editor editor = preferences.edit().clear();
        editor.putString("userinfo", account.toString());
        editor.putInt("fromtype", account.getTypeCode());
        editor.commit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Both fields must be non-empty, and whitespace counts as text. For example, "a" with an
        // empty password leaves the button disabled, while "a" with " " enables it.
        if (getUserName().length() > 0 && getPassword().length() > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    public String getUserName() {
        return userNameEdit.getText().toString();
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    /**
     * Each id must exist in fragment_login with a matching widget type, or the cast or a later
     * call fails.
     */
    public void bindViews(View contentView) {
        userNameEdit = (EditText)contentView.findViewById(R2.id.edit_uname_login_openid_kugou);
        passwordEdit = (EditText) contentView.findViewById(R2.id.edit_pwd_login_openid_kugou);
        loginButton = (Button) contentView.findViewById(R2.id.btn_login_login_openid_kugou);
        cellLoginButton = (TextView) contentView.findViewById(R2.id.btn_login_celllogin_openid_kugou);
        regButton = (TextView) contentView.findViewById(R2.id.btn_reg_celllogin_openid_kugou);
        findPwdButton = (TextView) contentView.findViewById(R2.id.btn_findpwd_login_openid_kugou);
        qqLoginView = contentView.findViewById(R2.id.view_loginvqq_login_openid_kugou);
        wechatLoginView = contentView.findViewById(R2.id.view_loginvwechat_login_openid_kugou);
        showPwdButton = (ImageView) contentView.findViewById(R2.id.imgBtn_showPwd_login_openid_kugou);
        cleanButton = (ImageView) contentView.findViewById(R2.id.imgbtn_clean_login_openid_kugou);
    }

    public void bindListeners() {
        userNameEdit.addTextChangedListener( this);
        passwordEdit.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        cellLoginButton.setOnClickListener(this);
        showPwdButton.setClickable(true);
        showPwdButton.setOnClickListener(this);
        cleanButton.setClickable(true);
        cleanButton.setOnClickListener(this);
        regButton.setOnClickListener(this);
        findPwdButton.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);

        // The title and status 0 are sent to the host as the view is built, so the host must
        // already be attached; onHiddenChanged sends them again.
        listener.onMessage(getLoginTitle());
        listener.onStatus(0);

        // Starts the screen with the password masked.
        togglePasswordVisibility();
    }

    public void showLoading() {
        // Builds and shows a dialog only when none is currently showing, so a second login attempt
        // does not stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }

            loadingDialog.initViews();
            // Set as non-cancelable so the dialog stays up until one of the login callbacks calls
            // hideLoading.
            loadingDialog.setCancelable(false);
            loadingDialog.setDescription(R2.string.label_loading_login);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public String getLoginTitle() {
        return getResources().getString(R2.string.title_login_openid_kugou);
    }

    /**
     * The WeChat helper reports a uid and token, which are sent as the third-party id and token
     * for WEIXIN.
     */
    @Override
    public void onSuccess(String uid, String accessToken) {
        loginWithThirdParty(PlatformType.WEIXIN, uid, accessToken);
    }

    @Override
    public void onFailure(int errCode, final String mag) {
        // Like the QQ callbacks, the UI reset is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();

                ToastUtils.show(mag);
                enableLoginButtons();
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
                enableLoginButtons();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the screen becomes visible again, the title and status are re-sent, since another
        // screen may have changed them while this one was hidden.
        if (!hidden) {
            listener.onMessage(getLoginTitle());
            listener.onStatus(0);
        }
    }
}
