/*
 * Binds a settings screen to a running service and keeps its rows in step with the stored
 * settings. onStart starts and binds the service, and when the binder arrives displayConfig asks
 * the subclass for WidgetSpecs, registers this activity once per settings object they name, builds
 * the view tree and walks it, binding each view whose id matches a spec. Binding routes checks,
 * spinner picks, clicks and colour-picker results back into the settings, and onSettingChanged
 * reads values back into every bound view whose spec names the changed setting. Pages stacked over
 * the screen by showPage are removed again by Back, and onStop unregisters the listeners and
 * unbinds.
 */
package com.oblevel.msettings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.oblevel.mapp.MAppContext;
import com.oblevel.mapp.MService;
import com.oblevel.mtools.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings screen bound to a service: once the service is connected, the rows named by the
 * WidgetSpecs are bound to their settings and refreshed whenever one of those settings changes.
 */
public abstract class MSettingsActivity extends Activity implements ServiceConnection, MSettingsListener {
	
	/**
	 * Set only in onServiceConnected; traverseLayout logs through it, so displayConfig,
	 * traverseLayout and anything that calls them must run after the service has connected.
	 */
	protected MAppContext context;
	
	/**
	 * Starts empty so loops that run before the first displayConfig match nothing; each
	 * displayConfig replaces the whole array.
	 */
	private WidgetSpec[] widgetSpecs = new WidgetSpec[0];
	/**
	 * Maps each bound view to its spec; traverseLayout checks the keys so a view walked a second
	 * time is not bound twice. Insertion order is kept, so onSettingChanged refreshes views in the
	 * order they were bound.
	 */
	private final Map<View, WidgetSpec> boundViews = new LinkedHashMap<View, WidgetSpec>();
	/**
	 * Settings objects this activity is registered with, kept so each is registered once and all
	 * can be unregistered together.
	 */
	private final ArrayList<MSettings> listenedSettings = new ArrayList<MSettings>();
	/**
	 * Views added by showPage, newest last; Back removes them in reverse order.
	 */
	private final ArrayList<View> pages = new ArrayList<View>();
	
	/**
	 * The binder this service returns must be an MService.MServiceBinder, since onServiceConnected
	 * casts to it.
	 */
	protected abstract Class getServiceClass();
	
	/**
	 * Called once per displayConfig; the returned view is added under settings_core_root, and
	 * ViewGroup.addView throws if the view already has a parent.
	 */
	protected abstract View getMainView();
	
	/**
	 * Called on every displayConfig, so the specs can differ from one build to the next.
	 */
	protected abstract WidgetSpec[] getWidgetSpecs();
	
	@Override
	protected void onStart() {
		super.onStart();
		// The same intent is used to start and then to bind; binding with flags 0 does not create
		// the service by itself, so the startService call before it is what brings the service up.
		final Intent serviceIntent = new Intent(this, getServiceClass());
		serviceIntent.setAction("startServiceOnConfig");
		startService(serviceIntent);
		bindService(serviceIntent, this, 0);
	}
	
	/**
	 * The context stays set, so subclasses can still reach the service after this returns.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Listeners are dropped before unbinding so settings changes no longer reach this stopped
		// activity.
		stopListening();
		unbindService(this);
	}
	
	@Override
	public void onServiceConnected(final ComponentName name, final IBinder binder) {
		// Any other binder type makes this cast throw ClassCastException.
		context = ((MService.MServiceBinder) binder).getAppContext();
		context.setConfigActivity(this);
		// Runs on every connection, so after a stop and a new start the whole screen is rebuilt.
		displayConfig();
	}
	
	@Override
	public void onServiceDisconnected(final ComponentName name) {
	}
	
	protected void setContentView() {
		setContentView(R.layout.settings_core);
	}
	
	/**
	 * Rebuilds from scratch: old listeners, bindings and the page stack are cleared first because
	 * setContentView below replaces every view they refer to, and widgetSpecs must be set before
	 * traverseLayout matches against it.
	 */
	public void displayConfig() {
		stopListening();
		boundViews.clear();
		pages.clear();
		widgetSpecs = getWidgetSpecs();
		for (final WidgetSpec spec : widgetSpecs) {
			// Both the linked setting and each refresh key register this activity on their
			// settings object; a null linked setting is skipped inside listenTo.
			listenTo(spec.linkedSetting);
			for (final MSettings.MSetting setting : spec.refreshKeys)
				listenTo(setting);
		}
		
		// Replacing the content view also discards any pages shown earlier, which is why pages was
		// cleared above.
		setContentView();
		final View mainView = getMainView();
		((ViewGroup) findViewById(R.id.settings_core_root)).addView(mainView);
		// Only views under the main view are bound here; pages inflated later, such as those of
		// MSettingsPagerAdapter or showPage, are bound when those callers walk them.
		traverseLayout(mainView, 0);
	}
	
