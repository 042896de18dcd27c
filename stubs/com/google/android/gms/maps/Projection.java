/*
 * Stand-in for Play services' Projection: a plain Mercator scale of 256 * 2^zoom pixels per 360
 * degrees of longitude, a latitude degree shrunk by cos(latitude), around the camera target and
 * over the map view's size. The bearing does not turn the region.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/** The position under pixel (x, y) of the map view. */
	LatLng fromScreenLocation(float x, float y) {
		double lngPerPixel = 360 / (256 * Math.pow(2, camera.zoom));
		double latPerPixel = lngPerPixel * Math.cos(Math.toRadians(camera.target.latitude));
		return new LatLng(camera.target.latitude + (height / 2.0 - y) * latPerPixel,
				camera.target.longitude + (x - width / 2.0) * lngPerPixel);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng farLeft = fromScreenLocation(0, 0);
		LatLng farRight = fromScreenLocation(width, 0);
		LatLng nearLeft = fromScreenLocation(0, height);
		LatLng nearRight = fromScreenLocation(width, height);
		return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
	}
}
