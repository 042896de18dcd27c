/*
 * Keeps the shared GoogleMap in a static field and reports how wide the visible map is in
 * longitude compared with a first width stored in Global.
 */
package com.tallerix.gpsrenkei.neo.google;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.VisibleRegion;
import com.tallerix.gpsrenkei.neo.common.Global;

public class GoogleMapLapper {

	/*
	 * google map の変数
	 */
	public static GoogleMap map = null;

	/*
	 * 基本のルーペ倍率を取得する
	 *
	 * 基本 = 一番初めの縮尺に対する値
	 */
	public static float getBaseZoom() {
		float zoom = 1;
		// Returns 1 until that first width is recorded; a view twice as wide as it gives 2.
		if( Global.firstDiffLongitude != 0 ) {
			Projection proj = map.getProjection();
			VisibleRegion vr = proj.getVisibleRegion();
			double diffLong =  vr.latLngBounds.northeast.longitude;
			diffLong -= vr.latLngBounds.southwest.longitude;
		    zoom = (float)( diffLong / Global.firstDiffLongitude );
			// A negative ratio, as when the visible bounds span the 180th meridian so the east
			// longitude is smaller than the west, falls back to 1.
			if( zoom < 0 ) {
				zoom = 1;
			}
		}
		return zoom;
	}
}
