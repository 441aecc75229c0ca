package com.zaltatro.iplay.wz.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.switfpass.pay.activity.PayPluginActivity;
import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.openid.KGOpenIDActivity;
import com.zaltatro.game.pay.PayType;
import com.zaltatro.iplay.wz.MainActivity;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.game.activity.CommonWebActivity;
import com.zaltatro.iplay.wz.network.response.GoodsOrderResponse;
import com.zaltatro.iplay.wz.pay.PayActivity;
import com.zaltatro.iplay.wz.pay.PayModel;
import com.zaltatro.iplay.wz.pay.charge.ChargeInfo;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;
import com.zaltatro.iplay.wz.util.UserManager;
import com.zaltatro.iplay.wz.welfare.entity.DuoBaoInfo;
import com.zaltatro.iplay.wz.welfare.ui.DuoBaoDetailActivity;
import com.zaltatro.iplay.wz.welfare.ui.MyDuoBaoDetailActivity;
import com.zaltatro.iplay.wz.welfare.ui.dialog.JoinDuoBaoDialog;
import com.zaltatro.iplay.wz.welfare.ui.dialog.MyDuoBaoNumDialog;

import java.util.ArrayList;
import java.util.List;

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
// A tall screen, so that a list shows most of a page.
@Config(qualifiers = "w360dp-h1400dp")
public class WelfareJobsTest {

    @Before
    public void startServer() throws Exception {
        LocalServer.startAsProxy();
    }

    @After
    public void stopServer() throws Exception {
        LocalServer.stop();
    }

    /**
     * Runs the looper for a few frames; each frame lets every view compute its scroll, as the
     * device's draw passes do (Robolectric draws none, so smooth scrolls would never move).
     */
    private static void frames(View root) {
        for (int i = 0; i < 4; i++) {
            AppDriver.idle(200);
            computeScroll(root);
        }
    }

    private static void computeScroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    private static View root(Object screen) {
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
                : ((Dialog) screen).getWindow().getDecorView();
    }