	private void listenTo(final MSettings.MSetting setting) {
		// Deduplicates by settings object rather than by key, so two keys held in one MSettings
		// lead to a single registration.
		if (setting != null && !listenedSettings.contains(setting.settings)) {
			listenedSettings.add(setting.settings);
			setting.settings.registerSettingsListener(this);
		}
	}
	
	private void stopListening() {
		for (final MSettings settings : listenedSettings)
			settings.unRegisterSettingsListener(this);
		listenedSettings.clear();
	}
	
	/**
	 * Depth-first walk that visits each view before its children; depth only indents the log line,
	 * two spaces per level, so depth 2 gives four spaces.
	 */
	protected void traverseLayout(final View view, final int depth) {
		if (view == null)
			return;
		String indent = "";
		for (int i = 0; i < depth; i++)
			indent += "  ";
		context.log(indent + view.getClass().getSimpleName() + " " + view.getId());
		
		// Rows of type MSettingsItem get a reference back to this activity before any binding
		// happens.
		if (view instanceof MSettingsItem)
			((MSettingsItem) view).setActivity(this);
		
		// The first spec with a matching id wins and the loop stops; a view already in boundViews
		// is skipped, so walking the same tree again binds nothing new.
		for (final WidgetSpec spec : widgetSpecs) {
			if (spec.viewId == view.getId() && !boundViews.containsKey(view)) {
				bind(spec, view);
				break;
			}
		}
		
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				traverseLayout(group.getChildAt(i), depth + 1);
		}
	}
	
	/**
	 * Order: the view is recorded, the initialize runnable runs, items and click handlers are set,
	 * the linked setting is wired by widget type, and last refresh shows the stored value.
	 */
	private void bind(final WidgetSpec spec, final View view) {
		boundViews.put(view, spec);
		
		if (spec.initializeRunnable != null)
			spec.initializeRunnable.run(view);
		// A spec with spinner items must name an MSettingsSpinner view, otherwise this cast throws
		// ClassCastException.
		if (spec.spinnerItems != null)
			((MSettingsSpinner) view).setItems(spec.spinnerItems);
		if (spec.itemClickListener != null)
			view.setOnClickListener(spec.itemClickListener);
		// Set after itemClickListener, and a view keeps one click listener, so when a spec has
		// both the market link wins.
		if (spec.marketLink != null) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(spec.marketLink));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Any failure to start the viewer, such as no app handling the link, is only
					// logged and the screen stays open.
					try {
						startActivity(intent);
					} catch (final Exception e) {
						context.log(e.getMessage());
					}
				}
			});
		}
		
		final MSettings.MSetting linked = spec.linkedSetting;
		if (linked != null) {
			// The widget type chooses the wiring: a compound button stores a boolean, a spinner
			// stores an int, and an image button opens the colour picker; other view types get no
			// setting wiring.
			if (view instanceof MSettingsCompoundButton) {
				((MSettingsCompoundButton) view).getWidget().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(final CompoundButton button, final boolean checked) {
						linked.settings.setBooleanValue(linked.key, checked);
					}
				});
			} else if (view instanceof MSettingsSpinner) {
				((MSettingsSpinner) view).setSpinnerListener(new MSettingsSpinnerListener() {
					
					@Override
					public void onItemSelected(final int position, final MSettingsSpinner.MSettingsSpinnerItem item) {
						// The spinner position is turned into the stored value through the spec's
						// mapping.
						linked.settings.setIntValue(linked.key, spec.valueOf(position));
					}
					
					@Override
					public void onNothingSelected() {
					}
				});
			} else if (view instanceof MSettingsImageButton) {
				// Replaces any click listener set above from itemClickListener or marketLink.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						final Intent intent = new Intent(MSettingsActivity.this, MColorPickerActivity.class);
						// The view id serves both as request code and as an extra;
						// onActivityResult reads the extra back to find the spec.
						intent.putExtra("colorRequestId", spec.viewId);
						intent.putExtra("oldColor", linked.settings.getIntValue(linked.key));
						startActivityForResult(intent, spec.viewId);
					}
				});
			}
		}
		
		// A null changed setting means only the one-argument refresh runnable runs here.
		refresh(spec, view, null);
	}
	
	/**
	 * Shows the stored value again and runs the refresh runnable; changed is null right after
	 * binding.
	 */
	private void refresh(final WidgetSpec spec, final View view, final MSettings.MSetting changed) {
		final MSettings.MSetting linked = spec.linkedSetting;
		if (linked != null) {
			if (view instanceof MSettingsCompoundButton) {
				((MSettingsCompoundButton) view).getWidget().setChecked(linked.settings.getBooleanValue(linked.key));
			} else if (view instanceof MSettingsSpinner) {
				((MSettingsSpinner) view).setSelection(spec.positionOf(linked.settings.getIntValue(linked.key)));
			} else if (view instanceof MSettingsImageButton) {
				// The colour button shows a 48 by 48 pixel swatch filled with the stored colour
				// int.
				final GradientDrawable color = new GradientDrawable();
				color.setColor(linked.settings.getIntValue(linked.key));
				color.setSize(48, 48);
				((MSettingsImageButton) view).getWidget().setImageDrawable(color);
			}
		}
		// The one-argument run happens on every refresh; the two-argument run is added only for a
		// change notification and only when the runnable implements ViewRefreshRunnable.
		if (spec.refreshRunnable != null) {
			spec.refreshRunnable.run(view);
			if (changed != null && spec.refreshRunnable instanceof ViewRefreshRunnable)
				((ViewRefreshRunnable) spec.refreshRunnable).run(view, changed);
		}
	}
	
	@Override
	public void onSettingChanged(final MSettings.MSetting setting) {
		// Iterates over a copy of the entries so that a runnable which rebinds or rebuilds the
		// screen during a refresh does not disturb the loop.
		for (final Map.Entry<View, WidgetSpec> entry : new ArrayList<Map.Entry<View, WidgetSpec>>(boundViews.entrySet())) {
			final WidgetSpec spec = entry.getValue();
			// A view is refreshed once, even when the changed setting is both its linked setting
			// and one of its refresh keys.
			boolean matches = setting.equals(spec.linkedSetting);
			for (final MSettings.MSetting key : spec.refreshKeys)
				matches |= setting.equals(key);
			if (matches)
				refresh(spec, entry.getKey(), setting);
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data writes anything, so a cancelled picker leaves the setting as
		// it was.
		if (resultCode == RESULT_OK && data != null) {
			// A missing extra yields id 0 and colour 0; every spec with the matching id and a
			// linked setting is written, not just the first.
			final int viewId = data.getIntExtra("colorRequestId", 0);
			for (final WidgetSpec spec : widgetSpecs) {
				if (spec.viewId == viewId && spec.linkedSetting != null)
					spec.linkedSetting.settings.setIntValue(spec.linkedSetting.key, data.getIntExtra("color", 0));
			}
		}
	}
	
	/**
	 * Shows a page above the settings; Back returns to what was shown before it.
	 */
	public void showPage(final int layoutId) {
		final ViewGroup root = (ViewGroup) findViewById(R.id.settings_core_root);
		final View page = getLayoutInflater().inflate(layoutId, root, false);
		// The page is walked before it is attached, so its rows are bound and refreshed while it
		// is still hidden.
		traverseLayout(page, 0);
		// Hides whatever is currently last under the root, the main view or the previous page.
		root.getChildAt(root.getChildCount() - 1).setVisibility(View.GONE);
		root.addView(page);
		pages.add(page);
	}
	
	@Override
	public void onBackPressed() {
		if (pages.isEmpty()) {
			super.onBackPressed();
		} else {
			final ViewGroup root = (ViewGroup) findViewById(R.id.settings_core_root);
			// Removes the newest page and shows the view now last under the root.
			root.removeView(pages.remove(pages.size() - 1));
			root.getChildAt(root.getChildCount() - 1).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Used both to initialize a view once when it is bound and to refresh it.
	 */
	public interface ViewRunnable {
		void run(View view);
	}
	
	/**
	 * The two-argument form also receives the setting whose change caused the refresh.
	 */
	public interface ViewRefreshRunnable extends ViewRunnable {
		void run(View view, MSettings.MSetting setting);
	}
	
	/**
	 * What a row of the given view id is bound to and what it does.
	 */
	public static class WidgetSpec {
		
		/**
		 * Compared with View.getId during the layout walk.
		 */
		private final int viewId;
		private MSettings.MSetting linkedSetting;
		/**
		 * Defaults to an empty array so the loops over it need no null check; it must not be set
		 * to null.
		 */
		private MSettings.MSetting[] refreshKeys = new MSettings.MSetting[0];
		/**
		 * Maps spinner positions to stored values.
		 */
		private Map<Integer, Integer> spinnerValueMapping;
		private MSettingsSpinner.MSettingsSpinnerItem[] spinnerItems;
		private ViewRunnable initializeRunnable;
		private ViewRunnable refreshRunnable;
		private View.OnClickListener itemClickListener;
		private String marketLink;
		
		public WidgetSpec(final int viewId) {
			this.viewId = viewId;
		}
		
		/**
		 * Each setter returns this so specs can be built in one chained expression.
		 */
		public WidgetSpec setLinkedSettingKey(final MSettings.MSetting setting) {
			this.linkedSetting = setting;
			return this;
		}
		
		public WidgetSpec setRefreshKeys(final MSettings.MSetting[] settings) {
			this.refreshKeys = settings;
			return this;
		}
		
		public WidgetSpec setSpinnerValueMapping(final Map<Integer, Integer> mapping) {
			this.spinnerValueMapping = mapping;
			return this;
		}
		
		public WidgetSpec setSpinnerItems(final MSettingsSpinner.MSettingsSpinnerItem[] items) {
			this.spinnerItems = items;
			return this;
		}
		
		public WidgetSpec setOnInitializeRunnable(final ViewRunnable runnable) {
			this.initializeRunnable = runnable;
			return this;
		}
		
		public WidgetSpec setOnRefreshRunnable(final ViewRunnable runnable) {
			this.refreshRunnable = runnable;
			return this;
		}
		
		public WidgetSpec setOnItemClickListener(final View.OnClickListener listener) {
			this.itemClickListener = listener;
			return this;
		}
		
		public WidgetSpec setMarketLink(final String link) {
			this.marketLink = link;
			return this;
		}
		
		/**
		 * Without a mapping the stored value is the position itself.
		 */
		private int valueOf(final int position) {
			// Unmapped positions are stored as they are: with mapping {0→1, 1→2}, position 1
			// stores 2 and position 5 stores 5.
			if (spinnerValueMapping == null || !spinnerValueMapping.containsKey(position))
				return position;
			return spinnerValueMapping.get(position);
		}
		
		/**
		 * Reverse lookup by linear search: with {0→1, 1→2}, value 2 gives position 1 and value 7,
		 * found in no entry, gives 7. If several positions map to one value, the map's iteration
		 * order decides which is returned.
		 */
		private int positionOf(final int value) {
			if (spinnerValueMapping != null) {
				for (final Map.Entry<Integer, Integer> entry : spinnerValueMapping.entrySet()) {
					if (entry.getValue() == value)
						return entry.getKey();
				}
			}
			return value;
		}
	}
	
}
