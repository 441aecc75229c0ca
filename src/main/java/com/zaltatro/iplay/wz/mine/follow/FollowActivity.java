/*
 * Hosts the fan list for a user: newIntent stores the user id as a long, onCreate reads it back,
 * casts it to int for the fragment, adds the fragment and builds a presenter over
 * UserRepositories.get().
 */
package com.zaltatro.iplay.wz.mine.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.UserRepositories;

public class FollowActivity extends BaseMVPActivity {

	/**
	 * Writes user_id as a long, matching the getLongExtra read in onCreate.
	 */
	public static Intent newIntent(Context context, long userId) {
		Intent intent = new Intent(context, FollowActivity.class);
		intent.putExtra("user_id", userId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("粉丝");

		long guestId = getIntent().getLongExtra("user_id", 0L);
		// The cast keeps the low 32 bits, so ids up to 2147483647 pass unchanged and larger ones
		// wrap; a missing extra gives 0.
		FollowFragment fragment = FollowFragment.newInstance((int) guestId);
		addFragment(fragment);

		new FollowPresenter(UserRepositories.get(), fragment);
	}
}
