/*
 * Settings screen with a notification checkbox, a version label, an update check, and about and
 * help pages. onCreateView wires the rows in initViews and then starts the presenter, which reads
 * the stored notification choice and pushes it back through setNotifyChecked. Checkbox changes and
 * the update row go to the presenter, while about and help open activities directly.
 */
package com.zaltatro.iplay.wz.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.ServerConfig;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.setting.about.AboutActivity;
import com.zaltatro.iplay.wz.util.CommonUtils;
import com.zaltatro.iplay.wz.util.UiHandler;

public class SettingFragment extends Fragment implements SettingContract.View2 {

    private CheckBox notifyCheckBox;

    private SettingContract.Presenter presenter;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initViews(view);
        // Runs after initViews so the checkbox exists when the presenter's stored state arrives.
        getPresenter().start();
        return view;
    }

    private void initViews(View view) {
        notifyCheckBox = (CheckBox) view.findViewById(R.id.setting_cb_receive_notify);
        // Also fires when setNotifyChecked changes the box in code, which writes the stored value
        // back unchanged; for example, a stored true checks the unchecked box and saves true
        // again.
        notifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                getPresenter().setReceiveNotify(isChecked);
            }
        });

        TextView versionTV = (TextView) view.findViewById(R.id.setting_tv_version);
        // Shows the version name with a v prefix, so 2.1 becomes v2.1.
        versionTV.setText("v" + CommonUtils.getVersionName(getContext()));

        RelativeLayout updateLayout =
                (RelativeLayout) view.findViewById(R.id.setting_rl_check_update);
        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().checkUpdate(getActivity());
            }
        });

        RelativeLayout aboutLayout =
                (RelativeLayout) view.findViewById(R.id.setting_rl_about);
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAbout();
            }
        });

        RelativeLayout helpLayout =
                (RelativeLayout) view.findViewById(R.id.setting_rl_help);
        helpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help address is read from ServerConfig at click time, so later changes to
                // that field are picked up.
                openWebPage(ServerConfig.helpUrl);
            }
        });
    }

    @Override
    public void setNotifyChecked(final boolean receiveNotify) {
        // Posted through UiHandler rather than set directly, so the checkbox changes when the
        // handler runs the task, not during start().
        UiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCheckBox.setChecked(receiveNotify);
            }
        });
    }

    public void openAbout() {
        startActivity(new Intent(getContext(), AboutActivity.class));
    }

    public void openWebPage(String url) {
        CommonWebActivity.start(getContext(), url, null);
    }

    @Override
    public void showToast(String result) {
        ToastUtils.show(result);
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private SettingContract.Presenter getPresenter() {
        // Created on first use; SettingPresenter's constructor already calls setPresenter, and the
        // assignment here stores the same object.
        if (presenter == null) {
            presenter = new SettingPresenter(this);
        }
        return presenter;
    }
}
