package com.oblevel.privacyfilter;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start, run by the README's start command: the device boots, the system hands the
 * boot broadcast to StartupReceiver and the started intent to FilterService, and this prints what
 * the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		host.broadcast(Intent.ACTION_BOOT_COMPLETED);

		System.out.println("== Privacy Filter after boot ==");
		for (Class<? extends View> type : new Class[] { FilterView.class, HandleTouchView.class, TouchHandleView.class }) {
			View view = host.window(type);
			System.out.println(type.getSimpleName() + ": " + (view == null ? "not shown"
					: "shown, width " + view.getLayoutParams().width));
		}
		Notification notification = host.notification();
		if (notification == null) {
			System.out.println("Notification: none");
		} else {
			System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}
}
