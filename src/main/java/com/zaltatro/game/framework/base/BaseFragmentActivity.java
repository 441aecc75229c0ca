/*
 * Activity base that drops saved instance state: onSaveInstanceState only reaches the framework
 * when a subclass overrides isSaveStateEnabled to return true.
 */
package com.zaltatro.game.framework.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isSaveStateEnabled()) {
            super.onSaveInstanceState(outState);
        }
    }

    protected boolean isSaveStateEnabled() {
        return false;
    }
}
