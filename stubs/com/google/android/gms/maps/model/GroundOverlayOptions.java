/*
 * Stand-in for Play services' GroundOverlayOptions.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
	BitmapDescriptor image;
	LatLng position;

	public GroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	/**
	 * The width is dropped here, and so is the bearing below, where Play services keeps both.
	 */
	public GroundOverlayOptions position(LatLng position, float width) {
		this.position = position;
		return this;
	}

	public GroundOverlayOptions bearing(float bearing) {
		return this;
	}
}
