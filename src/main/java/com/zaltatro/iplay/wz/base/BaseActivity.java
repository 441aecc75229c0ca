/*
 * Swipe-back activity base whose onCreate only calls the parent's; it adds no behaviour of its
 * own.
 */
package com.zaltatro.iplay.wz.base;

import android.os.Bundle;

import com.zaltatro.game.framework.widget.swipeback.BaseSwipeBackActivity;

public class BaseActivity extends BaseSwipeBackActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
