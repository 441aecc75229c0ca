/*
 * Hosts the favorites list for one user: onCreate reads the user id from the launching intent,
 * hands it to a new fragment, adds it, and builds a presenter over FavoriteRepositories.get().
 */
package com.zaltatro.iplay.wz.mine.favorite;

import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.mine.repository.FavoriteRepositories;

public class FavoriteActivity extends BaseMVPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("收藏");

        // Read as an int; when the extra is absent the default 0 is passed to the fragment
        // unchanged.
        int guestId = getIntent().getIntExtra("user_id", 0);
        FavoriteFragment fragment = FavoriteFragment.newInstance(guestId);
        addFragment(fragment);

        new FavoritePresenter(FavoriteRepositories.get(), fragment);
    }
}
