/*
 * Stand-in for Play services' fused location provider (a device service, not served here): it
 * hands each request on to the platform LocationManager's GPS provider, and each fix that the
 * LocationManager reports reaches the listener's onLocationChanged.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
	private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

	public PendingResult<Status> requestLocationUpdates(
			final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		// A new request for the same listener replaces the old one.
		removeLocationUpdates(client, listener);
		android.location.LocationListener forwarder = listener::onLocationChanged;
		forwarders.put(listener, forwarder);
		locationManager(client).requestLocationUpdates(
				LocationManager.GPS_PROVIDER, request.getInterval(), 0, forwarder, Looper.getMainLooper());
		client.undoOnDisconnect(() -> removeLocationUpdates(client, listener));
		return new PendingResult<>(Status.SUCCESS);
	}

	public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		android.location.LocationListener forwarder = forwarders.remove(listener);
		if (forwarder != null) {
			locationManager(client).removeUpdates(forwarder);
		}
		return new PendingResult<>(Status.SUCCESS);
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}
}
