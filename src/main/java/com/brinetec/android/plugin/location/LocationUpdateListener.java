/*
 * Handles the first update from either provider. It unregisters both listeners so no more updates
 * arrive. It stores the fix in lastLocation, the preferences and the cookie, then quits the looper
 * and sets locationFound so LocationRunnable keeps this fix.
 */
package com.brinetec.android.plugin.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
    final LocationHelper helper;

    LocationUpdateListener(LocationHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Nulling the fields lets a later listener call, and LocationRunnable, skip removal.
        if (this.helper.gpsListener != null) {
            this.helper.locationManager.removeUpdates(this.helper.gpsListener);
            this.helper.gpsListener = null;
        }

        if (this.helper.networkListener != null) {
            this.helper.locationManager.removeUpdates(this.helper.networkListener);
            this.helper.networkListener = null;
        }

        try {
            synchronized (this) {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                // Define location
                LocationHelper.lastLocation = new LocationInfo();
                LocationHelper.lastLocation.latitude = latitude;
                LocationHelper.lastLocation.longitude = longitude;
                // Same store order as LocationRunnable: preferences, then the "longitude,latitude"
                // cookie.
                this.helper.saveLocation(LocationHelper.lastLocation);
                LocationHelper.saveLocationCookie(PluginConfig.encode(new StringBuilder(String.valueOf(LocationHelper.lastLocation.longitude)).append(",").append(LocationHelper.lastLocation.latitude).toString()));
                // Ends Looper.loop in LocationThread; the flag is set only after the looper is
                // quit.
                this.helper.looper.quit();
                this.helper.locationFound = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
