/*
 * Lists the published history for one goods id using DuoBaoListFragment2, with
 * GoodsDuoBaoPresenter over HistoryModelImpl as its presenter.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.welfare.impl.HistoryModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.GoodsDuoBaoPresenter;

/**
 * 开奖
 */
public class PublishedHistoryActivity extends BaseMVPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.published_history);
        // The key is "goodsId", not the "goods_id" used by DuoBaoDetailActivity, so it must match
        // the key put by this class's start.
        int goodsId = getIntent().getIntExtra("goodsId", 0);
        DuoBaoListFragment2 fragment = DuoBaoListFragment2.newInstance(goodsId);
        // Here the presenter is created before replaceFragment, and its constructor takes the
        // model first and the fragment second.
        new GoodsDuoBaoPresenter(new HistoryModelImpl(), fragment);
        replaceFragment(fragment);
    }

    public static void start(Context context, int goodsId) {
        // Does nothing for a null context or a goodsId of 0 or less.
        if (context != null && goodsId > 0) {
            Intent it = new Intent(context, PublishedHistoryActivity.class);
            it.putExtra("goodsId", goodsId);
            if (!(context instanceof Activity)) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(it);
        }
    }
}
