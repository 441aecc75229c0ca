/*
 * Pops up a dialog listing the codes a user holds for one phase. It shows a line with the join
 * count in color, then a grid of the codes filled by NumberListAdapter. The adapter gets a show
 * limit of 3 before the codes are set. When it reports a collapsed list a toggle label appears,
 * and each click expands or collapses the grid and flips the label.
 */
package com.zaltatro.iplay.wz.welfare.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.b.PopDialog;
import com.zaltatro.iplay.wz.util.TextColorUtil;
import com.zaltatro.iplay.wz.util.UiUtils;
import com.zaltatro.iplay.wz.welfare.ui.duobao.NumberListAdapter;

import java.util.ArrayList;

public class MyDuoBaoNumDialog extends PopDialog {

	private int joinNum;
	private ArrayList<String> codeList;
	public MyDuoBaoNumDialog(Activity activity,int joinNum,ArrayList<String> codeList) {
        super(activity);
		this.joinNum = joinNum;
		this.codeList = codeList;
		setContentView(R.layout.dialog_duobao_num);
		setButtonMode(1);
		setTitle(R.string.duobao_num);

	}

	@Override
    protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The join count is colored between the two fixed strings: 4 renders as the joined text, a
		// colored "4", then the people text.
		final TextView tvOpt = (TextView) findViewById(R.id.tv_my_duobao_num);
		tvOpt.setText(UiUtils.concatText(new CharSequence[]{getContext().getString(R.string.this_phase_has_joined),
				UiUtils.colorText(getContext().getResources().getColor(R.color.color_ff4800), ""+joinNum),
				getContext().getString(R.string.num_time_people)}));


		final NumberListAdapter adapter = new NumberListAdapter(getContext());
		adapter.setShowLimit(3);
		GridView grid = (GridView) findViewById(R.id.gv_my_duobao_num);
		grid.setAdapter(adapter);
		adapter.setNumbers(codeList);

		final TextView foldTv = (TextView) findViewById(R.id.tv_fold_opt);
		// The toggle is only made visible here, so when nothing is collapsed it keeps whatever
		// visibility the layout gives it.
		if(adapter.hasCollapsedList()){
			updateFoldState(true,foldTv);
			foldTv.setVisibility(View.VISIBLE);
		}


		foldTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label's current text is the fold state. "Show all" means collapsed, so the
				// click expands the grid and relabels to fold; any other text collapses it again.
				if(TextUtils.equals(foldTv.getText().toString(), v.getResources().getString(R.string.show_all))){
					adapter.refreshList(true);
					updateFoldState(false,foldTv);
				}else{
					adapter.refreshList(false);
					updateFoldState(true,foldTv);
				}
			}
		});
	}

	/**
	 * isFold true shows the show-all text with the unfold icon, and false shows the fold text with
	 * the fold icon. The text color is applied after the drawable is set.
	 */
	private void updateFoldState(boolean isFold,TextView textView){
		textView.setText(isFold?R.string.show_all:R.string.fold);
		textView.setCompoundDrawablesWithIntrinsicBounds(isFold?R.drawable.img_unfold:R.drawable.img_fold,
				0,0,0);
		TextColorUtil.applyColor(getContext().getResources().getColor(R.color.color_333333),textView);
	}

}
