/*
 * Debug screen that switches the app between two fixed API hosts and toggles logging. It
 * preselects the radio button matching ServerConfig.apiUrl and remembers that value. When a change
 * leaves a host different from the one at entry, it calls AppManager's exit and starts
 * SplashActivity, so the app begins again against the new host.
 */
package com.zaltatro.iplay.wz.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.zaltatro.game.framework.util.LogUtils;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.ServerConfig;
import com.zaltatro.iplay.wz.base.BaseTitleActivity;
import com.zaltatro.iplay.wz.common.AppManager;
import com.zaltatro.iplay.wz.splash.SplashActivity;

/**
 * 游戏调试页
 */
public class GameDebugActivity extends BaseTitleActivity {

    private RadioGroup hostRadioGroup;
    private Switch logSwitch;
    private String originalHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("调试页");
        setContentView(R.layout.activity_debug);

        hostRadioGroup = (RadioGroup) findViewById(R.id.rg_host);
        logSwitch = (Switch) findViewById(R.id.switch_log);

        // If apiUrl matches neither host, no button is checked.
        if (TextUtils.equals(ServerConfig.apiUrl, "http://10.13.0.12:8821/api/index"))
            hostRadioGroup.check(R.id.rb_test_local);
        else if (TextUtils.equals(ServerConfig.apiUrl, "http://games.example/api/index"))
            hostRadioGroup.check(R.id.rb_online);

        // The snapshot is taken before the listener is attached, so the preselection above
        // triggers no restart.
        originalHost = ServerConfig.apiUrl;

        hostRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_test_local)
                    ServerConfig.apiUrl = "http://10.13.0.12:8821/api/index";
                else if (checkedId == R.id.rb_online)
                    ServerConfig.apiUrl = "http://games.example/api/index";

                // Picking the host that was active at entry restarts nothing; for example,
                // switching away and back again leaves the app running.
                if (!TextUtils.equals(originalHost, ServerConfig.apiUrl)) {
                    AppManager.getInstance().exit();
                    Intent it = new Intent(GameDebugActivity.this, SplashActivity.class);
                    startActivity(it);
                }
            }
        });

        // This is set before the listener is attached, so mirroring the current state does not
        // call setEnabled.
        logSwitch.setChecked(LogUtils.isEnabled());
        logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.setEnabled(isChecked);
            }
        });
    }

}
