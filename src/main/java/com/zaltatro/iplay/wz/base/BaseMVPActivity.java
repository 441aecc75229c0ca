/*
 * Adds replaceFragment, which swaps a fragment into the title activity's content frame with
 * commitAllowingStateLoss, so the swap does not throw after state is saved.
 */
package com.zaltatro.iplay.wz.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class BaseMVPActivity extends BaseTitleActivity {

    protected void replaceFragment(Fragment fragment){
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(getContentRootId(), fragment)
                .commitAllowingStateLoss();
    }

}
