package com.tallerix.gpsrenkei.neo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tallerix.gpsrenkei.neo.common.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mapsapi.MapsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app on its Robolectric host. It starts the maps web API stand-in and points
 * the app at it, opens the launcher activity that the manifest names, feeds it a GPS fix at
 * Sapporo Station and writes a picture of the screen to target/screen.png, at a phone's density
 * (xhdpi) so that the words on the tab images can be read.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		MapsApiServer server = MapsApiServer.start();
		Global.geocodeApiBase = server.baseUrl();
		Global.placeSearchApiBase = server.baseUrl();

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		TestApp.fix(activity, 43.0687, 141.3508);

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
		System.out.println(launch.getComponent().getShortClassName() + " started; screen written to " + file.getAbsolutePath());
	}
}
