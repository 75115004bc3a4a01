/*
 * Robolectric tests of TutorialActivity as the settings screen starts it on first start, walking
 * the welcome, notification, drag, bump and final pages. Host supplies the app, the service and
 * the overlay windows that are touched. Each click is followed by host.run() so queued work
 * finishes before the next check. While the tutorial runs, the service holds a
 * FilterControllerTutorial.
 */
package com.oblevel.privacyfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The tutorial as the settings screen starts it on the first start, with FilterService served.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

	private final Host host = new Host();
	private AppContext context;
	private ActivityController<TutorialActivity> tutorial;

	@Before
	public void open() {
		context = host.service().getAppContext();
		Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		host.open(ConfigActivity.class, launcher);
		Intent started = shadowOf(host.app).getNextStartedActivity();
		// Opening ConfigActivity with the launcher intent must start TutorialActivity next, and
		// the tutorial is then built from that same intent.
		assertEquals(TutorialActivity.class.getName(), started.getComponent().getClassName());
		tutorial = Robolectric.buildActivity(TutorialActivity.class, started).setup();
		host.run();
	}

	private View view(int id) {
		return tutorial.get().findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
		host.run();
	}

	private boolean lit(int stepId) {
		// A step counts as lit only when its text is opaque black.
		return ((TextView) view(stepId)).getCurrentTextColor() == 0xff000000;
	}

	@Test
	public void userWalksAllFivePagesAndTheDefaultFilterReturns() {
		assertTrue(context.getController() instanceof FilterControllerTutorial);
		assertEquals(View.VISIBLE, view(R.id.tutorialWelcomePage).getVisibility());
		click(R.id.tutorialWelcomeOK);

		assertEquals(View.VISIBLE, view(R.id.tutorialNotificationPage).getVisibility());
		for (int row : new int[] { R.id.tutorialProfileRow, R.id.tutorialIntensityRow, R.id.tutorialShutdownRow, R.id.tutorialSettingsRow }) {
			// OK stays disabled until all four rows have been clicked in this order.
			assertFalse(view(R.id.tutorialNotificationOK).isEnabled());
			click(row);
		}
		Intent picker = shadowOf(host.app).getNextStartedActivity();
		// One of the rows starts an activity with the boolean extra "tutorial" set.
		assertTrue(picker.getBooleanExtra("tutorial", false));
		click(R.id.tutorialNotificationOK);

		HandleTouchView handle = host.window(HandleTouchView.class);
		// A press at x=200 lights step 2; dragging left to x=0 and releasing enables OK.
		host.touch(handle, MotionEvent.ACTION_DOWN, 200, 100);
		assertTrue(lit(R.id.tutorialDragStep2));
		host.touch(handle, MotionEvent.ACTION_MOVE, 100, 100);
		host.touch(handle, MotionEvent.ACTION_UP, 0, 100);
		assertTrue(view(R.id.tutorialDragOK).isEnabled());
		click(R.id.tutorialDragOK);

		// Down at x=200 and a move to 0 lights step 2; going back to 100 and then to 0 again
		// lights step 4.
		host.touch(handle, MotionEvent.ACTION_DOWN, 200, 100);
		host.touch(handle, MotionEvent.ACTION_MOVE, 0, 100);
		assertTrue(lit(R.id.tutorialBumpStep2));
		host.touch(handle, MotionEvent.ACTION_MOVE, 100, 100);
		host.touch(handle, MotionEvent.ACTION_MOVE, 0, 100);
		assertTrue(lit(R.id.tutorialBumpStep4));
		host.touch(handle, MotionEvent.ACTION_UP, 0, 100);
		IntensityTouchView bar = host.window(IntensityTouchView.class);
		assertNotNull(bar);
		// Releasing the handle shows the intensity bar; a press at y=200 released at y=150 enables
		// OK.
		host.touch(bar, MotionEvent.ACTION_DOWN, 10, 200);
		host.touch(bar, MotionEvent.ACTION_UP, 10, 150);
		assertTrue(view(R.id.tutorialBumpOK).isEnabled());
		click(R.id.tutorialBumpOK);

		assertEquals(View.VISIBLE, view(R.id.tutorialFinalPage).getVisibility());
		click(R.id.tutorialFinalOK);
		assertTrue(tutorial.get().isFinishing());
		// Driving the activity to destroyed and idling lets its teardown run before the controller
		// is checked.
		tutorial.pause().stop().destroy();
		host.idle();

		FilterController controller = context.getController();
		assertFalse(controller instanceof FilterControllerTutorial);
		assertSame(controller.windowHandler.getTouchHandleView(), host.window(TouchHandleView.class));
		// The restored controller draws through the TouchHandleView window that is showing, at
		// intensity 0.5.
		assertEquals(0.5f, controller.getAlpha(), 0);
	}

	@Test
	public void stepsOutOfOrderOrFromAnotherPageChangeNothing() {
		click(R.id.tutorialWelcomeOK);
		// Clicking the third row first does not light step 2, and advanceStep(3, 0), aimed at a
		// page that is not showing, leaves the drag page's first step dark.
		click(R.id.tutorialShutdownRow);
		assertFalse(lit(R.id.tutorialNotificationStep2));
		tutorial.get().advanceStep(3, 0);
		assertFalse(lit(R.id.tutorialDragStep1));

		click(R.id.tutorialProfileRow);
		assertTrue(lit(R.id.tutorialNotificationStep2));
		assertFalse(view(R.id.tutorialNotificationOK).isEnabled());
	}

	@Test
	public void skipMovesOnAPage() {
		click(R.id.tutorialWelcomeOK);
		click(R.id.tutorialNotificationSkip);
		assertEquals(View.VISIBLE, view(R.id.tutorialDragPage).getVisibility());
		// Skip moves to the next page, which opens with its first step lit.
		assertTrue(lit(R.id.tutorialDragStep1));
		click(R.id.tutorialDragSkip);
		click(R.id.tutorialBumpSkip);
		assertEquals(View.VISIBLE, view(R.id.tutorialFinalPage).getVisibility());
	}

	@Test
	public void tutorialAlphaStaysWithinItsRange() {
		FilterController controller = context.getController();
		// The tutorial controller clamps alpha to 0.1–0.5 and returns the clamped value;
		// cycleAlpha moves 0.1 to 0.3 and wraps 0.5 back to 0.1.
		assertEquals(0.5f, controller.setAlpha(0.9f), 0);
		assertEquals(0.1f, controller.setAlpha(0.01f), 0);
		controller.cycleAlpha();
		assertEquals(0.3f, controller.getAlpha(), 0.001f);
		controller.setAlpha(0.5f);
		controller.cycleAlpha();
		assertEquals(0.1f, controller.getAlpha(), 0.001f);
		// None of this reaches the profile: its stored intensity stays 0.5.
		assertEquals(0.5f, context.getProfileSettings().getFloatValue("intensity"), 0);
	}
}
