// Stand-in for the app's backend servers, for local runs and tests: the in-memory state (accounts,
// verify codes, profiles, follows, favourites, likes, comments, notifications, feedback) and the
// commands of the two /api/index hosts and the verify-code service that work on it.
package localserver;

import static localserver.Framing.obj;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import localserver.Framing.Batch;
import localserver.Framing.Fail;

/**
 * Keeps every account, code and list in plain maps and lists with no locking of their own, so the
 * synchronized entry points (handle, the verify-code methods, publish, apk, avatar and page) hold
 * the backend's lock around any use of them. User ids come from nextUserId, starting at 10001.
 * Follows, favourites, comments, notices and avatar file names all draw on the one nextId counter,
 * so their ids never repeat, even across kinds.
 */
final class Backend {
    /**
     * Status codes for failed replies: a Fail carries one of these, and FAILED (0) is the generic
     * failure. handle replies with status 1 on success.
     */
    static final int NOT_LOGGED_IN = 30001;
    static final int MOBILE_UNKNOWN = -2;
    static final int WRONG_PASSWORD = 20001;
    static final int ACCOUNT_EXISTS = 20003;
    static final int BAD_MOBILE = 20010;
    static final int TOO_FREQUENT = 20014;
    static final int DAILY_LIMIT = 20015;
    static final int SMS_CODE_WRONG = 20019;
    static final int IMAGE_CODE_EXPIRED = 20020;
    static final int IMAGE_CODE_WRONG = 20021;
    static final int FAILED = 0;
    /**
     * Most SMS codes one phone may be sent in any rolling 24-hour window; sendSms enforces it.
     */
    private static final int SMS_DAILY_MAX = 10;

    /**
     * One account. An empty passwd means password login is refused, which is how accounts made by
     * loginWithPartner start out until bindMobile gives them a password. fromtype is 0 for
     * registered accounts and the partner id (1 or 36) for partner logins.
     */
    static final class User {
        long id;
        String username, passwd = "", mobile = "", email = "", nickname, headurl = "";
        String province = "", city = "", signature = "", qq = "", realname = "", cid = "";
        int sex, fromtype, pwdupdate;
        long wandou;
    }

    /**
     * A one-use verify code whose absolute expiry is fixed at creation from the machine's clock.
     * It is not read through now(), so advancing clockOffset does not expire codes, though it does
     * age the SMS send history.
     */
    private static final class Code {
        final String answer;
        final long expires;

        Code(String answer, long ttlMillis) {
            this.answer = answer;
            this.expires = System.currentTimeMillis() + ttlMillis;
        }

        boolean valid() {
            return System.currentTimeMillis() < expires;
        }
    }

    /**
     * A directed follow edge from follower to followed user; addtime is in seconds of now().
     */
    private static final class Follow {
        int id;
        long from, to, addtime;
    }

    private static final class Fav {
        int id, type, newsid;
        long userid, addtime;
    }

    /**
     * parent and toUserid stay 0 for a top-level comment. A reply takes the parent's id and
     * author. read feeds the unread count for the replied-to user.
     */
    private static final class Comment {
        int id, newsid, parent;
        long userid, toUserid, addtime;
        String content;
        boolean read;
    }

    private static final class Notice {
        int id, type;
        long userid, addtime;
        String title, message;
        JSONObject jumpinfo;
        boolean read;
    }

    final Seed seed;
    final Lottery lottery;
    final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    /**
     * Maps every token issued to its user. Each login adds a new token and this class removes
     * none, so one user may hold several valid tokens.
     */
    private final Map<String, User> tokens = new HashMap<>();
    /**
     * Partner accounts keyed "partnerid:openid". The same openid from the two partners gives two
     * accounts.
     */
    private final Map<String, User> partners = new HashMap<>();
    private final Map<String, Code> imageCodes = new HashMap<>();
    /**
     * Live SMS codes keyed "mobile:businessid". A new send for the same pair replaces the earlier
     * code.
     */
    private final Map<String, Code> smsCodes = new HashMap<>();
    /**
     * Send times per phone, in now() milliseconds and appended in order, so the last entry is the
     * newest.
     */
    private final Map<String, List<Long>> smsSent = new HashMap<>();
    private final List<Follow> follows = new ArrayList<>();
    private final List<Fav> favs = new ArrayList<>();
    /**
     * One "userid:newsid" entry per like; the set's add result detects a repeat like.
     */
    private final Set<String> likes = new HashSet<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    /**
     * Lower-cased search keyword to the number of first-page searches for it; hotWords ranks
     * these.
     */
    private final Map<String, Integer> searches = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private long nextUserId = 10001;
    private int nextId = 1;
    /**
     * The release set by publish, and its file. Both stay null until the first publish, and update
     * falls back to the seed until then.
     */
    private JSONObject release;
    private byte[] releaseApk;
    /** Message of the current command's success reply. */
    String okMsg;

    Backend(Seed seed) throws Exception {
        this.seed = seed;
        this.lottery = new Lottery(this);
    }

    /** How far the server's clock runs ahead of the machine's (LocalServer.passTime). */
    static volatile long clockOffset;

