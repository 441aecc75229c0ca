/*
 * Hosts the received-info page: onCreate sets a fixed title, adds the fragment and builds a
 * presenter from the fragment alone, with no repository argument.
 */
package com.zaltatro.iplay.wz.mine.received;

import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;

public class ReceivedInfoActivity extends BaseMVPActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("收货资料");
        ReceivedInfoFragment fragment = ReceivedInfoFragment.newInstance();
        addFragment(fragment);
        new ReceivedInfoPresenter(fragment);
    }


}
