package com.tallerix.gpsrenkei.neo.magnetics;

import android.hardware.SensorManager;
import android.view.Display;

public class Magnetics {

	//
	//	画面の回転に合わせて座標系を変換してから向きを求めます。
	//
	public void getOrientation(final float[] R, final float values[], Display disp) {
		// Rotation values 0 to 3 are steps of 90 degrees.
		int iDispRot = disp.getRotation();

		if( iDispRot == 0 ) {
			SensorManager.getOrientation(R, values);

		}else {
			float[] _R = new float[16];

			if(iDispRot == 1) {
				SensorManager.remapCoordinateSystem(R,
					SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
					_R );

			}else if(iDispRot == 2) {
				// For 180 degrees, the 90-degree remap is applied twice through a scratch matrix.
				float[] __R = new float[16];

				SensorManager.remapCoordinateSystem(R,
					SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
					__R );
				SensorManager.remapCoordinateSystem(__R,
					SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
					_R );

			}else if(iDispRot == 3) {
				SensorManager.remapCoordinateSystem(R,
					SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X,
					_R );

			}

			SensorManager.getOrientation(_R, values);
		}
	}
}