    static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Answers one command of a batch with its reply element. */
    synchronized JSONObject handle(JSONObject p, Batch batch) {
        int cmd = p.optInt("i");
        okMsg = "操作成功";
        try {
            Object data = run(cmd, p, batch);
            return Framing.reply(cmd, 1, okMsg, data);
        } catch (Fail f) {
            return Framing.reply(cmd, f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return Framing.reply(cmd, FAILED, "服务器错误：" + e, null);
        }
    }

    private Object run(int cmd, JSONObject p, Batch batch) throws Exception {
        // Commands 5000 to 6999 belong to the lottery, which gets the same parameters and batch.
        if (cmd >= 5000 && cmd < 7000) {
            return lottery.run(cmd, p, batch);
        }
        switch (cmd) {
            case 1001: return register(p);
            case 1002: return loginWithPassword(p);
            case 1003: return loginWithPartner(p);
            case 1009: return loginWithSms(p);
            case 1018: return verifyToken(p);
            case 1000: return profileOf(p);
            case 1004: return updateProfile(p);
            case 1005: return uploadAvatar(p);
            case 1006: return bindMobile(p);
            case 1016: return changePassword(p);
            // Push binding is done inline: 1007 stores the client id on the caller's account, and
            // 1008 clears it to an empty string.
            case 1007: me(p).cid = p.optString("cid"); okMsg = "推送绑定成功"; return null;
            case 1008: me(p).cid = ""; okMsg = "推送解绑成功"; return null;
            case 1010: return follow(p);
            case 1011: return followList(p);
            case 1020: return commentsToMe(p);
            case 1021: return favourites(p);
            case 1022: return favourite(p);
            case 1024: return noticesOf(p);
            // The unread counts follow the batch's user rather than this command's token.
            case 1026: return unread(batch.userId());
            case 901: return update(batch);
            // An entrance config id the seed lacks yields null data, not a failure.
            case 903: return seed.root.getJSONObject("entrances").optJSONArray(p.optString("configid"));
            case 904: return board(p.optInt("boardid"));
            case 905: return seed.root.getJSONArray("welfare_messages");
            case 906: return game(p.optInt("gameid"));
            case 2000: return search(p);
            case 2001: return newsList(p);
            case 2002: return seed.root.getJSONArray("categories");
            case 2003: return hotWords();
            case 2004: return rankings();
            case 2010: return newsDetail(p);
            case 2011: return discussList(p, batch);
            case 2012: return like(p);
            case 2013: return postComment(p);
            case 2014: return report(p);
            case 3002: return hero(p.optString("keyword").trim());
            case 4000: return seed.root.getJSONArray("feedback_games");
            case 4001: return submitFeedback(p);
            default: throw new Fail(FAILED, "未知命令 " + cmd);
        }
    }

    // ---- accounts ----

    private String newToken(User u) {
        // 16 random bytes written as two lower-case hex digits each, giving a 32-character token.
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        tokens.put(token.toString(), u);
        return token.toString();
    }

    /** The user of the command's token; an unknown or missing token is code 30001. */
    User me(JSONObject p) {
        // An empty token finds no user too, so every command that calls this requires a login.
        User u = tokens.get(p.optString("token"));
        if (u == null) {
            throw new Fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return u;
    }

    private User optionalMe(JSONObject p) {
        // Only a missing or empty token counts as anonymous. A non-empty token that is unknown
        // still fails with 30001 through me.
        return p.optString("token").isEmpty() ? null : me(p);
    }

    /**
     * Takes the next user id, stores the account, and files the seed's welcome notice (type 0) for
     * it. Callers fill in the remaining fields afterwards.
     */
    private User newUser(String username, String nickname, int fromtype) {
        User u = new User();
        u.id = nextUserId++;
        u.username = username;
        u.nickname = nickname;
        u.fromtype = fromtype;
        users.put(u.id, u);
        JSONObject welcome = seed.root.optJSONObject("welcome");
        notice(u.id, 0, welcome.optString("title"), welcome.optString("message"),
                obj("jumptype", 6, "jumpdata", obj()));
        return u;
    }

    /**
     * Returns the first account, in creation order, whose username, mobile or email equals the
     * name exactly. Callers pass a trimmed name.
     */
    private User byLogin(String name) {
        for (User u : users.values()) {
            if (name.equals(u.username) || name.equals(u.mobile) || name.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The login reply: the public profile fields plus the token, with follow and fan counts
     * computed live from the follow list.
     */
    private JSONObject account(User u, String token) {
        return obj("userid", u.id, "username", u.username, "token", token,
                "nickname", u.nickname, "headurl", u.headurl, "sex", u.sex,
                "province", u.province, "city", u.city, "memo", "", "signature", u.signature,
                "birthday", "", "security_email", "", "login_email", u.email,
                "follow_num", count(u.id, true), "fans_num", count(u.id, false),
                "cookie", "", "fromtype", u.fromtype);
    }

    /**
     * True only for "1" followed by exactly ten digits. For example "12345678901" passes, while
     * "+8612345678901" and "1234567890" fail.
     */
    static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    /**
     * Checks only a minimum of six characters; there is no upper bound.
     */
    private static void checkPassword(String passwd) {
        if (passwd.length() < 6) {
            throw new Fail(FAILED, "密码至少6位");
        }
    }

    /**
     * type 2 registers a phone number, type 1 an email address, and any other type a plain
     * username. Checks run in this order: name, password, image code, existing account, then phone
     * format and SMS code. A wrong image code is therefore reported before a duplicate account.
     */
    private Object register(JSONObject p) {
        int type = p.optInt("type");
        String name = p.optString("username").trim();
        String passwd = p.optString("passwd");
        if (name.isEmpty()) {
            throw new Fail(FAILED, "请输入账号");
        }
        checkPassword(passwd);
        // The image code is skipped only for a phone registration sent without a codekey. If a
        // codekey is present it is always checked.
        if (!p.optString("codekey").isEmpty() || type != 2) {
            checkImageCode(p.optString("codekey"), p.optString("checkcode"));
        }
        if (byLogin(name) != null) {
            throw new Fail(ACCOUNT_EXISTS, "该账号已注册");
        }
        String smsKey = null;
        if (type == 2) {
            if (!isMobile(name)) {
                throw new Fail(BAD_MOBILE, "手机号码格式不正确");
            }
            // The code comes from the register page, or from SMS login of an unknown phone.
            smsKey = checkSms(name, p.optString("mobilecode"), 1, 5);
        }
        // fromtype 0 marks a registered account. An empty nickname becomes the fixed prefix plus
        // the id, for example id 10001 gets the prefix followed by 10001.
        User u = newUser(name, p.optString("nickname", ""), 0);
        if (u.nickname.isEmpty()) {
            u.nickname = "玩家" + u.id;
        }
        u.passwd = passwd;
        u.pwdupdate = 1;
        u.sex = p.optInt("sex");
        if (type == 2) {
            u.mobile = name;
            // The SMS code is consumed only after the account exists, so a registration that fails
            // earlier leaves the code usable.
            smsCodes.remove(smsKey);
        } else if (type == 1) {
            u.email = name;
        }
        // Removing the image code here makes it single-use. With no codekey this removes nothing.
        imageCodes.remove(p.optString("codekey"));
        okMsg = "注册成功";
        return account(u, newToken(u));
    }

    private Object loginWithPassword(JSONObject p) {
        User u = byLogin(p.optString("username").trim());
        // An unknown account and a wrong password give the same code, and accounts without a
        // password can never match.
        if (u == null || u.passwd.isEmpty() || !u.passwd.equals(p.optString("passwd"))) {
            throw new Fail(WRONG_PASSWORD, "账号或密码错误");
        }
        okMsg = "登录成功";
        return account(u, newToken(u));
    }

    private Object loginWithPartner(JSONObject p) {
        int partner = p.optInt("partnerid");
        String openid = p.optString("openid");
        // Only partner ids 1 and 36 are accepted, and both openid and access_token must be
        // non-empty. The token's value is not checked any further.
        if (partner != 1 && partner != 36 || openid.isEmpty() || p.optString("access_token").isEmpty()) {
            throw new Fail(FAILED, "第三方登录信息无效");
        }
        String key = partner + ":" + openid;
        User u = partners.get(key);
        if (u == null) {
            // The name is built from nextUserId before newUser increments it, so it matches the
            // new id. For example, with nextUserId 10005 partner 1 gets username "qq_10005" and id
            // 10005.
            u = newUser((partner == 1 ? "qq_" : "wx_") + nextUserId,
                    (partner == 1 ? "QQ用户" : "微信用户") + nextUserId, partner);
            partners.put(key, u);
        }
        okMsg = "登录成功";
        return account(u, newToken(u));
    }

    private Object loginWithSms(JSONObject p) {
        String mobile = p.optString("mobile").trim();
        // Only business 5 codes log in.
        String key = checkSms(mobile, p.optString("mobilecode"), 5);
        User u = byLogin(mobile);
        if (u == null) {
            // The code stays valid: the app goes on to register this phone with it.
            throw new Fail(MOBILE_UNKNOWN, "该手机号未注册，请设置密码");
        }
        // The code is removed only once the account is found, so the unknown-phone path above can
        // reuse it.
        smsCodes.remove(key);
        okMsg = "登录成功";
        return account(u, newToken(u));
    }

    private Object verifyToken(JSONObject p) {
        User u = tokens.get(p.optString("token"));
        // The token must belong to the user whose id, written in decimal, equals the "username"
        // parameter. The reply reuses the same token instead of issuing a new one.
        if (u == null || !String.valueOf(u.id).equals(p.optString("username"))) {
            throw new Fail(NOT_LOGGED_IN, "Token过期");
        }
        okMsg = "登录成功";
        return account(u, p.optString("token"));
    }

    private Object bindMobile(JSONObject p) {
        User u = me(p);
        String mobile = p.optString("mobile").trim();
        if (!isMobile(mobile)) {
            throw new Fail(BAD_MOBILE, "手机号码格式不正确");
        }
        User other = byLogin(mobile);
        // Binding a number the caller already owns is allowed; only another account's number is
        // refused.
        if (other != null && other != u) {
            throw new Fail(ACCOUNT_EXISTS, "该手机号已绑定其他账号");
        }
        checkPassword(p.optString("passwd"));
        // Business 2 codes bind a phone. The code is consumed before any change, and the supplied
        // password replaces the current one.
        smsCodes.remove(checkSms(mobile, p.optString("mobilecode"), 2));
        u.mobile = mobile;
        u.passwd = p.optString("passwd");
        u.pwdupdate = 1;
        okMsg = "绑定成功";
        return null;
    }

    private Object changePassword(JSONObject p) {
        User u = me(p);
        // The old password must match exactly, so an account without a password passes with an
        // empty oldpwd.
        if (!u.passwd.equals(p.optString("oldpwd"))) {
            throw new Fail(WRONG_PASSWORD, "原密码错误");
        }
        checkPassword(p.optString("newpwd"));
        u.passwd = p.optString("newpwd");
        okMsg = "密码修改成功";
        return null;
    }

    // ---- verify codes (verifycode.service.example, userinfo.accounts.example) ----

    synchronized JSONObject imageCode() {
        // The key is a random 64-bit value in hex. The answer is four zero-padded digits, so 42
        // becomes "0042". It is valid for five minutes and served as a Base64 image of the digits,
        // with status 0 for success in this service's framing.
        String key = Long.toHexString(random.nextLong());
        String answer = String.format("%04d", random.nextInt(10000));
        imageCodes.put(key, new Code(answer, 5 * 60_000));
        return Framing.status(0, null, obj("verifycode",
                Base64.getEncoder().encodeToString(Images.digits(answer)), "verifykey", key));
    }

    synchronized String imageAnswer(String key) {
        // Returns the answer even after it has expired.
        Code c = imageCodes.get(key);
        return c == null ? null : c.answer;
    }

    private void checkImageCode(String key, String answer) {
        // A missing or expired code gives 20020.
        Code c = imageCodes.get(key);
        if (c == null || !c.valid()) {
            throw new Fail(IMAGE_CODE_EXPIRED, "图文验证码已失效");
        }
        // The comparison ignores case and surrounding spaces. A wrong answer discards the code, so
        // each code allows only one wrong guess. A correct answer leaves it in place, and only
        // register removes one.
        if (!c.answer.equalsIgnoreCase(answer.trim())) {
            imageCodes.remove(key);
            throw new Fail(IMAGE_CODE_WRONG, "图文验证码错误");
        }
    }

    /** Sends an SMS code for the phone and business id; the "phone" is this server's log. */
    synchronized JSONObject sendSms(JSONObject p) throws Exception {
        // The phone arrives URL-encoded and is decoded and trimmed before any check.
        String mobile = URLDecoder.decode(p.optString("mobile"), "UTF-8").trim();
        int business = p.optInt("businessid");
        try {
            if (!isMobile(mobile)) {
                throw new Fail(BAD_MOBILE, "手机号码格式不正确");
            }
            checkImageCode(p.optString("verifykey"), p.optString("verifycode"));
            // Checks run in this order: phone format, image code, 60-second gap, daily limit. A
            // Fail here becomes a status element instead of propagating.
            List<Long> sent = smsSent.computeIfAbsent(mobile, k -> new ArrayList<>());
            // Drops sends older than 24 hours of now(), which makes the daily limit a rolling
            // window that passTime can also advance.
            sent.removeIf(t -> t < now() - 24 * 3600_000L);
            // For example, after a send at time T, a send at T+30s fails with 20014 and one at
            // T+61s succeeds.
            if (!sent.isEmpty() && sent.get(sent.size() - 1) > now() - 60_000) {
                throw new Fail(TOO_FREQUENT, "发送太频繁，请稍后再试");
            }
            if (sent.size() >= SMS_DAILY_MAX) {
                throw new Fail(DAILY_LIMIT, "今日发送次数已达上限");
            }
            sent.add(now());
            // Six zero-padded digits, valid for ten minutes and keyed by phone and business. The
            // reply's count is the number of sends in the current window, this one included.
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(mobile + ":" + business, new Code(code, 10 * 60_000));
            System.out.println("[localserver] SMS " + mobile + " (business " + business + "): " + code);
            return Framing.status(0, null, obj("count", sent.size(), "businessid", business));
        } catch (Fail f) {
            return Framing.status(f.code, f.getMessage(), null);
        }
    }

    /** The feedback received, oldest first. */
    synchronized String feedback() {
        // The JSON array text of every feedback entry.
        return feedback.toString();
    }

    /** The push client id bound to the user (1007); empty once unbound (1008). */
    synchronized String pushClientId(long userId) {
        User u = users.get(userId);
        // null for an unknown user id.
        return u == null ? null : u.cid;
    }

    synchronized String smsCode(String mobile, int business) {
        // Returns the stored answer whether or not it has expired.
        Code c = smsCodes.get(mobile + ":" + business);
        return c == null ? null : c.answer;
    }

    /** Returns the key of the valid code among the given business ids, else fails. */
    private String checkSms(String mobile, String code, int... businesses) {
        // Business ids are tried in the order given and the first valid, matching code wins. The
        // code is not removed here; each caller removes it when its action succeeds.
        for (int business : businesses) {
            String key = mobile + ":" + business;
            Code c = smsCodes.get(key);
            if (c != null && c.valid() && c.answer.equals(code.trim())) {
                return key;
            }
        }
        throw new Fail(SMS_CODE_WRONG, "短信验证码错误或已过期");
    }

    synchronized JSONObject checkPhone(JSONObject p) {
        String mobile = p.optString("username").trim();
        if (!isMobile(mobile)) {
            return Framing.status(BAD_MOBILE, "手机号码格式不正确", null);
        }
        // data is 1 when any account uses the number as its username, mobile or email, and 0
        // otherwise.
        return Framing.status(0, null, obj("data", byLogin(mobile) != null ? 1 : 0));
    }

    // ---- profiles ----

    private int count(long userid, boolean following) {
        // With following true it counts the user's outgoing edges (follows); with false it counts
        // incoming ones (fans).
        int n = 0;
        for (Follow f : follows) {
            n += (following ? f.from : f.to) == userid ? 1 : 0;
        }
        return n;
    }

    private boolean follows(long from, long to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                return true;
            }
        }
        return false;
    }

    /** 0 not followed, 1 viewer follows the user, 2 they follow each other. */
    private int followState(long viewer, long userid) {
        // For example, if A follows B only, followState(A, B) is 1 and followState(B, A) is 0; if
        // both follow, both are 2. An anonymous viewer (0) always gets 0, since user ids start at
        // 10001.
        return !follows(viewer, userid) ? 0 : follows(userid, viewer) ? 2 : 1;
    }

    JSONObject profile(User u, long viewer) {
        JSONObject o = obj("userid", u.id, "username", u.username, "nickname", u.nickname,
                "headurl", u.headurl, "sex", u.sex, "isfollow", followState(viewer, u.id),
                "province", u.province, "city", u.city, "memo", "", "signature", u.signature,
                "birthday", "", "security_email", "", "login_email", u.email,
                "follow_num", count(u.id, true), "fans_num", count(u.id, false));
        // Private fields (mobile, coins, receive page, qq, real name) are added only when viewers
        // look at their own profile.
        if (viewer == u.id) {
            Framing.put(o, "login_mobile", u.mobile, "pwdupdate", String.valueOf(u.pwdupdate),
                    "wandou", u.wandou, "receive_url", seed.portal + "/duobao/receive.html",
                    "qq", u.qq, "realname", u.realname);
        }
        return o;
    }

    private User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw new Fail(FAILED, "用户不存在");
        }
        return u;
    }

    /** Another user's profile and lists are shown to a viewer who is not logged in too. */
    private Object profileOf(JSONObject p) {
        User me = optionalMe(p);
        long id = p.optLong("kugouid");
        // kugouid 0 means the caller's own profile, which still requires a valid token through me.
        return profile(id == 0 ? me(p) : user(id), me == null ? 0 : me.id);
    }

    private Object updateProfile(JSONObject p) {
        User u = me(p);
        if (p.has("nickname")) {
            String nick = p.optString("nickname").trim();
            // The nickname is validated only when present: 1 to 16 UTF-16 characters after
            // trimming.
            if (nick.isEmpty() || nick.length() > 16) {
                throw new Fail(FAILED, "昵称需为1到16个字");
            }
            u.nickname = nick;
        }
        // Each absent field keeps its old value. sex is read from the "gender" key.
        u.province = p.optString("province", u.province);
        u.city = p.optString("city", u.city);
        u.signature = p.optString("signature", u.signature);
        u.sex = p.optInt("gender", u.sex);
        u.qq = p.optString("qq", u.qq);
        u.realname = p.optString("realname", u.realname);
        okMsg = "资料修改成功";
        return profile(u, u.id);
    }

    private Object uploadAvatar(JSONObject p) throws Exception {
        User u = me(p);
        byte[] image;
        try {
            // content is URL-encoded Base64. The MIME decoder tolerates line breaks, and bad
            // Base64 or an empty result is refused.
            image = Base64.getMimeDecoder().decode(URLDecoder.decode(p.optString("content"), "UTF-8"));
        } catch (IllegalArgumentException e) {
            throw new Fail(FAILED, "头像数据无效");
        }
        if (image.length == 0) {
            throw new Fail(FAILED, "头像数据无效");
        }
        // The nextId suffix gives every upload a new path. Earlier images for the user stay stored
        // under their old paths.
        String path = "/avatar/" + u.id + "_" + nextId++ + ".png";
        avatars.put(path, image);
        u.headurl = seed.images + path;
        okMsg = "头像上传成功";
        return obj("headurl", u.headurl);
    }

    // ---- follows, favourites, comments, notifications ----

    private Object follow(JSONObject p) {
        User me = me(p);
        User target = user(p.optLong("kugouid"));
        if (target == me) {
            throw new Fail(FAILED, "不能关注自己");
        }
        // type 0 follows and any other type unfollows. Following twice adds no second edge and
        // sends no second notice.
        if (p.optInt("type") == 0) {
            if (!follows(me.id, target.id)) {
                Follow f = new Follow();
                f.id = nextId++;
                f.from = me.id;
                f.to = target.id;
                f.addtime = now() / 1000;
                follows.add(f);
                // Notice type 1 goes to the followed user, with a jump that opens the new
                // follower's profile.
                notice(target.id, 1, "新粉丝", me.nickname + " 关注了你",
                        obj("jumptype", 291, "jumpdata", obj("kugouid", me.id)));
            }
            okMsg = "关注成功";
        } else {
            follows.removeIf(f -> f.from == me.id && f.to == target.id);
            okMsg = "已取消关注";
        }
        return obj("isfollow", followState(me.id, target.id));
    }

    private Object followList(JSONObject p) {
        User me = optionalMe(p);
        long viewer = me == null ? 0 : me.id;
        // kugouid 0 lists the caller's own follows and requires a login.
        long target = p.optLong("kugouid") == 0 ? me(p).id : user(p.optLong("kugouid")).id;
        // type 0 lists whom the target follows, and any other type lists the target's fans, each
        // newest first.
        boolean following = p.optInt("type") == 0;
        List<JSONObject> items = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            Follow f = follows.get(i);
            if ((following ? f.from : f.to) == target) {
                User other = users.get(following ? f.to : f.from);
                // isfollow is measured from the viewer, who may differ from the target whose list
                // this is.
                items.add(obj("followid", f.id, "kugouid", other.id, "addtime", f.addtime,
                        "userinfo", obj("nickname", other.nickname, "headurl", other.headurl, "sex", other.sex,
                                "userid", other.id, "isfollow", followState(viewer, other.id))));
            }
        }
        return page(items, "followid", p, "lastid");
    }

