package com.zaltatro.iplay.wz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.game.framework.network.ResponseHandler;
import com.zaltatro.game.framework.network.response.BaseResponse;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.account.WzApi;
import com.zaltatro.iplay.wz.mine.ui.FullScreenActivity;
import com.zaltatro.iplay.wz.mine.ui.UserInfoActivity;
import com.zaltatro.iplay.wz.testing.Accounts;
import com.zaltatro.iplay.wz.testing.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.function.Consumer;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre's jobs, each run from the app's start with a logged-in account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCentreJobsTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "secret1";
    private static final int GREEN = 0xff26c89c;

    private Activity main;
    private String token;

    @Before
    public void start() throws Exception {
        LocalServer.startAsProxy();
        main = AppDriver.startToMain();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    private void logIn(String phone) throws Exception {
        Accounts.register(phone, PASSWORD);
        token = Accounts.logIn(phone, PASSWORD).getToken();
    }

    /** Taps the menu header of the main screen: the user centre of the logged-in user. */
    private Activity openUserCentre() throws Exception {
        main.findViewById(R.id.menu_top_layout).performClick();
        Activity centre = AppDriver.next(main);
        AppDriver.idleUntil(() -> !text(centre, R.id.tv_nickname).isEmpty());
        return centre;
    }

    /** Sends one request through the app's API and waits for its success. */
    private static void send(Consumer<ResponseHandler> call) {
        final String[] result = new String[1];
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
        AppDriver.idleUntil(() -> result[0] != null);
        assertEquals("", result[0]);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()
                .findViewById(com.zaltatro.game.framework.R.id.toast_text)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppDriver.idle(600);
    }

    /** The colour drawn at the middle of the view, as the screen shows it. */
    private static int shownColour(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static void waitShown(View view, int colour) {
        AppDriver.idleUntil(() -> {
            AppDriver.idle(400);
            return view.getWidth() > 0 && shownColour(view) == colour;
        });
        assertEquals(Integer.toHexString(colour), Integer.toHexString(shownColour(view)));
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREEN);
        return bitmap;
    }

    private static File save(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    @Test
    public void userCentreShowsProfileCountsWandouAndAvatarFullScreen() throws Exception {
        logIn(PHONE);
        HashMap<String, String> male = new HashMap<>();
        male.put("gender", "1");
        send(h -> WzApi.postExtraFields(token, male, h));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(40, 40).compress(Bitmap.CompressFormat.PNG, 100, png);
        send(h -> WzApi.postUserNote(token, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), h));

        Activity centre = openUserCentre();
        assertEquals("玩家10001", text(centre, R.id.tv_nickname));
        assertEquals("0", text(centre, R.id.tv_focus_num));
        assertEquals("0", text(centre, R.id.tv_follow_num));
        assertEquals("余额：0玩豆", text(centre, R.id.tv_balance_num));
        ImageView gender = (ImageView) centre.findViewById(R.id.iv_gender);
        assertEquals(R.drawable.img_gender_icon_male, shadowOf(gender.getDrawable()).getCreatedFromResId());
        waitShown(centre.findViewById(R.id.iv_head_icon), GREEN);

        centre.findViewById(R.id.iv_head_icon).performClick();
        Activity full = AppDriver.next(centre);
        assertTrue(String.valueOf(full), full instanceof FullScreenActivity);
        waitShown(full.findViewById(R.id.fullscreen_image), GREEN);
        assertNull(toast());
    }

    @Test
    public void editProfileSavesNicknameZoneAndRotatedCroppedAvatar() throws Exception {
        logIn(PHONE);
        Activity centre = openUserCentre();
        centre.findViewById(R.id.rl_user_info).performClick();
        Activity info = AppDriver.next(centre);
        assertTrue(String.valueOf(info), info instanceof UserInfoActivity);
        assertEquals("玩家10001", text(info, R.id.tv_nickname));

        info.findViewById(R.id.rl_user_nickname).performClick();
        Dialog nickname = ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.kg_et_user_nick_name)).setText("小明");
        click(nickname, R.id.kg_common_dialog_btn_ok);
        AppDriver.idleUntil(() -> "小明".equals(text(info, R.id.tv_nickname)));
        assertEquals("小明", text(info, R.id.tv_nickname));

        info.findViewById(R.id.rl_user_zone).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_modify_user_zone_comfirm);
        AppDriver.idleUntil(() -> "北京东城区".equals(text(info, R.id.tv_zone)));
        assertEquals("北京东城区", text(info, R.id.tv_zone));

        // The camera takes a landscape photo held sideways (EXIF 90°): the crop gets it upright.
        info.findViewById(R.id.rl_user_head).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.kg_tv_take_photo);
        Intent shot = shadowOf(info).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", shot.getAction());
        File photo = new File(((Uri) shot.getParcelableExtra("output")).getPath());
        save(picture(40, 20), Bitmap.CompressFormat.JPEG, photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        try (InputStream in = info.getContentResolver().openInputStream(crop.getData())) {
            Bitmap upright = BitmapFactory.decodeStream(in);
            assertEquals(20, upright.getWidth());
            assertEquals(40, upright.getHeight());
        }
        save(picture(30, 30), Bitmap.CompressFormat.PNG, new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppDriver.idleUntil(() -> "头像上传成功".equals(toast()));
        assertEquals("头像上传成功", toast());
        waitShown(info.findViewById(R.id.iv_head_icon), GREEN);

        // Back in the user centre, the new name and avatar show.
        info.finish();
        AppDriver.idleUntil(() -> "小明".equals(text(centre, R.id.tv_nickname)));
        assertEquals("小明", text(centre, R.id.tv_nickname));
        waitShown(centre.findViewById(R.id.iv_head_icon), GREEN);
    }
}
