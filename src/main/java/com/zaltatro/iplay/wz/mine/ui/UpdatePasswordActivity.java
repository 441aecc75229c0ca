/*
 * Hosts the password screen. onCreate titles it from R.string.update_password, installs an
 * UpdatePasswordFragment through replaceFragment, and builds a ChangePasswordPresenter over the
 * remote model singleton and that fragment without keeping it in a field.
 */
package com.zaltatro.iplay.wz.mine.ui;

import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.mine.presenter.ChangePasswordPresenter;
import com.zaltatro.iplay.wz.mine.ui.profile.UpdatePasswordFragment;

/**
 * Description: <br> 设置密码界面
 */
public class UpdatePasswordActivity extends BaseMVPActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.update_password));
        UpdatePasswordFragment updatePasswordFragment = UpdatePasswordFragment.newInstance();
        replaceFragment(updatePasswordFragment);
        new ChangePasswordPresenter(MineRemoteModel.getInstance(), updatePasswordFragment);
    }
}
