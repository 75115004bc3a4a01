/*
 * Describes the stored preferences of one named filter profile for MSettings. SETTINGS_ARRAY pairs
 * each key with a typed default. Each profile lives in its own preferences file, named by
 * appending a dot and the profile name to the base name, and setProfileName points an existing
 * instance at another profile's file.
 */
package com.oblevel.privacyfilter;

import android.content.Context;
import android.graphics.Color;

import com.oblevel.msettings.MSettings;

public class ProfileSettings extends MSettings {
    /**
     * Prefix of every profile's preferences file; the constructor and setProfileName add a dot and
     * the profile name, so profile "work" maps to SecScreen.ProfilePreferences.work.
     */
    public static final String PROFILE_PREFS_BASE_NAME = "SecScreen.ProfilePreferences";

    public static final String PATTERN_STYLE_KEY = "patternStyle";
    public static final String FILTER_TYPE_KEY = "filterType";
    public static final String PREFERENCE_INTENSITY_KEY = "intensity";
    public static final String COLORFILL_COLOR_KEY = "colorColor";
    public static final String COVER_STATUS_BAR_KEY = "coverStatusBar";
    public static final String WHITE_LIST_LOCK_SCREEN_KEY = "whiteListLockScreen";

    private static final boolean COVER_STATUS_BAR_DEFAULT = false;
    private static final boolean WHITE_LIST_LOCK_SCREEN_DEFAULT = true;
    private static final float PREFERENCE_INTENSITY_DEFAULT = 0.5F;

    /**
     * The filter type is stored as an int; the default selects FILTER_TYPE_1_PATTERN. The constant
     * suffixes are spinner positions and do not match the stored values.
     */
    private static final int FILTER_TYPE_DEFAULT = ProfileSettings.FILTER_TYPE_1_PATTERN;
    public static final int FILTER_TYPE_0_COLOR = 1;
    public static final int FILTER_TYPE_1_PATTERN = 2;
    public static final int FILTER_TYPE_2_IMAGE = 3;

    public static final long PATTERN_STYLE_DEFAULT = 1001;

    /**
     * Color.rgb packs the colour into an opaque ARGB int, which is why it can be held by an
     * IntSetting.
     */
    private static final int COLORFILL_COLOR_DEFAULT = Color.rgb(0, 63, 135);

    /**
     * The Setting subclass fixes each value's stored type: the colour is a packed int and the
     * pattern style a long.
     */
    public static final Setting[] SETTINGS_ARRAY = new Setting[] {
            new FloatSetting(PREFERENCE_INTENSITY_KEY, PREFERENCE_INTENSITY_DEFAULT),
            new IntSetting(FILTER_TYPE_KEY, FILTER_TYPE_DEFAULT),
            new IntSetting(COLORFILL_COLOR_KEY, COLORFILL_COLOR_DEFAULT),
            new LongSetting(PATTERN_STYLE_KEY, PATTERN_STYLE_DEFAULT),
            new BooleanSetting(COVER_STATUS_BAR_KEY, COVER_STATUS_BAR_DEFAULT),
            new BooleanSetting(WHITE_LIST_LOCK_SCREEN_KEY, WHITE_LIST_LOCK_SCREEN_DEFAULT)
    };

    /**
     * Returns the bare base name, without the profile suffix that the constructor and
     * setProfileName pass to MSettings.
     */
    @Override
    public String getSharedPrefsName() {
        return PROFILE_PREFS_BASE_NAME;
    }

    /**
     * The application context is handed on instead of the given one, so holding this object does
     * not keep an activity alive.
     */
    public ProfileSettings(Context context, String profileName) {
        super(context.getApplicationContext(), PROFILE_PREFS_BASE_NAME + "." + profileName, SETTINGS_ARRAY);
    }

    public void setProfileName(String profileName) {
        super.setPrefsName(PROFILE_PREFS_BASE_NAME + "." + profileName);
    }
}
