/* Stand-in for Play services' location LocationListener (Play services on a device can't be had here). */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
