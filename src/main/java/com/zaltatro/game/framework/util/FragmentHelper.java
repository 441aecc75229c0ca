package com.zaltatro.game.framework.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentHelper {

    /**
     * 添加fragment，并加入回退栈
     *
     * @param fragmentManager
     * @param fragment
     * @param containerViewId 盛放fragment的容器
     */
    public static void add(FragmentManager fragmentManager, Fragment fragment, int containerViewId) {
        FragmentTransaction bt = fragmentManager.beginTransaction();
        bt.add(containerViewId, fragment);
        bt.addToBackStack(null);
        bt.commit();
    }

    /**
     * Same steps as add, except the two middle calls come in the opposite order and the fragment
     * replaces the container's content.
     */
    public static void replace(FragmentManager fragmentManager, Fragment fragment, int containerViewId) {
        FragmentTransaction bt = fragmentManager.beginTransaction();
        bt.addToBackStack(null);
        bt.replace(containerViewId, fragment);
        bt.commit();
    }
}
