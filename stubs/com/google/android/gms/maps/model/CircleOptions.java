/*
 * Stand-in for Play services' CircleOptions.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {
	int fillColor;

	/**
	 * Center, radius and stroke width are ignored here, unlike Play services, which keeps them.
	 */
	public CircleOptions center(LatLng center) {
		return this;
	}

	public CircleOptions radius(double radius) {
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public CircleOptions strokeWidth(float width) {
		return this;
	}
}
