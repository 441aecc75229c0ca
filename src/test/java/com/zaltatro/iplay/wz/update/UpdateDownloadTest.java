/*
 * Checks that a forced update does not start its download when the device has no active network.
 * The test initialises the app singletons, clears the shadowed active network, and hands a
 * complete UpdateInfo to the presenter. A stub view counts its onDownloadStart calls, and the
 * count must stay zero.
 */
package com.zaltatro.iplay.wz.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zaltatro.game.framework.util.ToastUtils;
import com.zaltatro.iplay.wz.common.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateDownloadTest {

    @Test
    public void refusedDownloadLeavesTheDialogAsItIs() {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        ToastUtils.init(app);
        // With null active network info, the Robolectric shadow reports no connected network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A one-element array lets the anonymous view, which may capture only effectively final
        // locals, count the calls.
        final int[] started = {0};
        UpdateContract.View2 view = new UpdateContract.View2() {
            public void onDownloadStart() { started[0]++; }
            public void onProgress(int progressPercent) {}
            public void onError(String error) {}
            public void onDownloadComplete(String path) {}
            public void setPresenter(UpdateContract.Presenter presenter) {}
        };
        UpdateInfo info = new UpdateInfo();
        info.setForceUpdate(true);
        info.setUrl("http://portal.example/apk/iplay.apk");
        info.setFileMd5("0123456789abcdef0123456789abcdef");
        info.setVersionName("2.0.0");

        new UpdateDownloadPresenter(view, app).onUpdateInfo(info);

        // The update info is otherwise complete, so no start can only come from the missing
        // network.
        assertEquals(0, started[0]);
    }
}
