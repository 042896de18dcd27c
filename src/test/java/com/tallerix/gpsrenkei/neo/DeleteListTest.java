/*
 * Drives the delete tab's list on the Robolectric host. Targets are written straight to the
 * database and the activity is opened. Frames drawn to an off-screen canvas are read back as text
 * with heights. Touches sent to the list either scroll it or, when released on a row, raise a
 * dialog whose positive button removes that target from Global.target_memos and the database. The
 * last two tests pin the database rules the list needs: rows read back in id order, and a
 * version-1 file keeps its rows when opened.
 */
package com.tallerix.gpsrenkei.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.dbadapter.DbAdapter;
import com.tallerix.gpsrenkei.view.CatchView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeleteListTest {
	private ActivityController<CatchActivity> controller;
	private CatchActivity activity;
	private CatchView list;

	@Before
	public void reset() {
		TestApp.reset();
	}

	private void open() {
		Global.mLastTabId = "delete";
		controller = Robolectric.buildActivity(CatchActivity.class).setup();
		activity = controller.get();
		// The map tab, which the app opens first, loads the stored targets.
		Global.load_targets();
		// The list is the first child of the tab content frame, and frame() and touch() both act
		// on it.
		list = (CatchView) ((ViewGroup) activity.findViewById(R.id.realtabcontent)).getChildAt(0);
	}

	/** One frame of the list: each text it draws, with its height on the screen. */
	private List<String> frame() {
		// The bitmap is only a target for the draw calls. ShadowCanvas records each drawn text
		// with its y, and that record is what the test compares.
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		list.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			// Each entry reads text@y with y cut to an int, for example "B:alpha@140".
			texts.add(drawn.getDrawnTextEvent(i).text + "@" + (int) drawn.getDrawnTextEvent(i).y);
		}
		return texts;
	}

	private void touch(int action, int y) {
		long now = SystemClock.uptimeMillis();
		// Only y varies between calls, so the row that is hit depends on the height alone.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 60, y, 0));
	}

	@Test
	public void theListShowsTheTargetsScrollsAndDeletesTheOneReleasedOn() throws Exception {
		TestApp.storeTarget(43.1, 141.3, "alpha");
		TestApp.storeTarget(43.2, 141.3, "beta");
		TestApp.storeTarget(43.3, 141.3, "gamma");
		open();
		// The header is drawn twice per frame, before and after the rows. The rows sit 118 apart
		// (140, 258, 376), and ids 1 to 3 show as B, C and D.
		assertEquals(Arrays.asList("Targets: 3@50", "B:alpha@140", "C:beta@258", "D:gamma@376", "Targets: 3@50"), frame());

		// Without any input, the list must be invalidated again within the 300 ms that refreshed()
		// waits.
		assertTrue(refreshed());

		// A drag up by one row, released between rows: nothing is asked.
		touch(MotionEvent.ACTION_DOWN, 300);
		// A move of 118 up, from 300 to 182, is exactly one row: alpha goes from 140 to 22 and
		// every other row follows.
		touch(MotionEvent.ACTION_MOVE, 182);
		touch(MotionEvent.ACTION_UP, 182);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("Targets: 3@50", "B:alpha@22", "C:beta@140", "D:gamma@258", "Targets: 3@50"), frame());

		// A tap without movement at 120 falls on beta's row, which is drawn at 140 after the
		// scroll. The tap asks whether to delete that target.
		touch(MotionEvent.ACTION_DOWN, 120);
		touch(MotionEvent.ACTION_UP, 120);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.catchCompleteString), shadowOf(ask).getTitle());
		assertEquals(activity.getString(R.string.completeCheckString), shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted before the checks read the results.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("alpha", "gamma"), Global.target_memos);
		// Ids are not renumbered after a delete: alpha keeps 1 and gamma keeps 3.
		assertEquals(Arrays.asList("1 43.1,141.3 alpha", "3 43.3,141.3 gamma"), TestApp.stored());
		assertEquals(activity.getString(R.string.catchCompleteMessageString), ShadowToast.getTextOfLatestToast());
	}

	private boolean refreshed() throws InterruptedException {
		// The flag is cleared first, so only an invalidation during the wait counts.
		shadowOf(list).clearWasInvalidated();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(list).wasInvalidated();
	}

	@Test
	public void theListStillRefreshesAfterTheAppWasInTheBackground() throws Exception {
		open();
		// Pause, save state and stop, as when the app goes to the background. The result of the
		// following refreshed() call is ignored; the call only lets pending work run while the
		// activity is stopped.
		controller.pause().saveInstanceState(new Bundle()).stop();
		refreshed();
		controller.restart().start().resume();
		assertTrue(refreshed());
	}

	// The rules the list rests on.

	@Test
	public void rowsComeBackInIdOrder() {
		TestApp.storeTarget(43.1, 141.3, "a");
		TestApp.storeTarget(43.2, 141.3, "b");
		TestApp.storeTarget(43.3, 141.3, "c");
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		// Deleting id 2 and then inserting shows that the gap stays: the new row gets 4, not 2,
		// and the rows still read back in ascending id order.
		db.deleteGPSItem("2");
		db.close();
		TestApp.storeTarget(43.4, 141.3, "d");
		assertEquals(Arrays.asList("1 43.1,141.3 a", "3 43.3,141.3 c", "4 43.4,141.3 d"), TestApp.stored());
	}

	@Test
	public void upgradingFromVersion1KeepsTheTargetsAndAddsTheSettingTable() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("mynote.db"), null);
		// Builds a version-1 file by hand with the gpslist table the app reads. The test expects
		// that opening it through DbAdapter keeps this row and makes the distance setting usable.
		old.execSQL("CREATE TABLE gpslist (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude TEXT NOT NULL,"
				+ " longtude TEXT NOT NULL, name TEXT NOT NULL)");
		old.execSQL("INSERT INTO gpslist (latitude, longtude, name) VALUES ('43.1', '141.3', 'kept')");
		old.setVersion(1);
		old.close();

		assertEquals(Arrays.asList("1 43.1,141.3 kept"), TestApp.stored());
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		// Right after the upgrade there is no setting row, so getDistanceSetting gives null until
		// saveDistanceType writes one.
		assertNull(db.open().getDistanceSetting());
		db.open().saveDistanceType(1);
		assertEquals(1, db.open().getDistanceSetting().distanceType);
	}
}
