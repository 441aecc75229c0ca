/*
 * Hosts a UserCenterFragment under the userinfo title, paired with a UserCenterPresenter on the
 * remote model singleton. It reports a stat event with fixed position and action ids each time the
 * screen resumes.
 */
package com.zaltatro.iplay.wz.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.mine.presenter.UserCenterPresenter;
import com.zaltatro.iplay.wz.mine.ui.profile.UserCenterFragment;

public class UserCenterActivity extends BaseMVPActivity {

    /**
     * The intent carries no extras, so the "sourceid" that onResume reads falls back to 0 unless a
     * caller adds one.
     */
    public static Intent buildIntent(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, UserCenterActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.userinfo);
        UserCenterFragment fragment = UserCenterFragment.newInstance();
        // Here the presenter is built before the fragment is installed with replaceFragment.
        new UserCenterPresenter(MineRemoteModel.getInstance(), fragment);
        replaceFragment(fragment);

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatReporter.StatPackage pack = new StatReporter.StatPackage();
        int sourceid = getIntent().getIntExtra("sourceid", 0);
        pack.setSourceId(sourceid);
        pack.setPositionId(10016);
        pack.setActionId(10006);
        StatReporter.send(pack);
    }
}
