/*
 * Launches the whole app through AppDriver with LocalServer as a proxy, then idles until the text
 * of MainActivity contains the awaited label. It then checks the two-page pager, the selected game
 * tab and the sliding menu. Finally it prints the visible texts and writes a PNG of the screen,
 * rendered with native graphics.
 */
package com.zaltatro.iplay.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.zaltatro.iplay.wz.common.GameApplication;
import com.zaltatro.iplay.wz.testing.AppDriver;

import java.io.File;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, under Robolectric against the server replacement, prints the
 * main screen's texts and saves it to target/main-screen.png. Run alone with
 * {@code mvn test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Before
    public void startServer() throws Exception {
        LocalServer.startAsProxy();
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void startsToMainActivityWithBothTabsAndTheMenu() throws Exception {
        // The class sets no Config application, so the running application must be the app's own
        // GameApplication.
        assertTrue(AppDriver.app() instanceof GameApplication);
        Activity main = AppDriver.startToMain();
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        MainActivity activity = (MainActivity) main;
        // The screen fills in asynchronously, so the checks wait, idling the looper, until the
        // label appears.
        AppDriver.idleUntil(() -> AppDriver.screenTexts(activity).contains("攻略"));

        assertEquals(2, activity.getViewPager().getAdapter().getCount());
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_home_tab);
        assertEquals(R.id.rb_tab_game, tabs.getCheckedRadioButtonId());
        assertTrue(activity.getSlidingMenu() != null);

        String texts = AppDriver.screenTexts(activity);
        System.out.println("=== MainActivity ===\n" + texts);
        // The path is relative to the working directory, which puts the image under target when
        // Maven runs the test.
        AppDriver.savePng(activity, new File("target/main-screen.png"));
    }
}
