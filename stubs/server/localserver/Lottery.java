// Stand-in for the app's backend servers, for local runs and tests: the lottery ("duobao") periods
// with their join records, codes, draw and winner, and the wallets (wandou) and pay orders.
package localserver;

import static localserver.Framing.obj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import localserver.Backend.User;
import localserver.Framing.Batch;
import localserver.Framing.Fail;

final class Lottery {
    static final int WANDOU = -1;
    static final String NOTIFY_URL = "http://pay.example/notify";
    private static final int FIRST_CODE = 10000001;
    /** Join records before the period filled that the winning code is computed from. */
    private static final int DRAW_RECORDS = 50;

    private static final class Period {
        int id, goodsid, total, remain, next;
        int status = 1;
        long addtime, fullAt, finishTime;
        String winCode = "";
        Record winner;
        JSONArray trans = new JSONArray();
        long transTotal;
        final List<String> pool = new ArrayList<>();
    }

    private static final class Record {
        int id, periodid, num;
        long userid, addtime;
        String ip;
        final List<String> codes = new ArrayList<>();
    }

    private static final class Order {
        String orderid, outorderid;
        long userid;
        int paytype, money, wandouPart, joinNum;
        Period period;
        boolean paid;
    }

    private final Backend backend;
    private final Map<Integer, JSONObject> goods = new LinkedHashMap<>();
    private final Map<Integer, Period> periods = new LinkedHashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final long drawDelay;
    private int nextPeriodId = 1;
    private int nextRecordId = 1;
    private int nextOrderId = 1;

    Lottery(Backend backend) throws Exception {
        this.backend = backend;
        for (JSONObject g : backend.seed.list("goods")) {
            goods.put(g.getInt("goodsid"), g);
        }
        for (JSONObject p : backend.seed.list("periods")) {
            open(p.getInt("periodid"), p.getInt("goodsid"));
        }
        drawDelay = backend.seed.root.optLong("draw_delay_seconds", 60) * 1000;
    }

    private Period open(int id, int goodsid) {
        Period p = new Period();
        p.id = id;
        p.goodsid = goodsid;
        p.total = p.remain = goods.get(goodsid).optInt("total_num");
        p.addtime = Backend.now();
        for (int i = 0; i < p.total; i++) {
            p.pool.add(String.valueOf(FIRST_CODE + i));
        }
        Collections.shuffle(p.pool, backend.random);
        periods.put(id, p);
        nextPeriodId = Math.max(nextPeriodId, id + 1);
        return p;
    }

    Object run(int cmd, JSONObject p, Batch batch) throws Exception {
        drawDue();
        switch (cmd) {
            case 5000: return page(current(), p, "lastid", batch.userId());
            case 5001: return page(published(0, false), p, "lastid", batch.userId());
            case 5002: return myPeriods(p);
            case 5005: return myRecords(p);
            case 5006: return codes(p.optInt("recordid"));
            case 5007:
            case 5011: return duobao(period(p.optInt("periodid")), batch.userId());
            case 5008: return joiners(p);
            case 5009: return page(published(p.optInt("goodsid"), true), p, "laseid", batch.userId());
            case 5010: return calculation(period(p.optInt("periodid")));
            case 6000: return createOrder(p, batch);
            case 6001: return createRecharge(p);
            case 6002: return obj("wandou", backend.me(p).wandou);
            case 6003: return queryOrder(p);
            default: throw new Fail(Backend.FAILED, "未知命令 " + cmd);
        }
    }

    private Period period(int id) {
        Period p = periods.get(id);
        if (p == null) {
            throw new Fail(Backend.FAILED, "该期夺宝不存在");
        }
        return p;
    }

    /** The newest period of each goods. */
    private List<Period> current() {
        Map<Integer, Period> latest = new LinkedHashMap<>();
        for (Period p : periods.values()) {
            latest.put(p.goodsid, p);
        }
        return new ArrayList<>(latest.values());
    }

    /** Filled periods, newest first; of one goods and drawn only, for its history. */
    private List<Period> published(int goodsid, boolean drawnOnly) {
        List<Period> list = new ArrayList<>();
        for (Period p : periods.values()) {
            if (p.status != 1 && (goodsid == 0 || p.goodsid == goodsid) && (!drawnOnly || p.status == 3)) {
                list.add(0, p);
            }
        }
        return list;
    }

