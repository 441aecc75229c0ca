/*
 * Hosts a FocusListFragment for one user, titled from R.string.user_center_focus, and pairs it
 * with a PostListPresenter created over the remote model singleton.
 */
package com.zaltatro.iplay.wz.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.model.MineRemoteModel;
import com.zaltatro.iplay.wz.mine.presenter.PostListPresenter;
import com.zaltatro.iplay.wz.mine.ui.profile.FocusListFragment;

public class FocusActivity extends BaseMVPActivity {

    /**
     * Stores userid as a long "user_id" extra. onCreate reads it back with getLongExtra, uses 0
     * when the extra is missing, and casts the value to int for newInstance.
     */
    public static Intent buildIntent(Context context, long userid) {
        Intent intent = new Intent(context, FocusActivity.class);
        intent.putExtra("user_id", userid);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.user_center_focus));
        FocusListFragment fragment = FocusListFragment.newInstance((int) getIntent().getLongExtra("user_id", 0L));
        replaceFragment(fragment);
        new PostListPresenter(MineRemoteModel.getInstance(), fragment);
    }
}
