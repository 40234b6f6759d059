/* Stand-in for Play services' ConnectionResult (Play services on a device can't be had here). */
package com.google.android.gms.common;

public class ConnectionResult {
}
