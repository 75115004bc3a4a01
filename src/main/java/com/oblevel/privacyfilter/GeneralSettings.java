/*
 * Defines the keys, enumerated int values and defaults of the app-wide preferences and hands them
 * to MSettings as one Setting array stored under GENERAL_PREFS_NAME. Other classes read and write
 * these values by key through the AppContext's general settings. Each key's type and default is
 * fixed here, so a value must be read with the getter that matches its Setting type.
 */
package com.oblevel.privacyfilter;

import android.content.Context;
import android.os.Build;

import com.oblevel.msettings.MSettings;

public class GeneralSettings extends MSettings {

	public static final String GENERAL_PREFS_NAME = "SecScreen.GeneralPreferences";
	
	// Shared preferences variables
	public static final String PROFILE_LIST_KEY = "profileList";
	/**
	 * FilterService.makeAppContext writes true to this key every time it builds the app context,
	 * so the default only applies before that write.
	 */
	public static final String PREFERENCE_ENABLED = "filterEnabled";
	public static final String PREFERENCE_PROFILE_KEY = "currentProfile";
	public static final String NOTIFICATION_TOGGLE_KEY = "notificationToggle";
	public static final String NOTIFICATION_STYLE_KEY = "notificationStyle";
	public static final String NOTIFICATION_POSITION_KEY = "notificationPosition";
	public static final String AUTO_START_ON_BOOT_KEY = "startOnBoot";
	public static final String FIRST_START_VERSION_KEY = "firstStartVersion";
	public static final String FILTER_HANDLE_KEY = "handleMode";

	/**
	 * Default notification style depends on the platform level: JB on API 16 and up, ICS on API 11
	 * to 15, GB below that.
	 */
	public static final int NOTIFICATION_STYLE_GB = 1;
	public static final int NOTIFICATION_STYLE_ICS = 2;
	public static final int NOTIFICATION_STYLE_JB = 3;

	public static final int NOTIFICATION_POSITION_0_ON_TOP = 1;
	public static final int NOTIFICATION_POSITION_1_ON_BOTTOM = 2;
	public static final int NOTIFICATION_POSITION_2_HIDDEN = 3;

	/**
	 * FilterControllerConfig forces HIDDEN and ignores later changes to this key, while
	 * FilterControllerTutorial forces BOTTOM_LEFT, so the stored value only drives the default
	 * controller.
	 */
	public static final int FILTER_HANDLE_BOTTOM_LEFT = 1;
	public static final int FILTER_HANDLE_HIDDEN = 2;
	
	// Shared preference defaults
	public static final String PREFERENCE_PROFILE_DEFAULT = "Default";

	public static final int FILTER_HANDLE_DEFAULT = FILTER_HANDLE_BOTTOM_LEFT;
	/**
	 * Stored under PREFERENCE_FILTER_SIDE_KEY as an int; the default is FILTER_SIDE_RIGHT, which
	 * is 1.
	 */
	public static final int FILTER_SIDE_LEFT = 0;
	public static final int FILTER_SIDE_RIGHT = 1;
	public static final String PREFERENCE_FILTER_SIDE_KEY = "side";
	private static final int PREFERENCE_FILTER_SIDE_DEFAULT = FILTER_SIDE_RIGHT;
	private static final boolean PREFERENCE_ENABLED_DEFAULT = true;
	private static final boolean NOTIFICATION_TOGGLE_DEFAULT = true;
	private static final int NOTIFICATION_POSITION_DEFAULT = NOTIFICATION_POSITION_0_ON_TOP;
	private static final boolean AUTO_START_ON_BOOT_DEFAULT = true;
	public static final int FIRST_START_VERSION_DEFAULT = 0;
	
	private static final String[] PROFILE_LIST_DEFAULT_LITE = new String[]{PREFERENCE_PROFILE_DEFAULT};
	private static final String[] PROFILE_LIST_DEFAULT_PRO = new String[]{PREFERENCE_PROFILE_DEFAULT};
	
	/**
	 * Each entry pairs a key with its type and default. The profile list default is chosen from
	 * FilterService.proEnabled once, when this class is first initialized, so later changes to
	 * that flag do not affect it. Both candidate arrays hold only the single default profile name.
	 */
	private static final Setting[] SETTINGS_ARRAY = new Setting[]{
		new StringArraySetting(PROFILE_LIST_KEY, FilterService.proEnabled ? PROFILE_LIST_DEFAULT_PRO : PROFILE_LIST_DEFAULT_LITE),

		new BooleanSetting(PREFERENCE_ENABLED, PREFERENCE_ENABLED_DEFAULT),
		new StringSetting(PREFERENCE_PROFILE_KEY, PREFERENCE_PROFILE_DEFAULT),
		new IntSetting(PREFERENCE_FILTER_SIDE_KEY, PREFERENCE_FILTER_SIDE_DEFAULT),
		new BooleanSetting(NOTIFICATION_TOGGLE_KEY, NOTIFICATION_TOGGLE_DEFAULT),
		new IntSetting(NOTIFICATION_STYLE_KEY, Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? NOTIFICATION_STYLE_JB : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? NOTIFICATION_STYLE_ICS : NOTIFICATION_STYLE_GB)),
		new IntSetting(NOTIFICATION_POSITION_KEY, NOTIFICATION_POSITION_DEFAULT),
		new BooleanSetting(AUTO_START_ON_BOOT_KEY, AUTO_START_ON_BOOT_DEFAULT),
		new IntSetting(FIRST_START_VERSION_KEY, FIRST_START_VERSION_DEFAULT),
		new IntSetting(FILTER_HANDLE_KEY, FILTER_HANDLE_DEFAULT)		
		
		};

	public GeneralSettings(Context context){
		// Every instance shares the same static SETTINGS_ARRAY and preference file name.
		super(context, GENERAL_PREFS_NAME, SETTINGS_ARRAY);
	}

}
