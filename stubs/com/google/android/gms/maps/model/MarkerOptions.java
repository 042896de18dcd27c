/*
 * Stand-in for Play services' MarkerOptions.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}
}
