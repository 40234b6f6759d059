/* Stand-in for Google Maps' BitmapDescriptor (a map renderer that can't be had here): a marker's hue. */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    /**
     * Maps' BitmapDescriptor exposes no hue; this field exists only here.
     */
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
