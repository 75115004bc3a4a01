package com.oblevel.privacyfilter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * The Android system's part, which Robolectric only records: it creates FilterService and serves
 * its binder, hands each started service intent to onStartCommand, builds the activities that are
 * started and runs the main looper. Shared by Launch, the library example and the tests.
 */
public class Host {

	/**
	 * Robolectric gives every test a fresh application, so each Host starts from nothing.
	 */
	public final Application app = RuntimeEnvironment.getApplication();
	private FilterService service;
	private int startId;

	public FilterService service() {
		// Created on first use. The binder is registered so that the app's bindService connects to
		// this same instance.
		if (service == null) {
			service = Robolectric.buildService(FilterService.class).create().get();
			shadowOf(app).setComponentNameAndServiceForBindService(
					new ComponentName(app, FilterService.class), service.onBind(null));
		}
		return service;
	}

	/** Runs the main looper and hands every started service intent to the service. */
	public void run() {
		idle();
		Intent intent;
		// Handling one intent may start more services, so the loop runs until none are left.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Start ids count up from 1 in the order of delivery.
			service().onStartCommand(intent, 0, ++startId);
			idle();
		}
	}

	/** Starts FilterService as the app's screens do, and returns its app context. */
	public AppContext startFilter() {
		// Robolectric only records startService; run does the delivery.
		app.startService(new Intent(app, FilterService.class).setAction("startServiceOnConfig"));
		run();
		return service().getAppContext();
	}

	public void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same moment, with meta state 0. The idle runs whatever
		// the touch posted.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/** The class that the next started activity names, or the data of a view intent. */
	public String startedActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null)
			return null;
		// An explicit intent gives its class name; a view intent has no component, so its data is
		// returned instead.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	/** Types the text into the latest dialog's text field and presses its OK button. */
	public void answerDialog(String text) {
		// The latest dialog's view is cast to EditText, so it must be a text field.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		run();
	}

	/** The windows that the app has added to the window manager. */
	public List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	public <T extends View> T window(Class<T> type) {
		for (View view : windows())
			if (type.isInstance(view))
				return type.cast(view);
		return null;
	}

	/** The foreground notification, or null when it has been removed. */
	public Notification notification() {
		// Stopping the foreground state counts as removal, even though the last notification is
		// still recorded.
		return shadowOf(service()).isForegroundStopped() ? null : shadowOf(service()).getLastForegroundNotification();
	}

	public <T extends Activity> T open(Class<T> type, Intent intent) {
		// The service must exist before the activity is set up, so the activity's bind reaches its
		// registered binder.
		service();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		run();
		return activity;
	}

	/** Builds the activity that the app started last, as the system would. */
	public Activity openStarted() throws ClassNotFoundException {
		// This takes the started activity off Robolectric's record, so each one is opened only
		// once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		if (intent == null)
			return null;
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}
}
