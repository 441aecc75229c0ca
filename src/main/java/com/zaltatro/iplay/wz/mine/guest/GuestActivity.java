/*
 * Hosts another user's profile page and reports each visit: newIntent packs the guest id and a
 * source id, onCreate passes the guest id to a new fragment and presenter, and onResume sends a
 * stat package tagged with the source id.
 */
package com.zaltatro.iplay.wz.mine.guest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;

/**
 * 访客页
 */
public class GuestActivity extends BaseMVPActivity {

    /**
     * The two keys written here, key_user_id and sourceid, are exactly the ones onCreate and
     * onResume read back; both read as 0 when absent.
     */
    public static Intent newIntent(Context packageContext, int guestId, int souceid) {
        Intent intent = new Intent();
        intent.setClass(packageContext, GuestActivity.class);
        intent.putExtra("key_user_id", guestId);
        intent.putExtra("sourceid", souceid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.userinfo);
        int guestId = getIntent().getIntExtra("key_user_id", 0);
		GuestFragment fragment = GuestFragment.newInstance(guestId);
		addFragment(fragment);

		// Unlike the other pages, this presenter takes the fragment first and the repository
		// second, and the repository comes from GuestRepositoryHolder.
		new GuestPresenter(fragment, GuestRepositoryHolder.get());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Built on every resume, so each return to the page sends another package; position 10017
		// and action 10006 are fixed, and only the source id varies with the launching intent.
		StatReporter.StatPackage pack = new StatReporter.StatPackage();
		int sourceid = getIntent().getIntExtra(
				"sourceid", 0);
		pack.setSourceId(sourceid);
		pack.setPositionId(10017);
		pack.setActionId(10006);
		StatReporter.send(pack);
	}
}
