/*
 * Exercises the map tab on the Robolectric host. Sensors are registered before setup and GPS fixes
 * come through TestApp.fix; the results are read from Global's static fields and from the shapes
 * on GoogleMapLapper.map. Flat-lying sensor events set the heading. Each fix moves and turns the
 * camera and replaces the guide overlays and the circle. Targets get markers plus either
 * digit-glyph labels or edge arrows, and taps and the zoom button change the mode and zoom. The
 * last tests pin the distance formula, the base-26 key, the unit switches and the handling of
 * display rotation.
 */
package com.tallerix.gpsrenkei.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;
import com.tallerix.gpsrenkei.neo.common.Calcurate;
import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.dbadapter.DbAdapter;
import com.tallerix.gpsrenkei.neo.google.GoogleMapLapper;
import com.tallerix.gpsrenkei.neo.magnetics.Magnetics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
	private static final double LAT = 43.0687, LNG = 141.3508;

	private GPS_DrawActivity activity;
	private SensorManager sensors;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	@Before
	public void reset() {
		TestApp.reset();
	}

	private void open() {
		ActivityController<GPS_DrawActivity> controller = Robolectric.buildActivity(GPS_DrawActivity.class);
		sensors = controller.get().getSystemService(SensorManager.class);
		// The sensors are added to the built but not yet set-up activity, so they already exist
		// when setup runs the activity's start-up.
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		activity = controller.setup().get();
	}

	/** Lying flat, with the magnetic field's level part along the given device axes. */
	private void heading(float x, float y) {
		// Gravity along +z means the device lies flat and face up, so the heading depends only on
		// the field's x and y.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0, 0, 9.81f}).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(magnetometer).setValues(new float[] {x, y, -40}).build());
	}

	private static boolean onMap(Object shape) {
		// A shape counts only while the map still holds it; overlays that were removed drop out of
		// getShapes.
		return GoogleMapLapper.map.getShapes().contains(shape);
	}

	/** The images of those overlays that are still on the map. */
	private List<String> shown(List<GroundOverlay> overlays) {
		List<String> names = new ArrayList<>();
		for (GroundOverlay overlay : overlays) {
			// Names come from each overlay image's resource id, for example "moji_5", and keep the
			// list's order.
			if (onMap(overlay)) names.add(activity.getResources().getResourceEntryName(overlay.getImage().resourceId));
		}
		return names;
	}

	private View mapView() {
		return ((ViewGroup) activity.findViewById(R.id.realtabcontent)).getChildAt(0);
	}

	private void tapMap(float x, float y) {
		View map = mapView();
		long now = SystemClock.uptimeMillis();
		// DOWN and UP at the same point and time make a tap with no drag.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void pressZoom() {
		activity.findViewById(R.id.zoom_button).performClick();
	}

	@Test
	public void eachFixMovesAndTurnsTheCameraAndRedrawsGuidesAndCircle() {
		open();
		// The heading is set before the fix, so the fix turns the camera to a bearing of -90.
		heading(22, 0);
		TestApp.fix(activity, LAT, LNG);

		assertEquals(LAT, Global.latitude, 0);
		assertEquals(LNG, Global.longtude, 0);
		assertEquals(LAT, GoogleMapLapper.map.getCameraPosition().target.latitude, 0);
		assertEquals(-90, GoogleMapLapper.map.getCameraPosition().bearing, 1e-3);
		GroundOverlay center = Global.centerGroundOverlay;
		assertTrue(onMap(center) && onMap(Global.leftGroundOverlay) && onMap(Global.rightGroundOverlay)
				&& onMap(Global.bottomGroundOverlay) && onMap(Global.topGroundOverlay));
		assertEquals(LNG, center.getPosition().longitude, 0);
		assertEquals(Color.argb(120, 0, 255, 0), Global.base_circle.getFillColor());
		// Kept to show that the next fix replaces the circle with a new one and takes this one off
		// the map, rather than moving it.
		Object circle = Global.base_circle;

		TestApp.fix(activity, LAT + 0.001, LNG);

		assertEquals(LAT + 0.001, Global.centerGroundOverlay.getPosition().latitude, 0);
		assertFalse(onMap(center));
		assertNotSame(circle, Global.base_circle);
		assertFalse(onMap(circle));
		assertTrue(onMap(Global.base_circle));
	}

	@Test
	public void targetsGetMarkersLabelsInsideTheLoupeAndArrowsOutside() {
		// 0.00005 degrees of latitude is about 5.55 m (0.00005 × 111,100), close enough to get a
		// label. The other targets lie beyond the view's edges.
		TestApp.storeTarget(LAT + 0.00005, LNG, "near");
		TestApp.storeTarget(LAT + 0.0001, LNG + 0.012, "east");
		// Straight north, across the map's top edge, and straight west, at the position's latitude.
		TestApp.storeTarget(LAT + 0.012, LNG, "north");
		TestApp.storeTarget(LAT, LNG - 0.016, "west");
		open();
		TestApp.fix(activity, LAT, LNG);
		TestApp.fix(activity, LAT, LNG);

		// The resetter lists follow the stored order: index 0 is near, 1 east, 2 north and 3 west.
		Marker near = Global.target_positions_resetter.get(0);
		assertTrue(onMap(near));
		assertEquals(activity.getString(R.string.Destination), near.getTitle());
		assertEquals("near", near.getSnippet());
		assertEquals("east", Global.target_positions_resetter.get(1).getSnippet());
		// Key 1 is "B"; 5.55 m.
		assertEquals(Arrays.asList("alphabet_b", "moji_5", "moji_dot", "moji_5", "moji_5", "moji_m"),
				shown(Global.target_mojis_resetter.get(0)));
		// A target gets either a label or an arrow: near has no arrow, and east has no label.
		assertEquals(Arrays.asList(), shown(Global.target_out_ball_resetter.get(0)));
		assertEquals(Arrays.asList(), shown(Global.target_mojis_resetter.get(1)));
		assertEquals(Arrays.asList("right_arrow"), shown(Global.target_out_ball_resetter.get(1)));
		assertEquals(Arrays.asList("top_arrow"), shown(Global.target_out_ball_resetter.get(2)));
		assertEquals(Arrays.asList("left_arrow"), shown(Global.target_out_ball_resetter.get(3)));
	}

	@Test
	public void sensorEventsSetTheHeading() {
		open();
		heading(0, 22);
		// A field along +y gives a heading of 0. Along +x it gives -90 degrees, which is kept in
		// radians as -pi/2.
		assertEquals(0, Global.machin_deglee, 1e-3);
		heading(22, 0);
		assertEquals(-90, Global.machin_deglee, 1e-3);
		assertEquals(-Math.PI / 2, Global.machin_theata, 1e-6);
	}

	@Test
	public void aTapNearThePositionTogglesAutoModeAndClearsTheGuides() {
		open();
		TestApp.fix(activity, LAT, LNG);
		GroundOverlay center = Global.centerGroundOverlay;
		View map = mapView();

		// The centre of the map view is where the tap lands. The first tap turns auto mode off and
		// the second turns it back on.
		tapMap(map.getWidth() / 2f, map.getHeight() / 2f);
		assertFalse(Global.map_update_flg);
		assertEquals(activity.getString(R.string.normalDisplayString), ShadowToast.getTextOfLatestToast());
		// Leaving auto mode takes the guide overlays off the map and sets the field to null.
		assertNull(Global.centerGroundOverlay);
		assertFalse(onMap(center));

		tapMap(map.getWidth() / 2f, map.getHeight() / 2f);
		assertTrue(Global.map_update_flg);
		assertEquals(activity.getString(R.string.autoSearchString), ShadowToast.getTextOfLatestToast());

		// After four presses the zoom is 4 (see the zoom test). A tap at the view's corner then
		// changes neither the mode nor the toast count.
		for (int i = 0; i < 4; i++) pressZoom();
		int toasts = ShadowToast.shownToastCount();
		tapMap(0, 0);
		assertTrue(Global.map_update_flg);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void theZoomButtonStepsThroughFourZoomsAtThePosition() {
		open();
		TestApp.fix(activity, LAT, LNG);
		List<Float> zooms = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			pressZoom();
			zooms.add(GoogleMapLapper.map.getCameraPosition().zoom);
		}
		// The first press already sets 20, so the cycle is 20, 13, 8, 4, and the fifth press wraps
		// back to 20. The camera stays centred on the fix.
		assertEquals(Arrays.asList(20f, 13f, 8f, 4f, 20f), zooms);
		assertEquals(LNG, GoogleMapLapper.map.getCameraPosition().target.longitude, 0);
	}

	// The rules the jobs rest on.

	@Test
	public void distanceIsTheEllipsoidDistanceInMetres() {
		// One degree along the meridian and along the parallel at 43 degrees north.
		assertEquals(111_100, Calcurate.cal_distance(42.5, LNG, 43.5, LNG), 100);
		// A sphere of radius 6,371 km gives about 81,320 m here, outside the 100 m tolerance, so
		// this check tells an ellipsoid formula apart from a spherical one.
		assertEquals(81_540, Calcurate.cal_distance(43, 141, 43, 142), 100);
		assertEquals(0, Calcurate.cal_distance(LAT, LNG, LAT, LNG), 0);
	}

	@Test
	public void theKeyIsWrittenInBase26LowestLetterFirst() {
		// The 28 targets get ids 1 to 28. Deleting 1 to 27 leaves only id 28, whose label is then
		// the first in the list.
		for (int i = 0; i < 28; i++) TestApp.storeTarget(LAT + 0.00005, LNG, "t" + i);
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		for (int id = 1; id < 28; id++) {
			db.open();
			db.deleteGPSItem(Integer.toString(id));
			db.close();
		}
		open();
		TestApp.fix(activity, LAT, LNG);
		// 28 = 2 + 1 * 26: "C" then "B".
		assertEquals(Arrays.asList("alphabet_c", "alphabet_b"), shown(Global.target_mojis_resetter.get(0)).subList(0, 2));
	}

	@Test
	public void labelsSwitchUnitsAtAKilometreAndAMile() {
		// 0.0045, 0.0135 and 0.018 degrees north are about 500 m, 1.5 km and 2 km. The four
		// presses leave the zoom at 4, so all three stay on screen and get labels.
		TestApp.storeTarget(LAT + 0.0045, LNG, "500 m");
		TestApp.storeTarget(LAT + 0.0135, LNG, "1.5 km");
		TestApp.storeTarget(LAT + 0.018, LNG, "2 km");
		open();
		for (int i = 0; i < 4; i++) pressZoom();
		List<String> units = new ArrayList<>();
		for (int type = 0; type < 2; type++) {
			// Type 0 gives metres and kilometres, and type 1 gives yards and miles. The last glyph
			// of each label is its unit.
			Global.mDistanceType = type;
			TestApp.fix(activity, LAT, LNG);
			for (List<GroundOverlay> label : Global.target_mojis_resetter) {
				List<String> glyphs = shown(label);
				units.add(glyphs.get(glyphs.size() - 1));
			}
		}
		// 500 m is under a kilometre and 1.5 km is over one. In yards, 1.5 km is about 1,640,
		// still under a mile of 1,760, while 2 km is about 2,187, so only that label switches to
		// miles.
		assertEquals(Arrays.asList("moji_m", "moji_km", "moji_km", "moji_yard", "moji_yard", "moji_mile"), units);
	}

	@Test
	public void theHeadingFollowsTheDisplayRotation() {
		open();
		float[] headings = new float[4];
		for (int rotation = Surface.ROTATION_0; rotation <= Surface.ROTATION_270; rotation++) {
			// The rotation is set before the sensor events, so the heading read afterwards
			// reflects it.
			shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(rotation);
			heading(0, 22);
			headings[rotation] = Math.round(Global.machin_deglee);
			// Lying flat, face up, the screen is not rolled in any rotation.
			float[] matrix = new float[16], orientation = new float[3];
			// Rebuilds the rotation matrix from the values the app kept from the last events, then
			// runs Magnetics.getOrientation with the display to check that roll stays at 0.
			SensorManager.getRotationMatrix(matrix, null, Global.mAccelerometerValue, Global.mMagneticFieldValue);
			new Magnetics().getOrientation(matrix, orientation, activity.getWindowManager().getDefaultDisplay());
			assertEquals(0, Math.toDegrees(orientation[2]), 1e-3);
		}
		assertEquals(0, headings[0], 0);
		assertEquals(180, Math.abs(headings[2]), 0);
		assertEquals(90, Math.abs(headings[1]), 0);
		// The quarter turns must give 90 with opposite signs, and the half turn gives 180 with
		// either sign; Math.abs keeps the checks free of the sign.
		assertEquals(-headings[1], headings[3], 0);
	}
}
