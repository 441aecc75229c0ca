/*
 * Hosts the focus list for a user: newIntent packs the user id as a long, onCreate reads it back,
 * narrows it to int for the fragment, adds the fragment and builds a presenter over
 * UserRepositories.get().
 */
package com.zaltatro.iplay.wz.mine.focus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.UserRepositories;

public class FocusActivity extends BaseMVPActivity {

	/**
	 * Stores userId as a long under user_id, the same key and type that onCreate reads with
	 * getLongExtra.
	 */
	public static Intent newIntent(Context context, long userId) {
		Intent intent = new Intent(context, FocusActivity.class);
		intent.putExtra("user_id", userId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.user_center_focus));

		// Defaults to 0 when the intent carries no user_id extra.
		long guestId = getIntent().getLongExtra("user_id", 0L);
		// The int cast keeps the low 32 bits: an id of 5 passes as 5, while ids above 2147483647
		// wrap.
		FocusFragment fragment = FocusFragment.newInstance((int) guestId);
		addFragment(fragment);

		new FocusPresenter(UserRepositories.get(), fragment);
	}
}
