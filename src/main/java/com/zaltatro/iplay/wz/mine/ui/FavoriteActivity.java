/*
 * Opens a screen titled 收藏 for the user id taken from the "user_id" int extra, which is 0 when
 * absent. It shows a CollectedGuideFragment with a UserPostsPresenter built on the post list model
 * singleton.
 */
package com.zaltatro.iplay.wz.mine.ui;

import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.model.PostListModel;
import com.zaltatro.iplay.wz.mine.presenter.UserPostsPresenter;
import com.zaltatro.iplay.wz.mine.ui.profile.CollectedGuideFragment;

public class FavoriteActivity extends BaseMVPActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收藏");
        CollectedGuideFragment fragment = CollectedGuideFragment.newInstance(getIntent().getIntExtra("user_id", 0));
        replaceFragment(fragment);
        new UserPostsPresenter(PostListModel.getInstance(), fragment);
    }
}
