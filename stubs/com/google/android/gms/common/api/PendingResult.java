/*
 * Stand-in for Play services' PendingResult: the stand-ins finish their work at once, so the
 * result is known when this is made and reaches a callback as soon as one is set.
 */
package com.google.android.gms.common.api;

public final class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<? super R> callback) {
		callback.onResult(result);
	}
}
