/*
 * Runs a looper thread on which provider updates are delivered. It reads the update interval from
 * "LbsTime" and registers one listener for each of network and GPS that is enabled. It then blocks
 * in the loop until something quits the looper.
 */
package com.brinetec.android.plugin.location;

import android.location.LocationManager;
import android.os.Looper;

final class LocationThread extends Thread {
    final LocationHelper helper;

    LocationThread(LocationHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public final void run() {
        // Prepare must precede myLooper; publishing the looper lets the other classes quit it.
        Looper.prepare();
        this.helper.looper = Looper.myLooper();
        int locationTime = 1000;
        try {
            // Any failure falls back to 1000, including a null value, since parseInt(null) throws;
            // e.g. "abc" gives 1000 ms.
            locationTime = Integer.parseInt(PluginConfig.getConfigValue("LbsTime"));
        } catch (Exception e) {
            locationTime = 1000;
        }

        // Listen for updates from every enabled provider on this thread's looper
        if (this.helper.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            this.helper.networkListener = new LocationUpdateListener(this.helper);
            // Minimum time in ms between updates, and a minimum distance of 1 metre.
            this.helper.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, locationTime, (float) 1, this.helper.networkListener, this.helper.looper);
        }

        if (this.helper.isGpsEnabled()) {
            this.helper.gpsListener = new LocationUpdateListener(this.helper);
            this.helper.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationTime, (float) 1, this.helper.gpsListener, this.helper.looper);
        }


        // Blocks until a listener quits the looper, or LocationRunnable does when its polling
        // ends.
        Looper.loop();
    }
}
