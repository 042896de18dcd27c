/*
 * Converts a rotation matrix into orientation angles written to values, first remapping its axes
 * by the display's current rotation so the angles are measured in screen coordinates.
 */
package com.tallerix.gpsrenkei.neo.magnetics;

import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;

public class Magnetics {

	//
	//	画面の回転に合わせて座標系を変換してから向きを求めます。
	//
	public void getOrientation(final float[] R, final float values[], Display disp) {
		int iDispRot = disp.getRotation();

		if( iDispRot == Surface.ROTATION_0 ) {
			SensorManager.getOrientation(R, values);

		}else {
			float[] _R = new float[16];

			if(iDispRot == Surface.ROTATION_90) {
				SensorManager.remapCoordinateSystem(R,
					SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
					_R );

			}else if(iDispRot == Surface.ROTATION_180) {
				// For 180 degrees the 90-degree remap is applied twice, going through the
				// intermediate matrix __R.
				float[] __R = new float[16];

				SensorManager.remapCoordinateSystem(R,
					SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
					__R );
				SensorManager.remapCoordinateSystem(__R,
					SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X,
					_R );

			}else if(iDispRot == Surface.ROTATION_270) {
				SensorManager.remapCoordinateSystem(R,
					SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X,
					_R );

			}

			SensorManager.getOrientation(_R, values);
		}
	}
}
