/*
 * Polls the cached last-known fix on a background thread, every 10 ms, for up to 1000 attempts. If
 * it finds a fix and no listener has set locationFound, it stores it as LocationUpdateListener
 * does. Whether or not it found one, it then unregisters any remaining listeners and quits the
 * looper, so LocationThread ends.
 */
package com.brinetec.android.plugin.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

final class LocationRunnable implements Runnable {
    final LocationHelper helper;

    LocationRunnable(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        Location location = null;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // With enabledOnly true this returns null when no enabled provider fits the criteria.
        String provider = this.helper.locationManager.getBestProvider(criteria, true);

        // GPS overrides the best provider whenever it is enabled, and is the fallback when none
        // was found; e.g. best "network" with GPS on polls GPS.
        if (provider == null || this.helper.isGpsEnabled()) {
            provider = LocationManager.GPS_PROVIDER;
        }

        // Poll the last known location until one is found or the attempts run out
        while (true) {
            // Exits on a fix or once attempts reach 1000.
            if (location != null || this.helper.locationAttempts >= 1000) {
                if (location != null) {
                    // A listener may already have stored a fresher fix; overwriting it is skipped.
                    if (!this.helper.locationFound) {
                        LocationHelper.lastLocation = new LocationInfo();
                        LocationHelper.lastLocation.longitude = location.getLongitude();
                        LocationHelper.lastLocation.latitude = location.getLatitude();
                        // Longitude comes first: longitude 116.4, latitude 39.9 gives "116.4,39.9"
                        // before encoding.
                        StringBuilder sbLocation = new StringBuilder(String.valueOf(LocationHelper.lastLocation.longitude)).append(",").append(LocationHelper.lastLocation.latitude);
                        String str = sbLocation.toString();
                        LocationHelper.saveLocationCookie(PluginConfig.encode(str));
                        this.helper.saveLocation(LocationHelper.lastLocation);
                    }
                }
                // Polling is over: the listener thread stops its updates and its looper too.
                LocationListener gpsListener = this.helper.gpsListener;
                if (gpsListener != null) {
                    this.helper.locationManager.removeUpdates(gpsListener);
                }
                LocationListener networkListener = this.helper.networkListener;
                if (networkListener != null) {
                    this.helper.locationManager.removeUpdates(networkListener);
                }
                if (this.helper.looper != null) {
                    this.helper.looper.quit();
                }
                return;
            }
            // Returns null while the provider has no cached fix, so the loop tries again.
            location = this.helper.locationManager.getLastKnownLocation(provider);
            this.helper.locationAttempts++;
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }

}
