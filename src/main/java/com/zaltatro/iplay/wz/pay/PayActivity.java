/*
 * Hosts the wandou payment page. It reads the DuoBaoInfo extra, places a PayFragment and binds a
 * PayPresenterImpl to it. It forwards activity results to the fragment, which hands them to its
 * payment helper, and it sends a page stat on each resume.
 */
package com.zaltatro.iplay.wz.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.game.stat.StatPackageFactory;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.base.BaseMVPActivity;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

/**
 *
 * 玩豆支付页
 */
public class PayActivity extends BaseMVPActivity {

    private PayFragment payFragment;

    /**
     * Set from the extra's goods id and period id and used only as the type and item id of the
     * resume stat; both stay 0 when the extra is missing.
     */
    private int wandouBalance = 0;
    private int wandouPrice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pay_title);
        DuoBaoInfo duoBaoInfo = getIntent().getParcelableExtra("DuobaoInfo");

        if (duoBaoInfo != null) {
            wandouBalance = duoBaoInfo.getGoodsId();
            wandouPrice = duoBaoInfo.getPeriodId();
        }

        payFragment = PayFragment.newInstance();
        replaceFragment(payFragment);
        // The PayPresenterImpl constructor calls setPresenter on the fragment, so the activity
        // needs no reference to the presenter.
        new PayPresenterImpl(PayModel.getInstance(), payFragment);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payFragment != null) {
            payFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing when either argument is null; the extra key is the one onCreate and PayFragment
     * read back.
     */
    public static void start(Context context, DuoBaoInfo duoBaoInfo) {
        if (context != null && duoBaoInfo != null) {
            Intent intent = new Intent(context, PayActivity.class);
            intent.putExtra("DuobaoInfo", duoBaoInfo);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatPackageFactory.create().setPageId(10039).setEventId(10006).setType(wandouBalance).setItemId(wandouPrice).send();
    }
}
