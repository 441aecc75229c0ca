/*
 * Checks payment rules under Robolectric. It covers how PayManager turns each channel's answer
 * into PayListener events: WECHAT through activity results, UNION through broadcasts, and ALI
 * through a reply from its own thread. It also checks that PayPresenterImpl polls an unpaid order
 * and then times out, that CheckOrderDialog keeps its finished state, and that PayActivity
 * resubmits the same mixed order after a channel payment fails. FakeModel records each balance
 * load, order and query, and a test answers them later by hand. Tests that install it through
 * PayModel.instance rely on tearDown to clear that static field.
 */
package com.zaltatro.iplay.wz.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.pay.PayListener;
import com.zaltatro.game.pay.PayManager;
import com.zaltatro.game.pay.PayType;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.network.response.NoDataResponse;
import com.zaltatro.iplay.wz.network.response.WandouResponse;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    /** Answers as the server would be asked: balances and orders are handed out by the test. */
    static class FakeModel extends PayModel {
        /**
         * Handlers of every loadBalance call in call order; index 0 is the screen's first load and
         * index 1 the reload after a failed payment.
         */
        final List<ResponseHandler<WandouResponse>> balanceCalls = new ArrayList<>();
        /**
         * The ChargeInfo of every createOrder call, kept so the first order and the resubmitted
         * one can be compared field by field.
         */
        final List<ChargeInfo> orders = new ArrayList<>();
        /**
         * Handlers of every createOrder call, index-aligned with orders; an order only gets an
         * answer when the test calls onSuccess on one of these.
         */
        final List<ResponseHandler<GoodsOrderResponse>> orderCalls = new ArrayList<>();
        /**
         * Every outOrderId passed to queryOrder, in call order; its size counts the polls and its
         * last entry shows which order was polled.
         */
        final List<String> queries = new ArrayList<>();

        /**
         * Keeps the handler and answers nothing, so the screen waits for its balance until the
         * test replies.
         */
        @Override
        public void loadBalance(String token, ResponseHandler<WandouResponse> handler) {
            balanceCalls.add(handler);
        }

        /**
         * Records the order and its handler without answering, leaving the submit pending until
         * the test replies.
         */
        @Override
        public void createOrder(String token, ChargeInfo chargeInfo, DuoBaoInfo info, ResponseHandler<GoodsOrderResponse> handler) {
            orders.add(chargeInfo);
            orderCalls.add(handler);
        }

        @Override
        public void queryOrder(String token, String outOrderId, ResponseHandler<NoDataResponse> handler) {
            // The order stays unpaid: every check fails as a network error would.
            queries.add(outOrderId);
            // The failure is delivered synchronously inside queryOrder with code -1, so the
            // presenter sees it before this call returns.
            handler.onFailure(-1);
        }
    }

    /**
     * Turns each PayListener callback into one string, "<type> paid" or "<type> <errCode>
     * <message>", in arrival order, so one assertEquals checks the whole sequence.
     */
    static class Results implements PayListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPaySuccess(PayType type) {
            events.add(type + " paid");
        }

        @Override
        public void onPayFailed(PayType type, int errCode, String message) {
            events.add(type + " " + errCode + " " + message);
        }
    }

    @After
    public void tearDown() {
        // PayModel.instance is static and outlives a test in the same JVM, so a FakeModel
        // installed by one test would otherwise serve the next.
        PayModel.instance = null;
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so broadcasts and posted callbacks
        // have reached their receivers before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills a response as the server body {"i":1,"res":{"code":1,"data":<data>}} would, with data
     * passed as a JSON string. It returns the same object so it can go straight into a handler's
     * onSuccess, for example data {"wandou":4} for a WandouResponse.
     */
    private static <T extends BaseResponse> T reply(T response, String data) throws Exception {
        response.parseResponse(new JSONObject().put("i", 1)
                .put("res", new JSONObject().put("code", 1).put("data", data)).toString(), null);
        return response;
    }

    /**
     * Sends the union-pay result broadcast only to this app's package, with the raw answer under
     * "upPay.Rsp". It then idles, so a registered receiver has handled it before the next call.
     */
    private static void sendUnion(Activity activity, String rsp) {
        activity.sendBroadcast(new Intent("com.zaltatro.game.pay.PayControlActivity.ACTION_UNION_PAY")
                .setPackage(activity.getPackageName()).putExtra("upPay.Rsp", rsp));
        idle();
    }

    @Test
    public void payManagerMapsEachChannelsAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Results results = new Results();
        PayManager manager = new PayManager(activity, results);

        // By the expected list, a result with no data maps to a WECHAT failure with code 0,
        // resultCode "SUCCESS" maps to paid, and "cancel" maps to code -1.
        manager.onActivityResult(1, Activity.RESULT_OK, null);
        manager.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultCode", "SUCCESS"));
        manager.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultCode", "cancel"));
        // Union answers by the expected list: W101 maps to code -1, cancelled. 0000 with Status 02
        // maps to paid, and 0000 with Status 01 to code 0. Any other code, here 5001, maps to code
        // 0 with respDesc as the message.
        sendUnion(activity, "{\"respCode\":\"W101\"}");
        sendUnion(activity, "{\"respCode\":\"0000\",\"Status\":\"02\"}");
        sendUnion(activity, "{\"respCode\":\"0000\",\"Status\":\"01\"}");
        sendUnion(activity, "{\"respCode\":\"5001\",\"respDesc\":\"卡余额不足\"}");
        // Together with the next call this must add exactly one ALI event, since eight events are
        // expected in all.
        manager.pay(PayType.ALI, "");
        // The Alipay stand-in answers unpaid (6001), from its own thread.
        manager.pay(PayType.ALI, "out_trade_no=\"WZ1\"&total_fee=\"5\"");
        // Polls at most 200 times, 10 ms apart (about 2 s of real time), because the ALI answer
        // comes from another thread before it reaches the main looper. It stops as soon as eight
        // events are in.
        for (int i = 0; i < 200 && results.events.size() < 8; i++) {
            Thread.sleep(10);
            idle();
        }

        assertEquals(java.util.Arrays.asList("WECHAT 0 支付失败", "WECHAT paid", "WECHAT -1 用户取消支付",
                "UNION -1 支付操作已取消", "UNION paid", "UNION 0 未支付", "UNION 0 卡余额不足",
                "ALI -1 您已取消支付"), results.events);

        // After destroy, a paid union broadcast adds no event: the count stays at 8, so the
        // broadcast path is detached.
        manager.destroy();
        sendUnion(activity, "{\"respCode\":\"0000\",\"Status\":\"02\"}");
        assertEquals(8, results.events.size());
    }

    @Test
    public void eachOrderGetsItsOwnElevenRetriesBeforeTheTimeout() {
        FakeModel model = new FakeModel();
        // A one-element array, because the anonymous view can only change a captured local through
        // its contents.
        final int[] timeouts = new int[1];
        PayContract.PayView view = new PayContract.PayView() {
            public void setPresenter(PayContract.PayPresenter presenter) { }
            public void showBalance(int balance, boolean isRefresh) { }
            public void onPayResult(GoodsOrderResponse response) { }
            public void showPaySuccess() { }
            public void hideLoading() { }
            public void showQueryTimeout() { timeouts[0]++; }
            public void setSubmitEnabled(Boolean flag) { }
            public void showMessage(String msg) { }
            public void stopBalanceLoading() { }
        };
        PayPresenterImpl presenter = new PayPresenterImpl(model, view);

        // Every query fails, so 70 s of main-looper time gives twelve queries for order A (the
        // first and eleven retries), then one timeout.
        presenter.queryOrder("A");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(12, model.queries.size());
        assertEquals(1, timeouts[0]);

        // The second order gets its own twelve polls: 12 + 12 = 24 in all, with "B" at index 23
        // and a second timeout, so the retry count is not carried over from A.
        presenter.queryOrder("B");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals(24, model.queries.size());
        assertEquals("B", model.queries.get(23));
        assertEquals(2, timeouts[0]);
    }

    @Test
    public void aFinishedCheckIsNotTurnedToFailedByAnEarlierTimer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CheckOrderDialog dialog = new CheckOrderDialog(activity);
        dialog.showLoading();
        dialog.show();
        idle();
        // Success arrives before any timer armed by showLoading can fire. The 61 s idle after
        // dismiss then runs such timers, and the success layout must still be shown with the fail
        // layout gone.
        dialog.showLoadSuccess();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_load_success).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_load_fail).getVisibility());
    }

    @Test
    public void aFailedChannelPaymentKeepsTheMixedOrderForTheNextSubmit() throws Exception {
        FakeModel model = new FakeModel();
        // Installed before the activity starts, so the screen's balance and order calls land in
        // the fake.
        PayModel.instance = model;
        // The host's network: Wi-Fi, which the submit's network check accepts.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, set on the shadow ConnectivityManager before the first submit
        // runs its check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DuoBaoInfo info = DuoBaoInfo.fromJson(new JSONObject(
                "{\"periodid\":7,\"goodsid\":3,\"title\":\"皮肤\",\"total_num\":20,\"remain_num\":15,\"status\":1,\"join_num\":10}"));
        // The screen is opened with the item under "DuobaoInfo", as its caller would open it.
        Activity activity = Robolectric.buildActivity(PayActivity.class,
                new Intent().putExtra("DuobaoInfo", info)).setup().get();
        idle();
        // Answers the first balance load with 4; both the wandou and the ALI option are then
        // selected, which is the mixed choice the orders must keep.
        model.balanceCalls.get(0).onSuccess(reply(new WandouResponse(), "{\"wandou\":4}"));
        idle();
        assertTrue(activity.findViewById(R.id.tv_pay_wandou_num).isSelected());
        assertTrue(activity.findViewById(R.id.tv_ali_pay).isSelected());

        activity.findViewById(R.id.tv_submit).performClick();
        // The first submit's order is answered with outorderid WZ9 and money 10, which sends the
        // payment to the ALI channel.
        model.orderCalls.get(0).onSuccess(reply(new GoodsOrderResponse(),
                "{\"paytype\":46,\"param_data\":\"out_trade_no=\\\"WZ9\\\"\",\"outorderid\":\"WZ9\",\"money\":10}"));
        // The Alipay stand-in answers unpaid; the screen then reloads the balance as a refresh.
        for (int i = 0; i < 200 && model.balanceCalls.size() < 2; i++) {
            // Waits up to about 2 s of real time for the reload, because the channel's answer
            // arrives from another thread.
            Thread.sleep(10);
            idle();
        }
        // The refreshed balance is again 4, so the second submit starts from the same amount as
        // the first.
        model.balanceCalls.get(1).onSuccess(reply(new WandouResponse(), "{\"wandou\":4}"));
        idle();
        activity.findViewById(R.id.tv_submit).performClick();

        // Both orders carry WANDOU as the first charge type, ALI as the second and money 10, so
        // the failed payment did not reset the order.
        assertEquals(2, model.orders.size());
        for (ChargeInfo order : model.orders) {
            assertEquals(PayType.WANDOU.getCode(), order.getChargeType());
            assertEquals(PayType.ALI.getCode(), order.getChargeType2());
            assertEquals(10, order.getMoney());
        }
    }
}
