/*
 * Builds the settings screen for the screen filter. It picks a layout by pro status, declares
 * three tabs, and returns widget specs that tie each view id to a stored setting, a spinner
 * position map, a click handler, or init and refresh runnables. The runnables read ProfileSettings
 * and GeneralSettings through the AppContext and call its controller when clicked or refreshed.
 * The service connection and onStop bracket each config session with configStart and configEnd.
 * The first bind after a tutorial-version increase opens the tutorial.
 */
package com.oblevel.privacyfilter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.oblevel.msettings.MSettings;
import com.oblevel.msettings.MSettingsActivity;
import com.oblevel.msettings.MSettingsHeader;
import com.oblevel.msettings.MSettingsItem;
import com.oblevel.msettings.MSettingsPagedActivity;
import com.oblevel.msettings.MSettingsPagerAdapter;
import com.oblevel.msettings.MSettingsSpinner;
import com.oblevel.msettings.MSettingsSpinnerListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the base paged settings activity with its service class, content layout, tab pages and
 * widget specs by overriding its hooks.
 */
public class ConfigActivity extends MSettingsPagedActivity {
	// We use this to track when the user upgrades from an old version so that 
	// we can pop up the tutorial activity
	private static final int LATEST_FIRST_START_VERSION = 1;
	
	// The itemid used by the pattern picker's button for upgrading to the pro version
	private static final long PATTERN_UPGRADE_ITEM_ID = -1;
	
	// The alpha value used when ui elements are disabled
	private static final int DISABLED_ITEM_ALPHA = 64;
	
