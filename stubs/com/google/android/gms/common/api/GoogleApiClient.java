/*
 * Stand-in for Play services' GoogleApiClient (Play services is not served here). connect() marks
 * it connected and calls each ConnectionCallbacks.onConnected at once; disconnect() undoes what
 * was requested through it, as the real client drops its location updates.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private final List<Runnable> undoOnDisconnect = new ArrayList<>();
	private boolean connected = false;

	private GoogleApiClient(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected) {
			return;
		}
		connected = true;
		for (ConnectionCallbacks callback : callbacks) {
			callback.onConnected(null);
		}
	}

	public void disconnect() {
		connected = false;
		for (Runnable undo : new ArrayList<>(undoOnDisconnect)) {
			undo.run();
		}
		undoOnDisconnect.clear();
	}

	public boolean isConnected() {
		return connected;
	}

	/** Keeps work that a disconnect undoes; the location stand-in registers its updates here. */
	public void undoOnDisconnect(Runnable undo) {
		undoOnDisconnect.add(undo);
	}
}
