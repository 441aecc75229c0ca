/*
 * Unit checks of the user-centre data parsing and the zone picker dialog. UserProfile and
 * FollowUserInfo are built from JSON whose numbers arrive as text or as numbers. The zone dialog
 * is confirmed once untouched and once after a drag, through a listener that records the chosen
 * province and city.
 */
package com.zaltatro.iplay.wz.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.mine.entity.FollowUserInfo;
import com.zaltatro.iplay.wz.mine.entity.UserProfile;
import com.zaltatro.iplay.wz.mine.ui.dialog.ModifyZoneDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MineRulesTest {

    @Test
    public void profileCountsAndPasswordFlagArriveAsTextOrNumbers() throws Exception {
        // Counts and flags come mixed as strings and numbers in one object.
        UserProfile user = UserProfile.parse(new JSONObject(
                "{\"follow_num\":\"12\",\"fans_num\":3,\"pwdupdate\":\"1\",\"wandou\":\"12.9\",\"sex\":1}"));
        assertEquals(12, user.getFollowNum());
        assertEquals(3, user.getFansNum());
        assertTrue(user.isCanSetPsw());
        // The wandou value "12.9" reads as 12, so the fraction is dropped, not rounded.
        assertEquals(12, user.getWandouNum());

        // An empty follow count and a missing fans count both read as 0; "0" leaves the password
        // flag off.
        UserProfile other = UserProfile.parse(new JSONObject(
                "{\"follow_num\":\"\",\"pwdupdate\":\"0\"}"));
        assertEquals(0, other.getFollowNum());
        assertEquals(0, other.getFansNum());
        assertFalse(other.isCanSetPsw());
        // With no pwdupdate key the flag is off too.
        assertFalse(UserProfile.parse(new JSONObject("{}")).isCanSetPsw());
    }

    @Test
    public void followRowTakesGenderAndFollowStateFromUserinfo() throws Exception {
        // Gender and follow state come from the nested userinfo object and the kugou id from the
        // outer one; isfollow arrives as the string "2".
        FollowUserInfo info = FollowUserInfo.parse(new JSONObject(
                "{\"followid\":9,\"kugouid\":77,\"userinfo\":{\"nickname\":\"阿狸\",\"sex\":1,\"isfollow\":\"2\",\"userid\":77}}"));
        assertEquals(1, info.getGender());
        assertEquals(2, info.getIsFollow());
        assertEquals(77, info.getKugouId());
        assertEquals("阿狸", info.getNickName());
    }

    @Test
    public void zoneDialogStartsAtDefaultAndResetsCityWithProvince() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModifyZoneDialog dialog = new ModifyZoneDialog(activity);
        // A final array lets the listener lambda record its two arguments.
        final String[] chosen = new String[2];
        dialog.setOnZoneSelectedListener((province, city) -> {
            chosen[0] = province;
            chosen[1] = city;
        });
        dialog.show();
        // Idling lets the dialog lay out its lists, so their heights are known before the drag.
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming untouched returns the first province and its first city.
        dialog.findViewById(R.id.tv_modify_user_zone_comfirm).performClick();
        assertEquals("北京", chosen[0]);
        assertEquals("东城区", chosen[1]);

        // Drag the province list up by one row: the next province in raw/cities is 天津.
        View provinces = dialog.findViewById(R.id.province_list);
        // One row is taken as a fifth of the list's height; the next assertion makes sure the list
        // was laid out.
        float row = provinces.getHeight() / 5f;
        assertTrue(row > 0);
        // A negative dy moves the finger up, scrolling the list forward by one row.
        drag(provinces, -row);
        dialog.show();
        dialog.findViewById(R.id.tv_modify_user_zone_comfirm).performClick();
        assertEquals("天津", chosen[0]);
        // The city follows the new province to its first entry instead of keeping the old city.
        assertEquals("和平区", chosen[1]);
    }

    /**
     * One press, move and release gesture at the view's centre, with events 10 ms apart, moving
     * vertically by dy.
     */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
