package com.tallerix.gpsrenkei.neo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.dbadapter.DbAdapter;
import com.tallerix.gpsrenkei.neo.google.GoogleMapLapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: a fresh start of the app's static state, stored targets and GPS fixes. */
final class TestApp {

	/** Robolectric keeps static fields from test to test; a process start would clear them. */
	static void reset() {
		Global.adapter = null;
		Global.latitude = 0;
		Global.longtude = 0;
		Global.map_update_flg = true;
		Global.base_circle = null;
		Global.circle_replace_count = 500;
		Global.moji_replace_count = 1000;
		Global.firstDiffLongitude = 0;
		Global.mValidMagneticFiled = false;
		Global.machin_deglee = 0;
		Global.machin_theata = 0;
		Global.mDistanceType = 0;
		Global.mLastTabId = "";
		Global.nowServerConnecting = false;
		Global.target_positions = null;
		GoogleMapLapper.map = null;
	}

	static void storeTarget(double latitude, double longitude, String name) {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		db.saveGPS(Double.toString(latitude), Double.toString(longitude), name);
		db.close();
	}

	/** Each stored target as "id latitude,longitude name", in the order the app reads them. */
	static List<String> stored() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		List<String> rows = new ArrayList<>();
		for (DbAdapter.db_result row : db.getAllGPSItem()) {
			rows.add(row.id + " " + row.latitude + "," + row.longtude + " " + row.name);
		}
		return rows;
	}

	/** A fix from the GPS provider, as the platform LocationManager reports it. */
	static void fix(Activity activity, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the requests that the register and search tabs run on worker threads, then runs what they hand to the main thread. */
	static void awaitRequests() throws InterruptedException {
		boolean pending;
		do {
			pending = Global.nowServerConnecting;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (inTab(thread)) thread.join();
			}
		} while (pending);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the thread is running a tab fragment's code. */
	static boolean inTab(Thread thread) {
		return Arrays.toString(thread.getStackTrace()).contains(".fragment.Tab");
	}
}