    private JSONObject newsInfo(int newsid) {
        JSONObject news = seed.news(newsid);
        if (news == null) {
            throw new Fail(FAILED, "文章不存在");
        }
        return news;
    }

    private Object favourites(JSONObject p) {
        long target = p.optLong("kugouid") == 0 ? me(p).id : user(p.optLong("kugouid")).id;
        // The first seeded game's id labels every favourite.
        int gameid = seed.list("games").get(0).optInt("gameid");
        List<JSONObject> items = new ArrayList<>();
        for (int i = favs.size() - 1; i >= 0; i--) {
            Fav f = favs.get(i);
            JSONObject news = seed.news(f.newsid);
            // A favourite whose news is no longer in the seed is left out of the list.
            if (f.userid == target && news != null) {
                items.add(obj("favoriteid", f.id, "type", f.type, "addtime", f.addtime,
                        "info", obj("gameid", gameid, "newsid", f.newsid, "type", news.optInt("type"),
                                "title", news.optString("title"), "intro", news.optString("intro"),
                                "thumb", news.optString("thumb"), "link", news.optString("link"))));
            }
        }
        return page(items, "favoriteid", p, "lastid");
    }

    private boolean isFavourite(long userid, int newsid) {
        for (Fav f : favs) {
            if (f.userid == userid && f.newsid == newsid) {
                return true;
            }
        }
        return false;
    }

