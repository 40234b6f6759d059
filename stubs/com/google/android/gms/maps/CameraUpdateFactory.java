/* Stand-in for Google Maps' CameraUpdateFactory (a map renderer that can't be had here): an update is the camera position it moves to. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    /**
     * Gives a CameraPosition; Maps gives a CameraUpdate.
     */
    public static CameraPosition newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraPosition(latLng, zoom);
    }
}
