/* Stand-in for Play services' Api (Play services on a device can't be had here). */
package com.google.android.gms.common.api;

public class Api {
}
