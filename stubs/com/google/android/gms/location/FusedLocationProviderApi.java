/*
 * Stand-in for Play services' FusedLocationProviderApi (Play services on a device can't be had here): hands the
 * requests on to the platform LocationManager's fused provider of the client's context, so the device's
 * location manager delivers the updates.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        android.location.LocationListener platformListener = listeners.computeIfAbsent(listener, l -> l::onLocationChanged);
        locationManager(client).requestLocationUpdates(LocationManager.FUSED_PROVIDER,
                request.getFastestInterval(), 0, platformListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            locationManager(client).removeUpdates(platformListener);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
