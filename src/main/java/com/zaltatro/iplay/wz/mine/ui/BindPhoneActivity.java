/*
 * Shows the phone-binding screen. onCreate sets the title, installs a BindPhoneFragment through
 * replaceFragment, then creates a LoginPresenter over the remote model singleton and that
 * fragment. The presenter is not stored in a field here.
 */
package com.zaltatro.iplay.wz.mine.ui;

import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.mine.presenter.LoginPresenter;
import com.zaltatro.iplay.wz.mine.ui.profile.BindPhoneFragment;

public class BindPhoneActivity extends BaseMVPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.bind_phone));
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        replaceFragment(bindPhoneFragment);
        new LoginPresenter(MineRemoteModel.getInstance(), bindPhoneFragment);
    }
}
