/*
 * Hosts the recharge page. It places a RechargeFragment and builds a RechargePresenter for it from
 * the shared PayModel. It forwards activity results to the fragment and sends a page-view stat on
 * each resume.
 */
package com.zaltatro.iplay.wz.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;

/**
 *
 * 充值页面
 */
public class RechargeActivity extends BaseMVPActivity {

    private RechargeFragment rechargeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.recharge_title);
        rechargeFragment = RechargeFragment.newInstance();
        replaceFragment(rechargeFragment);
        // No reference to the presenter is kept in the activity.
        new RechargePresenter(PayModel.getInstance(), rechargeFragment);
    }

    public static void start(Context context) {
        // A null context makes this a no-op; the page needs no extras.
        if (context != null) {
            Intent intent = new Intent(context, RechargeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the fragment; skipped if onCreate has not set the field yet.
        if (rechargeFragment != null) {
            rechargeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatPackageFactory.create().setPageId(10038).setEventId(10006).send();
    }
}
