/*
 * Creates two empty CacheSlot holders per instance and points a static weak reference at the
 * application, replaced whenever another instance is constructed.
 */
package com.zaltatro.game.framework.util;

import android.app.Application;

import java.lang.ref.WeakReference;

public class CacheManager {

    private static WeakReference<Application> appRef;
    private CacheSlot primarySlot;
    private CacheSlot secondarySlot;

    public CacheManager(Application application) {
        primarySlot = new CacheSlot();
        secondarySlot = new CacheSlot();
        appRef = new WeakReference<>(application);
    }



    public class CacheSlot {

    }
}
