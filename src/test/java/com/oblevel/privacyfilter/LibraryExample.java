/*
 * Gives a caller's use of library parts that the app's own screens don't show, printing what each
 * one shows. A settings activity is built from the config_profile layout, with page, seek bar,
 * number picker and compact rows added; the run then taps them. A drag-sort list is reordered and
 * edited, and a file search runs over pictures written to external storage, then an image search
 * opens. Last comes a notification built from a custom view alone. LibraryTest reuses the nested
 * classes, makeFiles and awaitSearch.
 */
package com.oblevel.privacyfilter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblevel.mapp.MAppContext;
import com.oblevel.mnotification.MNotificationFactory;
import com.oblevel.msettings.MSettingsActivity;
import com.oblevel.msettings.MSettingsNumberPicker;
import com.oblevel.msettings.MSettingsPage;
import com.oblevel.msettings.MSettingsSeekBar;
import com.oblevel.msettings.MSettingsSinglePageActivity;
import com.oblevel.msettings.MSettingsSmallHorizontalItem;
import com.oblevel.msettings.MSettingsSmallVerticalItem;
import com.oblevel.mutil.DragSortListHandler;
import com.oblevel.mutil.FileSearchActivity;
import com.oblevel.mutil.ImageSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A caller's part for the library parts that no screen of the app shows, run by its own README
 * command: it builds each of them through the shared host helper and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	/** A settings screen from one layout, with the library's other rows added to it. */
	public static class ExampleSettingsActivity extends MSettingsSinglePageActivity {
		/**
		 * Stays -1 until the seek bar's stop-tracking callback stores its progress.
		 */
		int seekBarValue = -1;

		@Override
		protected Class getServiceClass() {
			return FilterService.class;
		}

		@Override
		protected int getMainLayoutId() {
			return R.layout.config_profile;
		}

		@Override
		protected MSettingsActivity.WidgetSpec[] getWidgetSpecs() {
			// An empty array, so the screen only has the layout and the rows added in getMainView.
			return new MSettingsActivity.WidgetSpec[0];
		}

		@Override
		protected View getMainView() {
			View view = super.getMainView();
			// The first child of the main view holds the rows. The layout supplies rows 0 to 3, so
			// the added rows follow at 4 to 8.
			ViewGroup rows = (ViewGroup) ((ViewGroup) view).getChildAt(0);
			// A page row whose layout attribute names config_help; tapping it shows that layout in
			// place of the rows.
			rows.addView(new MSettingsPage(this, Robolectric.buildAttributeSet()
					.addAttribute(android.R.attr.title, "Help page").addAttribute(android.R.attr.layout, "@layout/config_help").build()));
			MSettingsSeekBar seekBar = new MSettingsSeekBar(this, Robolectric.buildAttributeSet()
					.addAttribute(android.R.attr.title, "Seek bar").build());
			// The seek bar dialog opens at this value.
			seekBar.setProgress(30);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				}

				public void onStartTrackingTouch(SeekBar bar) {
				}

				// Only the end of a drag stores the value; progress changes during the drag are
				// ignored.
				public void onStopTrackingTouch(SeekBar bar) {
					seekBarValue = bar.getProgress();
				}
			});
			rows.addView(seekBar);
			rows.addView(new MSettingsNumberPicker(this, Robolectric.buildAttributeSet()
					.addAttribute(android.R.attr.title, "Number picker").build()));
			// A summary is given, but the compact row does not show it.
			rows.addView(new MSettingsSmallHorizontalItem(this, Robolectric.buildAttributeSet()
					.addAttribute(android.R.attr.title, "Compact row").addAttribute(android.R.attr.summary, "not shown")
					.addAttribute(android.R.attr.src, "@drawable/icon_profile").build()));
			rows.addView(new MSettingsSmallVerticalItem(this, Robolectric.buildAttributeSet()
					.addAttribute(android.R.attr.title, "Compact column").addAttribute(android.R.attr.src, "@drawable/icon_rate").build()));
			return view;
		}
	}

	/** A drag-sort list of the notification's buttons. */
	public static class ExampleListHandler extends DragSortListHandler {
		public ExampleListHandler(MAppContext context, View root, String[] current, String[] available, boolean allowDuplicates) {
			super(context, root, R.layout.drag_sort_item, current, available, true, allowDuplicates);
		}

		@Override
		protected int getItemIconResource(String item) {
			// Any key other than profile or intensity, settings included, gets the shutdown icon.
			return item.equals("profile") ? R.drawable.icon_profile : item.equals("intensity") ? R.drawable.icon_intensity_default : R.drawable.icon_shutdown;
		}

		@Override
		protected String getItemTitle(String item) {
			// The list shows each key as its own title.
			return item;
		}
	}

	/** Makes the picture files that the file search finds, and one it doesn't. */
	public static File makeFiles() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
		// mkdirs does nothing when the directory already exists.
		dir.mkdirs();
		Bitmap picture = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		// One lower-case and one upper-case extension, both found by a .png search because the
		// match ignores case.
		for (String name : new String[] { "beach.png", "CITY.PNG" }) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// An empty text file that a .png search must skip.
		new File(dir, "notes.txt").createNewFile();
		return dir;
	}

	/** Waits for the file search's own thread and runs what it posted. */
	public static void awaitSearch(Host host, FileSearchActivity search) throws InterruptedException {
		// Polls at most 100 times at 50 ms, about 5 seconds, while the search indicator is
		// visible; each idle runs results the search thread posted. If time runs out it returns
		// without failing.
		for (int i = 0; i < 100 && search.findViewById(R.id.searchIndicator).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			host.idle();
		}
	}

	@Test
	public void run() throws Exception {
		Host host = new Host();

		ExampleSettingsActivity settings = host.open(ExampleSettingsActivity.class, new Intent());
		System.out.println("== Settings screen from one layout ==");
		// The main view is looked up by the layout's resource id.
		ViewGroup rows = (ViewGroup) ((ViewGroup) settings.findViewById(R.layout.config_profile)).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = rows.getChildAt(i).findViewById(R.id.itemTitle);
			TextView header = rows.getChildAt(i).findViewById(R.id.headerTitle);
			// A row has either an item title or a header title, never checked both.
			System.out.println("  " + rows.getChildAt(i).getClass().getSimpleName() + ": "
					+ (title != null ? title.getText() : header.getText()));
		}
		// Row 4 is the added page row; back returns to the rows.
		rows.getChildAt(4).performClick();
		System.out.println("Page row tapped: the help page is shown: " + (settings.findViewById(R.id.helpRoot) != null));
		settings.onBackPressed();
		System.out.println("Back: the page is gone: " + (settings.findViewById(R.id.helpRoot) == null));
		rows.getChildAt(5).performClick();
		SeekBar slider = ShadowDialog.getLatestDialog().findViewById(R.id.dialogslider);
		System.out.println("Seek bar dialog opened at " + slider.getProgress());
		slider.setProgress(75);
		// setProgress does not call onStopTrackingTouch, so the listener that the shadow recorded
		// is called by hand.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		System.out.println("Seek bar set to " + settings.seekBarValue);
		MSettingsNumberPicker picker = (MSettingsNumberPicker) rows.getChildAt(6);
		((ViewGroup) picker.getWidget()).getChildAt(2).performClick();
		System.out.println("Number picker after +: " + ((TextView) ((ViewGroup) picker.getWidget()).getChildAt(1)).getText());

		System.out.println("== Drag-sort list ==");
		View list = LayoutInflater.from(host.app).inflate(R.layout.drag_sort_list, null);
		ExampleListHandler handler = new ExampleListHandler(host.service().getAppContext(), list,
				new String[] { "profile", "intensity", "shutdown" }, new String[] { "profile", "intensity", "shutdown", "settings" }, false);
		// Moves the first item to the end: profile, intensity, shutdown becomes intensity,
		// shutdown, profile.
		handler.drop(0, 2);
		System.out.println("Reordered: " + String.join(", ", handler.getItems()));
		// Removing intensity adds a button for it after settings, the only key that wasn't in the
		// list. Clicking the first button therefore appends settings.
		handler.remove(0);
		LinearLayout available = list.findViewById(R.id.availableElements);
		System.out.println("Removed the first: " + String.join(", ", handler.getItems()) + "; available buttons: " + available.getChildCount());
		available.getChildAt(0).performClick();
		System.out.println("Added from the available buttons: " + String.join(", ", handler.getItems()));

		System.out.println("== File search ==");
		File dir = makeFiles();
		FileSearchActivity search = host.open(FileSearchActivity.class,
				new Intent(host.app, FileSearchActivity.class).putExtra(FileSearchActivity.SEARCH_STRING_KEY, ".png"));
		awaitSearch(host, search);
		ListView found = search.getListView();
		for (int i = 0; i < found.getAdapter().getCount(); i++)
			System.out.println("  found " + found.getAdapter().getItem(i));
		// Picks the first result. The activity's result intent carries the file as a URI.
		found.performItemClick(null, 0, 0);
		System.out.println("Picked: " + shadowOf(search).getResultIntent().getSerializableExtra(FileSearchActivity.EXTRA_PICKED_FILE));

		ImageSearchActivity images = host.open(ImageSearchActivity.class,
				new Intent(host.app, ImageSearchActivity.class).putExtra(ImageSearchActivity.SEARCH_STRING_KEY, "sea"));
		System.out.println("== Image search opened; entries: " + images.getListView().getAdapter().getCount());

		RemoteViews view = new RemoteViews(host.app.getPackageName(), R.layout.notification);
		PendingIntent click = PendingIntent.getService(host.app, 0, new Intent(host.app, FilterService.class), 0);
		// The bottom position with no icon; the print shows the layout entry name and the ongoing
		// flag.
		Notification notification = MNotificationFactory.makeCustomNotificationNoIcon(host.app,
				MNotificationFactory.POSITION_ON_BOTTOM, R.drawable.icon_notification, view, click);
		System.out.println("== Notification with only a custom view: layout "
				+ host.app.getResources().getResourceEntryName(notification.contentView.getLayoutId())
				+ ", ongoing " + ((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0));
	}
}
