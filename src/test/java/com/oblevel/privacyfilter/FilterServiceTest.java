/*
 * Starts FilterService through Host as the app's screens do, then drives it the way the system and
 * the user would, and checks the results. It sends start-command actions, broadcasts, touches on
 * the overlay windows and clicks on notification buttons, then looks at the windows the window
 * manager holds, the stored settings and the foreground notification. The AppContext that
 * startFilter returns gives each test the controller and the settings. A setting change is
 * expected to reach the overlay without any further call. Posted work only runs after host.idle,
 * and started service intents only reach the service after host.run.
 */
package com.oblevel.privacyfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The filter service's jobs, with FilterService started as the system starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterServiceTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own Host and
	 * service.
	 */
	private final Host host = new Host();
	private AppContext context;

	@Before
	public void start() {
		// Runs before each test, so every test begins with the overlay shown.
		context = host.startFilter();
	}

	private FilterView filter() {
		// Returns the first added window that is a FilterView, or null once the overlay has been
		// removed.
		return host.window(FilterView.class);
	}

	private int filterWidth() {
		// The filter is anchored to its side by its gravity, so its layout width is how far it
		// reaches in from that edge.
		return filter().getLayoutParams().width;
	}

	private void send(String action) {
		// Calls onStartCommand directly with start id 1, not through the started-service queue
		// that host.run drains; idle then runs whatever the command posted.
		host.service().onStartCommand(new Intent(action), 0, 1);
		host.idle();
	}

	/** Clicks a notification button as the notification panel would. */
	private void click(RemoteViews views, int id) {
		// Applying the RemoteViews inflates a real view tree under a throwaway parent, so
		// performClick fires the button's pending intent. host.run then delivers any service
		// intent it started.
		views.apply(host.app, new FrameLayout(host.app)).findViewById(id).performClick();
		host.run();
	}

	@Test
	public void bootStartsTheFilterOnlyWhenStartOnBootIsOn() {
		// The filter is already on from the start; turning it off first means only the boot
		// broadcast can bring it back.
		context.getController().turnFilterOff();
		context.getGeneralSettings().setBooleanValue("startOnBoot", false);
		host.broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(0, host.windows().size());

		context.getGeneralSettings().setBooleanValue("startOnBoot", true);
		host.broadcast(Intent.ACTION_BOOT_COMPLETED);
		// Three windows make up the shown overlay: the filter and the two handle views.
		assertEquals(3, host.windows().size());
	}

	@Test
	public void startOnConfigShowsTheOverlayInTheProfilesLook() {
		assertNotNull(host.window(HandleTouchView.class));
		assertNotNull(host.window(TouchHandleView.class));
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) filter().getLayoutParams();
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
		// setFilterSide is expected to update the same params object in place, so the reference
		// read earlier sees the new gravity.
		context.getController().windowHandler.setFilterSide(GeneralSettings.FILTER_SIDE_LEFT);
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
		// Only the 0x128 bits are compared. Before coverStatusBar is set they read 0x28; setting
		// it adds the 0x100 bit.
		assertEquals(0x28, params.flags & 0x128);
		BitmapDrawable pattern = (BitmapDrawable) filter().getBackground();
		// The paint alpha is the intensity scaled to 0..255 and truncated: 0.5 × 255 = 127.5,
		// which gives 127.
		assertEquals((int) (0.5f * 0xff), pattern.getPaint().getAlpha());
		Bitmap tile = pattern.getBitmap();
		// The background tile is checked against the pattern_dark_square drawable by comparing one
		// pixel near the centre.
		assertEquals(BitmapFactory.decodeResource(host.app.getResources(), R.drawable.pattern_dark_square).getPixel(16, 16),
				tile.getPixel(tile.getWidth() / 2, tile.getHeight() / 2));

		ProfileSettings profile = context.getProfileSettings();
		profile.setBooleanValue("coverStatusBar", true);
		assertEquals(0x128, params.flags & 0x128);

		profile.setIntValue("filterType", ProfileSettings.FILTER_TYPE_0_COLOR);
		profile.setIntValue("colorColor", 0xff112233);
		// Switching to the colour type replaces the background; idle runs any posted work before
		// the new drawable is read.
		host.idle();
		BitmapDrawable colour = (BitmapDrawable) filter().getBackground();
		assertEquals(0xff112233, colour.getBitmap().getPixel(0, 0));
	}

	@Test
	public void dragThroughTheHandleMovesTheFilter() throws Exception {
		HandleTouchView handle = host.window(HandleTouchView.class);
		// The screen width as the window handler sees it; every expected filter width is derived
		// from it.
		int width = context.getController().windowHandler.getWidth();

		host.touch(handle, MotionEvent.ACTION_DOWN, 0, 100);
		host.touch(handle, MotionEvent.ACTION_MOVE, 100, 100);
		// after a pause the filter catches up with the finger, mirrored on the right side
		Thread.sleep(800);
		host.idle();
		assertEquals(width - 100, filterWidth());

		// Releasing applies the position at once, with no pause: for example 480 − 120 = 360.
		host.touch(handle, MotionEvent.ACTION_UP, 120, 100);
		assertEquals(width - 120, filterWidth());

		// released within the snap radius of the edge, it snaps to the edge
		host.touch(handle, MotionEvent.ACTION_DOWN, 120, 100);
		host.touch(handle, MotionEvent.ACTION_UP, width - 10, 100);
		assertEquals(0, filterWidth());
	}

	@Test
	public void bumpShowsTheIntensityBarWhoseDragSetsTheIntensity() throws Exception {
		HandleTouchView handle = host.window(HandleTouchView.class);
		// The handle goes out to 150 and back to 0, which makes the bump gesture.
		host.touch(handle, MotionEvent.ACTION_DOWN, 0, 100);
		host.touch(handle, MotionEvent.ACTION_MOVE, 150, 100);
		host.touch(handle, MotionEvent.ACTION_MOVE, 0, 100);

		Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
		// The shadow records the duration of the last vibration.
		assertEquals(FilterController.VIBRATE_DURATION_BUMP, shadowOf(vibrator).getMilliseconds());
		IntensityTouchView bar = host.window(IntensityTouchView.class);
		assertNotNull(bar);

		float height = bar.getHeight();
		assertTrue(height > 0);
		// The drag goes upward by a fifth of the bar's height, starting at its middle, and raises
		// the intensity from 0.5 to 0.7.
		host.touch(bar, MotionEvent.ACTION_DOWN, 10, height / 2);
		host.touch(bar, MotionEvent.ACTION_UP, 10, height / 2 - height * 0.2f);
		assertEquals(0.7f, context.getProfileSettings().getFloatValue("intensity"), 0.01f);

		// Sleeps past the fast hide delay, with a 500 ms margin, by which time the bar's window
		// must be gone.
		Thread.sleep(FilterController.INTENSITY_BAR_HIDE_DELAY_FAST + 500);
		assertNull(host.window(IntensityTouchView.class));
	}

	@Test
	public void toggleTurnsTheOverlayOffAndOn() {
		// Each toggle flips both the windows and the stored filterEnabled flag.
		send(FilterService.ACTION_TOGGLE_FILTER);
		assertEquals(0, host.windows().size());
		assertFalse(context.getGeneralSettings().getBooleanValue("filterEnabled"));

		send(FilterService.ACTION_TOGGLE_FILTER);
		assertEquals(3, host.windows().size());
		assertTrue(context.getGeneralSettings().getBooleanValue("filterEnabled"));
	}

	@Test
	public void intensityCycleStepsThroughThePresets() {
		// Starting from 0.5, three cycles go 0.8, 0.2 and back to 0.5. The alpha follows each
		// step, for example 0.8 × 255 = 204.
		float[] expected = { 0.8f, 0.2f, 0.5f };
		for (float alpha : expected) {
			send(FilterService.ACTION_INTENSITY_CYCLE);
			assertEquals(alpha, context.getProfileSettings().getFloatValue("intensity"), 0.001f);
			assertEquals((int) (alpha * 0xff), ((BitmapDrawable) filter().getBackground()).getPaint().getAlpha());
		}
	}

	@Test
	public void notificationInEachStyleSendsItsButtonsToTheService() throws Exception {
		// Every style is ongoing. Style 1 has no buttons, style 2 keeps them in contentView and
		// style 3 keeps them in bigContentView.
		for (int style = 1; style <= 3; style++) {
			context.getGeneralSettings().setIntValue("notificationStyle", style);
			Notification notification = host.notification();
			assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
			if (style == 1)
				continue;
			RemoteViews buttons = style == 2 ? notification.contentView : notification.bigContentView;

			click(buttons, R.id.notificationIntensityCycleButton);
			// Shutdown removes all overlay windows. The toggle at the end of the pass brings them
			// back for the next style.
			click(buttons, R.id.notificationShutdownButton);
			assertEquals(0, host.windows().size());
			click(buttons, R.id.notificationSettingsButton);
			assertEquals(ConfigActivity.class.getName(),
					shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
			send(FilterService.ACTION_TOGGLE_FILTER);
		}
		// Two styled passes each cycle once: 0.5 → 0.8 → 0.2.
		assertEquals(0.2f, context.getProfileSettings().getFloatValue("intensity"), 0.001f);

		// Tapping the notification body goes through contentIntent; run delivers what it started.
		host.notification().contentIntent.send();
		host.run();
		assertEquals(NotificationDialogActivity.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

		click(host.notification().bigContentView, R.id.notificationProfileButton);
		assertEquals(ProfileDialogActivity.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

		context.getGeneralSettings().setIntValue("notificationPosition", GeneralSettings.NOTIFICATION_POSITION_2_HIDDEN);
		// With the hidden position, the notification keeps an empty icon.
		assertEquals(R.drawable.icon_notification_empty, host.notification().icon);
	}

	@Test
	public void notificationToggleOffRemovesItWhileTheFilterIsOff() {
		send(FilterService.ACTION_TOGGLE_FILTER);
		assertNotNull(host.notification());
		// With the filter off, clearing notificationToggle stops the foreground notification, so
		// notification() returns null; turning the filter back on restores it.
		context.getGeneralSettings().setBooleanValue("notificationToggle", false);
		assertNull(host.notification());
		send(FilterService.ACTION_TOGGLE_FILTER);
		assertNotNull(host.notification());
	}

	@Test
	public void lockScreenHidesTheFilterUntilUnlock() {
		KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
		// Screen off removes the overlay. Screen on while the keyguard is in restricted input mode
		// keeps it hidden. Only USER_PRESENT shows it again.
		host.broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(0, host.windows().size());
		shadowOf(keyguard).setinRestrictedInputMode(true);
		host.broadcast(Intent.ACTION_SCREEN_ON);
		assertEquals(0, host.windows().size());
		host.broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(3, host.windows().size());

		// With whiteListLockScreen cleared, screen off leaves all three windows in place.
		context.getProfileSettings().setBooleanValue("whiteListLockScreen", false);
		host.broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(3, host.windows().size());
	}

	@Test
	public void rotationKeepsTheRelativePosition() {
		// Places the filter at half the screen width before the rotation.
		context.getController().moveFilterToRelative(0.5f);
		host.idle();
		int oldWidth = context.getController().windowHandler.getWidth();

		// The land qualifier changes the screen size. onConfigurationChanged is called by hand so
		// the service can recompute the position.
		RuntimeEnvironment.setQualifiers("+land");
		Configuration rotated = host.app.getResources().getConfiguration();
		host.service().onConfigurationChanged(rotated);
		host.idle();

		int newWidth = context.getController().windowHandler.getWidth();
		assertTrue(newWidth != oldWidth);
		// The relative position of 0.5 is kept, so with a new width of 800 the filter width
		// becomes 400.
		assertEquals(newWidth / 2, filterWidth());
	}
}