    /** The text views shown on screen, in layout order. */
    private static List<TextView> shownTexts(View view, List<TextView> out) {
        if (view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect())) {
            if (view instanceof TextView && ((TextView) view).length() > 0) {
                out.add((TextView) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Texts shown in an activity or a dialog, one a line. */
    private static String texts(Object screen) {
        StringBuilder sb = new StringBuilder();
        for (TextView view : shownTexts(root(screen), new ArrayList<>())) {
            sb.append(view.getText()).append('\n');
        }
        return sb.toString();
    }

    private static void assertShows(Object screen, String part) {
        assertTrue(texts(screen), texts(screen).contains(part));
    }

    private static void assertShowsMatch(Object screen, String regex) {
        assertTrue(texts(screen), texts(screen).matches("(?s).*" + regex + ".*"));
    }

    /** Waits for the text to show (server replies, frames), and fails with what is shown. */
    private static void waitFor(Object screen, String text) {
        AppDriver.idleUntil(() -> {
            frames(root(screen));
            return texts(screen).contains(text);
        });
        assertShows(screen, text);
    }

    /** Waits for the last dialog to show the text, then closes it. */
    private static void dialogShows(String text) {
        AppDriver.idleUntil(() -> texts(ShadowDialog.getLatestDialog()).contains(text));
        assertShows(ShadowDialog.getLatestDialog(), text);
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static View shown(Object screen, int id) {
        View view = AppDriver.findShown(root(screen), id);
        assertNotNull(texts(screen), view);
        return view;
    }

    /** Taps the first shown text: the touch goes to it or to its nearest clickable parent. */
    private static void tap(Object screen, String text) {
        for (View view : shownTexts(root(screen), new ArrayList<>())) {
            if (text.equals(((TextView) view).getText().toString())) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                frames(root(screen));
                return;
            }
        }
        fail(text + " in\n" + texts(screen));
    }

    /**
     * The next intent the app started for one of its own activities, once the server has
     * answered; system ones (the splash's permission request) are passed over.
     */
    private static Intent nextIntent(Activity host) {
        AppDriver.idleUntil(() -> {
            Intent next = shadowOf(host).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(host).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(texts(host), next);
        return next;
    }

    /** Opens the activity that the host started, as the system does. */
    private static Activity started(Activity host) throws Exception {
        return AppDriver.start(nextIntent(host));
    }

    /** Opens the SwiftPass cashier that the host started and hands its result back, as the system does. */
    private static void swiftPassAnswers(Activity host) throws Exception {
        Activity cashier = started(host);
        assertTrue(cashier instanceof PayPluginActivity);
        shadowOf(host).receiveResult(cashier.getIntent(), shadowOf(cashier).getResultCode(),
                shadowOf(cashier).getResultIntent());
        frames(root(host));
    }

    /** A server reply to the test's own call, delivered on the main thread as the app's are. */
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

    /** Gives the logged-in user wandou as the app does: a recharge order the Alipay stand-in pays. */
    private static void giveWandou(int amount) {
        ChargeInfo charge = new ChargeInfo();
        charge.setChargeType(ChargeInfo.PayType.ALI.getValue());
        charge.setMoney(amount);
        Reply<GoodsOrderResponse> order = new Reply<>();
        PayModel.getInstance().createRecharge(UserManager.getInstance().getToken(), charge, order);
        com.alipay.sdk.app.b_2.setNextResultPaid(true);
        assertTrue(new com.alipay.sdk.app.b_2(null).a(order.await().getParamData(), true).contains("{9000}"));
    }

    /** The test's own wandou order, as another of the user's devices would place it. */
    private static void joinWithWandou(int periodId, int goodsId, int count) throws Exception {
        ChargeInfo wandou = new ChargeInfo();
        wandou.setChargeType(PayType.WANDOU.getCode());
        wandou.setMoney(count);
        DuoBaoInfo period = DuoBaoInfo.fromJson(new JSONObject().put("periodid", periodId)
                .put("goodsid", goodsId).put("join_num", count));
        Reply<GoodsOrderResponse> order = new Reply<>();
        PayModel.getInstance().createOrder(UserManager.getInstance().getToken(), wandou, period, order);
        order.await();
    }

    /** Taps "join" on the first shown goods, sets the count with the dialog's +, and confirms. */
    private static Activity joinFirstShown(Activity main, int count) throws Exception {
        tap(main, "参与");
        Dialog join = ShadowDialog.getLatestDialog();
        for (int i = 1; i < count; i++) {
            join.findViewById(R.id.iv_add).performClick();
        }
        join.findViewById(R.id.btn_ok).performClick();
        Activity pay = started(main);
        assertTrue(pay instanceof PayActivity);
        TextView balance = (TextView) pay.findViewById(R.id.tv_balance_num);
        AppDriver.idleUntil(() -> balance.length() > 0);
        frames(root(pay));
        return pay;
    }

    /** Opens the user centre from the side menu's user row. */
    private static Activity userCentre(Activity main) throws Exception {
        tap(main, "菜单");
        main.findViewById(R.id.menu_top_layout).performClick();
        Activity centre = started(main);
        waitFor(centre, "余额：");
        return centre;
    }

    /** The text after the label, up to the line's end. */
    private static String after(String texts, String label) {
        int at = texts.indexOf(label);
        assertTrue(texts, at >= 0);
        return texts.substring(at + label.length(), texts.indexOf('\n', at));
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
        Intent detail = nextIntent(main);
        assertEquals(DuoBaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("periodid", 0));

        // The message jumps to the welfare tab (jumptype 6), which opens its "my lottery" sub-tab.
        tap(main, "一元夺宝火热进行中");
        Activity again = started(main);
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
        waitFor(offline, "网络不给力，请检查网络后重试");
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
        assertEquals(KGOpenIDActivity.class, started(main).getClass());
        logIn("13800000102");
        tap(main, "参与");
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join instanceof JoinDuoBaoDialog && join.isShowing());
        assertShows(join, "限定皮肤兑换卡");
        assertShows(join, "共1玩豆");
    }

    @Test
    public void latestDrawsCountDownAndAnEndedDrawShowsItsWinner() throws Exception {
        Activity main = welfareTab();
        logIn("13800000103");
        giveWandou(10);
        joinWithWandou(101, 1, 10);
        // The full period is drawn 60 s later; the server's clock is moved to 5 s before that.
        LocalServer.passTime(55000);

        tap(main, "最新揭晓");
        waitFor(main, "揭晓倒计时");
        assertShowsMatch(main, "限定皮肤兑换卡\\n王者对决\\n期号：101\\n揭晓倒计时\\n00:0[0-5]:\\d\\d");
        // The row's countdown runs out and it asks for its period again (5011): now drawn.
        waitFor(main, "幸运号码：1000");
        assertShows(main, "本期参与：10人次");
    }

    @Test
    public void myLotteryListsMyPeriodsToContinueClaimAndOpenAndKeepsThemOnRefresh() throws Exception {
        Activity main = welfareTab();
        logIn("13800000104");
        giveWandou(13);
        joinWithWandou(201, 2, 2);
        joinWithWandou(101, 1, 10);
        LocalServer.passTime(60000);

        tap(main, "我的夺宝");
        waitFor(main, "领奖");
        assertShows(main, "限定皮肤兑换卡\n王者对决\n期号：101\n我已参与：10人次\n获奖者：玩家");
        assertShows(main, "100元充值卡\n王者对决\n期号：201\n总需：100\n剩余：98\n我已参与：2人次");

        // The winner's claim opens the period's prize page; a row opens the goods detail, and
        // its detail link my records of the period.
        tap(main, "领奖");
        Intent claim = nextIntent(main);
        assertEquals(CommonWebActivity.class.getName(), claim.getComponent().getClassName());
        assertTrue(claim.getStringExtra("link"), claim.getStringExtra("link").endsWith("/duobao/receive.html?periodid=101"));
        tap(main, "100元充值卡");
        assertEquals(201, nextIntent(main).getIntExtra("periodid", 0));
        tap(main, "查看详情");
        assertTrue(started(main) instanceof MyDuoBaoDetailActivity);

        // Continue: joined and paid, the list is reloaded from its first page and keeps both rows.
        tap(main, "继续参与");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Activity pay = started(main);
        AppDriver.idleUntil(() -> ((TextView) pay.findViewById(R.id.tv_balance_num)).length() > 0);
        tap(pay, "确认支付");
        waitFor(main, "我已参与：3人次");
        assertShows(main, "我已参与：10人次");
    }

    @Test
    public void goodsDetailCountsDownToTheDrawOpensCalculationHistoryNextPeriodAndPagesJoiners() throws Exception {
        Activity main = welfareTab();
        logIn("13800000105");
        giveWandou(31);
        for (int i = 0; i < 11; i++) {
            joinWithWandou(201, 2, 1);
        }
        joinWithWandou(101, 1, 10);
        LocalServer.passTime(55000);

        tap(main, "最新揭晓");
        waitFor(main, "揭晓倒计时");
        tap(main, "限定皮肤兑换卡");
        Activity detail = started(main);
        waitFor(detail, "揭晓倒计时");
        assertShows(detail, "限定皮肤兑换卡\n开奖后凭兑换码领取限定皮肤。\n期号:101\n揭晓倒计时\n00:0");
        assertShowsMatch(detail, "我的夺宝号码\\n(100000\\d\\d\\n){4}查看全部\\n");
        tap(detail, "查看全部");
        assertShowsMatch(detail, "我的夺宝号码\\n(100000\\d\\d\\n){10}收起\\n");
        tap(detail, "收起");
        assertShowsMatch(detail, "我的夺宝号码\\n(100000\\d\\d\\n){4}查看全部\\n");
        // The countdown ends and the period is asked for again (5007): drawn, with the next one open.
        waitFor(detail, "幸运号码：");
        String lucky = after(texts(detail), "幸运号码：");
        assertEquals(4, ((GridView) detail.findViewById(R.id.gv_my_duobao_num)).getAdapter().getCount());
        assertShows(detail, "新一期正在火热进行中\n立即前往");

        tap(detail, "计算详情");
        Activity calc = started(detail);
        waitFor(calc, "幸运号码：");
        assertEquals(lucky, after(texts(calc), "幸运号码："));
        assertShowsMatch(calc, "数值A\\n=\\d+\\n");
        // A first page that the network drops shows the error, and 刷新 loads it.
        AppDriver.offline();
        tap(detail, "往期揭晓");
        Activity history = started(detail);
        waitFor(history, "网络不给力，请检查网络后重试");
        AppDriver.online();
        tap(history, "刷新");
        waitFor(history, "期号：101");
        assertEquals(lucky, after(texts(history), "幸运号码："));
        tap(detail, "立即前往");
        Activity next = started(detail);
        waitFor(next, "期号:1102\n总需人次：10\n剩余人次：10");
        // Filled and drawn while its page is open: pulled down, the page shows the winner and the link.
        joinWithWandou(1102, 1, 10);
        LocalServer.passTime(60000);
        AppDriver.pullDown(shown(next, R.id.id_stickynavlayout_innerscrollview));
        waitFor(next, "幸运号码：");
        assertShows(next, "新一期正在火热进行中\n立即前往");

        // The joiners come 10 a page: scrolling to the end asks for the 11th.
        tap(main, "一元夺宝");
        tap(main, "100元充值卡");
        Activity card = started(main);
        waitFor(card, "剩余人次：89");
        RecyclerView joiners = (RecyclerView) shown(card, R.id.id_stickynavlayout_innerscrollview);
        joiners.scrollBy(0, 5000);
        AppDriver.idleUntil(() -> joiners.getAdapter().getItemCount() == 13);
        joiners.scrollBy(0, 5000);
        waitFor(card, "没有更多了");
    }

    @Test
    public void myRecordsOfAPeriodShowEachRecordsNumbersInTheDialog() throws Exception {
        Activity main = welfareTab();
        logIn("13800000106");
        giveWandou(6);
        joinWithWandou(201, 2, 1);
        joinWithWandou(201, 2, 5);
        tap(main, "我的夺宝");
        waitFor(main, "查看详情");
        tap(main, "查看详情");
        Activity records = started(main);
        waitFor(records, "查看号码");
        assertShowsMatch(records, "100元充值卡\\n期号：201\\n本期参与：6人次\\n[-0-9: ]+\\n5人次\\n查看号码\\n[-0-9: ]+\\n1人次\\n查看号码\\n");

        // The newest record's 5 numbers (5006): 3 shown, then all.
        tap(records, "查看号码");
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyDuoBaoNumDialog);
        Dialog numbers = ShadowDialog.getLatestDialog();
        frames(root(numbers));
        assertShowsMatch(numbers, "本期已参与5人次\\n((100000\\d\\d|10000100)\\n){3}查看全部\\n");
        tap(numbers, "查看全部");
        assertShowsMatch(numbers, "本期已参与5人次\\n((100000\\d\\d|10000100)\\n){5}收起\\n");
    }

    @Test
    public void joinPaidWithWandouDropsBalanceAndLeftCountAndShowsMyCodes() throws Exception {
        Activity main = welfareTab();
        logIn("13800000107");
        giveWandou(5);

        Activity pay = joinFirstShown(main, 2);
        assertShows(pay, "限定皮肤兑换卡\n商品价格\n2玩豆\n当前玩豆\n5玩豆");
        assertTrue(pay.findViewById(R.id.tv_pay_wandou_num).isSelected());
        tap(pay, "确认支付");
        waitFor(pay, "当前玩豆\n3玩豆");
        assertShows(ShadowDialog.getLatestDialog(), "支付成功");
        AppDriver.idle(2000);
        assertTrue(pay.isFinishing());
        waitFor(main, "剩余：8");

        tap(main, "限定皮肤兑换卡");
        Activity detail = started(main);
        waitFor(detail, "10000");
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_my_duobao_num)).getAdapter().getCount());

        // Another device spends 1 wandou meanwhile: the screen's 3-wandou order for 3 is refused.
        Activity pay2 = joinFirstShown(main, 3);
        assertShows(pay2, "当前玩豆\n3玩豆");
        joinWithWandou(201, 2, 1);
        tap(pay2, "确认支付");
        dialogShows("玩豆余额不足");
        assertTrue(pay2.findViewById(R.id.tv_submit).isEnabled());
        assertFalse(pay2.isFinishing());
    }