    private Object favourite(JSONObject p) {
        User me = me(p);
        // favid is a news id, and an unknown one fails. fav_type 0 adds the favourite and any
        // other value removes it. The reply states the resulting favourite state.
        int newsid = newsInfo(p.optInt("favid")).optInt("newsid");
        if (p.optInt("fav_type") == 0) {
            if (!isFavourite(me.id, newsid)) {
                Fav f = new Fav();
                f.id = nextId++;
                f.userid = me.id;
                f.type = p.optInt("type", 1);
                f.newsid = newsid;
                f.addtime = now() / 1000;
                favs.add(f);
            }
            okMsg = "收藏成功";
        } else {
            favs.removeIf(f -> f.userid == me.id && f.newsid == newsid);
            okMsg = "已取消收藏";
        }
        return obj("isfavorite", isFavourite(me.id, newsid) ? 1 : 0);
    }

    private Object like(JSONObject p) throws Exception {
        User me = me(p);
        JSONObject news = newsInfo(p.optInt("newsid"));
        // One like per user per news. The count is raised on the seed's news object itself, so the
        // news page and lists show it.
        if (!likes.add(me.id + ":" + news.optInt("newsid"))) {
            throw new Fail(FAILED, "您已经赞过了");
        }
        news.put("likes", news.optInt("likes") + 1);
        okMsg = "点赞成功";
        return null;
    }

