/*
 * Stand-in for Play services' CameraUpdateFactory: what each update keeps of the old camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Unlike Play services, which needs MapsInitializer to run first, these updates can be made
 * without any setup.
 */
public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
		return new CameraUpdate(old -> new CameraPosition(target, zoom, old.tilt, old.bearing));
	}

	public static CameraUpdate newLatLng(final LatLng target) {
		return new CameraUpdate(old -> new CameraPosition(target, old.zoom, old.tilt, old.bearing));
	}

	public static CameraUpdate newCameraPosition(final CameraPosition position) {
		return new CameraUpdate(old -> position);
	}
}
