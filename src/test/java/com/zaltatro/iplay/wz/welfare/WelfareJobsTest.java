package com.zaltatro.iplay.wz.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.switfpass.pay.activity.PayPluginActivity;
import com.zaltatro.game.openid.KGOpenIDActivity;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.pay.PayType;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.pay.PayActivity;
import com.zaltatro.iplay.wz.pay.PayModel;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;
import com.zaltatro.iplay.wz.welfare.ui.DuoBaoDetailActivity;
import com.zaltatro.iplay.wz.welfare.ui.dialog.JoinDuoBaoDialog;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The welfare tab's jobs and payment, run from the app's start against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class WelfareJobsTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.startAsProxy();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** Runs the looper and draws the window, as the device's frames do (smooth scrolls settle). */
    private static void frames(View root) {
        for (int i = 0; i < 25; i++) {
            root.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
            AppDriver.idle(20);
        }
    }

    private static View root(Object screen) {
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((android.app.Dialog) screen).getWindow().getDecorView();
    }

    /** Texts shown in an activity or a dialog. */
    private static String texts(Object screen) {
        StringBuilder sb = new StringBuilder();
        collect(root(screen), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /** Waits for the text to show (server replies, frames), and fails with what is shown. */
    private static void waitFor(Object screen, String text) {
        AppDriver.idleUntil(() -> {
            frames(root(screen));
            return texts(screen).contains(text);
        });
        assertTrue(texts(screen), texts(screen).contains(text));
    }

    private static View shown(Object screen, int id) {
        View view = AppDriver.findShown(root(screen), id);
        assertNotNull(texts(screen), view);
        return view;
    }

    /** Taps the shown view that has the text: the touch goes to it or its nearest clickable parent. */
    private static void tap(Object screen, String text) {
        View view = withText(root(screen), text);
        assertNotNull(text + " in\n" + texts(screen), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        frames(root(screen));
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Activity welfareTab() throws Exception {
        Activity main = AppDriver.startToMain();
        main.findViewById(R.id.rb_tab_welfare).performClick();
        waitFor(main, "限定皮肤兑换卡");
        return main;
    }

    private static void logIn(String phone) throws Exception {
        Accounts.register(phone, "secret1");
        Accounts.logIn(phone, "secret1");
    }

    @Test
    public void welfareTabShowsBannerMessagesAndBadgeOpensTheirJumpsAndKeepsThemCached() throws Exception {
        Activity main = welfareTab();
        waitFor(main, "一元夺宝火热进行中");
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_red_circle).getVisibility());
        // Logging in asks for the message state (1026): the new account's welcome notice is unread.
        logIn("13800000101");
        AppDriver.idleUntil(() -> main.findViewById(R.id.img_red_circle).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_red_circle).getVisibility());

        shown(main, R.id.sdv_banner).performClick();
        Intent detail = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DuoBaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("periodid", 0));

        // The message jumps to the welfare tab (jumptype 6), which opens its "my lottery" sub-tab.
        tap(main, "一元夺宝火热进行中");
        Activity again = AppDriver.next(main);
        assertTrue(again instanceof MainActivity);
        waitFor(again, "您还没有参与过夺宝");
        assertEquals(1, ((MainActivity) again).getCurrentTab());
        assertEquals(2, ((TabLayout) again.findViewById(R.id.id_stickynavlayout_indicator)).getSelectedTabPosition());

        // Without the server, a new start shows the cached banner and messages.
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        LocalServer.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Activity offline = AppDriver.start(new Intent(AppDriver.app(), MainActivity.class));
        offline.findViewById(R.id.rb_tab_welfare).performClick();
        waitFor(offline, "一元夺宝火热进行中");
        assertEquals(View.VISIBLE, offline.findViewById(R.id.banner_view).getVisibility());
    }

    @Test
    public void lotteryGridPagesAndJoinAsksForLoginThenOpensTheJoinDialog() throws Exception {
        Activity main = welfareTab();
        RecyclerView grid = (RecyclerView) shown(main, R.id.id_stickynavlayout_innerscrollview);
        // Scrolling to the end asks for page 2 (11 goods, 10 a page), which ends the list.
        grid.scrollBy(0, 3000);
        AppDriver.idleUntil(() -> grid.getAdapter().getItemCount() == 13);
        grid.scrollBy(0, 3000);
        waitFor(main, "50元充值卡");
        waitFor(main, "没有更多了");

        grid.scrollToPosition(0);
        // Logged out, "join" opens the login screen; logged in, the join dialog of that goods.
        tap(main, "参与");
        assertEquals(KGOpenIDActivity.class, AppDriver.next(main).getClass());
        logIn("13800000102");
        tap(main, "参与");
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join instanceof JoinDuoBaoDialog && join.isShowing());
        assertTrue(texts(join), texts(join).contains("限定皮肤兑换卡"));
        assertTrue(texts(join), texts(join).contains("共1玩豆"));
    }

    /** The test's order reply, delivered on the main thread as the app's handlers are. */
    private static class Reply<T extends BaseResponse> extends ResponseHandler<T> {
        T data;
        String error;

        @Override
        protected void onSuccessData(T response) {
            data = response;
        }

        @Override
        protected void onError(int code, String msg) {
            error = msg;
        }

        T await() {
            AppDriver.idleUntil(() -> data != null || error != null);
            assertNotNull(error, data);
            return data;
        }
    }

    /** Gives the logged-in user wandou as the app does: a recharge order the Alipay stand-in pays. */
    private static void giveWandou(int amount) {
        ChargeInfo charge = new ChargeInfo();
        charge.setChargeType(ChargeInfo.PayType.ALI.getValue());
        charge.setMoney(amount);
        Reply<GoodsOrderResponse> order = new Reply<>();
        PayModel.getInstance().createRecharge(UserManager.getInstance().getUserName(), charge, order);
        com.alipay.sdk.app.b_2.setNextResultPaid(true);
        assertTrue(new com.alipay.sdk.app.b_2(null).a(order.await().getParamData(), true).contains("{9000}"));
    }

    /** Taps "join" on the first shown goods, sets the count with the dialog's +, and confirms. */
    private static Activity joinFirstShown(Activity main, int count) throws Exception {
        tap(main, "参与");
        Dialog join = ShadowDialog.getLatestDialog();
        for (int i = 1; i < count; i++) {
            join.findViewById(R.id.iv_add).performClick();
        }
        join.findViewById(R.id.btn_ok).performClick();
        Activity pay = AppDriver.next(main);
        assertTrue(pay instanceof PayActivity);
        TextView balance = (TextView) pay.findViewById(R.id.tv_balance_num);
        AppDriver.idleUntil(() -> balance.length() > 0);
        frames(root(pay));
        return pay;
    }

    @Test
    public void joinPaidWithWandouDropsBalanceAndLeftCountAndShowsMyCodes() throws Exception {
        Activity main = welfareTab();
        logIn("13800000107");
        giveWandou(5);

        Activity pay = joinFirstShown(main, 2);
        assertTrue(texts(pay), texts(pay).contains("限定皮肤兑换卡\n商品价格\n2玩豆\n当前玩豆\n5玩豆"));
        assertTrue(pay.findViewById(R.id.tv_pay_wandou_num).isSelected());
        tap(pay, "确认支付");
        waitFor(pay, "当前玩豆\n3玩豆");
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("支付成功"));
        AppDriver.idle(2000);
        assertTrue(pay.isFinishing());
        waitFor(main, "剩余：8");

        tap(main, "限定皮肤兑换卡");
        Activity detail = AppDriver.next(main);
        waitFor(detail, "10000");
        GridView codes = (GridView) detail.findViewById(R.id.gv_my_duobao_num);
        assertEquals(2, codes.getAdapter().getCount());

        // Another device spends 1 wandou meanwhile: the screen's 3-wandou order for 3 is refused.
        Activity pay2 = joinFirstShown(main, 3);
        assertTrue(texts(pay2), texts(pay2).contains("当前玩豆\n3玩豆"));
        ChargeInfo wandou = new ChargeInfo();
        wandou.setChargeType(PayType.WANDOU.getCode());
        wandou.setMoney(1);
        DuoBaoInfo other = DuoBaoInfo.fromJson(new JSONObject("{\"periodid\":201,\"goodsid\":2,\"join_num\":1}"));
        Reply<GoodsOrderResponse> spent = new Reply<>();
        PayModel.getInstance().createOrder(UserManager.getInstance().getUserName(), wandou, other, spent);
        spent.await();
        tap(pay2, "确认支付");
        AppDriver.idleUntil(() -> texts(ShadowDialog.getLatestDialog()).contains("玩豆余额不足"));
        assertTrue(texts(ShadowDialog.getLatestDialog()), texts(ShadowDialog.getLatestDialog()).contains("玩豆余额不足"));
        assertTrue(pay2.findViewById(R.id.tv_submit).isEnabled());
        assertTrue(!pay2.isFinishing());
    }

    /** The last dialog's texts once it shows the text. */
    private static String dialogShows(String text) {
        AppDriver.idleUntil(() -> texts(ShadowDialog.getLatestDialog()).contains(text));
        String shown = texts(ShadowDialog.getLatestDialog());
        assertTrue(shown, shown.contains(text));
        ShadowDialog.getLatestDialog().dismiss();
        return shown;
    }

    /** Opens the SwiftPass cashier the pay screen started and hands its result back, as the system does. */
    private static void swiftPassAnswers(Activity host) throws Exception {
        Activity cashier = AppDriver.next(host);
        assertTrue(cashier instanceof PayPluginActivity);
        shadowOf(host).receiveResult(cashier.getIntent(), shadowOf(cashier).getResultCode(),
                shadowOf(cashier).getResultIntent());
        frames(root(host));
    }

    @Test
    public void channelPaymentsLeaveUnpaidOrdersOutAndJoinOnceTheStandInPays() throws Exception {
        Activity main = welfareTab();
        logIn("13800000108");
        Activity pay = joinFirstShown(main, 2);
        // No wandou: the channels show, Alipay picked, the whole price to pay by channel.
        assertTrue(pay.findViewById(R.id.tv_ali_pay).isSelected());
        assertEquals(View.GONE, pay.findViewById(R.id.tv_pay_wandou_num).getVisibility());

        tap(pay, "确认支付");
        dialogShows("您已取消支付");
        tap(pay, "微信支付");
        tap(pay, "确认支付");
        swiftPassAnswers(pay);
        dialogShows("用户取消支付");
        tap(pay, "银联支付");
        tap(pay, "确认支付");
        AppDriver.next(pay);
        dialogShows("未支付");
        assertTrue(!pay.isFinishing());

        BrinetecPluginLoadingActivity.setNextResultPaid(true);
        tap(pay, "确认支付");
        AppDriver.next(pay);
        dialogShows("支付成功");
        AppDriver.idle(2000);
        assertTrue(pay.isFinishing());
        waitFor(main, "剩余：8");

        pay = joinFirstShown(main, 1);
        tap(pay, "微信支付");
        PayPluginActivity.setNextResultPaid(true);
        tap(pay, "确认支付");
        swiftPassAnswers(pay);
        dialogShows("支付成功");
        waitFor(main, "剩余：7");
        tap(main, "限定皮肤兑换卡");
        Activity detail = AppDriver.next(main);
        waitFor(detail, "10000");
        assertEquals(3, ((GridView) detail.findViewById(R.id.gv_my_duobao_num)).getAdapter().getCount());
    }
}
