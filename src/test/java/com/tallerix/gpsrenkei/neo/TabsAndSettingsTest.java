/*
 * Checks tab navigation and the distance-unit setting. Clicking a tab finishes the current
 * activity and starts the screen at the same index among the five. Global.mLastTabId is set to
 * that tab's tag, and the new screen comes up with its own tab selected. The unit chosen on the
 * settings screen is written to the database and to Global.mDistanceType, and both are read back
 * when the screen opens again.
 */
package com.tallerix.gpsrenkei.neo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

import com.tallerix.gpsrenkei.neo.common.AbstractTabFragments;
import com.tallerix.gpsrenkei.neo.common.Calcurate;
import com.tallerix.gpsrenkei.neo.common.Global;
import com.tallerix.gpsrenkei.neo.dbadapter.DbAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabsAndSettingsTest {

	@Before
	public void reset() {
		TestApp.reset();
	}

	@Test
	public void choosingATabOpensItsScreenWithThatTabSelected() {
		Class<?>[] screens = {GPS_DrawActivity.class, CatchActivity.class, RegistActivity.class,
				SearchKankouActivity.class, SettingActivity.class};
		Activity current = Robolectric.buildActivity(GPS_DrawActivity.class).setup().get();
		// Visiting 1 to 4 and then 0 reaches every screen once and ends back on the map. Each step
		// starts from the activity that the previous step opened.
		for (int tab : new int[] {1, 2, 3, 4, 0}) {
			AbstractTabFragments.mTabHost.getTabWidget().getChildTabViewAt(tab).performClick();

			assertEquals(Global.tags[tab], Global.mLastTabId);
			assertTrue(current.isFinishing());
			Intent next = shadowOf(current).getNextStartedActivity();
			assertEquals(screens[tab].getName(), next.getComponent().getClassName());
			// The started intent is used to build the next activity, as the platform would launch
			// it.
			current = Robolectric.buildActivity(screens[tab].asSubclass(Activity.class), next).setup().get();
			assertEquals(tab, AbstractTabFragments.mTabHost.getCurrentTab());
		}
	}

	private static Activity openSettings() {
		Global.mLastTabId = "setting";
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static int storedDistanceType() {
		DbAdapter db = new DbAdapter(RuntimeEnvironment.getApplication());
		db.open();
		return db.getDistanceSetting().distanceType;
	}

	@Test
	public void theChosenUnitIsStoredAndShownAgain() {
		openSettings().findViewById(R.id.radiobutton_1).performClick();
		assertEquals(1, storedDistanceType());
		assertEquals(1, Global.mDistanceType);

		// Clearing the global first shows that reopening the screen restores 1 from the database.
		Global.mDistanceType = 0;
		Activity again = openSettings();
		assertEquals(R.id.radiobutton_1, ((RadioGroup) again.findViewById(R.id.setting_radiogroup)).getCheckedRadioButtonId());
		assertEquals(1, Global.mDistanceType);

		again.findViewById(R.id.radiobutton_0).performClick();
		assertEquals(0, storedDistanceType());
		assertEquals(0, Global.mDistanceType);
	}

	@Test
	public void theTabIndexIsThePlaceOfTheLastTabIdAmongTheTags() {
		Global.mLastTabId = "regist";
		assertEquals(2, Calcurate.getTabIndex());
		Global.mLastTabId = "setting";
		assertEquals(4, Calcurate.getTabIndex());
		// An empty or unknown id falls back to index 0, the map tab.
		Global.mLastTabId = "";
		assertEquals(0, Calcurate.getTabIndex());
		Global.mLastTabId = "unknown";
		assertEquals(0, Calcurate.getTabIndex());
	}
}
