/*
 * Builds a ReportDialog on a plain Activity, then taps its report button twice, first with no
 * reason picked and then after two picks, recording what the listener receives. The comment is a
 * bare Object checked by identity, so the dialog only hands it through. ToastUtils is initialised
 * so that the refusal toast can be read from its layout.
 */
package com.zaltatro.iplay.wz.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A report goes out with the reason the user picked last (1 porn, 2 rumour, 3 ads, 4 abuse); with
 * none picked the dialog refuses and stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportDialogTest {

    @Test
    public void reportCarriesTheLastPickedReason() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.init(activity.getApplication());
        Object comment = new Object();
        // Slot 0 takes the comment and slot 1 the reason. A null in slot 1 means onReport never
        // ran.
        final Object[] got = new Object[2];
        ReportDialog dialog = new ReportDialog(activity, comment);
        dialog.setReportListener(new ReportDialog.ReportListener() {
            @Override
            public void onReport(Object info, int type) {
                got[0] = info;
                got[1] = type;
            }
        });
        dialog.show();

        dialog.findViewById(R.id.btn_report).performClick();
        // Idles the main looper so the toast posted by the refused click is shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("请选择举报原因", toast.getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(null, got[1]);

        // Picking porn and then ads leaves only ads chosen and hides the porn tick, so the choice
        // is single and the last pick wins. Ads is reason 3.
        dialog.findViewById(R.id.rl_porn).performClick();
        dialog.findViewById(R.id.rl_rubbish_adv).performClick();
        assertFalse(dialog.findViewById(R.id.iv_porn).isShown());
        dialog.findViewById(R.id.btn_report).performClick();
        assertSame(comment, got[0]);
        assertEquals(3, got[1]);
        assertFalse(dialog.isShowing());
    }
}
