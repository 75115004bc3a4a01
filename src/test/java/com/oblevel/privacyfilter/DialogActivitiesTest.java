/*
 * Opens the notification control dialog and the profile picker through the host, as the
 * notification and the settings screen open them, and checks their buttons and rows against the
 * stored settings, the filter window and the activities started. Tests that turn on the static pro
 * flag have it reset afterwards.
 */
package com.oblevel.privacyfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The control dialog and the profile picker, opened as the notification and the settings screen
 * open them, with FilterService served.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivitiesTest {

	private final Host host = new Host();
	private AppContext context;

	@Before
	public void start() {
		context = host.startFilter();
	}

	@After
	public void noPro() {
		FilterService.proEnabled = false;
	}

	/**
	 * Compares icons by the resource id their drawable was created from.
	 */
	private int shownIcon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void controlDialogButtonsWork() {
		NotificationDialogActivity dialog = host.open(NotificationDialogActivity.class,
				new Intent(host.app, NotificationDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		ImageView profile = dialog.findViewById(R.id.notificationProfileButton);
		ImageView intensity = dialog.findViewById(R.id.notificationIntensityCycleButton);

		// One click on the intensity cycle stores 0.8 and shows the high icon.
		intensity.performClick();
		assertEquals(0.8f, context.getProfileSettings().getFloatValue("intensity"), 0);
		assertEquals(R.drawable.btn_notification_intensity_high, shownIcon(intensity));
		profile.performClick();
		assertEquals(ProfileDialogActivity.class.getName(), host.startedActivity());

		// After shutdown the filter window is gone, the dialog stays open, and the profile and
		// intensity buttons are dimmed to alpha 64 with their click listeners removed.
		dialog.findViewById(R.id.notificationShutdownButton).performClick();
		assertEquals(null, host.window(FilterView.class));
		assertFalse(dialog.isFinishing());
		assertEquals(R.drawable.btn_notification_shutdown_active, shownIcon((ImageView) dialog.findViewById(R.id.notificationShutdownButton)));
		assertEquals(64, profile.getImageAlpha());
		assertFalse(profile.hasOnClickListeners());
		assertFalse(intensity.hasOnClickListeners());

		// The settings button opens the config screen and finishes the dialog.
		dialog.findViewById(R.id.notificationSettingsButton).performClick();
		assertEquals(ConfigActivity.class.getName(), host.startedActivity());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void closedDialogsLeaveNoServiceBound() {
		// Each dialog type is built, run and destroyed; its connection must then be among the
		// unbound service connections.
		for (Class<? extends Activity> type : new Class[] { NotificationDialogActivity.class, ProfileDialogActivity.class }) {
			ActivityController<? extends Activity> dialog = Robolectric.buildActivity(type, new Intent(host.app, type)).setup();
			host.run();
			dialog.pause().stop().destroy();
			assertTrue(shadowOf(host.app).getUnboundServiceConnections().contains(dialog.get()));
		}
	}

	private LinearLayout openPicker(Intent intent) {
		return host.open(ProfileDialogActivity.class, intent).findViewById(R.id.profilePickerRoot);
	}

	private String label(View row) {
		return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
	}

	@Test
	public void pickingAProfileSwitchesToItAndCloses() {
		context.getController().addProfile("Work");
		// The Work profile's intensity is written directly before the picker opens; row 1 is Work,
		// and picking it applies 0.8 to the filter.
		new ProfileSettings(host.app, "Work").setFloatValue("intensity", 0.8f);
		LinearLayout rows = openPicker(new Intent(host.app, ProfileDialogActivity.class));
		assertEquals("Work", label(rows.getChildAt(1)));

		rows.getChildAt(1).performClick();
		assertEquals("Work", context.getGeneralSettings().getStringValue("currentProfile"));
		assertEquals(0.8f, context.getController().getAlpha(), 0);
		assertEquals(host.app.getString(R.string.profileSwitchedMessage) + " Work", ShadowToast.getTextOfLatestToast());
		assertTrue(((Activity) rows.getContext()).isFinishing());
	}

	@Test
	public void editableListRenamesAndDeletesWithPro() {
		FilterService.proEnabled = true;
		context.getController().addProfile("Work");
		context.getController().setProfile("Work");
		LinearLayout rows = openPicker(new Intent(host.app, ProfileDialogActivity.class).putExtra("editable", true));
		// With pro there are exactly two rows, one per profile, and no upgrade row.
		assertEquals(2, rows.getChildCount());

		rows.getChildAt(0).findViewById(R.id.buttonEdit).performClick();
		// Renaming Default to the existing name Work is refused with a toast and the label stays.
		host.answerDialog("Work");
		assertEquals(host.app.getString(R.string.profileExistsMessage), ShadowToast.getTextOfLatestToast());
		assertEquals("Default", label(rows.getChildAt(0)));
		rows.getChildAt(0).findViewById(R.id.buttonEdit).performClick();
		host.answerDialog("Home");
		assertEquals("Home", label(rows.getChildAt(0)));
		// After the rename the list holds Work followed by Home.
		assertArrayEquals(new String[] { "Work", "Home" }, context.getGeneralSettings().getStringArrayValue("profileList"));

		rows.getChildAt(1).findViewById(R.id.buttonDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the profile Work?", shadowOf(confirm).getMessage().toString());
		// Deleting the current profile Work after confirmation hides its row and makes Home
		// current.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(View.GONE, rows.getChildAt(1).getVisibility());
		assertArrayEquals(new String[] { "Home" }, context.getGeneralSettings().getStringArrayValue("profileList"));
		assertEquals("Home", context.getGeneralSettings().getStringValue("currentProfile"));
	}

	@Test
	public void withoutProTheLastRowOpensTheUpgradePage() {
		LinearLayout rows = openPicker(new Intent(host.app, ProfileDialogActivity.class));
		// Without pro the last row is the upgrade entry, which opens the pro app's store page.
		View upgrade = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals(host.app.getString(R.string.profileUpgradeMessage), label(upgrade));
		upgrade.performClick();
		assertEquals("market://details?id=com.oblevel.privacyfilterpro", host.startedActivity());
	}

	@Test
	public void tutorialRowsOnlyClose() {
		// The tutorial list has three rows, and clicking one only closes the picker without
		// switching profile.
		LinearLayout rows = openPicker(new Intent(host.app, ProfileDialogActivity.class).putExtra("tutorial", true));
		assertEquals(3, rows.getChildCount());
		assertEquals(host.app.getString(R.string.tutorialProfileDialogItem2), label(rows.getChildAt(1)));
		rows.getChildAt(1).performClick();
		assertTrue(((Activity) rows.getContext()).isFinishing());
		assertEquals("Default", context.getGeneralSettings().getStringValue("currentProfile"));
	}
}
