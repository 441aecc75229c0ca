/*
 * Shows another user's profile. buildIntent packs a user id and a source id. onCreate hands the id
 * to a GuestFragment paired with a GuestPresenter on the user model singleton, and onResume
 * reports a stat event.
 */
package com.zaltatro.iplay.wz.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.model.UserModel;
import com.zaltatro.iplay.wz.mine.presenter.GuestPresenter;
import com.zaltatro.iplay.wz.mine.ui.profile.GuestFragment;

public class GuestActivity extends BaseMVPActivity {

    /**
     * souceid is stored under "sourceid", the key onResume reads, and the guest id goes under
     * "key_user_id". Both are ints and default to 0 when they are absent on the way back.
     */
    public static Intent buildIntent(Context context, int guestId, int souceid) {
        Intent intent = new Intent();
        intent.setClass(context, GuestActivity.class);
        intent.putExtra("key_user_id", guestId);
        intent.putExtra("sourceid", souceid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.userinfo);
        GuestFragment guestFragment =
                GuestFragment.newInstance(getIntent().getIntExtra("key_user_id", 0));
        replaceFragment(guestFragment);
        new GuestPresenter(guestFragment, UserModel.getInstance());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The event is sent on every resume, so returning to the screen reports it again. The
        // position and action ids are fixed; only the source id varies.
        StatReporter.StatPackage pack = new StatReporter.StatPackage();
        int sourceid = getIntent().getIntExtra("sourceid", 0);
        pack.setSourceId(sourceid);
        pack.setPositionId(10017);
        pack.setActionId(10006);
        StatReporter.send(pack);
    }


}
