/*
 * Supplies the fragments and tab titles for a ViewPager of strategy classes, pairing fragments and
 * classes by index. setData copies both lists into the adapter's own lists and leaves either
 * unchanged when its argument is null; it does not notify the pager itself. The overrides of
 * destroyItem and saveState keep pages in place and save no state.
 */
package com.zaltatro.iplay.wz.game.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zaltatro.iplay.wz.game.entity.StrategyClassInfo;

import java.util.ArrayList;

public class StrategyClassPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<StrategyClassInfo> strategyClasses = new ArrayList<StrategyClassInfo>();

    public StrategyClassPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(ArrayList<Fragment> fragments, ArrayList<StrategyClassInfo> classes) {
        if (fragments != null) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }
        if (classes != null) {
            strategyClasses.clear();
            strategyClasses.addAll(classes);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null when there are no fragments, otherwise the fragment at that index.
        return fragments != null && fragments.size() > 0 ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result = "";
        // A null class entry or an empty class list gives an empty title; otherwise the class list
        // must be as long as the fragment list, or get throws.
        if (strategyClasses != null && strategyClasses.size() > 0) {
            StrategyClassInfo cls = strategyClasses.get(position);
            result = cls == null ? "" : cls.getName();
        }
        return result;
    }

    /**
     * The empty body skips the base class's removal step, so pages that scroll away keep their
     * fragments.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * Returning null means the pager has no saved page state to restore after recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