    private Comment comment(int id) {
        for (Comment c : comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private JSONObject discuss(Comment c, long viewer) {
        User to = users.get(c.toUserid);
        // parentid is sent as a string. A top-level comment has toUserid 0, which matches no user,
        // so to_name is empty.
        return obj("commentid", c.id, "newsid", c.newsid, "parentid", String.valueOf(c.parent),
                "kugouid", c.userid, "to_kugouid", c.toUserid, "to_name", to == null ? "" : to.nickname,
                "content", c.content, "addtime", c.addtime, "userinfo", profile(users.get(c.userid), viewer));
    }

    private Object discussList(JSONObject p, Batch batch) {
        int newsid = p.optInt("newsid");
        List<JSONObject> items = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).newsid == newsid) {
                items.add(discuss(comments.get(i), batch.userId()));
            }
        }
        // total counts every comment on the news, not just this page.
        return Framing.put(page(items, "commentid", p, "lastid"), "total", items.size());
    }

    private Object postComment(JSONObject p) throws Exception {
        User me = me(p);
        JSONObject news = newsInfo(p.optInt("newsid"));
        String content = p.optString("content").trim();
        if (content.isEmpty()) {
            throw new Fail(FAILED, "评论内容不能为空");
        }
        Comment c = new Comment();
        if (p.optInt("commentid") != 0) {
            Comment parent = comment(p.optInt("commentid"));
            // A reply must target an existing comment on the same news.
            if (parent == null || parent.newsid != news.optInt("newsid")) {
                throw new Fail(FAILED, "评论不存在");
            }
            c.parent = parent.id;
            c.toUserid = parent.userid;
        }
        c.id = nextId++;
        c.newsid = news.optInt("newsid");
        c.userid = me.id;
        c.content = content;
        c.addtime = now() / 1000;
        // A reply to one's own comment starts read. Top-level comments have toUserid 0 and never
        // count toward anyone's unread.
        c.read = c.toUserid == me.id;
        comments.add(c);
        news.put("comments", news.optInt("comments") + 1);
        okMsg = c.parent == 0 ? "评论成功" : "回复成功";
        return discuss(c, me.id);
    }

    private Object commentsToMe(JSONObject p) {
        User me = me(p);
        List<JSONObject> items = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            // Only replies written by others count; a user answering their own comment is
            // excluded.
            if (c.toUserid == me.id && c.userid != me.id) {
                User from = users.get(c.userid);
                Comment parent = comment(c.parent);
                JSONObject news = seed.news(c.newsid);
                items.add(obj("id", c.id, "commentid", c.id, "parentid", c.parent,
                        "parent_content", parent == null ? "" : parent.content, "content", c.content,
                        "addtime", c.addtime, "newsid", c.newsid, "kugouid", c.userid,
                        "url", news == null ? "" : news.optString("link"),
                        "userinfo", obj("headurl", from.headurl, "nickname", from.nickname,
                                "sex", from.sex, "userid", from.id)));
                // Every matching reply is marked read while the full list is built, before paging,
                // so replies on later pages count as read too.
                c.read = true;
            }
        }
        return page(items, "id", p, "lastid");
    }

    /**
     * Files an unread notice for the user. jumpinfo is stored as given and returned in noticesOf.
     */
    void notice(long userid, int type, String title, String message, JSONObject jumpinfo) {
        Notice n = new Notice();
        n.id = nextId++;
        n.userid = userid;
        n.type = type;
        n.addtime = now() / 1000;
        n.title = title;
        n.message = message;
        n.jumpinfo = jumpinfo;
        notices.add(n);
    }

    private Object noticesOf(JSONObject p) {
        User me = me(p);
        List<JSONObject> items = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            Notice n = notices.get(i);
            if (n.userid == me.id) {
                items.add(obj("messageid", n.id, "type", n.type, "addtime", n.addtime, "title", n.title,
                        "message", n.message, "gameid", seed.list("games").get(0).optInt("gameid"),
                        "kugouid", String.valueOf(me.id), "jumpinfo", n.jumpinfo));
                // As with comments, all of the user's notices are marked read before paging picks
                // one page.
                n.read = true;
            }
        }
        return page(items, "messageid", p, "lastid");
    }

    /**
     * The unread badge: unread replies from others plus unread notices, with total as their sum.
     */
    private Object unread(long userid) {
        int comment = 0, notify = 0;
        for (Comment c : comments) {
            comment += c.toUserid == userid && c.userid != userid && !c.read ? 1 : 0;
        }
        for (Notice n : notices) {
            notify += n.userid == userid && !n.read ? 1 : 0;
        }
        return obj("total", comment + notify, "comment", comment, "notify", notify);
    }

    private Object report(JSONObject p) {
        User me = me(p);
        reports.add(obj("userid", me.id, "newsid", p.optInt("newsid"), "commentid", p.optInt("commentid"),
                "reason", p.optInt("type"), "addtime", now() / 1000));
        okMsg = "举报成功，我们会尽快处理";
        return null;
    }

    private Object submitFeedback(JSONObject p) {
        User me = me(p);
        // At least one of content or playgame must be non-blank.
        if (p.optString("content").trim().isEmpty() && p.optString("playgame").trim().isEmpty()) {
            throw new Fail(FAILED, "请填写反馈内容");
        }
        feedback.add(obj("userid", me.id, "playgame", p.optString("playgame"),
                "contact", p.optString("contact"), "content", p.optString("content"), "addtime", now() / 1000));
        okMsg = "感谢您的反馈";
        return null;
    }

    // ---- content ----

    /** The published release (see {@link #publish}), else the seed's "update", if any. */
    private Object update(Batch batch) {
        JSONObject update = release != null ? release : seed.root.optJSONObject("update");
        int current;
        try {
            // The app's versioncode header. A missing or non-numeric value counts as 0, so any
            // release is offered.
            current = Integer.parseInt(batch.header.getOrDefault("versioncode", "0"));
        } catch (NumberFormatException e) {
            current = 0;
        }
        // Offered only when strictly newer. For example, header 12 with release 13 returns it, and
        // header 13 returns null.
        return update != null && update.optInt("versioncode") > current ? update : null;
    }

    /** Publishes a new version of the app: its file is served at its url, its MD5 is the filehash. */
    synchronized JSONObject publish(String versionname, int versioncode, boolean force, byte[] apk) throws Exception {
        // Lower-case hex MD5 of the file. A new publish replaces the previous release and its
        // file.
        StringBuilder md5 = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b));
        }
        releaseApk = apk;
        release = obj("versionname", versionname, "versioncode", versioncode, "isforce", force ? 1 : 0,
                "content", "新版本 " + versionname + "：修复已知问题，提升稳定性。", "filesize", apk.length,
                "filehash", md5.toString(), "url", seed.portal + "/apk/iplay_" + versioncode + ".apk");
        return release;
    }

    /** The published release's file at its path, or null. */
    synchronized byte[] apk(String host, String path) {
        return release != null && release.optString("url").equals("http://" + host + path) ? releaseApk : null;
    }

    private Object board(int boardid) {
        JSONArray items = seed.root.optJSONObject("boards").optJSONArray(String.valueOf(boardid));
        JSONArray current = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            // Only entries whose endtime, in seconds, is still ahead of now() (clockOffset
            // included) are shown.
            if (items.optJSONObject(i).optLong("endtime") > now() / 1000) {
                current.put(items.optJSONObject(i));
            }
        }
        return current;
    }

    private Object game(int gameid) {
        for (JSONObject game : seed.list("games")) {
            if (game.optInt("gameid") == gameid) {
                return game;
            }
        }
        // An unknown game id falls back to the first seeded game.
        return seed.list("games").get(0);
    }

    private Object newsList(JSONObject p) {
        int cateid = p.optInt("cateid");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject news : seed.news) {
            // cateid 0 lists everything. Otherwise a news item matches on its own category or its
            // parent category, in seed order.
            if (cateid == 0 || news.optInt("cateid") == cateid || news.optInt("parentid") == cateid) {
                items.add(news);
            }
        }
        return page(items, "newsid", p, "lastid");
    }

    private Object search(JSONObject p) {
        String keyword = p.optString("keyword").trim().toLowerCase();
        if (keyword.isEmpty()) {
            throw new Fail(FAILED, "请输入关键词");
        }
        // Only the first page counts as a search (a missing page reads as 1), so paging through
        // results does not inflate hotWords.
        if (p.optInt("page", 1) <= 1) {
            searches.merge(keyword, 1, Integer::sum);
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject news : seed.news) {
            String text = (news.optString("title") + news.optString("intro") + news.optString("content"))
                    .toLowerCase();
            if (text.contains(keyword)) {
                items.add(news);
            }
        }
        if (p.optInt("type") == 2) {
            // type 2 orders by hits, most first. The sort is stable, so equal hits keep seed
            // order, and other types keep seed order.
            items.sort(Comparator.comparingInt((JSONObject n) -> n.optInt("hits")).reversed());
        }
        return Framing.put(page(items, "newsid", p, "lastid"), "total", items.size(),
                "pagesize", p.optInt("pagesize"));
    }

    /** The most searched words first, then the seed's hot words. */
    private Object hotWords() {
        List<String> words = new ArrayList<>(searches.keySet());
        words.sort(Comparator.comparingInt((String w) -> searches.get(w)).reversed());
        // At most five searched words, then the seeded words. The set drops duplicates, and the
        // result is capped at ten. For example, with searches {a:3, b:1} and seeded [b, c], the
        // result is [a, b, c].
        Set<String> all = new LinkedHashSet<>(words.subList(0, Math.min(5, words.size())));
        JSONArray seeded = seed.root.optJSONArray("hotwords");
        for (int i = 0; i < seeded.length(); i++) {
            all.add(seeded.optString(i));
        }
        return new JSONArray((Collection<?>) new ArrayList<>(all).subList(0, Math.min(10, all.size())));
    }

    /** The most read news. */
    private Object rankings() {
        List<JSONObject> items = new ArrayList<>(seed.news);
        items.sort(Comparator.comparingInt((JSONObject n) -> n.optInt("hits")).reversed());
        JSONArray list = new JSONArray();
        int gameid = seed.list("games").get(0).optInt("gameid");
        for (int i = 0; i < Math.min(10, items.size()); i++) {
            JSONObject n = items.get(i);
            // favoriteid here is the rank, 1 to 10, and showtime is the current time in seconds.
            list.put(obj("favoriteid", i + 1, "type", n.optInt("type"), "gameid", gameid,
                    "newsid", n.optInt("newsid"), "title", n.optString("title"), "intro", n.optString("intro"),
                    "thumb", n.optString("thumb"), "showtime", now() / 1000, "link", n.optString("link")));
        }
        return list;
    }

    private Object newsDetail(JSONObject p) throws Exception {
        User me = optionalMe(p);
        JSONObject news = newsInfo(p.optInt("newsid"));
        // Hits rise on the seed object before it is copied, so the reply already includes this
        // read. The copy keeps shareinfo and isfavorite out of the stored news.
        news.put("hits", news.optInt("hits") + 1);
        JSONObject detail = new JSONObject(news.toString());
        detail.put("shareinfo", obj("title", news.optString("title"), "intro", news.optString("intro"),
                "image", news.optString("thumb"), "link", news.optString("link")));
        detail.put("isfavorite", me != null && isFavourite(me.id, news.optInt("newsid")) ? 1 : 0);
        return detail;
    }

    private Object hero(String keyword) {
        // An empty keyword returns null. The first hero whose name contains the keyword, or is
        // contained in it, wins. news_num counts titles that mention the name, and the link index
        // i is the one page() serves under /hero/.
        for (int i = 0; !keyword.isEmpty() && i < seed.list("heroes").size(); i++) {
            JSONObject hero = seed.list("heroes").get(i);
            String name = hero.optString("name");
            if (keyword.contains(name) || name.contains(keyword)) {
                int count = 0;
                for (JSONObject news : seed.news) {
                    count += news.optString("title").contains(name) ? 1 : 0;
                }
                return obj("name", name, "head", hero.optString("head"), "video_num", hero.optInt("video_num"),
                        "news_num", count, "link", seed.portal + "/hero/" + i + ".html");
            }
        }
        return null;
    }

    /**
     * One page of a list in its order: with lastid (the id of the last item the app holds) the
     * items after it, else page number page (1-based, 0 read as 1) of pagesize items.
     */
    static JSONObject page(List<JSONObject> items, String idKey, JSONObject p, String lastKey) {
        // A missing or non-positive pagesize means 10. lastid takes precedence over page. For
        // example, with 25 items, size 10 and page 3, from is 20: items 20 to 24 are returned with
        // hasnext 0.
        int size = p.optInt("pagesize") > 0 ? p.optInt("pagesize") : 10;
        long lastid = p.optLong(lastKey);
        int from = (Math.max(1, p.optInt("page")) - 1) * size;
        if (lastid > 0) {
            // An unknown lastid leaves from at the end, giving an empty list with hasnext 0. A
            // known one starts just after its last match.
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).optLong(idKey) == lastid) {
                    from = i + 1;
                }
            }
        }
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            list.put(items.get(i));
        }
        // page in the reply is the requested page number even when lastid chose the start.
        return obj("hasnext", from + size < items.size() ? 1 : 0, "page", Math.max(1, p.optInt("page")),
                "list", list);
    }

    // ---- pages and images ----

    synchronized byte[] avatar(String path) {
        return avatars.get(path);
    }

    /** The HTML of a page the app opens in a WebView, or null when there is none. */
    synchronized String page(String path, Map<String, String> query) {
        // Paths are tried in this order: fixed seed pages, news, heroes, then the lottery's
        // receive page.
        JSONObject fixed = seed.root.optJSONObject("pages").optJSONObject(path);
        if (fixed != null) {
            return html(fixed.optString("title"), "<p>" + esc(fixed.optString("body")) + "</p>");
        }
        if (path.matches("/news/\\d+\\.html")) {
            // The id is every digit in the path, so "/news/12.html" reads news 12.
            JSONObject n = seed.news(Integer.parseInt(path.replaceAll("\\D", "")));
            return n == null ? null : html(n.optString("title"), "<p>" + esc(n.optString("intro")) + "</p><p>"
                    + esc(n.optString("content")) + "</p><p>阅读 " + n.optInt("hits") + " · 赞 "
                    + n.optInt("likes") + " · 评论 " + n.optInt("comments") + "</p>");
        }
        if (path.matches("/hero/\\d+\\.html")) {
            List<JSONObject> heroes = seed.list("heroes");
            int i = Integer.parseInt(path.replaceAll("\\D", ""));
            if (i >= heroes.size()) {
                return null;
            }
            String name = heroes.get(i).optString("name");
            StringBuilder body = new StringBuilder("<ul>");
            for (JSONObject n : seed.news) {
                if (n.optString("title").contains(name)) {
                    body.append("<li><a href=\"").append(n.optString("link")).append("\">")
                            .append(esc(n.optString("title"))).append("</a></li>");
                }
            }
            return html(name, body.append("</ul>").toString());
        }
        if (path.equals("/duobao/receive.html")) {
            return lottery.receivePage(query.get("periodid"));
        }
        return null;
    }

    static String esc(String s) {
        // & is replaced first so the entities added after it are not escaped again. Quotes are
        // left as they are, so the result is meant for text, not attribute values.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String html(String title, String body) {
        // The title is escaped here, but the body is inserted as given, so callers escape its text
        // themselves.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }
}
