package com.zaltatro.iplay.wz.mine.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.game.statistics.PackManager;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.UserRepositories;

public class UserCenterActivity extends BaseMVPActivity {

	/**
	 * No sourceid extra is set here, so onResume reports sourceid 0 unless the caller adds one.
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
		new UserCenterPresenter(UserRepositories.get(), fragment);
	}

	/**
	 * Runs on every resume, so each return to this page sends another pack with event 10016.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        PackManager.Pack pack = new PackManager.Pack();
        int sourceid = getIntent().getIntExtra("sourceid", 0);
        pack.setSourceId(sourceid);
        pack.setEventId(10016);
		pack.setLocationId(10006);
		PackManager.send(pack);
    }
}
