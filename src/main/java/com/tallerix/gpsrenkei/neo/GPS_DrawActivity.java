/*
 * Shows a map tab that follows the device's fused location, draws target markers with distance
 * labels, and tracks compass heading from the accelerometer and magnetic sensors. onCreate builds
 * the location request, sensors, map fragment and API client, then puts the map fragment in the
 * tab container. onStart connects the client, and onConnected requests updates that drive
 * onLocationChanged. Sensor readings, the last fix and the target lists go into static fields of
 * Global, and the map into GoogleMapLapper.map, where the marker helper and other code read them.
 * The zoom button steps the camera through fixed zoom levels.
 */
package com.tallerix.gpsrenkei.neo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.tallerix.gpsrenkei.neo.common.AbstractTabFragments;
import com.tallerix.gpsrenkei.neo.common.Calcurate;
import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.google.GoogleMapLapper;
import com.tallerix.gpsrenkei.neo.magnetics.Magnetics;
import com.tallerix.gpsrenkei.neo.marker.PutMarker;

import java.util.ArrayList;

public class GPS_DrawActivity extends AbstractTabFragments 
                              implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, SensorEventListener {
	
    /* Sensor */
    private SensorManager       mSensorManager;
    /**
     * Both sensors are needed: a heading is computed only from an accelerometer reading combined
     * with a magnetic reading.
     */
    private Sensor              mAccelerometer;
    private Sensor              mMagneticField;

    /* Google map API */
    private GoogleApiClient mGoogleApiClient = null;
    private LocationRequest mLocationRequest = null;
    
    /* ピンクラス */
    private PutMarker marker = null;
    
    /* 方位クラス */
    private Magnetics magnetics = null;

    /**
     * Zoom used on the next button press; presses step it through 20, 13, 8, 4 and back to 20.
     */
    private int nextZoomLevel = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		/* Google map API */
		createLocationRequest();
			
		/* Sensor */
        mSensorManager  = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The sensors are fetched before initializeMap because it registers listeners for them.
        mAccelerometer  = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticField  = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        
        this.marker = null;
        
        // initializeMap creates mMapFragment and the API client, so it must run before the
        // transaction below uses mMapFragment and before onStart connects the client.
        initializeMap();
			
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.realtabcontent, mMapFragment);
        transaction.commit();
	}
	
    @Override
    public void onStart() {
        // Connecting here leads to onConnected, which starts the location updates.
        super.onStart();

        /* Google map API */
    	mGoogleApiClient.connect();
    	
        ImageButton button = findViewById(R.id.zoom_button);
        button.setVisibility(View.VISIBLE);
        // The button is shown only on this tab; the other tab activities hide it in their own
        // onStart.
        button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onClickZoomButton();
			}
        });
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sensors are registered again in onRestart.
        mSensorManager.unregisterListener(this);

		// You can stop location updates and disconnect a client with disconnect().
    	if( mGoogleApiClient.isConnected() ) {
    		// Updates are removed before disconnecting, and only when connected, because removal
    		// goes through the connected client.
    		LocationServices.FusedLocationApi.removeLocationUpdates( mGoogleApiClient, this );
    		mGoogleApiClient.disconnect();
    	}
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 破棄関連
		if (mSensorManager != null) {
			// Sensor listeners are registered in onCreate and onRestart, and removed in onStop and
			// here.
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}
    
	/**
	 * Plays the click sound only when soundOkFlg is set and the pool exists, then moves the camera
	 * at the current level and advances it. Example: the first press zooms to 20 and sets 13, the
	 * next zooms to 13 and sets 8. Any value outside the cycle falls back to 20.
	 */
	private void onClickZoomButton(){
		if(soundOkFlg){
	        if (mSoundPool != null)
	            mSoundPool.play(mSoundIdButton, 1.0f, 1.0f, 0,0, 1.0f);
		}

		// marker is assigned when the map fragment's activity is created.
		marker.moveCameraToCurrentPosition(this.nextZoomLevel);
		if( this.nextZoomLevel == 20 ) {
			this.nextZoomLevel = 13;
		}else if( this.nextZoomLevel == 13 ) {
			this.nextZoomLevel = 8;
		}else if( this.nextZoomLevel == 8) {
			this.nextZoomLevel = 4;
		}else {
			this.nextZoomLevel = 20;
		}
	}
	
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // The readings are copied so the stored values stay independent of the event
                // object.
                Global.mAccelerometerValue = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                Global.mMagneticFieldValue = event.values.clone();
                Global.mValidMagneticFiled = true;
                break;
        }

        // Until a magnetic reading has arrived, no heading is computed.
        if( !Global.mValidMagneticFiled ) {
            return;
        }

        // getRotationMatrix accepts 9- or 16-element arrays; 16 gives 4x4 matrices.
        final float[] rotationMatrix = new float[16];
        final float[] inclinationMatrix = new float[16];
        SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, Global.mAccelerometerValue, Global.mMagneticFieldValue);

        float[] orientation = new float[3];
		// Created on the first usable reading and reused afterwards.
		magnetics = magnetics==null? new Magnetics(): magnetics;
        magnetics.getOrientation(rotationMatrix, orientation, getWindowManager().getDefaultDisplay());
        
        //方位
        Global.machin_deglee = (float)Math.toDegrees(orientation[0]);
        Global.machin_theata = orientation[0];
    }
    
	///////////////////////////////////////////////////////////////////////////////
	//     マップ初期化関連
	///////////////////////////////////////////////////////////////////////////////
	/**
	 * マップ設定用
	 */
	private void initializeMap() {

		// Listeners are registered here on creation; onRestart registers them again after onStop.
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
	    
		// Strings are read once here so the click listener below can use them.
		final Resources res = getResources();
		final String autoSearchString = res.getString(R.string.autoSearchString);
		final String normalDisplayString = res.getString(R.string.normalDisplayString); 
		
		/* ターゲット座標登録用 */
		Global.target_positions = new ArrayList<LatLng>();
		Global.target_positions_resetter=new ArrayList<Marker>();
		Global.target_memos = new ArrayList<String>();
		Global.target_keys = new ArrayList<String>();
		Global.target_mojis_resetter = new ArrayList<>();
		Global.target_out_ball_resetter = new ArrayList<>();
       	
		// The map is available only once onActivityCreated runs. That callback publishes it to
		// GoogleMapLapper.map, sets the click listener, loads the saved targets, creates the
		// PutMarker once, and moves the camera with 21.
		mMapFragment = new SupportMapFragment() {
		
			public void onActivityCreated(Bundle savedInstanceState) {
				super.onActivityCreated(savedInstanceState);

				GoogleMapLapper.map = mMapFragment.getMap();
				
				// マップのクリックリスナー
				GoogleMapLapper.map.setOnMapClickListener(new GoogleMap.OnMapClickListener(){
					@Override
					public void onMapClick(LatLng point) {
						// The click toggles follow mode only when it lies within 1 degree of the
						// last fix in both latitude and longitude. Example: a fix of 35.0, 139.0
						// and a click at 35.4, 139.3 give differences of 0.4 and 0.3, so it
						// toggles; a click at 36.2 is ignored.
						double latitude_dif = 0, longtude_dif = 0;
						
						if ((point.latitude - Global.latitude) < 0) {
							latitude_dif = (point.latitude - Global.latitude) * -1;
						} else {
							latitude_dif = point.latitude - Global.latitude;
						}
						
						if ((point.longitude - Global.longtude) < 0) {
							longtude_dif = (point.longitude - Global.longtude) * -1;
						} else {
							longtude_dif = point.longitude - Global.longtude;
						}
						
						if (latitude_dif < 1 && longtude_dif < 1) {
							// While true, onLocationChanged moves the camera on every update.
							Global.map_update_flg = !Global.map_update_flg;

							//モード表示 
							if (Global.map_update_flg) {
								Toast.makeText(getApplicationContext(), autoSearchString,Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(getApplicationContext(), normalDisplayString, Toast.LENGTH_LONG).show();
							}
							
							marker.overray_removes();
						}
					}
		   		});
		        		    		        		            
		    	/* 保存された目的地の読み込み */
		    	Global.load_targets();

				/* マーカー処理用クラスの作成 */
				marker = ( marker==null )?( new PutMarker() ): marker;

				/*
				 * 保存されている緯度経度がある場合は基本的にそこを移動する
				 */
				marker.moveCameraToCurrentPosition(21);
		
			}
		};
		
		// Builds the API client only if none exists yet.
		googleMapEventInitialize();
		
		try {
			// If the maps library cannot be initialized, the activity closes.
			MapsInitializer.initialize(this);
		} catch (Exception e) {
			finish();
		}
		
	}// end of initializeMap();
	
	/**
	 * GPSが有効の時に呼ばれる
	 * 
	 * @param location
	 */
	public void onLocationChanged(Location location) {
		// The base zoom scales the circle radius below.
		float baseZoom = GoogleMapLapper.getBaseZoom();
		Resources res = getResources();
		final String destinationPoint = res.getString(R.string.Destination);

		/*
		 * ターゲット地点が新しく追加されたらピンに再び描き直す
		 */
		if (Global.target_positions_resetter.size() == 0 && Global.target_positions.size() > 0) {
			// When targets exist but no markers are recorded, the map is cleared (circle and
			// labels included) and one marker per target is added. This keeps the marker at index
			// j matched to target j.
			GoogleMapLapper.map.clear();
			for (int j = 0; j < Global.target_positions.size(); j++) {
				final LatLng target = Global.target_positions.get(j);

				Marker targetmarker = GoogleMapLapper.map.addMarker(new MarkerOptions().position(target).
						  								     icon(BitmapDescriptorFactory.fromResource(R.drawable.target_dgb)));
				Global.target_positions_resetter.add(targetmarker);
			}
		}

		// The new fix is stored before the distance labels below, so they measure from this fix.
		Global.longtude = location.getLongitude();
		Global.latitude = location.getLatitude();

		/*
		 *  マップの円を描き直す
		 */
		if (Global.circle_replace_count > 0) {
			Global.circle_replace_count = 0;
			if (Global.base_circle != null)
				Global.base_circle.remove();

			Projection projection = GoogleMapLapper.map.getProjection();
			VisibleRegion vr = projection.getVisibleRegion();
			// Semi-transparent green: alpha 120 of 255.
			int fillColor = Color.argb(120, 0, 255, 0);

			CircleOptions circleOptions = new CircleOptions();
			// Centred on the visible region rather than on the fix, with a radius of 10 × baseZoom
			// metres truncated to int. Example: baseZoom 15.5 gives 155 m.
			circleOptions.
				fillColor(fillColor).
				strokeWidth(0).
				center(new LatLng(vr.latLngBounds.getCenter().latitude,vr.latLngBounds.getCenter().longitude)).
				radius((int) (10 * baseZoom));

			Global.base_circle = GoogleMapLapper.map.addCircle(circleOptions);
		}

		Global.circle_replace_count++;

		/*
		 *  ターゲット位置マーキングの描き直し
		 */
		if ( Global.target_positions_resetter.size() > 0 && Global.moji_replace_count > 0 ) {
			//現地点まで書き換え
			Global.moji_replace_count = 0;

			// Each target's key, memo and marker are taken from the parallel lists at the same
			// index j.
			for (int j = 0; j < Global.target_positions.size(); j++) {
				final LatLng target = Global.target_positions.get(j);

				String idValue = Global.target_keys.get(j);

				// 距離を計算
				double distance = Calcurate.cal_distance(Global.latitude, Global.longtude, target.latitude, target.longitude);

				// メモ（スニペットになる）を取得
				String memo = Global.target_memos.get(j);
				// Snippets show plain newlines, so HTML line breaks in memos are converted.
				memo = memo.replaceAll("<br />", "\n");

				// Type 0 uses metres and kilometres, any other value yards and miles, each with
				// its own final argument to put_distance. Example: 2500 m shows as 2.5 km, while
				// 800 m stays in metres. In imperial, 3218.688 m shows as 2 miles, and 500 m as
				// about 546.8 yards.
				if (Global.mDistanceType == 0) {
					if (distance > 1000) {
						//キロメートル
						distance = distance / 1000;
						marker.put_distance(idValue, target.latitude, target.longitude, distance, j, 12);
					} else {
						//メートル
						marker.put_distance(idValue, target.latitude, target.longitude, distance, j, 11);
					}
				} else {
					if (distance >= 1609.344) {
						//マイル
						distance = distance / 1609.344;
						marker.put_distance(idValue, target.latitude, target.longitude,distance, j, 14);
					} else {
						//ヤード
						distance = distance / 0.9144;
						marker.put_distance(idValue, target.latitude,target.longitude, distance, j, 13);
					}
				}

				// The blue ball for each target is placed with the same index as its label.
				marker.put_out_ball(target.latitude, target.longitude, j);
				// Title and snippet appear when the target marker is tapped.
				Global.target_positions_resetter.get(j).setTitle(destinationPoint);
				Global.target_positions_resetter.get(j).setSnippet(memo);
			}
		}

		Global.moji_replace_count++;
		
		/*
		 *  マップの青玉かき直し
		 */
		if (Global.target_out_ball_resetter.size() > 0) {
			//現地点まで書き換え
			for (int j = 0; j < Global.target_positions.size(); j++) {
				// Balls are redrawn on every update once any exist.
				final LatLng target = Global.target_positions.get(j);
				marker.put_out_ball(target.latitude, target.longitude, j);
			}
		}

		Global.moji_replace_count++;

		// In follow mode the camera moves with argument 0 on every fix.
		if (Global.map_update_flg) {
			/* マップの移動 */
			marker.moveCameraToCurrentPosition(0);
		}

		System.gc();
	}

	@Override
	protected void onResume(){
		// Reconnecting triggers onConnected, which requests updates again.
		if(mGoogleApiClient != null && !mGoogleApiClient.isConnected())
			mGoogleApiClient.connect();
		super.onResume();
	}
	
	@Override
    protected void onPause(){
		if(mGoogleApiClient != null)
    		mGoogleApiClient.disconnect();
		super.onPause();
	}
	
	private void createLocationRequest(){
		// 作成
		mLocationRequest = new LocationRequest();
		// Intervals of 0 ask for updates as often as the provider delivers them, at high accuracy.
		mLocationRequest.setInterval( 0 );
		mLocationRequest.setFastestInterval( 0 );
		mLocationRequest.setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY );
	}
	
	/**
	 * Google map イベントの初期化処理を行う。
	 * 
	 */
	private void googleMapEventInitialize() {
		// One client per activity instance, with callbacks delivered to this activity.
		if( mGoogleApiClient == null ) {
			createLocationRequest();
			
			mGoogleApiClient = new GoogleApiClient.Builder(this)
									.addApi(LocationServices.API)
									.addConnectionCallbacks(this)
									.addOnConnectionFailedListener( this )
									.build();
		}
	}
	
	/**
	 * Requests fused updates for this listener using mLocationRequest; the callback receives the
	 * request's Status.
	 */
	protected void startLocationUpdates() {
	    PendingResult<Status> pendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(
	            mGoogleApiClient, mLocationRequest, this);
	    pendingResult.setResultCallback(new ResultCallback<Status>() {
			@Override
			public void onResult(Status status) {
				status.isSuccess();
			}
	    });
	}
	
	//　　以下、インターフェイス関連処理
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void onConnected(Bundle connectionHint) {
		// Called once the client is connected, which the request requires; fixes then arrive in
		// onLocationChanged.
		LocationServices.FusedLocationApi.requestLocationUpdates( mGoogleApiClient, mLocationRequest, this );
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}
}
