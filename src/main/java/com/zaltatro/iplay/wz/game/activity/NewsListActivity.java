/*
 * Shows the news list for one strategy category, which arrives as the "info" Parcelable. It reuses
 * a StrategyNewsFragment restored in the container or creates one from info, then attaches a
 * NewsListPresenter with a NewsListModel. A search button in the title bar opens SearchActivity
 * with source id 10014. Each onResume sends a stat event with the intent's source id and the
 * category id.
 */
package com.zaltatro.iplay.wz.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.game.framework.util.ResourceUtils;
import com.zaltatro.game.framework.widget.PressImageView;
import com.zaltatro.game.stat.StatReporter;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseTitleActivity;
import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;
import com.zaltatro.iplay.wz.game.fragment.StrategyNewsFragment;
import com.zaltatro.iplay.wz.game.model.NewsListModel;
import com.zaltatro.iplay.wz.game.presenter.NewsListPresenter;
import com.zaltatro.iplay.wz.search.SearchActivity;

public class NewsListActivity extends BaseTitleActivity {
    int strategyClassId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = this.getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = this.getString(R.string.game_news);
        }
        this.setTitle(title);
        this.setContentView(R.layout.activity_strategy_list);
        PressImageView search = new PressImageView(this);
        search.setImageResource(R.drawable.img_icon_search);
        int padding = ResourceUtils.dpToPx(this, 10.0F);
        search.setPadding(padding, padding, padding, padding);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(NewsListActivity.this, SearchActivity.class);
                intent.putExtra("sourceid", 10014);
                startActivity(intent);
            }
        });
        addRightCustomView(search);
        // "info" must be present; both createIntent variants put it, and a missing one makes
        // getCatId throw NullPointerException.
        StrategyClassInfo info = getIntent().getParcelableExtra("info");
        strategyClassId = info.getCatId();
        StrategyNewsFragment fragment = (StrategyNewsFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // After the activity is recreated, the fragment manager has already put the old fragment
        // back in the container, and adding another would stack a duplicate.
        boolean restored = fragment != null;
        if (!restored) {
            fragment = StrategyNewsFragment.newInstance(info);
        }
        // Runs for both restored and new fragments, before the presenter is built, because
        // presenters are not kept across recreation.
        fragment.setCategoryId(10014);
        // constructed only for its side effects on the fragment
        new NewsListPresenter(new NewsListModel(), fragment);
        if (!restored) {
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, fragment)
                    .commit();
        }
    }

    public static Intent createIntent(Context context, StrategyClassInfo info, int sourceid) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("sourceid", sourceid);
        return intent;
    }

    public static Intent createIntentWithTitle(Context context, String title, StrategyClassInfo info, int sourceid) {
        Intent intent = new Intent(context, NewsListActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("title", title);
        intent.putExtra("sourceid", sourceid);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();

        StatReporter.StatPackage pack = new StatReporter.StatPackage();
        // The report is sent on every resume, including returns from search. A missing "sourceid"
        // extra is reported as 0.
        int sourceid = this.getIntent().getIntExtra("sourceid", 0);
        pack.setSourceId(sourceid);
        pack.setPositionId(10014);
        pack.setActionId(10006);
        pack.setId1(strategyClassId);
        StatReporter.send(pack);
    }
}
