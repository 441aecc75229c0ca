/*
 * Form that changes the logged-in user's password. submit checks the three fields locally, then
 * passes the current user's token with the old and new passwords to the MineBindContract
 * presenter. On success, onPasswordChanged logs the user out, broadcasts a refresh and starts a
 * fresh login. The host activity is finished when a refresh notice or any activity result arrives.
 * setPresenter must be called before onActivityCreated, which starts the presenter and reads the
 * current user that submit later needs.
 */
package com.zaltatro.iplay.wz.mine.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.game.framework.widget.dialog.LoadingDialog;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.LoginErrorHandler;
import com.zaltatro.iplay.wz.mine.contract.MineBindContract;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.observer.ObserverCallbacks;
import com.zaltatro.iplay.wz.observer.ObserverManager;
import com.zaltatro.iplay.wz.util.UserManager;

public class UpdatePasswordFragment extends Fragment
        implements ObserverCallbacks.RefreshListener,MineBindContract.View2 {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private TextView submitView;
    private CheckBox showPasswordCheck;
    private UserProfile currentUser;
    /**
     * Package-visible and set only through setPresenter; nothing in this class creates one.
     */
    MineBindContract.Presenter presenter;

    private LoadingDialog loadingDialog;

    public static UpdatePasswordFragment newInstance() {
        return new UpdatePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_update_password, container, false);

        initViews(root);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Read once here. A null current user would make submit fail when it takes the token.
        currentUser = UserManager.getInstance().getCurrentUser();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().unregister(this);
    }

    private void initViews(View view) {
        oldPasswordEdit = (EditText) view.findViewById(R.id.et_update_psw_old);
        newPasswordEdit = (EditText) view.findViewById(R.id.et_update_psw_new);
        confirmPasswordEdit = (EditText) view.findViewById(R.id.et_update_password_again);
        showPasswordCheck = (CheckBox) view.findViewById(R.id.cb_show_password);
        // A click toggles the checkbox before this listener runs, so togglePasswordVisibility sees
        // the new checked state.
        showPasswordCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });

        submitView = (TextView) view.findViewById(R.id.tv_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submit();
            }
        });

        // Registered while the views are built and unregistered in onDestroy. In between, a
        // refresh notice can close this screen.
        ObserverManager.getInstance().register(this);
    }

    public void showLoading() {

        // The dialog is built once and reused. It is shown only while the activity is not
        // finishing and not already showing, so repeated submits don't stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setDescription(R.string.user_info_wait);
        }
        if (!getActivity().isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        loadingDialog.getWindow().getDecorView();
    }

    /**
     * Dismisses the loading dialog if it is showing.
     */
    @Override
    public void dismissLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * All three fields switch together. The visible-password variation shows plain characters,
     * while the password variation masks them.
     */
    public void togglePasswordVisibility() {
        if (showPasswordCheck.isChecked()) {   //如果选中，显示密码
            oldPasswordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            newPasswordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            confirmPasswordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {         //否则隐藏密码
            oldPasswordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPasswordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    private String getOldPassword() {
        return oldPasswordEdit.getText().toString();
    }

    private String getNewPassword() {
        return newPasswordEdit.getText().toString();
    }

    private String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString();
    }

    public void submit() {

        // The checks run in order and only the first failure is toasted. For example, old "abc12"
        // (5 chars) stops at the old-length rule. Old "abcdef", new "123456" and confirm "123457"
        // pass the length rules and stop at the mismatch. Because new and confirm must be equal,
        // confirm also gets the six-character minimum.
        if (TextUtils.isEmpty(getOldPassword())) {
            showToast(getString(R.string.update_password_tips_old_psw_null));
        } else if (!TextUtils.isEmpty(getOldPassword()) && getOldPassword().length() < 6) {
            showToast(getString(R.string.update_password_tips_old_psw_wrong));
        } else if (TextUtils.isEmpty(getNewPassword())) {
            showToast(getString(R.string.update_password_tips_new_psw_null));
        } else if (!TextUtils.isEmpty(getNewPassword()) && getNewPassword().length() < 6) {
            showToast(getString(R.string.update_password_tips_new_psw_wrong));
        } else if (TextUtils.isEmpty(getConfirmPassword())) {
            showToast(getString(R.string.update_password_tips_again_psw_none));
        } else if (!getNewPassword().equals(getConfirmPassword())) {
            showToast(getString(R.string.update_password_tips_psw_comfirm));
        } else {
            // The dialog stays up while the request runs; onPasswordChanged dismisses it once the
            // change succeeds.
            showLoading();
            presenter.submit(currentUser.getToken(),
                    oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
        }
    }

    @Override
    public void onPasswordChanged() {
        // Order: the old session is dropped by logout, listeners are told to refresh, and then a
        // new login is started from this fragment.
        dismissLoading();
        showToast("修改成功，请重新登录");
        UserManager.getInstance().logout(this);
        ObserverManager.getInstance().notifyRefresh();
        UserManager.getInstance().loginWithFragment(this);
    }

    @Override
    public void showError(int errorcode, String errormsg) {
        // Not-logged-in errors are left to LoginErrorHandler; any other error shows the server's
        // message.
        if(!LoginErrorHandler.handleNotLoggedIn(getActivity(),errorcode,errormsg)){
            ToastUtils.show(errormsg);
        }
    }


    private void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void setPresenter(MineBindContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, from login or not, is forwarded to UserManager. After that the host
        // activity is finished if it is still alive.
        UserManager.getInstance().onActivityResult(requestCode,resultCode,data);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onRefresh() {
        // A refresh notice closes the whole host activity unless it is already gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().finish();
    }
}
