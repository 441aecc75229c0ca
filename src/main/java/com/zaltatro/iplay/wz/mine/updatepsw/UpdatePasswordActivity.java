/*
 * Hosts the password-change page: onCreate sets the title resource, adds the fragment and then
 * builds a presenter from UserRepositories.get() and that fragment.
 */
package com.zaltatro.iplay.wz.mine.updatepsw;

import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.UserRepositories;

public class UpdatePasswordActivity extends BaseMVPActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.update_password));

		UpdatePasswordFragment fragment = UpdatePasswordFragment.newInstance();
		addFragment(fragment);

		new UpdatePasswordPresenter(UserRepositories.get(), fragment);
	}
}