    private JSONObject page(List<Period> list, JSONObject p, String lastKey, long viewer) {
        List<JSONObject> items = new ArrayList<>();
        for (Period period : list) {
            items.add(duobao(period, viewer));
        }
        return Backend.page(items, "periodid", p, lastKey);
    }

    private List<Record> recordsOf(int periodid, long userid) {
        List<Record> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record r = records.get(i);
            if (r.periodid == periodid && (userid == 0 || r.userid == userid)) {
                list.add(r);
            }
        }
        return list;
    }

    private JSONObject join(Record r, String code, int num) {
        User u = backend.users.get(r.userid);
        return obj("kugouid", r.userid, "code", code, "join_num", num, "addtime", r.addtime,
                "province", u.province, "city", u.city, "ip", r.ip, "userinfo", backend.profile(u, 0));
    }

    JSONObject duobao(Period p, long viewer) {
        JSONObject g = goods.get(p.goodsid);
        Period next = periods.get(p.next);
        JSONArray myCodes = new JSONArray();
        int joined = 0;
        for (Record r : viewer == 0 ? Collections.<Record>emptyList() : recordsOf(p.id, viewer)) {
            joined += r.num;
            for (String code : r.codes) {
                myCodes.put(code);
            }
        }
        JSONObject o = obj("periodid", p.id, "goodsid", p.goodsid,
                "next_periodid", next == null ? 0 : next.id, "next_goodsid", next == null ? 0 : next.goodsid,
                "title", g.optString("title"), "thumb", g.optString("thumb"), "bannerimg", g.optString("bannerimg"),
                "detail_url", g.optString("detail_url"), "intro", g.optString("intro"), "type", g.optInt("type"),
                "gamename", g.optString("gamename"),
                "receive_url", backend.seed.portal + "/duobao/receive.html?periodid=" + p.id,
                "total_num", p.total, "remain_num", p.remain, "join_num", joined, "status", p.status,
                "remain_time", p.status == 4 ? Math.max(0, p.finishTime - Backend.now()) : 0,
                "finish_time", p.finishTime, "addtime", p.addtime, "my_code", myCodes,
                "is_receive", 0, "iswin", 0, "win_kugouid", 0);
        if (p.status == 3) {
            int winnerJoins = 0;
            for (Record r : recordsOf(p.id, p.winner.userid)) {
                winnerJoins += r.num;
            }
            Framing.put(o, "win_kugouid", p.winner.userid, "iswin", p.winner.userid == viewer ? 1 : 0,
                    "win_info", join(p.winner, p.winCode, winnerJoins));
        }
        return o;
    }

    private Object myPeriods(JSONObject p) {
        User me = backend.me(p);
        List<Period> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Period period = periods.get(records.get(i).periodid);
            if (records.get(i).userid == me.id && !list.contains(period)) {
                list.add(period);
            }
        }
        return page(list, p, "lastid", me.id);
    }

    private Object myRecords(JSONObject p) {
        User me = backend.me(p);
        List<JSONObject> items = new ArrayList<>();
        for (Record r : recordsOf(period(p.optInt("periodid")).id, me.id)) {
            items.add(obj("recordid", r.id, "periodid", r.periodid, "addtime", r.addtime, "join_num", r.num,
                    "province", me.province, "city", me.city, "ip", r.ip));
        }
        return Backend.page(items, "recordid", p, "lastid");
    }

    private Object codes(int recordid) {
        for (Record r : records) {
            if (r.id == recordid) {
                return new JSONArray(r.codes);
            }
        }
        throw new Fail(Backend.FAILED, "记录不存在");
    }

    private Object joiners(JSONObject p) {
        List<JSONObject> items = new ArrayList<>();
        for (Record r : recordsOf(period(p.optInt("periodid")).id, 0)) {
            items.add(join(r, r.codes.get(0), r.num));
        }
        return Backend.page(items, "periodid", p, "lastid");
    }

    private Object calculation(Period p) {
        return obj("total", p.status == 1 ? "" : String.valueOf(p.transTotal),
                "result", p.status == 3 ? p.winCode : "", "list", p.trans);
    }

    /** Takes num codes of an open period for the user; a full period waits for its draw. */
    private void joinPeriod(Period p, User u, int num, String ip) {
        Record r = new Record();
        r.id = nextRecordId++;
        r.periodid = p.id;
        r.userid = u.id;
        r.num = num;
        r.addtime = Backend.now();
        r.ip = ip;
        for (int i = 0; i < num; i++) {
            r.codes.add(p.pool.remove(p.pool.size() - 1));
        }
        records.add(r);
        p.remain -= num;
        if (p.remain == 0) {
            fill(p);
        }
    }

    /**
     * The winning code: the sum of the join times (HHmmssSSS) of the last 50 join records up to
     * the moment the period filled, modulo the period's size, plus the first code. The winner is
     * announced once the countdown ends; the goods' next period opens at once.
     */
    private void fill(Period p) {
        p.status = 4;
        p.fullAt = Backend.now();
        p.finishTime = p.fullAt + drawDelay;
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat digits = new SimpleDateFormat("HHmmssSSS");
        for (int i = records.size() - 1; i >= Math.max(0, records.size() - DRAW_RECORDS); i--) {
            Record r = records.get(i);
            String value = digits.format(new Date(r.addtime));
            p.transTotal += Long.parseLong(value);
            p.trans.put(obj("periodid", r.periodid, "kugouid", r.userid, "addtime", time.format(new Date(r.addtime)),
                    "totime", value, "username", backend.users.get(r.userid).nickname));
        }
        p.winCode = String.valueOf(FIRST_CODE + p.transTotal % p.total);
        for (Record r : recordsOf(p.id, 0)) {
            if (r.codes.contains(p.winCode)) {
                p.winner = r;
            }
        }
        p.next = open(nextPeriodId, p.goodsid).id;
    }

    private void drawDue() {
        for (Period p : periods.values()) {
            if (p.status == 4 && Backend.now() >= p.finishTime) {
                p.status = 3;
                backend.notice(p.winner.userid, 2, "中奖通知", "恭喜您在第" + p.id + "期夺宝中获得"
                        + goods.get(p.goodsid).optString("title") + "，幸运号码 " + p.winCode,
                        obj("jumptype", 7, "jumpdata", obj("goodsid", p.goodsid, "periodid", p.id)));
            }
        }
    }

    // ---- orders ----

    private static boolean isChannel(int paytype) {
        return paytype == 46 || paytype == 48 || paytype == 50;
    }

    private Order newOrder(User u, int paytype, int money) {
        Order o = new Order();
        o.orderid = String.valueOf(nextOrderId++);
        o.outorderid = "WZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.orderid;
        o.userid = u.id;
        o.paytype = paytype;
        o.money = money;
        orders.put(o.outorderid, o);
        return o;
    }

    /** What the payment SDK gets: each form names the order (out_trade_no) and the notify URL. */
    private static String payParams(Order o) {
        if (o.paytype == 46) {
            return "out_trade_no=\"" + o.outorderid + "\"&total_fee=\"" + o.money + "\"&notify_url=\""
                    + NOTIFY_URL + "\"";
        }
        return obj("money", o.money, "token_id", o.outorderid, "out_trade_no", o.outorderid,
                "notify_url", NOTIFY_URL).toString();
    }

    private JSONObject orderReply(Order o, Period p) {
        return obj("param_data", o.paid ? "" : payParams(o), "periodid", p == null ? 0 : p.id,
                "goodsid", p == null ? 0 : p.goodsid, "remain_num", p == null ? 0 : p.remain,
                "money", o.money, "paytype", o.paytype, "orderid", o.orderid, "outorderid", o.outorderid);
    }

    private Object createOrder(JSONObject p, Batch batch) {
        User u = backend.me(p);
        Period period = period(p.optInt("periodid"));
        int num = p.optInt("join_num");
        if (period.goodsid != p.optInt("goodsid") || num <= 0) {
            throw new Fail(Backend.FAILED, "订单参数错误");
        }
        if (period.status != 1 || period.remain < num) {
            throw new Fail(Backend.FAILED, period.status != 1 ? "本期夺宝已结束" : "剩余人次不足");
        }
        int money = num;
        int paytype = p.optInt("paytype");
        int channel = paytype == WANDOU ? p.optInt("paytype2") : paytype;
        if (paytype == WANDOU && u.wandou >= money) {
            u.wandou -= money;
            Order o = newOrder(u, WANDOU, money);
            o.paid = true;
            joinPeriod(period, u, num, batch.ip);
            backend.okMsg = "支付成功";
            return orderReply(o, period);
        }
        if (!isChannel(channel)) {
            throw new Fail(Backend.FAILED, paytype == WANDOU ? "玩豆余额不足" : "不支持的支付方式");
        }
        // Mixed payment: the balance pays its part once the channel reports the rest paid.
        int wandouPart = paytype == WANDOU ? (int) u.wandou : 0;
        Order o = newOrder(u, channel, money - wandouPart);
        o.wandouPart = wandouPart;
        o.period = period;
        o.joinNum = num;
        backend.okMsg = "订单已创建";
        // remain_num is what the period has left once this order is paid: the app shows it then.
        return Framing.put(orderReply(o, period), "remain_num", period.remain - num);
    }

    private Object createRecharge(JSONObject p) {
        User u = backend.me(p);
        int money = p.optInt("money");
        if (money <= 0 || !isChannel(p.optInt("paytype"))) {
            throw new Fail(Backend.FAILED, money <= 0 ? "充值金额无效" : "请选择支付方式");
        }
        backend.okMsg = "订单已创建";
        return orderReply(newOrder(u, p.optInt("paytype"), money), null);
    }

    private Order order(String id) {
        for (Order o : orders.values()) {
            if (o.outorderid.equals(id) || o.orderid.equals(id)) {
                return o;
            }
        }
        return null;
    }

    private Object queryOrder(JSONObject p) {
        User u = backend.me(p);
        Order o = order(p.optString("orderid"));
        if (o == null || o.userid != u.id) {
            throw new Fail(Backend.FAILED, "订单不存在");
        }
        if (!o.paid) {
            throw new Fail(Backend.FAILED, "订单未支付");
        }
        backend.okMsg = "支付成功";
        return null;
    }

    /**
     * The payment stand-ins' report that a channel order is paid. A recharge adds its money to the
     * wallet; a join takes its codes, or, when the period filled meanwhile, the money goes to the
     * wallet instead.
     */
    JSONObject paid(String outorderid, String ip) {
        synchronized (backend) {
            Order o = order(outorderid);
            if (o == null) {
                return Framing.status(404, "订单不存在", null);
            }
            if (!o.paid) {
                o.paid = true;
                drawDue();
                User u = backend.users.get(o.userid);
                if (o.period == null) {
                    u.wandou += o.money;
                    backend.notice(u.id, 3, "充值成功", "您已成功充值 " + o.money + " 玩豆",
                            obj("jumptype", 6, "jumpdata", obj()));
                } else if (o.period.status == 1 && o.period.remain >= o.joinNum && u.wandou >= o.wandouPart) {
                    u.wandou -= o.wandouPart;
                    joinPeriod(o.period, u, o.joinNum, ip);
                } else {
                    u.wandou += o.money;
                    backend.notice(u.id, 3, "夺宝未成功", "第" + o.period.id + "期已满，支付的 " + o.money
                            + " 已转为玩豆", obj("jumptype", 6, "jumpdata", obj()));
                }
            }
            return Framing.status(0, null, obj("outorderid", o.outorderid, "paid", 1));
        }
    }

    String receivePage(String periodid) {
        Period p;
        try {
            p = periods.get(Integer.parseInt(periodid));
        } catch (NumberFormatException e) {
            p = null;
        }
        if (p == null) {
            return null;
        }
        drawDue();
        String title = goods.get(p.goodsid).optString("title");
        if (p.status != 3) {
            return Backend.html(title, "<p>第" + p.id + "期尚未开奖。</p>");
        }
        User w = backend.users.get(p.winner.userid);
        return Backend.html(title, "<p>第" + p.id + "期幸运号码：" + p.winCode + "</p><p>获奖者："
                + Backend.esc(w.nickname) + "（ID " + w.id + "）</p><p>请联系客服领取奖品。</p>");
    }
}