    @Test
    public void channelPaymentsLeaveUnpaidOrdersOutAndJoinOnceTheStandInPays() throws Exception {
        Activity main = welfareTab();
        logIn("13800000108");
        Activity pay = joinFirstShown(main, 2);
        // No wandou: the channels show, Alipay picked, the whole price to pay by channel.
        assertTrue(pay.findViewById(R.id.tv_ali_pay).isSelected());
        assertEquals(View.GONE, pay.findViewById(R.id.tv_pay_wandou_num).getVisibility());

        // Each stand-in answers unpaid and the screen says so; the orders take no parts (8 are
        // left after the paid one below).
        tap(pay, "确认支付");
        dialogShows("您已取消支付");
        tap(pay, "微信支付");
        tap(pay, "确认支付");
        swiftPassAnswers(pay);
        dialogShows("用户取消支付");
        tap(pay, "银联支付");
        tap(pay, "确认支付");
        started(pay);
        dialogShows("未支付");
        assertFalse(pay.isFinishing());

        BrinetecPluginLoadingActivity.setNextResultPaid(true);
        tap(pay, "确认支付");
        started(pay);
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
        Activity detail = started(main);
        waitFor(detail, "10000");
        assertEquals(3, ((GridView) detail.findViewById(R.id.gv_my_duobao_num)).getAdapter().getCount());
    }

