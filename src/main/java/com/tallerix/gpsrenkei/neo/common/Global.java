/*
 * Holds process-wide static state that the activities and fragments share: the current location,
 * map overlays, sensor readings, the last tab, and the points stored in the database. load_targets
 * rebuilds the point lists. It opens the shared DbAdapter, reads every saved row in id order,
 * closes the adapter, then parses each row's latitude and longitude text into a LatLng and appends
 * one entry per row to each parallel list. Any failure is swallowed, leaving the lists filled up
 * to the failing row.
 */
package com.tallerix.gpsrenkei.neo.common;

import android.content.Context;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.tallerix.gpsrenkei.neo.dbadapter.DbAdapter;

import java.util.ArrayList;
import java.util.List;

public class Global {

	/**
	 * Must be set before load_targets() runs while adapter is still null.
	 */
	public static Context mContext;

	//■地図に関する設定

	//それぞれのデバイスで現在地のズーム設定
	public static double latitude= 0.0;
	public static double longtude = 0.0;

	public static boolean map_update_flg = true;

	//■地図のview群
	public static GroundOverlay centerGroundOverlay = null;
	public static GroundOverlay leftGroundOverlay = null;
	public static GroundOverlay rightGroundOverlay = null;
	public static GroundOverlay topGroundOverlay = null;
	public static GroundOverlay bottomGroundOverlay = null;
	public static Circle base_circle = null;

	//当たり判定の円の幅
	public static int circle_replace_count = 500;

	//目的地の緯度経度、メモ、キーの管理
	public static List<LatLng> target_positions = null;
	/**
	 * These lists and the two resetter lists are parallel: index i in each refers to the same
	 * stored point. target_positions stays null until load_targets() runs.
	 */
	public static List<String> target_memos = new ArrayList<>();
	public static List<String> target_keys = new ArrayList<>();
	public static List<Marker> target_positions_resetter = new ArrayList<>();

	//■キーメニュー
	//メニュー画面や詳細画面、カメラの追尾状態などの保持
	public static LatLng latlon_menu_center = null;
	public static float menu_zoom_level = 0;
	public static boolean reflesh_flg = true;
	public static int marker_mode_wait = 0;

	public static String menu_keys = null;

	public static double firstDiffLongitude = 0;

	public static float[] mAccelerometerValue = new float[3];// センサから受け取った加速度値
	public static float[] mMagneticFieldValue = new float[3];// センサから受け取った磁場値
	public static boolean mValidMagneticFiled = false;//センサ値が安定しているか否か

	public static float machin_deglee = 0;
	public static double machin_theata = 0;

	public static int moji_replace_count = 1000;

	public static List<List<GroundOverlay>> target_mojis_resetter = new ArrayList<>();
	public static List<List<GroundOverlay>> target_out_ball_resetter = new ArrayList<>();

	public static int mDistanceType = 0;

	/**
	 * An empty id matches no tag, so getTabIndex turns it into the first tab.
	 */
	public static String mLastTabId = "";

	/**
	 * Array order fixes each tab's position from 0 to 4, matching the order in which the tabs are
	 * added.
	 */
	public static String[] tags = {
			"picture",
			"delete",
			"regist",
			"search",
			"setting"
	};

	public static boolean nowServerConnecting = false;

	/**
	 * Base addresses of the maps web API: geocoding (Tab3Fragment) and place search
	 * (Tab4Fragment). The start and the tests point them at the stand-in server.
	 */
	public static String geocodeApiBase = "https://maps.google.com";
	public static String placeSearchApiBase = "https://maps.googleapis.com";

	public static DbAdapter adapter = null;

	public static void load_targets() {

		Global.nowServerConnecting = false;
		// Fresh lists replace the old ones rather than clearing them, so a reference taken earlier
		// keeps the previous contents; target_positions_resetter starts empty and nothing here
		// fills it.
		Global.target_positions = new ArrayList<>();
		Global.target_positions_resetter = new ArrayList<>();
		Global.target_memos = new ArrayList<>();
		Global.target_keys = new ArrayList<>();
		Global.target_mojis_resetter = new ArrayList<>();
		Global.target_out_ball_resetter = new ArrayList<>();
		// The adapter is created once and reused on later calls, so it keeps the context that was
		// current on the first call.
		if(Global.adapter == null) {
			Global.adapter = new DbAdapter(Global.mContext);
		}
		ArrayList<DbAdapter.db_result> resultArray = new ArrayList<>();

		// closeFlg is true only while the database is open, so the catch closes it only in that
		// case.
		boolean closeFlg = false;
		try {
			adapter.open();
			closeFlg = true;
			resultArray = adapter.getAllGPSItem();
			adapter.close();
			closeFlg = false;
			for (DbAdapter.db_result arg : resultArray) {
				String ido = arg.latitude;
				String keido = arg.longtude;
				// A value that is not a number throws here before anything is added for that row,
				// so the parallel lists stay equal in length; rows after it are dropped silently.
				double double_ido = Double.valueOf(ido);
				double double_keido = Double.valueOf(keido);
				target_positions.add(new LatLng(double_ido, double_keido));
				target_memos.add(arg.name);
				target_keys.add(arg.id);
				// Each point gets its own empty overlay list at the same index as its position.
				target_mojis_resetter.add(new ArrayList());
				target_out_ball_resetter.add(new ArrayList());
			}
		} catch (Exception e) {
			if(closeFlg) {
				adapter.close();
			}
		}
	}
}
