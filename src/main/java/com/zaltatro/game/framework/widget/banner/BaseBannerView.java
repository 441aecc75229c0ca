package com.zaltatro.game.framework.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BaseBannerView extends FrameLayout implements Handler.Callback,
		ViewPager.OnPageChangeListener {
	protected ViewPager viewPager;
	protected ArrayList<?> dataList;

	private BannerPagerAdapter adapter;
	private Handler handler = new Handler(this);
	private ScheduledExecutorService scheduler;
	// 是否需要循环滚动
	private boolean loop = false;
	// 用户是否正在滚动中
	private boolean userScrolling = false;
	// 显示的页数
	private int pageCount = 1;

	// 秒为单位
	private int autoSlideSeconds = 5;
	private boolean autoSlideRunning = false;

	public BaseBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseBannerView(Context context) {
		super(context);
		init();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Ticks are skipped while the user drags or when only one page exists.
			if (!userScrolling && pageCount > 1) {
				// Not wrapped here; in loop mode the adapter maps the position back with position
				// % size.
				int index = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(index);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void init() {
		// Called from the constructors, so the abstract methods run before subclass field
		// initializers.
		inflate(getContext(), getLayoutId(), this);
		viewPager = createViewPager();
		adapter = new BannerPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		initViews();
	}

	protected abstract void initViews();

	protected abstract ViewPager createViewPager();

	protected abstract View createPageView(Object object);

	protected abstract void setIndicatorPosition(int position);

	protected abstract void setIndicatorCount(int count);

	protected abstract int getLayoutId();

	private boolean isListNotEmpty(List<?> list) {
		return list != null && list.size() > 0;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// 0:viewPager停止滚动,1:手指滑动，2:手指松开
	@Override
	public void onPageScrollStateChanged(int arg0) {
		if (arg0 == 1)
			userScrolling = true;
		else
			userScrolling = false;
	}

	@Override
	public void onPageSelected(int arg0) {
		userScrolling = false;
		// Pages repeat in data order, so position % pageCount is the dot index, e.g. position 7
		// with 3 items gives dot 1.
		setIndicatorPosition(loop ? arg0 % pageCount : arg0);
		// Only drops a queued tick; the scheduler keeps firing.
		handler.removeMessages(0);
	}

	/**
	 * Updates all banner layouts.
	 */
	public void updateBanners() {
		// A null or empty list leaves the previous pages and pageCount in place.
		if (isListNotEmpty(dataList)) {
			pageCount = dataList.size();
			List<View> viewList = new ArrayList<View>();
			int i = 0;
			for (; i < dataList.size(); i++) {
				viewList.add(createPageView(dataList.get(i)));
			}
			// In loop mode with 2 or 3 items every view is created twice, e.g. 3 items give 6
			// pages, so neighbouring pager positions map to distinct View instances.
			if (loop && pageCount > 1 && pageCount < 4) {
				for (i = 0; i < dataList.size(); i++) {
					viewList.add(createPageView(dataList.get(i)));
				}
			}
			adapter.clearViews();
			// A single item forces loop off, which also keeps startAutoSlide from running.
			if (dataList.size() == 1)
				loop = false;
			setIndicatorCount(dataList.size());
			adapter.setLoop(loop);
			adapter.setViews(viewList);
		}
	}

	public void setBannerList(ArrayList<?> list) {
		this.dataList = list;
	}

	public void release() {
		stopAutoSlide();
		// Cleared so the next startAutoSlide builds a new executor.
		scheduler = null;
		if (adapter != null) {
			adapter.clearViews();
		}
	}

	public int getAutoSlideTimeSpit() {
		return autoSlideSeconds;
	}

	/**
	 * Set auto slide time interval. Default is 5 seconds.
	 * <p>
	 * After called, will enable loop.
	 */
	public void setAutoSlideTimeSpit(int seconds) {
		autoSlideSeconds = seconds;
		setLoop(true);
	}

	/**
	 * Start auto slide action.
	 * <p>
	 * <font color="green">You must call {@val setLoop} before use this method.
	 * </font>
	 */
	public void startAutoSlide() {
		if (loop) {
			if (!autoSlideRunning && pageCount > 1) {
				if (scheduler == null) {
					scheduler = Executors.newSingleThreadScheduledExecutor();
				} else {
					scheduler.shutdownNow();
					// a shut-down executor rejects new tasks
					scheduler = Executors.newSingleThreadScheduledExecutor();
				}
				scheduler.scheduleAtFixedRate(new Runnable() {
					@Override
					public void run() {
						// Posted to the handler so setCurrentItem runs on the thread that built
						// the view, not the scheduler thread.
						handler.sendEmptyMessage(0);
					}
				}, autoSlideSeconds, autoSlideSeconds, TimeUnit.SECONDS);
				autoSlideRunning = true;
			}
		}
	}

	/**
	 * Set whether switch the banners in a loop.
	 */
	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	/**
	 * Stop auto slide action.
	 * <p>
	 * <font color="green">You must call {@val setLoop} before use this method.</font>
	 */
	public void stopAutoSlide() {
		// Does nothing while no executor exists.
		if (scheduler != null) {
			scheduler.shutdown();
			autoSlideRunning = false;
		}
	}
}
