/* Stand-in for Google Maps' UiSettings (a map renderer that can't be had here). */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        // Only stored; Maps would show or hide zoom buttons.
        zoomControlsEnabled = enabled;
    }
}
