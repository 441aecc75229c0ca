/*
 * onCreate titles the screen from R.string.user_info, installs a UserInfoFragment through
 * replaceFragment, then builds a UserInfoPresenter over the remote model singleton and that
 * fragment. The presenter is not kept in a field.
 */
package com.zaltatro.iplay.wz.mine.ui;

import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.mine.presenter.UserInfoPresenter;
import com.zaltatro.iplay.wz.mine.ui.profile.UserInfoFragment;

/**
 * Description: <br> 用户资料设置
 */
public class UserInfoActivity extends BaseMVPActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.user_info));
        UserInfoFragment userInfoFragment = UserInfoFragment.newInstance();
        replaceFragment(userInfoFragment);
        new UserInfoPresenter(MineRemoteModel.getInstance(),userInfoFragment);
    }
}
