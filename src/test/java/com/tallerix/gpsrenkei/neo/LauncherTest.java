/*
 * Checks the launcher screen after a full setup. The tab bar has five tabs with the first
 * selected, and the map fragment's view sits directly in the tab content frame.
 * GoogleMapLapper.map holds a map, and exactly one listener is registered for GPS provider
 * updates.
 */
package com.tallerix.gpsrenkei.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.widget.TabWidget;

import com.google.android.gms.maps.SupportMapFragment;
import com.tallerix.gpsrenkei.neo.common.AbstractTabFragments;
import com.tallerix.gpsrenkei.neo.google.GoogleMapLapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherScreenOpensWithFiveTabsTheMapAndGpsUpdates() {
		GPS_DrawActivity activity = Robolectric.buildActivity(GPS_DrawActivity.class).setup().get();

		assertEquals(5, ((TabWidget) activity.findViewById(android.R.id.tabs)).getTabCount());
		assertEquals(0, AbstractTabFragments.mTabHost.getCurrentTab());
		Fragment map = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof SupportMapFragment) map = f;
		}
		// If no SupportMapFragment was added, map stays null, and getView fails the test with an
		// exception rather than an assertion.
		assertSame(activity.findViewById(R.id.realtabcontent), map.getView().getParent());
		assertNotNull(GoogleMapLapper.map);
		LocationManager locations = (LocationManager) activity.getSystemService(LocationManager.class);
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}
}