	/**
	 * Assumes the inherited context field holds an AppContext. The service, settings and
	 * controller lookups below reach those objects through this cast.
	 */
	protected AppContext getContext() {
		return (AppContext) this.context;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The base handler runs first. The service used below is reached through the app context,
		// not through the IBinder passed in.
		super.onServiceConnected(name, service);
		
		// Tell the service on bind we're working in the config activity
		this.getContext().getService().configStart();
		
		// Retrieve the user's currently set first start version
		boolean firstStart = false;
		// Example: a stored value of 0 is below LATEST_FIRST_START_VERSION, so the tutorial opens
		// once. The value is overwritten with 1 on every bind before the tutorial starts, so the
		// next bind tests 1 < 1, which is false, and no tutorial opens.
		int firstStartVersion = this.getContext().getGeneralSettings().getIntValue("firstStartVersion");
		
		// If the last version we provided a tutorial for is behind our current version, we're a new install or update.
		if(firstStartVersion < ConfigActivity.LATEST_FIRST_START_VERSION) {
			firstStart = true;
		}
		
		// Update this setting
		this.getContext().getGeneralSettings().setIntValue("firstStartVersion", ConfigActivity.LATEST_FIRST_START_VERSION);
		
		// If the user is running an initial or update we pop up the tutorial
		if(firstStart) {
			// Launched with FLAG_ACTIVITY_NEW_TASK, the same flag the tutorial button below uses
			// when it starts the tutorial from the application context.
			Intent tutorialIntent = new Intent(this, TutorialActivity.class);
			tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(tutorialIntent);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Ends the session that onServiceConnected opened with configStart. It runs on each stop,
		// after the base onStop.
		this.getContext().getService().configEnd();
	}
	
	@Override
	public void displayConfig() {
		super.displayConfig();
		// Runs after the base displayConfig, then walks the view tree rooted at R.id.controls,
		// passing 0 as the starting argument.
		traverseLayout(this.findViewById(R.id.controls), 0);
	}

	@Override
	protected Class getServiceClass() {
		return FilterService.class;
	}
	
	@Override
	protected void setContentView() {
		// FilterService.proEnabled is a static flag that is read again in the specs below. It also
		// decides the pattern list contents, what the new and edit profile buttons do, whether the
		// upgrade item shows, and which store listing the rate item opens.
		if(FilterService.proEnabled) {
			this.setContentView(R.layout.config_core_without_ads);
		} else {
			this.setContentView(R.layout.config_core_with_ads);
		}
	}
	
	@Override
	protected MSettingsPagerAdapter.Page[] getPages() {
		// Tab order is help, profile, settings, and each page pairs a title string with its
		// layout.
		return new MSettingsPagerAdapter.Page[] {
			new MSettingsPagerAdapter.Page(R.string.helpTabTitle, R.layout.config_help),
			new MSettingsPagerAdapter.Page(R.string.profileTabTitle, R.layout.config_profile),
			new MSettingsPagerAdapter.Page(R.string.settingsTabTitle, R.layout.config_settings),
		};
	}
	
	@Override 	
	protected MSettingsActivity.WidgetSpec[] getWidgetSpecs() {
		// Both settings objects are captured by the anonymous runnables and listeners below. Their
		// values are read each time those run, not when the specs are built.
		ProfileSettings profileSettings = this.getContext().getProfileSettings();
		GeneralSettings generalSettings = this.getContext().getGeneralSettings();
		
		// Spinner position maps to the stored value, and stored values start at 1. Here position 0
		// stores the color type and position 1 the pattern type. colorfillColorRefresh and
		// patternStyleRefresh test for those types, so those tests must change together with this
		// map.
		Map<Integer, Integer> filterTypeMapping = new HashMap<Integer, Integer>();
		filterTypeMapping.put(0, ProfileSettings.FILTER_TYPE_0_COLOR);
		filterTypeMapping.put(1, ProfileSettings.FILTER_TYPE_1_PATTERN);
		
		// Spinner positions 0, 1 and 2 store the on-top, on-bottom and hidden notification
		// positions.
		Map<Integer, Integer> notificationPositionMapping = new HashMap<Integer, Integer>();
		notificationPositionMapping.put(0, GeneralSettings.NOTIFICATION_POSITION_0_ON_TOP);
		notificationPositionMapping.put(1, GeneralSettings.NOTIFICATION_POSITION_1_ON_BOTTOM);
		notificationPositionMapping.put(2, GeneralSettings.NOTIFICATION_POSITION_2_HIDDEN);
		
		// Position 0, 1 or 2 stores the GB, ICS or JB style. On older SDKs the spinner has fewer
		// items, so only the lower values can be picked.
		Map<Integer, Integer> notificationStyleMapping = new HashMap<Integer, Integer>();
		notificationStyleMapping.put(0, GeneralSettings.NOTIFICATION_STYLE_GB);
		notificationStyleMapping.put(1, GeneralSettings.NOTIFICATION_STYLE_ICS);
		notificationStyleMapping.put(2, GeneralSettings.NOTIFICATION_STYLE_JB);
		
		MSettingsSpinner.MSettingsSpinnerItem[] notificationStyleItems;
		
		// Example: on JELLY_BEAN or newer, all three style items are offered. From HONEYCOMB up to
		// JELLY_BEAN, the JB item is left out, so position 2 and the JB value cannot be picked.
		// Below HONEYCOMB, only position 0, the GB style, remains.
		int sdk = Build.VERSION.SDK_INT;
		
		Resources res = this.context.getApplicationContext().getResources();
		
		if(sdk >= Build.VERSION_CODES.JELLY_BEAN) {			
			notificationStyleItems = new MSettingsSpinner.MSettingsSpinnerItem[] {
			    new MSettingsSpinner.MSettingsSpinnerItem(res.getString(R.string.notificationStyleGB)),
			    new MSettingsSpinner.MSettingsSpinnerItem(res.getString(R.string.notificationStyleICS)),
			    new MSettingsSpinner.MSettingsSpinnerItem(res.getString(R.string.notificationStyleJB)),
			};			
		} else if(sdk >= Build.VERSION_CODES.HONEYCOMB) {
			notificationStyleItems = new MSettingsSpinner.MSettingsSpinnerItem[] {
			    new MSettingsSpinner.MSettingsSpinnerItem(res.getString(R.string.notificationStyleGB)),
			    new MSettingsSpinner.MSettingsSpinnerItem(res.getString(R.string.notificationStyleICS)),
			};
		} else {
			notificationStyleItems = new MSettingsSpinner.MSettingsSpinnerItem[] {
				    new MSettingsSpinner.MSettingsSpinnerItem(res.getString(R.string.notificationStyleGB)),
			};
		}
		
		// Shared by the profile item and the currentProfile item. It passes false to
		// showProfilePicker, while the edit-profiles button in pro mode passes true.
		View.OnClickListener profileClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				ConfigActivity.this.getContext().getController().showProfilePicker(false);
			}
		};
		
