/*
 * Runs the user centre's jobs end to end against the local server. Each test logs out any leftover
 * user, starts the app at its main screen, seeds accounts and data through the account API, then
 * taps through the screens. Helpers open screens by clicking and taking the next started activity.
 * Others poll with a running clock until a text, toast or drawn colour appears, or send one API
 * request and wait for its success. Test pictures are solid green, so a single pixel shows that an
 * image reached the screen.
 */
package com.zaltatro.iplay.wz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.game.framework.widget.irecyclerview.IRecyclerView;
import com.zaltatro.game.openid.KGOpenIDActivity;
import com.zaltatro.game.openid.api.AccountApi;
import com.zaltatro.game.openid.api.AccountTypes;
import com.zaltatro.game.openid.widget.RequestVCodeView;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.common.PageJumper;
import com.zaltatro.iplay.wz.game.activity.StrategyDetailActivity;
import com.zaltatro.iplay.wz.mine.ui.FullScreenActivity;
import com.zaltatro.iplay.wz.mine.ui.GuestActivity;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;
import com.zaltatro.iplay.wz.util.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The user centre's jobs, each run from the app's start with a logged-in account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreJobsTest {

    /**
     * Account used by most tests, registered fresh through the local server.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "secret1";
    /**
     * Opaque green in ARGB; every test picture is filled with it.
     */
    private static final int GREEN = 0xff26c89c;

    /**
     * This test's main screen, started anew in start.
     */
    private Activity main;
    /**
     * Login token of the account that logIn used last.
     */
    private String token;

    @Before
    public void start() throws Exception {
        // The server answers every request of the test and is stopped in stopServer.
        LocalServer.startAsProxy();
        // Host only: Robolectric keeps the last test's user in the singleton, where a device
        // starts a new process.
        UserManager.getInstance().logoutSilently(AppDriver.app());
        // Started after the logout, so the main screen opens logged out.
        main = AppDriver.startToMain();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private void logIn(String phone) throws Exception {
        Accounts.register(phone, PASSWORD);
        // Keeps the token for requests made directly through the API.
        token = Accounts.logIn(phone, PASSWORD).getToken();
    }

    /** Taps the menu header of the main screen: the user centre of the logged-in user. */
    private Activity openUserCentre() throws Exception {
        // The nickname fills in only after the profile arrives from the server, so waiting for it
        // means the centre's data has loaded.
        Activity centre = open(main, R.id.menu_top_layout);
        until(() -> !text(centre, R.id.tv_nickname).isEmpty());
        return centre;
    }

    private static Activity open(Activity from, int row) throws Exception {
        from.findViewById(row).performClick();
        // 100 ms of clock lets the click's start happen before it is read; the result is null when
        // the click started nothing.
        AppDriver.idle(100);
        return AppDriver.next(from);
    }

    /** Sends one request through the app's API and waits for its success. */
    private static void send(Consumer<ResponseHandler> call) {
        // Stays null until one of the two callbacks runs; success writes an empty string and an
        // error writes code and message.
        String[] result = new String[1];
        call.accept(new ResponseHandler(true) {
            @Override
            protected void onSuccessData(BaseResponse response) {
                result[0] = "";
            }

            @Override
            protected void onError(int code, String msg) {
                result[0] = code + " " + msg;
            }
        });
        // Polls until either callback has run.
        until(() -> result[0] != null);
        // Comparing with an empty string puts the server's error code and message in the failure
        // text.
        assertEquals("", result[0]);
    }

    /** Registers an account by user name, so with no phone bound: picture code, then 1001. */
    private static void registerByName(String name) {
        // The picture code is requested as for a registration, and its key is read once it
        // arrives.
        RequestVCodeView picture = new RequestVCodeView(AppDriver.app());
        picture.setType(RequestVCodeView.VCodeType.REG);
        picture.requestVCode();
        until(() -> !TextUtils.isEmpty(picture.getVerifyKey()));
        String key = picture.getVerifyKey();
        // Registers with the NORMAL contact type and the answer the local server gives for the
        // picture key.
        send(h -> AccountApi.register(AccountTypes.ContactType.NORMAL, name, PASSWORD, 0, "",
                LocalServer.imageAnswer(key), key, "", h));
    }

    private static void follow(String token, long kugouid) {
        // The user id is narrowed to int, as followUser takes it.
        send(h -> WzApi.followUser(token, (int) kugouid, 0, h));
    }

    /** Waits for the server while the clock runs, as the screens post their results late. */
    private static void until(BooleanSupplier done) {
        // Every poll first advances the clock by 100 ms, so posted results and server replies get
        // a chance to arrive.
        AppDriver.idleUntil(() -> {
            AppDriver.idle(100);
            return done.getAsBoolean();
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity activity, int id, String expected) {
        // The assertion repeats the check, so a wait that gives up fails with both texts.
        until(() -> expected.equals(text(activity, id)));
        assertEquals(expected, text(activity, id));
    }

    private static boolean shows(Activity activity, String text) {
        return AppDriver.screenTexts(activity).contains(text);
    }

    private static void waitShows(Activity activity, String text) {
        until(() -> shows(activity, text));
        // The failure message lists the screen's texts.
        assertTrue(AppDriver.screenTexts(activity), shows(activity, text));
    }


    private static void waitToast(String text) {
        // Only the most recent toast is compared.
        until(() -> text.equals(AppDriver.latestToast()));
        assertEquals(text, AppDriver.latestToast());
    }

    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // 600 ms of clock lets the dialog's action and its request run before the next step.
        AppDriver.idle(600);
    }

    /** Taps the row (the clickable parent) of a text shown on screen, and opens what it starts. */
    private static Activity openText(Activity activity, String text) throws Exception {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertTrue(text + " not in " + AppDriver.screenTexts(activity), view != null);
        // Climbs from the matched text to the first ancestor with a click listener, the row a user
        // would tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.idle(100);
        return AppDriver.next(activity);
    }

    private static View findText(View view, String text) {
        // Only a shown TextView whose whole text equals the given one matches; a partial match
        // does not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        View found = null;
        // Searches children depth-first in index order and stops at the first match; null when
        // nothing matches.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static int rows(Activity list) {
        // Counts the adapter's items, so loaded rows count even when they are not laid out on
        // screen.
        return ((IRecyclerView) list.findViewById(R.id.recyclerView)).getIAdapter().getItemCount();
    }

    /** Waits until the view draws the colour at its middle, as the screen shows it. */
    private static void waitShown(View view, int colour) {
        // One 400 by 400 bitmap is reused for every poll, and the view's middle must lie inside
        // it.
        Bitmap shown = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        BooleanSupplier drawn = () -> {
            // Cleared to transparent before each draw, so colour left from an earlier draw cannot
            // pass.
            shown.eraseColor(0);
            view.draw(new Canvas(shown));
            // Width is checked first, because a view not yet laid out has no middle to read.
            return view.getWidth() > 0 && shown.getPixel(view.getWidth() / 2, view.getHeight() / 2) == colour;
        };
        until(drawn);
        assertTrue(drawn.getAsBoolean());
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid picture keeps its middle green after scaling or cropping.
        bitmap.eraseColor(GREEN);
        return bitmap;
    }

    private static void save(Bitmap bitmap, Bitmap.CompressFormat format, Uri uri) throws Exception {
        // AppDirs keeps the storage path of the JVM's first test, whose folder Robolectric has
        // since removed; on a device the app made it at start.
        File file = new File(uri.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        }
    }

    /** The user's profile says male (gender 1), as the profile editor sends it. */
    private static void makeMale(String userToken) {
        HashMap<String, String> male = new HashMap<>();
        male.put("gender", "1");
        send(h -> WzApi.postExtraFields(userToken, male, h));
    }

    @Test
    public void userCentreShowsProfileCountsWandouAndAvatarFullScreen() throws Exception {
        // The data is seeded before the centre opens: male gender and a 40 by 40 green avatar.
        logIn(PHONE);
        makeMale(token);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(40, 40).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The avatar goes as PNG bytes in Base64 with no line breaks.
        send(h -> WzApi.uploadAvatar(token, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), h));

        Activity centre = openUserCentre();
        assertEquals("玩家10001", text(centre, R.id.tv_nickname));
        // A new account follows nobody and has no fans, so both counts read 0.
        assertEquals("0", text(centre, R.id.tv_focus_num));
        assertEquals("0", text(centre, R.id.tv_follow_num));
        assertEquals("余额：0玩豆", text(centre, R.id.tv_balance_num));
        ImageView gender = (ImageView) centre.findViewById(R.id.iv_gender);
        // The gender icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.img_gender_icon_male, shadowOf(gender.getDrawable()).getCreatedFromResId());
        // The avatar counts as shown once the loaded image draws green at the view's middle.
        waitShown(centre.findViewById(R.id.iv_head_icon), GREEN);

        // Tapping the avatar opens it full screen, where the same image must draw.
        Activity full = open(centre, R.id.iv_head_icon);
        assertTrue(String.valueOf(full), full instanceof FullScreenActivity);
        waitShown(full.findViewById(R.id.fullscreen_image), GREEN);
    }

    @Test
    public void editProfileSavesNicknameZoneAndRotatedCroppedAvatar() throws Exception {
        logIn(PHONE);
        Activity centre = openUserCentre();
        // The edit screen opens from the profile row.
        Activity info = open(centre, R.id.rl_user_info);
        assertEquals("玩家10001", text(info, R.id.tv_nickname));

        // The nickname dialog's field takes the new name, and OK sends it.
        info.findViewById(R.id.rl_user_nickname).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.kg_et_user_nick_name)).setText("小明");
        clickInDialog(R.id.kg_common_dialog_btn_ok);
        waitText(info, R.id.tv_nickname, "小明");
        info.findViewById(R.id.rl_user_zone).performClick();
        // Confirming the zone dialog untouched picks its first province and city, shown joined.
        clickInDialog(R.id.tv_modify_user_zone_comfirm);
        waitText(info, R.id.tv_zone, "北京东城区");

        // The camera takes a landscape photo held sideways (EXIF 90°): the crop gets it upright.
        info.findViewById(R.id.rl_user_head).performClick();
        // Taking a photo starts the camera with an output uri in its extras.
        clickInDialog(R.id.kg_tv_take_photo);
        Intent shot = shadowOf(info).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", shot.getAction());
        Uri photo = shot.getParcelableExtra("output");
        // The camera's result is a 40 by 20 JPEG written to that uri, whose EXIF tag then marks it
        // as turned 90 degrees.
        save(picture(40, 20), Bitmap.CompressFormat.JPEG, photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Returning OK to the edit screen makes it start the crop on the photo.
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        try (InputStream in = info.getContentResolver().openInputStream(crop.getData())) {
            Bitmap upright = BitmapFactory.decodeStream(in);
            // The crop input is 20 by 40, with width and height swapped by the 90 degree turn.
            assertEquals("20x40", upright.getWidth() + "x" + upright.getHeight());
        }
        // The cropped result, a 30 by 30 PNG, goes to the crop's output uri and returns as OK,
        // which uploads it.
        save(picture(30, 30), Bitmap.CompressFormat.PNG, crop.getParcelableExtra("output"));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitToast("头像上传成功");
        waitShown(info.findViewById(R.id.iv_head_icon), GREEN);

        // Back in the user centre, the new name and avatar show.
        info.finish();
        waitText(centre, R.id.tv_nickname, "小明");
        waitShown(centre.findViewById(R.id.iv_head_icon), GREEN);
    }

    @Test
    public void bindPhoneOnlyWhenNoneIsBoundRefusesABoundPhone() throws Exception {
        // The phone gets its own account first, so binding it later is refused.
        Accounts.register(PHONE, PASSWORD);
        // An account registered by name has no phone, so the edit screen offers to bind one.
        registerByName("wanjia");
        Accounts.logIn("wanjia", PASSWORD);
        Activity info = open(openUserCentre(), R.id.rl_user_info);
        assertEquals("立即绑定", text(info, R.id.tv_phone));

        Activity bind = open(info, R.id.rl_user_phone);
        RequestVCodeView picture = (RequestVCodeView) bind.findViewById(R.id.bind_phone_vcode_view);
        // The bind screen fetches a picture code when it opens, and the answer needs its key.
        until(() -> !TextUtils.isEmpty(picture.getVerifyKey()));
        EditText phone = (EditText) bind.findViewById(R.id.et_bind_phone_num);
        phone.setText(PHONE);
        // The answer goes in the EditText inside the picture-code view.
        AppDriver.find(picture, EditText.class).setText(LocalServer.imageAnswer(picture.getVerifyKey()));
        bind.findViewById(R.id.tv_get_code).performClick();
        waitToast("该手机已绑定账号");

        // A phone with no account gets an SMS code instead.
        phone.setText("13900139000");
        bind.findViewById(R.id.tv_get_code).performClick();
        waitToast("获取验证码成功,请注意查收短信");
        ((EditText) bind.findViewById(R.id.et_bind_phone_code)).setText(LocalServer.smsCode("13900139000", 2));
        ((EditText) bind.findViewById(R.id.et_bind_phone_password)).setText("bound12");
        // The SMS code filled in above is read back from the local server for that phone.
        bind.findViewById(R.id.tv_submit).performClick();
        waitToast("绑定成功");
        // The bind screen closes on success.
        assertTrue(bind.isFinishing());
        // Back on the edit screen the bound phone shows and no longer opens the bind screen; the
        // phone logs in with the bind's password.
        assertEquals("13900139000", text(info, R.id.tv_phone));
        // With a phone bound, tapping the phone row starts no screen.
        assertNull(open(info, R.id.rl_user_phone));
        Accounts.logIn("13900139000", "bound12");
    }

    @Test
    public void changePasswordChecksTheOldOneThenAsksForLoginWithTheNewOne() throws Exception {
        logIn(PHONE);
        Activity centre = openUserCentre();
        Activity info = open(centre, R.id.rl_user_info);
        Activity form = open(info, R.id.rl_modify_password);
        EditText old = (EditText) form.findViewById(R.id.et_update_psw_old);
        // A wrong old password, with a matching pair of new ones.
        old.setText("wrong12");
        ((EditText) form.findViewById(R.id.et_update_psw_new)).setText("newpass1");
        ((EditText) form.findViewById(R.id.et_update_password_again)).setText("newpass1");
        form.findViewById(R.id.tv_submit).performClick();
        waitToast("原密码错误");
        // The form stays open after the refusal.
        assertTrue(!form.isFinishing());

        old.setText(PASSWORD);
        form.findViewById(R.id.tv_submit).performClick();
        // Success logs the user out: the main menu shows the login prompt, and the edit and centre
        // screens close.
        waitToast("修改成功，请重新登录");
        assertEquals("立即登录", text(main, R.id.menu_user_name));
        assertTrue(info.isFinishing() && centre.isFinishing());
        // The login screen is started from the form itself.
        Intent login = shadowOf(form).getNextStartedActivity();
        assertEquals(KGOpenIDActivity.class.getName(), login.getComponent().getClassName());
        Accounts.logIn(PHONE, "newpass1");
    }

    @Test
    public void followingAndFansListsPageAndARowOpensTheUser() throws Exception {
        logIn(PHONE);
        // The id of the logged-in account; the loop counts up from it.
        long me = UserManager.getInstance().getCurrentUser().getUserId();
        String fan = null;
        // Eleven new accounts each follow this user, and this user follows ids me+1 to me+11, so
        // both counts reach 11, one more than the first page of 10 rows.
        for (int i = 0; i < 11; i++) {
            // The last two digits of the phone run from 00 to 10.
            fan = Accounts.register(String.format("137000000%02d", i), PASSWORD).getToken();
            follow(fan, me);
            follow(token, me + 1 + i);
        }
        // Only the last fan registered is made male; its row is checked below.
        makeMale(fan);
        Activity centre = openUserCentre();
        waitText(centre, R.id.tv_focus_num, "11");
        assertEquals("11", text(centre, R.id.tv_follow_num));

        Activity focus = open(centre, R.id.rl_focus);
        // The first page holds 10 rows, and scrolling to the end loads the 11th.
        until(() -> rows(focus) > 0);
        assertEquals(10, rows(focus));
        focus.findViewById(R.id.recyclerView).scrollBy(0, 10000);
        until(() -> rows(focus) == 11);
        focus.findViewById(R.id.recyclerView).scrollBy(0, 10000);
        // A second scroll to the end shows the footer with the total.
        waitShows(focus, "共11位");

        Activity fans = open(centre, R.id.rl_follow);
        waitShows(fans, "玩家10012");
        // The fans list shows its first page of 10, the last fan among them.
        assertEquals(10, rows(fans));
        View row = AppDriver.row(fans.getWindow().getDecorView(), "玩家10012");
        ImageView gender = (ImageView) row.findViewById(R.id.iv_gender);
        assertEquals(R.drawable.img_gender_icon_male, shadowOf(gender.getDrawable()).getCreatedFromResId());
        // Tapping the fan's row opens their guest page.
        Activity guest = openText(fans, "玩家10012");
        assertTrue(String.valueOf(guest), guest instanceof GuestActivity);
        waitShows(guest, "玩家10012");
    }

    @Test
    public void favouritedArticleIsListedAndOpensAgain() throws Exception {
        logIn(PHONE);
        // The article is listed on the main screen once the news has loaded.
        waitShows(main, "进阶技巧：如何控制兵线");
        Activity article = openText(main, "进阶技巧：如何控制兵线");
        assertTrue(String.valueOf(article), article instanceof StrategyDetailActivity);
        // Gives the detail screen time to load before the collect tap.
        AppDriver.idle(500);
        article.findViewById(R.id.iv_collect).performClick();
        waitToast("收藏成功");

        Activity favourites = open(openUserCentre(), R.id.rl_favorite);
        waitShows(favourites, "进阶技巧：如何控制兵线");
        assertEquals(1, rows(favourites));
        // The row shows today's date in a year, month and day pattern.
        assertTrue(shows(favourites, new SimpleDateFormat("yyyy年MM月dd").format(new Date())));
        // A refresh that the network drops ends: the error shows and the refresh header goes.
        AppDriver.offline();
        AppDriver.pullDown(favourites.findViewById(R.id.recyclerView));
        waitShows(favourites, "网络不给力，请检查网络后重试");
        AppDriver.online();
        assertFalse(AppDriver.screenTexts(favourites), shows(favourites, "正在刷新…"));
        // The refresh button reloads the list once the network is back.
        favourites.findViewById(R.id.btn_refresh).performClick();
        waitShows(favourites, "进阶技巧：如何控制兵线");
        Activity again = openText(favourites, "进阶技巧：如何控制兵线");
        assertTrue(String.valueOf(again), again instanceof StrategyDetailActivity);
        // Both detail screens got the same newsId; the different defaults stop two missing extras
        // from matching.
        assertEquals(article.getIntent().getIntExtra("newsId", 0), again.getIntent().getIntExtra("newsId", -1));
    }

    @Test
    public void guestPageFollowsAndUnfollowsAndOpensTheirLists() throws Exception {
        logIn(PHONE);
        long me = UserManager.getInstance().getCurrentUser().getUserId();
        // A new account follows this user, so it is listed among the fans.
        follow(Accounts.register("13700000001", PASSWORD).getToken(), me);
        Activity fans = open(openUserCentre(), R.id.rl_follow);
        waitShows(fans, "玩家10002");
        Activity guest = openText(fans, "玩家10002");
        waitShows(guest, "玩家10002");
        // Not followed back yet, the button offers to follow.
        assertEquals("关注", text(guest, R.id.tv_add_focus));
        // They have no favourites: the most read news are shown instead.
        waitShows(guest, "版本资讯：新赛季更新内容一览");

        guest.findViewById(R.id.rl_add_focus).performClick();
        waitToast("关注成功");
        // They already follow this user, so following back makes it mutual.
        assertEquals("互相关注", text(guest, R.id.tv_add_focus));
        // Their fans count goes to 1.
        waitText(guest, R.id.tv_follow_num, "1");
        guest.findViewById(R.id.rl_add_focus).performClick();
        // Unfollowing asks for confirmation in a framework dialog.
        clickInDialog(com.zaltatro.game.framework.R.id.dialog_btn_ok);
        waitToast("已取消关注");
        assertEquals("关注", text(guest, R.id.tv_add_focus));

        // Their following list holds this user.
        waitShows(open(guest, R.id.rl_focus), "玩家10001");
        Activity theirFans = open(guest, R.id.rl_follow);
        // After the unfollow their fans list is empty.
        waitShows(theirFans, "暂无数据");
        assertEquals(0, rows(theirFans));
    }

    @Test
    public void loggedOutViewerSeesTheGuestPageAndTheirListsAndIsAskedToLogInToFollow() throws Exception {
        // The PHONE account follows the second new account, and no one is logged in here.
        follow(Accounts.register(PHONE, PASSWORD).getToken(), Accounts.register("13700000001", PASSWORD).getUid());
        // A pushed jump to a user, as a notification or banner hands it on.
        PageJumper.jump(main, "{\"jumptype\":291,\"jumpdata\":{\"kugouid\":10001}}", 0);
        Activity guest = AppDriver.next(main);
        waitShows(guest, "玩家10001");
        waitShows(guest, "版本资讯：新赛季更新内容一览");
        // That user follows one account.
        assertEquals("1", text(guest, R.id.tv_focus_num));
        waitShows(open(guest, R.id.rl_focus), "玩家10002");
        // Their fans list is empty and shows its own empty text.
        waitShows(open(guest, R.id.rl_follow), "TA还没有粉丝");
        guest.findViewById(R.id.rl_add_focus).performClick();
        // Following while logged out starts the login screen.
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(KGOpenIDActivity.class.getName(), login.getComponent().getClassName());
    }
}
