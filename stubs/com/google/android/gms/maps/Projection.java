/*
 * Stand-in for Play services' Projection: a plain Mercator scale of 256 * 2^zoom pixels per 360
 * degrees of longitude, a latitude degree shrunk by cos(latitude), around the camera target and
 * over the map view's size, turned by the camera's bearing.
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
		double right = x - width / 2.0, up = height / 2.0 - y;
		double bearing = Math.toRadians(camera.bearing);
		double east = right * Math.cos(bearing) + up * Math.sin(bearing);
		double north = up * Math.cos(bearing) - right * Math.sin(bearing);
		return new LatLng(camera.target.latitude + north * latPerPixel,
				camera.target.longitude + east * lngPerPixel);
	}

	public VisibleRegion getVisibleRegion() {
		LatLng farLeft = fromScreenLocation(0, 0);
		LatLng farRight = fromScreenLocation(width, 0);
		LatLng nearLeft = fromScreenLocation(0, height);
		LatLng nearRight = fromScreenLocation(width, height);
		LatLng[] corners = {nearLeft, nearRight, farLeft, farRight};
		double south = 90, west = 180, north = -90, east = -180;
		for (LatLng corner : corners) {
			south = Math.min(south, corner.latitude);
			north = Math.max(north, corner.latitude);
			west = Math.min(west, corner.longitude);
			east = Math.max(east, corner.longitude);
		}
		return new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
				new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
	}
}
