/*
 * Gets a device location by starting two threads that race to produce a fix. One registers update
 * listeners on its own looper, and the other polls the last known location. The winner stores the
 * fix in three places: the static lastLocation, the preferences as latitude and longitude strings,
 * and an encoded "longitude,latitude" cookie. The package-visible fields are the state the threads
 * share: manager, listeners, looper, attempt counter and found flag.
 */
package com.brinetec.android.plugin.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.brinetec.android.plugin.util.PrefsUtil;

public final class LocationHelper {
    /**
     * Number of last-known polls made by LocationRunnable, which stops at 1000, or at least 10 s
     * of 10 ms sleeps.
     */
    int locationAttempts;
    private Context context;
    LocationManager locationManager;
    /**
     * Set by a listener after it stores a fix, so LocationRunnable skips storing its own.
     */
    boolean locationFound;
    /**
     * Static, so it is shared by every helper; it stays null until some fix is stored.
     */
    static LocationInfo lastLocation;
    private Thread locationThread;
    LocationListener gpsListener;
    LocationListener networkListener;
    /**
     * Looper of LocationThread, set when that thread starts running; quitting it ends that thread.
     */
    Looper looper;

    public LocationHelper(Context context) {
        super();
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationInfo getLastLocation() {
        return lastLocation;
    }

    public static void saveLocationCookie(String locationValue) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String str = "PPI_location=" + locationValue;
        cookieManager.setCookie(PluginConfig.getCookieUrl(), str);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Coordinates are written as decimal strings and must be parsed back by readers.
     */
    final void saveLocation(LocationInfo locationInfo) {
        PrefsUtil.putString(this.context, PluginConfig.getPrefsFileName(), "brinetecLat",
                String.valueOf(locationInfo.latitude));
        PrefsUtil.putString(this.context, PluginConfig.getPrefsFileName(), "brinetecLon",
                String.valueOf(locationInfo.longitude));
    }

    final boolean isGpsEnabled() {
        return this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns at once without waiting; each call starts two new threads and replaces
     * locationThread.
     */
    public final void startLocating() {
        locationThread = new LocationThread(this);
        locationThread.start();
        (new Thread(new LocationRunnable(this))).start();
    }
}
