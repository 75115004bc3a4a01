/*
 * Runs the app's start from the device's side. A boot broadcast goes through Host, which then
 * prints the overlay windows and the notification. Next it opens the launcher activity found from
 * the package manager's launch intent, prints its visible texts and renders its decor view to a
 * PNG. Last, it opens the activity that screen started, if any, and prints its texts too.
 */
package com.oblevel.privacyfilter;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start, run by the README's start command: the device boots, the system hands the
 * boot broadcast to StartupReceiver and the started intent to FilterService, then the user opens
 * the app from the launcher. It prints what the user sees and writes the screen to
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Host host = new Host();
		// host.broadcast also drains started services, so FilterService receives whatever the boot
		// receiver started.
		host.broadcast(Intent.ACTION_BOOT_COMPLETED);

		System.out.println("== Privacy Filter after boot ==");
		printFilter(host);
		// Null when the foreground notification was stopped, so the filter never came on.
		Notification notification = host.notification();
		if (notification == null) {
			System.out.println("Notification: none");
		} else {
			System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		// open runs setup, which creates, starts and resumes the activity, then lets the service
		// handle what it started.
		Activity screen = host.open(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
		System.out.println("== " + screen.getClass().getSimpleName() + " opened from the launcher ==");
		View decor = screen.getWindow().getDecorView();
		printTexts(decor);
		System.out.println("Preview filter while open:");
		printFilter(host);
		// The decor has been laid out by setup, so its size is the screen size used for the
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/launch.png");

		// Null when the launcher screen started no other activity.
		Activity started = host.openStarted();
		if (started != null) {
			System.out.println("== " + started.getClass().getSimpleName() + " opened on the first start ==");
			printTexts(started.getWindow().getDecorView());
		}
	}

	private static void printFilter(Host host) {
		for (Class<? extends View> type : new Class[] { FilterView.class, HandleTouchView.class, TouchHandleView.class }) {
			View view = host.window(type);
			System.out.println("  " + type.getSimpleName() + ": " + (view == null ? "not shown"
					: "shown, width " + view.getLayoutParams().width
							+ (view.getVisibility() == View.VISIBLE ? "" : ", hidden")));
		}
	}

	private static void printTexts(View view) {
		// Skips invisible or gone views together with all their children, so hidden text is not
		// printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		// Walks children depth first, so texts print in layout order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
