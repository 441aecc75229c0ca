/*
 * A pager adapter over a fragment list passed in at construction, with titles optionally set later
 * through setTitles; both lists are kept as given, not copied. getItem and getPageTitle return
 * null instead of failing when a list is missing or the position is out of range, because every
 * Exception and Error from the lookup is caught and printed.
 */
package com.zaltatro.iplay.wz.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment>  fragments;
    private ArrayList<String>    titles;

    public FragmentListAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setTitles(ArrayList<String> titles) {
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        try {
            if (fragments != null) {
                fragment = fragments.get(position);
            }
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        try {
            // The titles list may be shorter than the fragments list: a page without a matching
            // title gets null.
            if (titles != null) {
                title = titles.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return title;
    }
}
