/*
 * Runs the register and search tabs against a local MapsApiServer. Its base URL is put into both
 * Global API bases before each test, and the server is stopped after it. Registering fills the
 * address and memo fields, confirms the dialog and waits with TestApp.awaitRequests; a geocoded
 * address is stored and the fields are cleared, while an unknown one shows an error. Searching
 * picks a place type and reads the row names, nearest first, with distances in the chosen unit,
 * and checked rows can be stored. SlowNetwork checks that requests stay off the screen's thread
 * and that a failure leaves no old results.
 */
package com.tallerix.gpsrenkei.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tallerix.gpsrenkei.neo.common.Global;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mapsapi.MapsApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebApiTabsTest {
	private MapsApiServer server;

	@Before
	public void startServer() throws Exception {
		TestApp.reset();
		server = MapsApiServer.start();
		Global.geocodeApiBase = server.baseUrl();
		Global.placeSearchApiBase = server.baseUrl();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static Activity register(String address) throws InterruptedException {
		Global.mLastTabId = "regist";
		Activity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editText1)).setText(address);
		((EditText) activity.findViewById(R.id.editText2)).setText("memo");
		activity.findViewById(R.id.button1).performClick();
		// The click only asks; the positive button is what goes on with the registration.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.TargetAdditionalCheck), shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle first, then wait for the tab's worker threads and run what they posted back to the
		// main thread.
		shadowOf(Looper.getMainLooper()).idle();
		TestApp.awaitRequests();
		return activity;
	}

	@Test
	public void registerGeocodesTheAddressAndStoresIt() throws Exception {
		Activity activity = register("Kita 6 Jo Nishi 4-chome, Kita-ku, Sapporo");

		assertEquals(Arrays.asList("1 43.06866,141.35079 Kita 6 Jo Nishi 4-chome, Kita-ku, Sapporo"), TestApp.stored());
		assertEquals(1, Global.target_positions.size());
		assertEquals("", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());
		assertEquals("", ((EditText) activity.findViewById(R.id.editText2)).getText().toString());
		assertEquals(activity.getString(R.string.registComplete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAddressTheGeocoderDoesNotHoldIsNotStored() throws Exception {
		Activity activity = register("1 Nowhere Street");

		assertEquals(Arrays.asList(), TestApp.stored());
		// A failed lookup leaves target_positions null, as reset() left it.
		assertNull(Global.target_positions);
		assertEquals(activity.getString(R.string.registErrorMessage), ShadowToast.getTextOfLatestToast());
	}

	private Activity search;

	private List<String> search(int type) throws InterruptedException {
		// One search activity serves every call in a test, so a later search reuses the screen
		// that still holds the earlier rows.
		if (search == null) {
			Global.mLastTabId = "search";
			search = Robolectric.buildActivity(SearchKankouActivity.class).setup().get();
		}
		((Spinner) search.findViewById(R.id.searchKankouSpiner)).setSelection(type);
		search.findViewById(R.id.buttonSearchSisetu).performClick();
		TestApp.awaitRequests();
		List<String> rows = new ArrayList<>();
		LinearLayout list = search.findViewById(R.id.kankouList);
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.kankouSearchName)).getText().toString());
		}
		return rows;
	}

	@Test
	public void searchListsPlacesOfTheTypeNearestFirstAndStoresTheCheckedOnes() throws Exception {
		Global.latitude = 43.06866;
		Global.longtude = 141.35079;

		// Each name is prefixed with its distance from the set position in whole kilometres, with
		// the fraction dropped. Nakajima Park is about 2.7 km away and shows as (2KM).
		assertEquals(Arrays.asList("(1KM)Odori Park", "(2KM)Nakajima Park", "(3KM)Maruyama Park",
				"(8KM)Moerenuma Park"), search(1));

		LinearLayout list = search.findViewById(R.id.kankouList);
		// A row's button starts an ACTION_VIEW intent with a map URL built from that place's
		// coordinates; row 1 is Nakajima Park.
		list.getChildAt(1).findViewById(R.id.kankouSearchButton).performClick();
		Intent view = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.google.com/maps?q=43.0445,141.354", view.getDataString());

		((CheckBox) list.getChildAt(0).findViewById(R.id.checkSearchSisetu)).setChecked(true);
		((CheckBox) list.getChildAt(2).findViewById(R.id.checkSearchSisetu)).setChecked(true);
		search.findViewById(R.id.searchResultRegistSisetu).performClick();
		// Only the checked rows are stored, in row order, with new ids 1 and 2.
		assertEquals(Arrays.asList("1 43.05962,141.34852 Odori Park", "2 43.05397,141.31607 Maruyama Park"), TestApp.stored());
		assertEquals(2, Global.target_positions.size());
		assertEquals(search.getString(R.string.registComplete), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchRowsShowImperialUnitsWhenSetAndATypeWithoutPlacesShowsNone() throws Exception {
		Global.latitude = 43.06866;
		Global.longtude = 141.35079;
		Global.mDistanceType = 1;

		// With type 1, the distances are whole yards, and long ones are shown in miles; 636 yards
		// is about 580 m.
		assertEquals(Arrays.asList("(636YARD)Former Hokkaido Government Office", "(785YARD)Sapporo Clock Tower",
				"(1656YARD)Sapporo Beer Museum", "(7MILE)Hokkaido Museum"), search(2));
		assertEquals(Arrays.asList(), search(5));
	}

	/**
	 * A slow network that then fails: it takes each request and answers nothing while a tab's
	 * click is still running on the screen's thread (for up to two seconds), then drops it.
	 */
	private static final class SlowNetwork implements AutoCloseable {
		/**
		 * Port 0 takes any free port on the loopback address, and the backlog of 50 lets requests
		 * queue while one is held.
		 */
		private final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		/**
		 * Volatile because the accepting thread writes it and the test thread reads it.
		 */
		private volatile boolean heldTheScreen;

		SlowNetwork(Thread screen) throws IOException {
			new Thread(() -> {
				while (!socket.isClosed()) {
					// The accepted socket is closed without a reply, which is the failure the app
					// sees.
					try (Socket request = socket.accept()) {
						long end = System.currentTimeMillis() + 2000;
						while (TestApp.inTab(screen) && System.currentTimeMillis() < end) Thread.sleep(10);
						// Set when the screen's thread was still in tab code at the end of the
						// wait, which means the request stalled that thread.
						heldTheScreen |= TestApp.inTab(screen);
					} catch (Exception closed) {
					}
				}
			}).start();
		}

		String baseUrl() {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	@Test
	public void aSlowRequestLeavesTheScreenFreeAndAFailedOneShowsAnErrorNotTheLastResult() throws Exception {
		Global.latitude = 43.06866;
		Global.longtude = 141.35079;
		assertEquals(4, search(1).size());

		// The first search against the working server filled the list, so an empty list after the
		// failure shows that the old rows are gone.
		try (SlowNetwork network = new SlowNetwork(Thread.currentThread())) {
			Global.placeSearchApiBase = network.baseUrl();
			assertEquals(Arrays.asList(), search(1));
			assertEquals(search.getString(R.string.serverError), ShadowToast.getTextOfLatestToast());

			// Register geocodes through the same failing network and must store nothing.
			Global.geocodeApiBase = network.baseUrl();
			Activity activity = register("Kita 6 Jo Nishi 4-chome, Kita-ku, Sapporo");
			assertEquals(Arrays.asList(), TestApp.stored());
			assertEquals(activity.getString(R.string.registErrorMessage), ShadowToast.getTextOfLatestToast());
			// Neither request held the screen's thread in tab code while it waited.
			assertFalse(network.heldTheScreen);
		}
	}
}
