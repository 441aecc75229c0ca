/*
 * Shows the detail of the user's own entry. It passes the Parcelable DuoBaoInfo from the intent to
 * DuoBaoDetailFragment2 and wires JoinRecordPresenter to that fragment over TokenListModelImpl.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.impl.TokenListModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.JoinRecordPresenter;

/**
 * 我的夺宝详情
 */
public class MyDuoBaoDetailActivity extends BaseMVPActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.duobao) + getString(R.string.detail));
		// getParcelableExtra gives null when the extra is absent, and that null is passed on
		// unchecked; only start guarantees a value.
		DuoBaoDetailFragment2 fragment = DuoBaoDetailFragment2
				.newInstance(getIntent().getParcelableExtra(
						"duoBaoInfo"));
		replaceFragment(fragment);
		new JoinRecordPresenter(fragment, new TokenListModelImpl());
	}

	public static void start(Context context, DuoBaoInfo duoBaoInfo) {
		// Does nothing for a null context or a null info.
		if (context != null && duoBaoInfo != null) {
			Intent it = new Intent(context, MyDuoBaoDetailActivity.class);
			if (!(context instanceof Activity)) {
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			it.putExtra("duoBaoInfo", duoBaoInfo);
			context.startActivity(it);
		}
	}
}
