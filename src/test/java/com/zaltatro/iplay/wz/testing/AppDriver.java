package com.zaltatro.iplay.wz.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.game.framework.network.HttpHelper;
import com.zaltatro.iplay.wz.R;
import com.zaltatro.iplay.wz.search.model.SearchHistoryStore;
import com.zaltatro.iplay.wz.splash.SplashInfoRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part of running the app under Robolectric: starts it from the launcher intent,
 * answers the permission request, runs the main looper, and opens each activity the app starts.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for the given time, as if it passed on the device. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits up to ten seconds for background work (network replies) while running the looper. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drags the list down from its top and lets go, as to refresh it. */
    public static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        float pull = 200 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 10 + pull, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 10 + pull, 0));
    }

    private static String serverPort;

    /**
     * Takes the app off the network, as a device that loses it: its requests go to a closed port
     * and the connections that its HTTP client keeps are closed. {@link #online} undoes it.
     */
    public static void offline() throws Exception {
        serverPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        Field client = HttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(HttpHelper.getInstance())).connectionPool().evictAll();
    }

    public static void online() {
        System.setProperty("http.proxyPort", serverPort);
    }

    /** Puts the device on a connected Wi-Fi network. */
    public static void useWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A device starts the app as a new process, Robolectric keeps the statics of earlier tests:
     * the stores that hold a DAO are dropped, to be made again from this app's database.
     */
    public static void dropDatabaseStores() throws Exception {
        for (Class<?> store : new Class<?>[] {SplashInfoRepository.class, SearchHistoryStore.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Launches the launcher activity that the manifest declares, on Wi-Fi. */
    public static Activity launch() throws Exception {
        dropDatabaseStores();
        useWifi();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        String name = app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return start(intent.setClassName(app(), name));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the next app activity that {@code from} started (system ones, such as the permission
     * dialog, are passed over), or returns null when it started none.
     */
    public static Activity next(Activity from) throws Exception {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : start(intent);
    }

    /** Grants what the activity asked for and hands the answer back, as the system dialog would. */
    public static void grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Runs a first start: the permission request, the splash, the guide and its start button,
     * until MainActivity is resumed. Returns MainActivity.
     */
    public static Activity startToMain() throws Exception {
        Activity splash = launch();
        grantPermissions(splash);
        // 2 s, then the splash ad for its seconds when its picture is already cached.
        for (int waited = 0; waited < 10000 && !splash.isFinishing(); waited += 500) {
            idle(500);
        }
        Activity next = next(splash);
        if (next != null && next.findViewById(R.id.btn_start) == null) {
            return next;
        }
        // The guide: page through it as a user swipes, then tap the start button on the last page.
        ViewPager pager = find(next.getWindow().getDecorView(), ViewPager.class);
        View start;
        while ((start = findShown(next.getWindow().getDecorView(), R.id.btn_start)) == null) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            idle(500);
        }
        start.performClick();
        idle(100);
        return next(next);
    }

    /** The first view of the given type in the tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view with this id that is shown on screen (pages of a pager repeat ids). */
    public static View findShown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every TextView (buttons included) on screen, in layout order. */
    public static String screenTexts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views scrolled off screen, such as a pager's other pages, have no visible rectangle.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) on the test). */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Taps the shown view under root whose text is exactly this one, or its nearest clickable
     * parent (a list row), as a finger on that text does. Fails when no such text is shown.
     */
    public static void tapText(View root, String text) {
        View view = shownText(root, text);
        if (view == null) {
            throw new AssertionError("not on screen: " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    /** The shown TextView under root whose text is exactly this one, or null. */
    public static View shownText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every toast shown so far (the app's toasts carry their text in toast_text). */
    public static String toasts() {
        StringBuilder sb = new StringBuilder();
        for (android.widget.Toast toast : shadowOf(app()).getShownToasts()) {
            View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
            sb.append(text instanceof TextView ? ((TextView) text).getText() : "").append('\n');
        }
        return sb.toString();
    }

    /** The text of the latest toast, or null (the app's toasts carry their text in toast_text). */
    public static String latestToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Lets the clock run for a second and draws the window as the device's next frame does; a
     * pager's page change (smooth scroll) ends on that draw.
     */
    public static void settle(Activity activity) {
        idle(1000);
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888)));
        idle(100);
    }

    /** The list row (a direct child of a RecyclerView) that shows this text. */
    public static View row(View root, String text) {
        View view = shownText(root, text);
        while (view != null && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no list row shows: " + text);
        }
        return view;
    }

    /** Waits for the activity to show this text as a whole line; fails if it does not come. */
    public static void shows(Activity activity, String text) {
        idleUntil(() -> ("\n" + screenTexts(activity)).contains("\n" + text + "\n"));
        if (!("\n" + screenTexts(activity)).contains("\n" + text + "\n")) {
            throw new AssertionError(text + " not in:\n" + screenTexts(activity));
        }
    }

    /** Waits for a toast with this text; fails if none comes. */
    public static void toastShown(String text) {
        idleUntil(() -> toasts().contains(text + "\n"));
        if (!toasts().contains(text + "\n")) {
            throw new AssertionError(text + " not in toasts:\n" + toasts());
        }
    }
}
