/*
 * Supplies a fixed list of page views to a ViewPager, optionally as an endless strip: in loop mode
 * getCount reports Integer.MAX_VALUE and every pager position is mapped back onto the list with a
 * modulo. setViews replaces the list and notifies the pager. instantiateItem attaches the mapped
 * view and returns that same View as the page key, which isViewFromObject compares by identity.
 */
package com.zaltatro.game.framework.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	private boolean loop = false;

	private boolean isListNotEmpty(List<View> list) {
		return list != null && list.size() > 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void clearViews() {
		if (views != null) {
			views.clear();
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int size = views.size();
		int index = position;
		if (loop) {
			index = position % size;
		}
		container.removeView(views.get(index));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int index = position;
		int size = views.size();
		if (loop) {
			// With 3 views, position 7 maps to index 1 (7 % 3 = 1).
			index = position % size;
		}
		// One View can be mapped from several positions, so it is removed from the container
		// before being added again.
		if (views.get(index).getParent() != null) {
			container.removeView(views.get(index));
		}
		container.addView(views.get(index));
        return views.get(index);
	}

	@Override
	public int getCount() {
		return views == null ? 0 : loop ? Integer.MAX_VALUE : views.size();
	}

	public void setViews(List<View> views) {
		if (isListNotEmpty(views)) {
			clearViews();
			this.views = (ArrayList<View>) views;
			notifyDataSetChanged();
		}
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

}
