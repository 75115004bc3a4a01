/*
 * Drives the settings screen under Robolectric, opened from the launcher intent after the host has
 * started the filter service. Tests reach rows through the pager's tabs (0 is help, 1 holds the
 * profile rows, 2 the settings rows), act on them, and check the stored settings together with the
 * filter windows, the notification and the activities started. The after hook resets the static
 * pro flag so a test that turns it on does not affect the next.
 */
package com.oblevel.privacyfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.oblevel.msettings.MColorPickerActivity;
import com.oblevel.msettings.MSettingsCompoundButton;
import com.oblevel.msettings.MSettingsSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen as the launcher opens it, with FilterService served.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets a fresh host.
	 */
	private final Host host = new Host();
	private ActivityController<ConfigActivity> controller;
	private ConfigActivity activity;
	private AppContext context;

	@Before
	public void open() {
		// The filter is started before the screen opens so the screen has a running service to
		// bind to.
		context = host.startFilter();
		openConfig();
	}

	@After
	public void noPro() {
		FilterService.proEnabled = false;
	}

	/**
	 * Also called inside tests to reopen the screen; controller and activity then refer to the new
	 * instance.
	 */
	private void openConfig() {
		Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		controller = Robolectric.buildActivity(ConfigActivity.class, launcher).setup();
		activity = controller.get();
		host.run();
	}

	/** Shows the tab and returns the row with that id. */
	private <T extends View> T row(int tab, int id) {
		((ViewPager) activity.findViewById(R.layout.settings_viewpager)).setCurrentItem(tab);
		// Idling lets the pager attach the chosen page, since findViewById only finds views that
		// are attached.
		host.idle();
		return activity.findViewById(id);
	}

	private String summary(View row) {
		return ((TextView) row.findViewById(R.id.itemSummary)).getText().toString();
	}

	private void pick(MSettingsSpinner spinner, int position) {
		((Spinner) ((ViewGroup) spinner.findViewById(R.id.widget_frame)).getChildAt(0)).setSelection(position);
		host.idle();
	}

	@Test
	public void opensWithControlsTabsAndThePreviewFilter() {
		// The first opening also starts the tutorial.
		assertEquals(TutorialActivity.class.getName(), host.startedActivity());
		assertNotNull(activity.findViewById(R.id.profile));
		assertNotNull(activity.findViewById(R.id.intensity));
		assertNotNull(activity.findViewById(R.id.shutdown));
		assertNotNull(activity.findViewById(R.id.preview));
		ViewPager pager = activity.findViewById(R.layout.settings_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Help", pager.getAdapter().getPageTitle(0));
		assertEquals("Settings", pager.getAdapter().getPageTitle(2));
		// While the screen is shown the controller is the config variant and the touch handle is
		// hidden.
		assertTrue(context.getController() instanceof FilterControllerConfig);
		assertEquals(View.GONE, host.window(TouchHandleView.class).getVisibility());

		// Stopping the screen hands control back: the controller is no longer the config variant
		// and the handle window is visible again.
		controller.pause().stop();
		host.idle();
		assertFalse(context.getController() instanceof FilterControllerConfig);
		TouchHandleView handle = context.getController().windowHandler.getTouchHandleView();
		assertTrue(host.windows().contains(handle));
		assertEquals(View.VISIBLE, handle.getVisibility());

		// the tutorial opens on the first start only
		openConfig();
		assertNull(host.startedActivity());
	}

	@Test
	public void profileTabWithoutProShowsTheUpgradeMessage() {
		// Without pro there is a single profile and the header explains the pro requirement.
		assertEquals("Default", summary(row(1, R.id.currentProfile)));
		TextView header = activity.findViewById(R.id.headerSummary);
		assertEquals(host.app.getString(R.string.profilesRequiresProSummary), header.getText().toString());
		row(1, R.id.newProfile).performClick();
		assertEquals(host.app.getString(R.string.upgradeMessage), ShadowToast.getTextOfLatestToast());
		row(1, R.id.editProfiles).performClick();
		assertEquals(host.app.getString(R.string.upgradeMessage), ShadowToast.getTextOfLatestToast());
		// Neither click added a profile.
		assertEquals(1, context.getGeneralSettings().getStringArrayValue("profileList").length);
	}

	@Test
	public void profileTabWithProAddsAndEditsProfiles() {
		FilterService.proEnabled = true;
		// Reopened so a new screen instance is built with pro enabled.
		openConfig();
		newProfile("Work");
		assertEquals("Work", context.getGeneralSettings().getStringValue("currentProfile"));
		assertEquals("Work", summary(row(1, R.id.currentProfile)));
		// A second profile with the same name is refused with a toast and the list stays at two.
		newProfile("Work");
		assertEquals(host.app.getString(R.string.profileExistsMessage), ShadowToast.getTextOfLatestToast());
		assertEquals(2, context.getGeneralSettings().getStringArrayValue("profileList").length);

		// Cleared so the next started activity read below is the profile picker.
		shadowOf(host.app).clearNextStartedActivities();
		row(1, R.id.editProfiles).performClick();
		Intent picker = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ProfileDialogActivity.class.getName(), picker.getComponent().getClassName());
		assertTrue(picker.getBooleanExtra("editable", false));
	}

	private void newProfile(String name) {
		row(1, R.id.newProfile).performClick();
		host.answerDialog(name);
	}

	@Test
	public void settingsRowsStoreTheirValuesAndTheFilterFollows() {
		MSettingsSpinner filterType = row(2, R.id.filterType);
		// Position 1 is stored as 2, so this row maps spinner positions to different stored
		// values.
		pick(filterType, 1);
		assertEquals(2, context.getProfileSettings().getIntValue("filterType"));
		// Kept so the check below can show that changing the pattern replaced the overlay
		// drawable.
		Drawable overlay = host.window(FilterView.class).getBackground();
		row(2, R.id.patternStyle).performClick();
		AlertDialog patterns = ShadowAlertDialog.getLatestAlertDialog();
		// List item 1 selects the blue stripe pattern.
		patterns.getListView().performItemClick(null, 1, 0);
		assertEquals(PatternResourceStore.BLUE_STRIPE, context.getProfileSettings().getLongValue("patternStyle"));
		assertNotSame(overlay, host.window(FilterView.class).getBackground());
		assertEquals("Blue stripe", summary(row(2, R.id.patternStyle)));

		MSettingsCompoundButton cover = row(2, R.id.coverStatusBar);
		cover.getWidget().performClick();
		assertTrue(context.getProfileSettings().getBooleanValue("coverStatusBar"));

		pick((MSettingsSpinner) row(2, R.id.notificationStyle), 0);
		// Here position 0 is stored as 1.
		assertEquals(1, context.getGeneralSettings().getIntValue("notificationStyle"));
		Notification notification = host.notification();
		assertFalse(notification.bigContentView.getLayoutId() == R.layout.mnotification_expandable);
		assertNotNull(notification.contentIntent);

		// Position 1 stores handle mode 2, and with it the touch handle stays hidden even after
		// the screen stops, unlike the default mode in the first test.
		pick((MSettingsSpinner) row(2, R.id.filterHandle), 1);
		assertEquals(2, context.getGeneralSettings().getIntValue("handleMode"));
		controller.pause().stop();
		host.idle();
		assertEquals(View.GONE, host.window(TouchHandleView.class).getVisibility());
	}

	@Test
	public void withoutProThePatternListOffersTheUpgradeAndDisablesProPatterns() {
		pick((MSettingsSpinner) row(2, R.id.filterType), 1);
		row(2, R.id.patternStyle).performClick();
		AlertDialog patterns = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = patterns.getListView().getAdapter();
		// Counts the lite patterns; the list holds one item more than there are patterns, and
		// items 0 up to and including index lite are enabled, so with 3 lite patterns items 0 to 3
		// are enabled and the rest are not.
		int lite = 0;
		for (PatternResource pattern : PatternResourceStore.getPatterns().values())
			lite += pattern.lite ? 1 : 0;
		for (int i = 0; i < items.getCount(); i++)
			assertEquals(i <= lite, items.isEnabled(i));
		assertEquals(PatternResourceStore.getPatterns().size() + 1, items.getCount());

		shadowOf(host.app).clearNextStartedActivities();
		// The enabled item at index lite opens the store page of the pro app and leaves the stored
		// pattern at its default.
		patterns.getListView().performItemClick(null, lite, 0);
		assertEquals("market://details?id=com.oblevel.privacyfilterpro", host.startedActivity());
		assertEquals(ProfileSettings.PATTERN_STYLE_DEFAULT, context.getProfileSettings().getLongValue("patternStyle"));
	}

	@Test
	public void fillColourRoundTripsThroughTheColourPicker() {
		// Filter type position 0 makes the fill colour row visible.
		pick((MSettingsSpinner) row(2, R.id.filterType), 0);
		View colour = row(2, R.id.colorFillColor);
		assertEquals(View.VISIBLE, colour.getVisibility());
		int oldColour = context.getProfileSettings().getIntValue("colorColor");

		// cancel changes nothing
		colour.performClick();
		// Builds the picker from the intent the screen started for a result.
		MColorPickerActivity picker = pickColour();
		picker.findViewById(R.id.cancelColorButton).performClick();
		returnResult(picker);
		assertEquals(oldColour, context.getProfileSettings().getIntValue("colorColor"));

		colour.performClick();
		picker = pickColour();
		ColorPicker wheel = picker.findViewById(R.id.colorpicker);
		// The picker's old colour is the stored one, passed through the request extras.
		assertEquals(oldColour, wheel.getOldCenterColor());
		wheel.setColor(0xff00ff00);
		picker.findViewById(R.id.acceptColorButton).performClick();
		returnResult(picker);
		// The accepted colour reaches the stored setting through the screen's onActivityResult.
		assertEquals(wheel.getColor(), context.getProfileSettings().getIntValue("colorColor"));
	}

	/**
	 * Kept between pickColour and returnResult so the result is delivered for the same request.
	 */
	private ShadowActivity.IntentForResult request;

	private MColorPickerActivity pickColour() {
		request = shadowOf(activity).getNextStartedActivityForResult();
		return Robolectric.buildActivity(MColorPickerActivity.class, request.intent).setup().get();
	}

	private void returnResult(Activity picker) {
		assertTrue(picker.isFinishing());
		// Delivers the picker's result code and intent to the screen's onActivityResult.
		shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		host.idle();
	}

	@Test
	public void previewPressMaximizesAndALookChangeShakesIt() {
		View preview = activity.findViewById(R.id.preview);
		// Pressing the preview widens the filter window to the full handler width, and releasing
		// it sets the width back to 0.
		host.touch(preview, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(context.getController().windowHandler.getWidth(), host.window(FilterView.class).getLayoutParams().width);
		host.touch(preview, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(0, host.window(FilterView.class).getLayoutParams().width);

		assertNull(preview.getAnimation());
		// One click steps the intensity to High and starts an animation on the preview.
		activity.findViewById(R.id.intensity).performClick();
		assertEquals("High", summary(activity.findViewById(R.id.intensity)));
		assertNotNull(preview.getAnimation());

		// Shutdown changes the row title to the disabled label and disables the preview.
		activity.findViewById(R.id.shutdown).performClick();
		assertEquals(host.app.getString(R.string.shutdownLabelDisabled),
				((TextView) activity.findViewById(R.id.shutdown).findViewById(R.id.itemTitle)).getText().toString());
		assertFalse(activity.findViewById(R.id.preview).isEnabled());
	}

	@Test
	public void helpTabOpensMarketPagesAndTheLicence() {
		shadowOf(host.app).clearNextStartedActivities();
		// The upgrade and rate rows open store pages for two different package ids.
		row(0, R.id.upgrade).performClick();
		assertEquals("market://details?id=com.example.appfilterpro", host.startedActivity());
		row(0, R.id.rate).performClick();
		assertEquals("market://details?id=com.example.appfilter", host.startedActivity());
		row(0, R.id.startTutorial).performClick();
		assertEquals(TutorialActivity.class.getName(), host.startedActivity());

		row(0, R.id.license).performClick();
		// The licence dialog shows a ScrollView whose first child holds the licence text.
		ScrollView box = (ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(host.app.getString(R.string.license), ((TextView) box.getChildAt(0)).getText().toString());
	}
}
