/*
 * Hosts the signed-in user's own center page and reports each visit: onCreate sets the title, adds
 * the fragment and builds a presenter over UserRepositories.get(), while onResume sends a stat
 * package with position 10016 and action 10006.
 */
package com.zaltatro.iplay.wz.mine.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.UserRepositories;

public class UserCenterActivity extends BaseMVPActivity {

	/**
	 * Sets no extras, so a page opened through this method reads sourceid as 0 in onResume.
	 */
	public static Intent newIntent(Context packageContext) {
		Intent intent = new Intent();
		intent.setClass(packageContext, UserCenterActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.userinfo);
		UserCenterFragment fragment =  UserCenterFragment.newInstance();
		addFragment(fragment);
		// Not kept in a field; it is created after addFragment so it is handed the fragment
		// already added.
		new UserCenterPresenter(UserRepositories.get(), fragment);
	}

	/**
	 * Runs on every resume, so each return to this page sends another pack with position 10016.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        StatReporter.StatPackage pack = new StatReporter.StatPackage();
        // Falls back to 0 when the launching intent has no sourceid, as with intents built by
        // newIntent.
        int sourceid = getIntent().getIntExtra("sourceid", 0);
        pack.setSourceId(sourceid);
        pack.setPositionId(10016);
		pack.setActionId(10006);
		StatReporter.send(pack);
    }
}
