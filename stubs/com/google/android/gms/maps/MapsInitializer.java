/*
 * Stand-in for Play services' MapsInitializer: the map stand-in needs no setting up.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	public static int initialize(Context context) {
		return 0;
	}
}
