/*
 * Hosts the user-info page: onCreate sets the title from resources, adds the fragment, then builds
 * a presenter from UserRepositories.get() and that fragment.
 */
package com.zaltatro.iplay.wz.mine.userinfo;

import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.UserRepositories;

public class UserInfoActivity extends BaseMVPActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.user_info));

		UserInfoFragment fragment = UserInfoFragment.newInstance();
		addFragment(fragment);

		new UserInfoPresenter(UserRepositories.get(), fragment);
	}
}
