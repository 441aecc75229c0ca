/*
 * Shows the settings screen: on creation it sets the title and puts a new SettingFragment in place
 * through the base activity's replaceFragment.
 */
package com.zaltatro.iplay.wz.setting;

import android.os.Bundle;

import com.zaltatro.iplay.wz.base.BaseMVPActivity;

/**
 * 设置页，内容是 SettingFragment（它自己创建 SettingPresenter）
 */
public class SettingActivity extends BaseMVPActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");
        replaceFragment(SettingFragment.newInstance());
    }
}
