/*
 * Hosts a FollowListFragment titled 粉丝 for one user, driven by a FansListPresenter created over
 * the remote model singleton.
 */
package com.zaltatro.iplay.wz.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.mine.presenter.FansListPresenter;
import com.zaltatro.iplay.wz.mine.ui.profile.FollowListFragment;

public class FollowActivity extends BaseMVPActivity {

    /**
     * Puts the user id in as a long "user_id" extra to match onCreate's getLongExtra. The value
     * reaches the fragment cast to int, and a missing extra gives 0.
     */
    public static Intent buildIntent(Context context, long userid) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra("user_id", userid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("粉丝");
        FollowListFragment fragment = FollowListFragment.newInstance((int) getIntent().getLongExtra("user_id", 0L));
        replaceFragment(fragment);
        new FansListPresenter(MineRemoteModel.getInstance(), fragment);
    }
}
