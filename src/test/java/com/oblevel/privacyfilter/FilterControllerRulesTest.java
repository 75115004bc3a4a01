/*
 * Exercises the running service's FilterController directly: snapping to the screen edges, the
 * bump state sequence, alpha clamping, independent hide reasons, and adding, renaming and removing
 * profiles. Results are read back from the controller, the general settings, the profile settings
 * and the host's windows.
 */
package com.oblevel.privacyfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules that the filter's jobs rest on, through the running service's controller.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterControllerRulesTest {

	private final Host host = new Host();
	private FilterController controller;
	private GeneralSettings general;
	private int width;

	@Before
	public void start() {
		controller = host.startFilter().getController();
		general = host.service().getAppContext().getGeneralSettings();
		// The handler width is the right edge that positions snap and clamp to.
		width = controller.windowHandler.getWidth();
	}

	@Test
	public void positionsNearAnEdgeSnapToIt() {
		// Within BORDER_SNAP_RADIUS of an edge a position snaps to it: radius minus 1 gives 0,
		// width minus radius plus 1 gives width, while 100 stays 100; moveFilterTo clamps width
		// plus 50 to width and -50 to 0.
		assertEquals(0, controller.checkSnapToBorder(controller.BORDER_SNAP_RADIUS - 1), 0);
		assertEquals(width, controller.checkSnapToBorder(width - controller.BORDER_SNAP_RADIUS + 1), 0);
		assertEquals(100, controller.checkSnapToBorder(100), 0);
		assertEquals(width, controller.moveFilterTo(width + 50, true, false), 0);
		assertEquals(0, controller.moveFilterTo(-50, false, true), 0);
	}

	@Test
	public void bumpNeedsFullWidthLeftAndReachedAgainWhileDragging() {
		// With the flags true and false, reaching full width gives state 1 and moving back to 100
		// resets it to 0.
		controller.moveFilterTo(width, true, false);
		assertEquals(FilterController.BUMP_STATE_1_FIRST_MAX, controller.bumpState);
		controller.moveFilterTo(100, true, false);
		assertEquals(FilterController.BUMP_STATE_0_NONE, controller.bumpState);

		// With the flags false and true after a full-width move, 100 gives state 2, full width
		// gives 3, 100 again gives 4, and state 4 then holds.
		controller.moveFilterTo(width, true, false);
		controller.moveFilterTo(100, false, true);
		assertEquals(FilterController.BUMP_STATE_2_AFTER_MAX, controller.bumpState);
		controller.moveFilterTo(width, false, true);
		assertEquals(FilterController.BUMP_STATE_3_TRIGGER, controller.bumpState);
		controller.moveFilterTo(100, false, true);
		assertEquals(FilterController.BUMP_STATE_4_FINAL, controller.bumpState);
		controller.moveFilterTo(width, false, true);
		assertEquals(FilterController.BUMP_STATE_4_FINAL, controller.bumpState);
	}

	@Test
	public void alphaIsClampedToItsRange() {
		// 0.05 is raised to ALPHA_MIN and 0.95 lowered to ALPHA_MAX, and getAlpha returns the
		// clamped value; 0.3 lies in range and is kept.
		assertEquals(FilterController.ALPHA_MIN, controller.setAlpha(0.05f), 0);
		assertEquals(FilterController.ALPHA_MAX, controller.setAlpha(0.95f), 0);
		assertEquals(FilterController.ALPHA_MAX, controller.getAlpha(), 0);
		assertEquals(0.3f, controller.setAlpha(0.3f), 0);
	}

	@Test
	public void eachHideReasonIsClearedOnItsOwn() {
		// With two hide reasons set, clearing one leaves all windows hidden; only clearing both
		// brings back three windows.
		controller.hideFilter(FilterController.HIDE_REASON_WHITE_LIST_LOCK_SCREEN);
		controller.hideFilter(FilterController.HIDE_REASON_CONFIG_ACTIVE);
		assertEquals(0, host.windows().size());
		controller.unHideFilter(FilterController.HIDE_REASON_WHITE_LIST_LOCK_SCREEN);
		assertEquals(0, host.windows().size());
		controller.unHideFilter(FilterController.HIDE_REASON_CONFIG_ACTIVE);
		assertEquals(3, host.windows().size());
	}

	@Test
	public void addingAnExistingProfileIsRefused() {
		// The first add returns true and the duplicate false with a toast, leaving Default then
		// Work.
		assertTrue(controller.addProfile("Work"));
		assertFalse(controller.addProfile("Work"));
		assertEquals(host.app.getString(R.string.profileExistsMessage), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { "Default", "Work" }, general.getStringArrayValue("profileList"));
	}

	@Test
	public void renameCopiesTheSettingsAndFollowsTheCurrentProfile() {
		// Renaming copies intensity and filter type to the new profile and updates the list and
		// the current profile; renaming a profile to its own name returns false.
		controller.setAlpha(0.8f);
		host.service().getAppContext().getProfileSettings().setIntValue("filterType", 1);
		assertTrue(controller.renameProfile("Default", "Home"));

		assertArrayEquals(new String[] { "Home" }, general.getStringArrayValue("profileList"));
		assertEquals("Home", general.getStringValue("currentProfile"));
		ProfileSettings home = new ProfileSettings(host.app, "Home");
		assertEquals(0.8f, home.getFloatValue("intensity"), 0);
		assertEquals(1, home.getIntValue("filterType"));
		assertFalse(controller.renameProfile("Home", "Home"));
	}

	@Test
	public void removingTheCurrentProfileFallsBackToTheFirstOrANewDefault() {
		// Removing the current profile falls back to Default; removing the last profile leaves a
		// new Default with intensity 0.5.
		controller.addProfile("Work");
		controller.setProfile("Work");
		controller.removeProfile("Work");
		assertEquals("Default", general.getStringValue("currentProfile"));

		controller.removeProfile("Default");
		assertArrayEquals(new String[] { "Default" }, general.getStringArrayValue("profileList"));
		assertEquals("Default", general.getStringValue("currentProfile"));
		assertEquals(0.5f, new ProfileSettings(host.app, "Default").getFloatValue("intensity"), 0);
	}
}
