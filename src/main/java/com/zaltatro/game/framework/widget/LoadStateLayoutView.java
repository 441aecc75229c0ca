/*
 * Frame that switches between loading, error, empty and content views and shows one at a time. The
 * constructor inflates the three state layouts, stacks them at full size, looks up their inner
 * widgets by id, and adds a content view from the content_layout attribute when one is given. Each
 * show method first runs hideAllStates and then makes its own view visible, and the setters
 * restyle or replace the inner widgets.
 */
package com.zaltatro.game.framework.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.R2;

public class LoadStateLayoutView extends RelativeLayout {

	private View loadingView;
	private View errorView;
	private View emptyView;
	private View contentView;

	private LoadingView loadingBar;
	private TextView loadingTipText;
	private Button refreshButton;
	private TextView emptyTipText;

	public LoadStateLayoutView(Context context) {
		this(context, null);
	}

	public LoadStateLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LoadStateLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R2.layout.layout_loading, null);
		errorView = inflater.inflate(R2.layout.layout_load_faile, null);
		emptyView = inflater.inflate(R2.layout.layout_load_empty, null);
		
		LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// No visibility is set here, so until a show method runs, each child keeps whatever
		// visibility its layout declares.
		addView(loadingView, rlp);
		addView(errorView, rlp);
		addView(emptyView, rlp);
		
		// findViewById searches all three inflated layouts. An id that none of them has leaves its
		// field null; the tip, listener and text setters allow for that, but the refresh
		// background and loading image setters do not.
		loadingBar = (LoadingView) findViewById(R2.id.progress_loading_bar);
		loadingTipText = (TextView) findViewById(R2.id.loading_tips);
		refreshButton = (Button) findViewById(R2.id.btn_refresh);
		emptyTipText = (TextView) findViewById(R2.id.tv_empty);
		
		if(null!=attrs){
			TypedArray ta = context.obtainStyledAttributes(attrs, R2.styleable.LoadStateLayoutView);
			int resId = ta.getResourceId(R2.styleable.LoadStateLayoutView_content_layout, 0);
			if(resId!=0){
				setContentView(resId);
			}
			ta.recycle();
		}
	}
	
	public void showError() {
		hideAllStates();
		errorView.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		hideAllStates();
		if (null != contentView) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	public void showLoading() {
		hideAllStates();
		
		loadingView.setVisibility(View.VISIBLE);
		
		// The loading bar is looked up again because hideAllStates hid it; layout_loading must
		// contain this id, or these calls throw.
		View loadingBar = loadingView.findViewById(R2.id.progress_loading_bar);
		
		loadingBar.setVisibility(View.VISIBLE);
	}
		
	public void showEmpty() {
		hideAllStates();
		emptyView.setVisibility(View.VISIBLE);
	}

	private void hideAllStates() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		if (null != contentView) {
			contentView.setVisibility(View.GONE);
		}
		
		loadingView.findViewById(R2.id.progress_loading_bar).setVisibility(View.GONE);

	}

	public void setContentView(View view) {
		// The previous content view is removed so only one is attached. The new one is added last,
		// on top of the state views, and stays visible until the next show call.
		if (null != contentView) {
			removeView(contentView);
		}
		this.contentView = view;
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContentView(int layoutId) {
		// The view is inflated with a null parent, and setContentView then gives it full-size
		// params.
		setContentView(inflate(getContext(), layoutId, null));
	}
	
	/**
	 * Replacing the empty view leaves emptyTipText pointing at the text view of the default empty
	 * layout, so the tip setters no longer change what is shown.
	 */
	public void setEmptyView(View view) {
		if (null != emptyView) {
			removeView(emptyView);
		}
		this.emptyView = view;
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void setEmptyView(int layoutId) {
		setEmptyView(inflate(getContext(), layoutId, null));
	}
	

	public void setDefaultEmptyViewTip(int tipStringId) {
		setDefaultEmptyViewTip(getResources().getString(tipStringId));
	}
	
	public void setDefaultEmptyViewTip(CharSequence tip) {
		if (null != emptyTipText) {
			emptyTipText.setText(tip);
		}
	}

	public void setDefaultEmptyViewTipTextColor(int color) {
		if (null != emptyTipText) {
			emptyTipText.setTextColor(color);
		}
	}
	/**
	 * 
	 * 方法描述： 设置重新加载的监听
	 */
	public void setOnRefreshButtonClickListener(OnClickListener listener) {
		if (null != refreshButton) {
			refreshButton.setOnClickListener(listener);
		}
	}
	
	public void setRefreshButtonBackgroud(int resource){
		refreshButton.setBackgroundResource(resource);
	}
	
	public void setLoadingViewBackground(int resource){
		loadingBar.setImageResource(resource);
	}
	
	public void setLoadingText(int loadingTipStringId){
		setLoadingText(getResources().getString(loadingTipStringId));
	}
	
	public void setLoadingText(CharSequence loadingTip){
		// A null tip is ignored and the current text is kept.
		if(loadingTipText != null && loadingTip != null){
			loadingTipText.setText(loadingTip);
		}
	}
}
