package com.zaltatro.game.framework.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.u;

public class FragmentHelper {

    /**
     * 添加fragment，并加入回退栈
     *
     * @param fragmentManager
     * @param fragment
     * @param containerViewId 盛放fragment的容器
     */
    public static void add(p fragmentManager, Fragment fragment, int containerViewId) {
        u bt = fragmentManager.a();
        bt.a(containerViewId, fragment);
        // The cast selects the a overload that takes a String.
        bt.a((String) null);
        bt.b();
    }

    /**
     * Same steps as add, except the two middle calls come in the opposite order and the container
     * is passed to b.
     */
    public static void replace(p fragmentManager, Fragment fragment, int containerViewId) {
        u bt = fragmentManager.a();
        bt.a((String) null);
        bt.b(containerViewId, fragment);
        bt.b();
    }
}
