/*
 * Hosts the phone-binding page: onCreate reads the title from resources, adds the fragment, then
 * builds a presenter from UserRepositories.get() and that fragment.
 */
package com.zaltatro.iplay.wz.mine.bindphone;

import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.UserRepositories;

public class BindPhoneActivity extends BaseMVPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.bind_phone));

        BindPhoneFragment fragment = BindPhoneFragment.newInstance();
        addFragment(fragment);

        // Not stored in a field; it is built after addFragment so it receives the fragment already
        // added.
        new BindPhonePresenter(UserRepositories.get(), fragment);
    }
}
