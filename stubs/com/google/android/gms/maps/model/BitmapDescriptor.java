/*
 * Stand-in for Play services' BitmapDescriptor: names the drawable resource an image comes from.
 * Nothing is drawn.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