		MSettingsActivity.ViewRunnable profileRefresh = new MSettingsActivity.ViewRunnable() {
			// The summary is the profileSummary string, a space, then the current profile name.
			// While the controller reports the filter as off, the icon alpha drops from 0xff (255)
			// to DISABLED_ITEM_ALPHA (64), about a quarter of full opacity, and the item stops
			// taking clicks.
			public void run(View view) {
				((MSettingsItem)view).setSummary(
					ConfigActivity.this.context.getApplicationContext().getResources().getString(R.string.profileSummary)
					+ " "
					+ generalSettings.getStringValue("currentProfile")
				);
				
				if(ConfigActivity.this.getContext().getController().isEnabled()) {
					((MSettingsItem)view).getIcon().setAlpha(0xff);
					view.setEnabled(true);
				} else {
					((MSettingsItem)view).getIcon().setAlpha(ConfigActivity.DISABLED_ITEM_ALPHA);
					view.setEnabled(false);
				}
			}
		};
		
		View.OnClickListener intensityClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Each click cycles the intensity through the controller. The intensity spec lists
				// the intensity key among its refresh keys, and intensityRefresh redraws the item.
				ConfigActivity.this.getContext().getController().cycleAlpha();
			}
		};
		
		MSettingsActivity.ViewRunnable intensityRefresh = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// Three bands, with thresholds re-read from the controller on every run. A value
				// below getAlphaDefault() shows low. A value exactly at the default fails the
				// first test and shows default. A value at or above getAlphaMax() fails both tests
				// and shows high.
				float intensityAlpha = profileSettings.getFloatValue("intensity");
				
				if(intensityAlpha < ConfigActivity.this.getContext().getController().getAlphaDefault()) {
					((MSettingsItem)view).setIcon(R.drawable.icon_intensity_low);
					((MSettingsItem)view).setSummary(R.string.intensitySummaryLow);
				} else if(intensityAlpha < ConfigActivity.this.getContext().getController().getAlphaMax()) {
					((MSettingsItem)view).setIcon(R.drawable.icon_intensity_default);
					((MSettingsItem)view).setSummary(R.string.intensitySummaryDefault);
				} else {
					((MSettingsItem)view).setIcon(R.drawable.icon_intensity_high);
					((MSettingsItem)view).setSummary(R.string.intensitySummaryHigh);
				}
				
				if(ConfigActivity.this.getContext().getController().isEnabled()) {
					((MSettingsItem)view).getIcon().setAlpha(0xff);
					view.setEnabled(true);
				} else {
					((MSettingsItem)view).getIcon().setAlpha(ConfigActivity.DISABLED_ITEM_ALPHA);
					view.setEnabled(false);
				}
			}
		};
		
		View.OnClickListener shutdownClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Turns all filters on or off. The shutdown spec refreshes on filterEnabled, so
				// the title, summary and icon follow the new state.
				ConfigActivity.this.getContext().getController().toggleAllFilters();
			}
		};
		
		MSettingsActivity.ViewRunnable shutdownRefresh = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// Unlike the profile, intensity and preview items, this refresh never dims or
				// disables its view. The item therefore stays clickable while the filter is off
				// and can turn it back on.
				if(ConfigActivity.this.getContext().getController().isEnabled()) {
					((MSettingsItem)view).setTitle(R.string.shutdownLabelEnabled);
					((MSettingsItem)view).setSummary(R.string.shutdownSummaryEnabled);
					((MSettingsItem)view).setIcon(R.drawable.icon_shutdown);
				} else {
					((MSettingsItem)view).setTitle(R.string.shutdownLabelDisabled);
					((MSettingsItem)view).setSummary(R.string.shutdownSummaryDisabled);
					((MSettingsItem)view).setIcon(R.drawable.icon_shutdown_active);
				}
			}
		};
		
		// Declared as a ViewRefreshRunnable. Besides the one-argument run, it implements a run
		// that also receives an MSetting.
		MSettingsActivity.ViewRunnable previewRefresh = new MSettingsActivity.ViewRefreshRunnable() {
			public void run(View view) {
				// Same enabled test as the profile and intensity items: icon alpha 0xff and
				// enabled when the filter is on, alpha 64 and disabled when it is off.
				if(ConfigActivity.this.getContext().getController().isEnabled()) {
					((MSettingsItem)view).getIcon().setAlpha(0xff);
					view.setEnabled(true);
				} else {
					((MSettingsItem)view).getIcon().setAlpha(ConfigActivity.DISABLED_ITEM_ALPHA);
					view.setEnabled(false);
				}
			}
			
			public void run(View view, MSettings.MSetting setting) {
				
				// The six keys are the preview spec's refresh keys minus filterEnabled, so that
				// key alone starts no shake. A key added to the preview's refresh keys gets no
				// shake unless it is also added here.
				if(
					setting.key.equals("intensity")
					|| setting.key.equals("currentProfile")
					|| setting.key.equals("filterType")
					|| setting.key.equals("patternStyle")
					|| setting.key.equals("coverStatusBar")
					|| setting.key.equals("colorColor")
				) {
					// The animation is loaded anew from R.anim.shake_anim on each matching call,
					// then started on the preview view.
					Animation shakeAnim = AnimationUtils.loadAnimation(
						ConfigActivity.this.context.getApplicationContext(),
						R.anim.shake_anim
					);
					view.startAnimation(shakeAnim);
				}				
			}
		};
		
		MSettingsActivity.ViewRunnable previewInit = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// Sets a touch listener on the preview that raises the filter while the preview is
				// pressed and restores it on release.
				view.setOnTouchListener(
					new View.OnTouchListener() {						
					    public boolean onTouch(View view, MotionEvent e) {
					    	boolean handled = false;
					    	
					    	// Returning true for ACTION_DOWN lets the view receive the rest of the
					    	// gesture, including the ACTION_UP that restores the filter. handled
					    	// is set to true even when the controller is not a
					    	// FilterControllerConfig.
					    	if(e.getAction() == MotionEvent.ACTION_DOWN) {
					    		
					    		// On press of preview, max the filter alpha
					    		if(ConfigActivity.this.getContext().getController() instanceof FilterControllerConfig) {
					    			// Only a FilterControllerConfig controller is maximized. With
					    			// any other controller the press changes nothing but is still
					    			// consumed.
					    			ConfigActivity.this.getContext().getController().maximizeFilter();
					    		}
					    		
					    		handled = true;
					    	} else if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
					    		// Reset filter alpha to adjusted value on release, or when a parent takes the gesture
					    		if(ConfigActivity.this.getContext().getController() instanceof FilterControllerConfig) {
					    			// Pairs with the maximizeFilter call on ACTION_DOWN, under the
					    			// same controller type test.
					    			ConfigActivity.this.getContext().getController().minimizeFilter();
					    		}
					    		
					    		handled = true;
					    	}
					    	
					        // ACTION_MOVE and any other action leave handled false.
					        return handled;
					    }
					}
				);
			}
		};
		
		MSettingsActivity.ViewRunnable notificationToggleRefresh = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// notificationToggle is read as a boolean on each refresh, and the summary shows
				// on or off to match.
				if(generalSettings.getBooleanValue("notificationToggle")) {
					((MSettingsItem)view).setSummary(R.string.notificationToggleSummaryOn);
				} else {
					((MSettingsItem)view).setSummary(R.string.notificationToggleSummaryOff);
				}
			}
		};
		
		MSettingsActivity.ViewRunnable notificationStyleRefresh = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// A stored value that matches none of the three style constants hits no case and
				// leaves the summary as it was.
				switch(generalSettings.getIntValue("notificationStyle")) {
				case GeneralSettings.NOTIFICATION_STYLE_GB:
					((MSettingsItem)view).setSummary(R.string.notificationStyleGBDescription);
					break;
				case GeneralSettings.NOTIFICATION_STYLE_ICS:
					((MSettingsItem)view).setSummary(R.string.notificationStyleICSDescription);
					break;
				case GeneralSettings.NOTIFICATION_STYLE_JB:
					((MSettingsItem)view).setSummary(R.string.notificationStyleJBDescription);
					break;
				}
			}
		};
		
		// The picker is hidden with GONE rather than INVISIBLE, so a hidden color picker takes no
		// space in the layout.
		MSettingsActivity.ViewRunnable colorfillColorRefresh = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// The color type is the value stored for spinner position 0. The color picker is
				// shown only for that type.
				if(profileSettings.getIntValue("filterType") == ProfileSettings.FILTER_TYPE_0_COLOR) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		};
		
		MSettingsActivity.ViewRunnable patternStyleRefresh = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// The stored patternStyle must be a key of the pattern store, since .name is read
				// straight from the result of get.
				HashMap<Long, PatternResource> patternResources = PatternResourceStore.getPatterns();
				((MSettingsItem)view).setSummary(
					patternResources.get(profileSettings.getLongValue("patternStyle")).name
				);
				
				// The pattern type is the value stored for spinner position 1. The pattern picker is
				// shown only for that type.
				if(profileSettings.getIntValue("filterType") == ProfileSettings.FILTER_TYPE_1_PATTERN) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
			}
		};
		
		View.OnClickListener startTutorialClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The tutorial is started from the application context, which is not an activity,
				// so FLAG_ACTIVITY_NEW_TASK is required for the launch.
				Intent tutorialIntent = new Intent(ConfigActivity.this.context.getApplicationContext(), TutorialActivity.class);
				tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ConfigActivity.this.context.getApplicationContext().startActivity(tutorialIntent);
			}
		};
		
		View.OnClickListener newProfileClickListener;
		
		if(FilterService.proEnabled) {
			newProfileClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					// The input field is built on the application context with its text set to
					// black. The dialog itself is built on getConfigActivity().
					final EditText input = new EditText(ConfigActivity.this.context.getApplicationContext());
					input.setTextColor(Color.BLACK);
					new AlertDialog.Builder(ConfigActivity.this.context.getConfigActivity())
						.setMessage(R.string.newProfileDialogMessage)
						.setInverseBackgroundForced(true)
						.setView(input)
						.setPositiveButton(
								R.string.OKButton,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) { 
								String newProfile = input.getText().toString();
								// The new name becomes the current profile only when addProfile
								// returns true; on false, neither profile list nor current profile
								// is changed here.
								if(ConfigActivity.this.getContext().getController().addProfile(newProfile)) {									
									ConfigActivity.this.getContext().getController().setProfile(newProfile);
								}
						}
						}).setNegativeButton(
								R.string.cancelButton,
								new DialogInterface.OnClickListener() {
							// The cancel button does nothing of its own; AlertDialog buttons
							// dismiss the dialog after their listener runs.
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					// Focus is requested after show(), once the input is part of the dialog's
					// view.
					input.requestFocus();
				}
			};
		} else {
			newProfileClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					// In lite mode, both the new-profile and edit-profiles buttons only show the
					// upgrade message.
					ConfigActivity.this.getContext().getController().upgradeMessage();
				}
			};
		}
		
		View.OnClickListener editProfilesClickListener;
		
		if(FilterService.proEnabled) {
			editProfilesClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					ConfigActivity.this.getContext().getController().showProfilePicker(true);
				}
			};
		} else {
			editProfilesClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					ConfigActivity.this.getContext().getController().upgradeMessage();
				}
			};
		}
		
		MSettingsActivity.ViewRunnable patternStyleInit = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// The pattern store is read each time the spinner is initialized. Its size fixes
				// the array length in both branches.
				HashMap<Long, PatternResource> patternResources = PatternResourceStore.getPatterns();
				
				// One index runs through both lite loops and the upgrade slot between them, so
				// each item lands directly after the previous one.
				int index = 0;
				
				MSettingsSpinner.MSettingsSpinnerItem[] patternStyleItems;
				
				if(!FilterService.proEnabled) {
					// The lite list holds every pattern once plus one upgrade entry, so its length
					// is size() + 1. Lite patterns come first, then the upgrade entry, then the
					// pro-only patterns, so the slots fill exactly. Within each group the order
					// follows the store's insertion order.
					patternStyleItems = new MSettingsSpinner.MSettingsSpinnerItem[patternResources.size() + 1];
					
					// Example: with 5 patterns of which 2 are lite, this loop fills slots 0 and 1,
					// the upgrade entry takes slot 2, and the second loop fills 3, 4 and 5. That
					// gives 6 = 5 + 1 items.
					for(Map.Entry<Long, PatternResource> entry : patternResources.entrySet()) {
						if(entry.getValue().lite) {
							patternStyleItems[index] = new MSettingsSpinner.MSettingsSpinnerItem(
									entry.getValue().name, entry.getValue().description, entry.getValue().res, entry.getKey()
							);
							index++;								
						}
					}
					
					// The upgrade entry has a null name, the upgrade message as its description,
					// resource 0, and PATTERN_UPGRADE_ITEM_ID (-1) as its id.
					patternStyleItems[index] = new MSettingsSpinner.MSettingsSpinnerItem(
							null, 
							ConfigActivity.this.context.getApplicationContext().getString(R.string.patternStylePickerUpgradeMessage),
							0,
							ConfigActivity.PATTERN_UPGRADE_ITEM_ID
					);
						
					index++;
					
					for(Map.Entry<Long, PatternResource> entry : patternResources.entrySet()) {
						if(!entry.getValue().lite) {
							patternStyleItems[index] = new MSettingsSpinner.MSettingsSpinnerItem(
									entry.getValue().name, entry.getValue().description, entry.getValue().res, entry.getKey()
							);
							// Pro-only patterns are listed in lite mode but marked not enabled, so
							// they show under the upgrade entry without being selectable.
							patternStyleItems[index].enabled = false;
							index++;
						}
					}
					
					
				} else {
					// In pro mode there is no upgrade entry, so the array holds exactly one item
					// per stored pattern.
					patternStyleItems = new MSettingsSpinner.MSettingsSpinnerItem[patternResources.size()];
					
					for(Map.Entry<Long, PatternResource> entry : patternResources.entrySet()) {
						patternStyleItems[index] = new MSettingsSpinner.MSettingsSpinnerItem(
								entry.getValue().name, entry.getValue().description, entry.getValue().res, entry.getKey()
						);
						index++;
					}
				}
				
				((MSettingsSpinner)view).setItems(patternStyleItems);
				
				((MSettingsSpinner)view).setSpinnerListener(new MSettingsSpinnerListener() {
					
					@Override
					public void onNothingSelected() {
						
					}
					
					@Override
					public void onItemSelected(int position, MSettingsSpinner.MSettingsSpinnerItem spinnerItem) {
						// The upgrade entry is recognized only by id -1, so no pattern key may be
						// -1. Selecting it calls upgrade() and leaves patternStyle unchanged.
						if(spinnerItem.id == ConfigActivity.PATTERN_UPGRADE_ITEM_ID) {
							ConfigActivity.this.getContext().getController().upgrade();
						} else {
							// Stores the chosen pattern's key. The patternStyle spec has no linked
							// setting key, so in this file this listener is the only writer of
							// patternStyle.
							ConfigActivity.this.getContext().getProfileSettings().setLongValue("patternStyle", spinnerItem.id);
						}
					}
				});
			}
		};
		
		MSettingsActivity.ViewRunnable upgradeInit = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// The upgrade item is hidden in pro mode and left as laid out in lite mode.
				if(FilterService.proEnabled) {
					view.setVisibility(View.GONE);
				}
			}
		};
		
		
		MSettingsActivity.ViewRunnable profilesHeaderInit = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// In lite mode, the profiles header summary states that profiles need the pro
				// version; in pro mode, the header is left as laid out.
				if(!FilterService.proEnabled) {
					((MSettingsHeader)view).setSummary(R.string.profilesRequiresProSummary);
				}
			}
		};
		
		MSettingsActivity.ViewRunnable currentProfileRefresh = new MSettingsActivity.ViewRunnable() {
			// Shows only the profile name, unlike profileRefresh, which adds the profileSummary
			// prefix.
			public void run(View view) {
				((MSettingsItem)view).setSummary(generalSettings.getStringValue("currentProfile"));
			}
		};
		
		Map<Integer, Integer> filterHandleMapping = new HashMap<Integer, Integer>();
		// Spinner position 0 stores the bottom-left handle and position 1 the hidden handle.
		filterHandleMapping.put(0, GeneralSettings.FILTER_HANDLE_BOTTOM_LEFT);
		filterHandleMapping.put(1, GeneralSettings.FILTER_HANDLE_HIDDEN);
		
		MSettingsActivity.ViewRunnable filterHandleRefresh = new MSettingsActivity.ViewRunnable() {
			public void run(View view) {
				// Stored handle modes are bottom-left and hidden, from filterHandleMapping. Any
				// other value leaves the summary as it was.
				if(generalSettings.getIntValue("handleMode") == GeneralSettings.FILTER_HANDLE_BOTTOM_LEFT) {
					((MSettingsItem)view).setSummary(R.string.filterHandleOnSummary);
				} else if(generalSettings.getIntValue("handleMode") == GeneralSettings.FILTER_HANDLE_HIDDEN) {					
					((MSettingsItem)view).setSummary(R.string.filterHandleOffSummary);
				}
			}
		};
		
		// Each WidgetSpec names a view id and chains its linked setting, refresh keys, spinner map
		// or items, click listener, init and refresh runnables, or store link. The filter widgets
		// read profileSettings and list currentProfile among their refresh keys, so switching
		// profiles is one of the changes they are tied to.
		return new MSettingsActivity.WidgetSpec[] {
			/* Begin Filter Settings:*/
			new MSettingsActivity.WidgetSpec(R.id.filterType)
				.setLinkedSettingKey(new MSettings.MSetting(profileSettings, "filterType"))
				.setRefreshKeys(new MSettings.MSetting[]{new MSettings.MSetting(generalSettings, "currentProfile")})
				.setSpinnerValueMapping(filterTypeMapping),
			new MSettingsActivity.WidgetSpec(R.id.colorFillColor)
				.setLinkedSettingKey(new MSettings.MSetting(profileSettings, "colorColor"))
				.setRefreshKeys(
					new MSettings.MSetting[] {
						new MSettings.MSetting(profileSettings, "filterType"),
						new MSettings.MSetting(generalSettings, "currentProfile")
					}
				)
				.setOnRefreshRunnable(colorfillColorRefresh),
			new MSettingsActivity.WidgetSpec(R.id.patternStyle)
				.setRefreshKeys(
					new MSettings.MSetting[] {
						new MSettings.MSetting(profileSettings, "filterType"),
						new MSettings.MSetting(profileSettings, "patternStyle"),
						new MSettings.MSetting(generalSettings, "currentProfile")
					}
				)
				.setOnInitializeRunnable(patternStyleInit)
				.setOnRefreshRunnable(patternStyleRefresh),
			new MSettingsActivity.WidgetSpec(R.id.coverStatusBar)
				.setLinkedSettingKey(new MSettings.MSetting(profileSettings, "coverStatusBar"))
				.setRefreshKeys(
						new MSettings.MSetting[] {
							new MSettings.MSetting(profileSettings, "filterType"),
							new MSettings.MSetting(generalSettings, "currentProfile")
						}
				),
			new MSettingsActivity.WidgetSpec(R.id.whiteListLockScreen)
				.setLinkedSettingKey(new MSettings.MSetting(profileSettings, "whiteListLockScreen"))
				.setRefreshKeys(
					new MSettings.MSetting[] {
						new MSettings.MSetting(profileSettings, "filterType"),
						new MSettings.MSetting(generalSettings, "currentProfile")
					}
				),
			/* Begin General Settings:*/
			new MSettingsActivity.WidgetSpec(R.id.filterHandle)
				.setLinkedSettingKey(new MSettings.MSetting(generalSettings, "handleMode"))
				.setSpinnerValueMapping(filterHandleMapping)
				.setOnRefreshRunnable(filterHandleRefresh),
			new MSettingsActivity.WidgetSpec(R.id.notificationToggle)
				.setLinkedSettingKey(new MSettings.MSetting(generalSettings, "notificationToggle"))
				.setOnRefreshRunnable(notificationToggleRefresh),
			new MSettingsActivity.WidgetSpec(R.id.notificationPosition)
				.setLinkedSettingKey(new MSettings.MSetting(generalSettings, "notificationPosition"))
				.setSpinnerValueMapping(notificationPositionMapping),
			new MSettingsActivity.WidgetSpec(R.id.notificationStyle)
				.setLinkedSettingKey(new MSettings.MSetting(generalSettings, "notificationStyle"))
				.setSpinnerValueMapping(notificationStyleMapping)
				.setSpinnerItems(notificationStyleItems)
				.setOnRefreshRunnable(notificationStyleRefresh),
			new MSettingsActivity.WidgetSpec(R.id.autoStartOnBoot)
				.setLinkedSettingKey(new MSettings.MSetting(generalSettings, "startOnBoot")),
			new MSettingsActivity.WidgetSpec(R.id.profile)
				.setRefreshKeys(
						new MSettings.MSetting[] {
							new MSettings.MSetting(generalSettings, "currentProfile"),
							new MSettings.MSetting(generalSettings, "filterEnabled")
						}
					)
				.setOnItemClickListener(profileClickListener)
				.setOnRefreshRunnable(profileRefresh),			
			new MSettingsActivity.WidgetSpec(R.id.intensity)
				.setRefreshKeys(
					new MSettings.MSetting[] {
						new MSettings.MSetting(profileSettings, "intensity"),
						new MSettings.MSetting(generalSettings, "filterEnabled"),
						new MSettings.MSetting(generalSettings, "currentProfile")
					}
				)
				.setOnItemClickListener(intensityClickListener)
				.setOnRefreshRunnable(intensityRefresh),
			new MSettingsActivity.WidgetSpec(R.id.shutdown)
				.setRefreshKeys(
					new MSettings.MSetting[] {
						new MSettings.MSetting(generalSettings, "filterEnabled")
					}
				)
				.setOnItemClickListener(shutdownClickListener)
				.setOnRefreshRunnable(shutdownRefresh),
			new MSettingsActivity.WidgetSpec(R.id.preview)
				.setRefreshKeys(
					new MSettings.MSetting[] {
						new MSettings.MSetting(generalSettings, "filterEnabled"),
						new MSettings.MSetting(generalSettings, "currentProfile"),
						new MSettings.MSetting(profileSettings, "intensity"),
						new MSettings.MSetting(profileSettings, "filterType"),
						new MSettings.MSetting(profileSettings, "patternStyle"),
						new MSettings.MSetting(profileSettings, "colorColor"),
						new MSettings.MSetting(profileSettings, "coverStatusBar")
					}
				)
				.setOnInitializeRunnable(previewInit)
				.setOnRefreshRunnable(previewRefresh),
			new MSettingsActivity.WidgetSpec(R.id.startTutorial)
				.setOnItemClickListener(startTutorialClickListener),
			new MSettingsActivity.WidgetSpec(R.id.upgrade)
				.setMarketLink("market://details?id=com.example.appfilterpro")
				.setOnInitializeRunnable(upgradeInit),
			new MSettingsActivity.WidgetSpec(R.id.rate)
				.setMarketLink(
					FilterService.proEnabled ? "market://details?id=com.example.appfilterpro" : "market://details?id=com.example.appfilter"
				),
			new MSettingsActivity.WidgetSpec(R.id.newProfile)
				.setOnItemClickListener(newProfileClickListener),
			new MSettingsActivity.WidgetSpec(R.id.editProfiles)
				.setOnItemClickListener(editProfilesClickListener),
			new MSettingsActivity.WidgetSpec(R.id.profilesHeader)
				.setOnInitializeRunnable(profilesHeaderInit),
			new MSettingsActivity.WidgetSpec(R.id.currentProfile)
				.setRefreshKeys(
				new MSettings.MSetting[] {
					new MSettings.MSetting(generalSettings, "currentProfile")
				}
			)
			.setOnItemClickListener(profileClickListener)
			.setOnRefreshRunnable(currentProfileRefresh)
		};
	}
}