    @Test
    public void rechargeChecksAmountAndChannelKeepsTheBalanceUnpaidAndAddsWhatIsPaid() throws Exception {
        Activity main = AppDriver.startToMain();
        logIn("13800000109");
        Activity centre = userCentre(main);
        assertShows(centre, "余额：0玩豆");
        centre.findViewById(R.id.btn_recharge).performClick();
        Activity recharge = started(centre);
        frames(root(recharge));

        // An empty amount of its own is refused by the screen; one channel is picked at a time.
        EditText amount = (EditText) recharge.findViewById(R.id.et_recharge_money);
        amount.performClick();
        assertShows(recharge, "可获得玩豆：\n0\n");
        tap(recharge, "立即充值");
        dialogShows("请选择或输入充值金额");
        amount.setText("98");
        assertShows(recharge, "可获得玩豆：\n98\n");
        tap(recharge, "微信支付");
        assertTrue(recharge.findViewById(R.id.tv_wx_pay).isSelected());
        assertFalse(recharge.findViewById(R.id.tv_ali_pay).isSelected());
        // The SwiftPass cashier answers unpaid; then it pays a 30 recharge.
        tap(recharge, "立即充值");
        swiftPassAnswers(recharge);
        dialogShows("用户取消支付");
        tap(recharge, "30");
        PayPluginActivity.setNextResultPaid(true);
        tap(recharge, "立即充值");
        swiftPassAnswers(recharge);
        dialogShows("支付成功");

        centre = userCentre(main);
        assertShows(centre, "余额：30玩豆");
    }
}
