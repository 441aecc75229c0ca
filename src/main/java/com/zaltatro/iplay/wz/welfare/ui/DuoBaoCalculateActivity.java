/*
 * Shows the calculation detail for one draw period. It loads numA, the lucky number and the
 * records behind numA for periodId through the presenter, and displays them. The activity is both
 * the click handler for two fold/unfold toggles and the callback target: the presenter answers
 * through showWinnerList or showLoadError, which switch the LoadStateLayoutView wrapping the
 * content layout. periodId comes from the "periodid" extra set by start, and the refresh button
 * reloads that same period.
 */
package com.zaltatro.iplay.wz.welfare.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.game.framework.widget.LoadStateLayoutView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseTitleActivity;
import com.zaltatro.iplay.wz.util.TextColorUtil;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.contract.WinnerContract;
import com.zaltatro.iplay.wz.welfare.entity.TransRecordInfo;
import com.zaltatro.iplay.wz.welfare.impl.WinnerModelImpl;
import com.zaltatro.iplay.wz.welfare.presenter.LotteryResultPresenter;
import com.zaltatro.iplay.wz.welfare.ui.duobao.CalculateAdapter;

import java.util.ArrayList;

/**
 * 计算结果
 */
public class DuoBaoCalculateActivity extends BaseTitleActivity implements
		View.OnClickListener, WinnerContract.WinnerPresenter {
	private LoadStateLayoutView loadStateLayout;
	private WinnerContract.WinnerView presenter;
	private TextView calculateToggle;
	private TextView numAToggle;
	private View tabLayout;
	private View calculateDetailView;
	private View calculateDetailText;
	private View numAView;
	private TextView numAText;
	private TextView luckyNumText;
	private ListView numAListView;
	private CalculateAdapter numberAdapter;
	/**
	 * Stays 0 when no extras arrive; start only launches with a positive id.
	 */
	private int periodId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the first loadWinner call. Without extras, periodId stays 0.
		readArguments(getIntent().getExtras());
		// The title joins two string resources.
		setTitle(UiUtils.concatStringResources(new int[]{R.string.calculate,
				R.string.detail}));
		loadStateLayout = new LoadStateLayoutView(this);
		// The content layout lives inside loadStateLayout, so the findViewById calls below resolve
		// only after setContentView installs it.
		loadStateLayout.setContentView(R.layout.activity_duobao_calculate);
		setContentView(loadStateLayout);
		calculateToggle = (TextView) findViewById(R.id.tv_calculate_opt);
		numAToggle = (TextView) findViewById(R.id.tv_num_a_opt);
		numAText = (TextView) findViewById(R.id.tv_num_a);
		luckyNumText = (TextView) findViewById(R.id.tv_lucky_num);
		calculateDetailView = findViewById(R.id.v_calculate_detail);
		calculateDetailText = findViewById(R.id.tv_calculate_detail);
		numAView = findViewById(R.id.v_num_a);
		tabLayout = findViewById(R.id.ll_tab);
		numAListView = (ListView) findViewById(R.id.lv_num_a);

		// After an error, the refresh button shows loading and asks again for the same period.
		loadStateLayout.setOnRefreshButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStateLayout.showLoading();
				presenter.loadWinner(periodId);
			}
		});
		calculateToggle.setOnClickListener(this);
		numAToggle.setOnClickListener(this);
		numberAdapter = new CalculateAdapter(this);
		numAListView.setAdapter(numberAdapter);
		// The presenter field is assigned only in setPresenter, so the loadWinner call below
		// relies on this constructor calling setPresenter on this view.
		new LotteryResultPresenter(this, new WinnerModelImpl());
		loadStateLayout.showLoading();
		presenter.loadWinner(periodId);
	}

	@Override
	public void onClick(View v) {
		// Each toggle's state is kept only in its label text: the "detail" label means folded, so
		// a click expands, relabels it "fold" and adds a tinted icon. Any other label collapses it
		// and removes the icon.
		if (calculateToggle == v) {
			String text = calculateToggle.getText().toString();
			if (TextUtils.equals(text, getString(R.string.detail))) {
				this.calculateToggle.setText(R.string.fold);
				int drawableId = R.drawable.img_fold;
				this.calculateToggle.setCompoundDrawablesWithIntrinsicBounds(
						drawableId, 0, 0, 0);
				TextColorUtil.tintCompoundDrawables(getResources().getColor(R.color.skin_cc),
						this.calculateToggle);
				this.calculateDetailView.setVisibility(View.VISIBLE);
				this.calculateDetailText.setVisibility(View.VISIBLE);
			} else {
				this.calculateToggle.setText(R.string.detail);
				this.calculateToggle.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				this.calculateDetailView.setVisibility(View.GONE);
				this.calculateDetailText.setVisibility(View.GONE);
			}
		} else if (numAToggle == v) {
			String text = numAToggle.getText().toString();
			if (TextUtils.equals(text, getString(R.string.detail))) {
				this.numAToggle.setText(R.string.fold);
				int drawableId = R.drawable.img_fold;
				this.numAToggle.setCompoundDrawablesWithIntrinsicBounds(
						drawableId, 0, 0, 0);
				TextColorUtil.tintCompoundDrawables(getResources().getColor(R.color.skin_cc),
						this.numAToggle);
				numAListView.setVisibility(View.VISIBLE);
				// The revealed list is made non-focusable, so showing it does not move focus onto
				// it.
				numAListView.setFocusable(false);
				numAListView.setFocusableInTouchMode(false);
				// Expanding numA also shows the tab row and numAView, and collapsing hides all
				// three with the list.
				this.tabLayout.setVisibility(View.VISIBLE);
				this.numAView.setVisibility(View.VISIBLE);
			} else {
				this.numAToggle.setText(R.string.detail);
				this.numAToggle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						0, 0);
				numAListView.setVisibility(View.GONE);
				this.tabLayout.setVisibility(View.GONE);
				this.numAView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void showWinnerList(String numA, String luckyNum,
			ArrayList<TransRecordInfo> numberAList) {
		this.loadStateLayout.showContent();
		// numA shows as "=" followed by the value in the accent colour. The lucky number gets its
		// label and a full-width colon before the coloured value.
		UiUtils.setTextCharSequence(numAText,UiUtils.concatText(new CharSequence[]{new SpannableString("="),UiUtils.colorText(getResources().getColor(R.color.color_ff4800),numA)}));
		UiUtils.setTextCharSequence(luckyNumText,UiUtils.concatText(new CharSequence[]{new SpannableString(getString(R.string.lucky_num)+"："),UiUtils.colorText(getResources().getColor(R.color.color_ff4800),luckyNum)}));
		// The adapter's data is replaced with the new list.
		numberAdapter.setDatas(numberAList);
	}

	@Override
	public void showLoadError() {
		this.loadStateLayout.showError();
	}

	@Override
	public void setPresenter(WinnerContract.WinnerView presenter) {
		this.presenter = presenter;
	}

	private void readArguments(Bundle bundle) {
		if (bundle != null) {
			// A missing key falls back to 0.
			periodId = bundle.getInt("periodid", 0);
		}
	}

	/**
	 * Does nothing for a null context or a periodid of 0 or less.
	 */
	public static void start(Context context, int periodid) {
		if (context != null && periodid > 0) {
			Intent it = new Intent(context, DuoBaoCalculateActivity.class);
			if (!(context instanceof Activity)) {
				// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			it.putExtra("periodid", periodid);
			context.startActivity(it);
		}
	}
}
