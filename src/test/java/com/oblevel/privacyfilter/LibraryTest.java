/*
 * Checks the library parts that LibraryExample uses, in the same way a caller uses them. Before
 * each test it opens LibraryExample's settings activity and keeps its row container. The tests
 * cover: row order and titles, page navigation, the seek bar dialog, number picker steps, compact
 * rows, rows built in code, the notification factory's flags, file search results and picks, image
 * search, and drag-sort list edits with and without duplicates.
 */
package com.oblevel.privacyfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblevel.mnotification.MNotificationFactory;
import com.oblevel.msettings.MSettingsHeader;
import com.oblevel.msettings.MSettingsItem;
import com.oblevel.msettings.MSettingsNumberPicker;
import com.oblevel.mutil.FileSearchActivity;
import com.oblevel.mutil.ImageSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;

/**
 * The library parts that no screen of the app shows, used as LibraryExample's caller uses them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

	private final Host host = new Host();
	private LibraryExample.ExampleSettingsActivity settings;
	private ViewGroup rows;

	@Before
	public void openSettings() {
		settings = host.open(LibraryExample.ExampleSettingsActivity.class, new Intent());
		// The first child of the view found by the layout id holds every row, so row indices match
		// LibraryExample's.
		rows = (ViewGroup) ((ViewGroup) settings.findViewById(R.layout.config_profile)).getChildAt(0);
	}

	private String title(View row) {
		return ((TextView) row.findViewById(R.id.itemTitle)).getText().toString();
	}

	@Test
	public void settingsScreenShowsItsLayoutAndTheAddedRows() {
		// Four rows come from the layout and five are added in code.
		assertEquals(9, rows.getChildCount());
		assertEquals("Current profile", title(rows.getChildAt(1)));
		assertEquals("Seek bar", title(rows.getChildAt(5)));
	}

	@Test
	public void pageRowOpensItsPageAndBackReturns() {
		rows.getChildAt(4).performClick();
		assertNotNull(settings.findViewById(R.id.helpRoot));
		// While the page is shown the layout view is gone; back brings it back without finishing
		// the activity.
		assertEquals(View.GONE, settings.findViewById(R.layout.config_profile).getVisibility());
		settings.onBackPressed();
		assertNull(settings.findViewById(R.id.helpRoot));
		assertEquals(View.VISIBLE, settings.findViewById(R.layout.config_profile).getVisibility());
		assertFalse(settings.isFinishing());
	}

	@Test
	public void seekBarRowsDialogSetsTheValue() {
		rows.getChildAt(5).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar slider = dialog.findViewById(R.id.dialogslider);
		// The dialog opens at the 30 set in getMainView. Ending the drag stores 75 and dismisses
		// the dialog.
		assertEquals(30, slider.getProgress());
		slider.setProgress(75);
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		assertEquals(75, settings.seekBarValue);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void numberPickerStepsItsNumber() {
		ViewGroup picker = ((MSettingsNumberPicker) rows.getChildAt(6)).getWidget();
		// Two increments and one decrement leave the shown number at 1.
		picker.getChildAt(2).performClick();
		picker.getChildAt(2).performClick();
		picker.getChildAt(0).performClick();
		assertEquals("1", ((TextView) picker.getChildAt(1)).getText().toString());
	}

	@Test
	public void compactRowsShowTitleAndIconButNoSummary() {
		// Rows 7 and 8 are the compact row and the compact column; both hide the summary and show
		// the icon.
		for (View row : new View[] { rows.getChildAt(7), rows.getChildAt(8) }) {
			assertEquals(View.GONE, row.findViewById(R.id.itemSummary).getVisibility());
			assertEquals(View.VISIBLE, row.findViewById(R.id.itemIcon).getVisibility());
		}
		assertEquals("Compact column", title(rows.getChildAt(8)));
		// The column variant's first child lays out vertically.
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) ((ViewGroup) rows.getChildAt(8)).getChildAt(0)).getOrientation());
	}

	@Test
	public void rowsBuiltInCodeOrWithAnIconTakeTheirSetters() {
		// A header with a src attribute shows that icon; setTitle changes its header title.
		MSettingsHeader header = new MSettingsHeader(settings, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.title, "Profiles").addAttribute(android.R.attr.src, "@drawable/icon_profile").build());
		assertNotNull(((ImageView) header.findViewById(R.id.itemIcon)).getDrawable());
		header.setTitle("Pages");
		assertEquals("Pages", ((TextView) header.findViewById(R.id.headerTitle)).getText().toString());

		// Built with no attributes; setEnabled is expected to reach the title view.
		MSettingsItem item = new MSettingsItem(settings);
		item.setTitle("Built in code");
		item.setEnabled(false);
		assertEquals("Built in code", title(item));
		assertFalse(item.findViewById(R.id.itemTitle).isEnabled());
	}

	@Test
	public void notificationWithOnlyACustomView() {
		RemoteViews view = new RemoteViews(host.app.getPackageName(), R.layout.notification);
		// The content intent is null here. The factory still sets low priority and exactly the
		// ongoing and no-clear flags.
		Notification notification = MNotificationFactory.makeCustomNotificationNoIcon(host.app,
				MNotificationFactory.POSITION_ON_BOTTOM, R.drawable.icon_notification, view, null);
		assertEquals(R.layout.notification, notification.contentView.getLayoutId());
		assertEquals(Notification.PRIORITY_LOW, notification.priority);
		assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, notification.flags);
	}

	private FileSearchActivity search(String extension) throws Exception {
		FileSearchActivity search = host.open(FileSearchActivity.class,
				new Intent(host.app, FileSearchActivity.class).putExtra(FileSearchActivity.SEARCH_STRING_KEY, extension));
		LibraryExample.awaitSearch(host, search);
		return search;
	}

	@Test
	public void fileSearchListsMatchingFilesWithThumbnailsAndReturnsThePick() throws Exception {
		File dir = LibraryExample.makeFiles();
		FileSearchActivity search = search(".png");
		ListView list = search.getListView();
		// notes.txt is left out, so only the two pictures are listed. Index 1 is CITY.PNG.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("CITY.PNG", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		// The left compound drawable is the thumbnail.
		assertNotNull(((TextView) row.findViewById(android.R.id.text1)).getCompoundDrawables()[0]);

		// Picking a row returns its file as a URI and finishes the search.
		list.performItemClick(null, 1, 0);
		URI picked = (URI) shadowOf(search).getResultIntent().getSerializableExtra(FileSearchActivity.EXTRA_PICKED_FILE);
		assertEquals(new File(dir, "CITY.PNG").toURI(), picked);
		assertTrue(search.isFinishing());

		// A search with no match shows the no-matches view.
		assertEquals(View.VISIBLE, search(".gif").findViewById(R.id.searchNoMatches).getVisibility());
		// ExtensionFilter is an inner class, so it needs a search instance; the case of both the
		// extension and the file name is ignored.
		assertTrue(search.new ExtensionFilter(".Png").accept(new File("a.pNG")));
		assertFalse(search.new ExtensionFilter(".png").accept(new File("notes.txt")));
	}

	@Test
	public void fileSearchListsAFileItCannotDecodeWithoutAThumbnail() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
		dir.mkdirs();
		// An empty file with a .png name is still listed, but it cannot be decoded, so it has no
		// thumbnail.
		new File(dir, "broken.png").createNewFile();
		ListView list = search(".png").getListView();
		TextView name = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		assertEquals("broken.png", name.getText().toString());
		assertNull(name.getCompoundDrawables()[0]);
	}

	@Test
	public void imageSearchOpensWithItsEmptyList() {
		ImageSearchActivity images = host.open(ImageSearchActivity.class,
				new Intent(host.app, ImageSearchActivity.class).putExtra(ImageSearchActivity.SEARCH_STRING_KEY, "sea"));
		assertEquals(0, images.getListView().getAdapter().getCount());
	}

	private View dragSortList() {
		// Inflated with no parent, the list stands alone for each handler.
		return LayoutInflater.from(host.app).inflate(R.layout.drag_sort_list, null);
	}

	@Test
	public void dragSortListReordersRemovesAndAdds() {
		View list = dragSortList();
		LibraryExample.ExampleListHandler handler = new LibraryExample.ExampleListHandler(host.service().getAppContext(), list,
				new String[] { "profile", "intensity", "shutdown" }, new String[] { "shutdown", "settings" }, false);
		LinearLayout available = list.findViewById(R.id.availableElements);
		// Available keys already in the list get no button, so only settings has one. The list
		// shows the three current items.
		assertEquals(1, available.getChildCount());
		assertEquals(3, ((ListView) list.findViewById(android.R.id.list)).getAdapter().getCount());

		// Moves the last item to the front; drop(0, 2) then moves it back.
		handler.drop(2, 0);
		assertArrayEquals(new String[] { "shutdown", "profile", "intensity" }, handler.getItems());
		handler.drop(0, 2);
		assertArrayEquals(new String[] { "profile", "intensity", "shutdown" }, handler.getItems());

		// Removing intensity adds its button at the end. Clicking it appends intensity to the list
		// and removes the button again.
		handler.remove(1);
		assertEquals(2, available.getChildCount());
		available.getChildAt(1).performClick();
		assertArrayEquals(new String[] { "profile", "shutdown", "intensity" }, handler.getItems());
		assertEquals(1, available.getChildCount());

		// without a starting set of available elements, a removed one still gets its button
		View bare = dragSortList();
		// A null available set still gives a removed item a button.
		new LibraryExample.ExampleListHandler(host.service().getAppContext(), bare, new String[] { "profile" }, null, false).remove(0);
		assertEquals(1, ((LinearLayout) bare.findViewById(R.id.availableElements)).getChildCount());
	}

	@Test
	public void withDuplicatesAllowedRemovalReturnsNothingToTheAvailableButtons() {
		View list = dragSortList();
		LibraryExample.ExampleListHandler handler = new LibraryExample.ExampleListHandler(host.service().getAppContext(), list,
				new String[] { "profile" }, new String[] { "profile" }, true);
		LinearLayout available = list.findViewById(R.id.availableElements);
		available.getChildAt(0).performClick();
		assertArrayEquals(new String[] { "profile", "profile" }, handler.getItems());
		handler.remove(0);
		assertEquals(1, available.getChildCount());
	}
}
