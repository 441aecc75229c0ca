/*
 * Hosts the goods detail fragment for a goods id and period id read from the intent, and attaches
 * DuoBaoDetailPresenter with the fragment as its view. It also sends a stat event carrying the
 * source, goods and period ids each time it resumes.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.welfare.impl.DuoBaoDetailModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.DuoBaoDetailPresenter;

/**
 * 商品详情
 */
public class DuoBaoDetailActivity extends BaseMVPActivity {
	private int sourceId;
	private int goodsId;
	private int periodId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.goods) + getString(R.string.detail));
		// Each missing extra defaults to 0.
		sourceId = getIntent().getIntExtra("sourceid", 0);
		goodsId = getIntent().getIntExtra("goods_id", 0);
		periodId = getIntent().getIntExtra("periodid", 0);
		DuoBaoDetailFragment fragment = DuoBaoDetailFragment.newInstance(
				goodsId, periodId);
		replaceFragment(fragment);
		// The presenter is built after replaceFragment, with the fragment it was given as its
		// view.
		new DuoBaoDetailPresenter(fragment, new DuoBaoDetailModelImpl());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the event is sent again each time the screen returns to the
		// foreground.
		StatPackageFactory.create().setSourceId(sourceId).setEventId(10036).setActionId(10006).setGoodsId(goodsId).setPeriodId(periodId).send();
	}

	public static void start(Context context, int goodsId, int periodid,int sourceid) {
		// Only goodsId is checked; periodid and sourceid are passed on as given, even 0.
		if (context != null && goodsId > 0) {
			Intent it = new Intent(context, DuoBaoDetailActivity.class);
			it.putExtra("goods_id", goodsId);
			if (!(context instanceof Activity)) {
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			it.putExtra("periodid", periodid);
			it.putExtra("sourceid", sourceid);
			context.startActivity(it);
		}
	}
}
