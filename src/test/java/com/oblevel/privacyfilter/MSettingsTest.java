/*
 * Robolectric tests of the settings store through ProfileSettings and GeneralSettings: typed
 * defaults, persistence to SharedPreferences files, listener calls, profile switching and string
 * arrays. Listeners built by recorder append to told in call order, so the assertions check both
 * how many notifications fired and which value the store held at each one.
 */
package com.oblevel.privacyfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblevel.msettings.MSettings;
import com.oblevel.msettings.MSettingsListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings store: MSettings through the app's two subclasses.
 */
@RunWith(RobolectricTestRunner.class)
public class MSettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<String> told = new ArrayList<String>();

	private MSettingsListener recorder(final MSettings settings, final String key) {
		return new MSettingsListener() {
			public void onSettingChanged(MSettings.MSetting setting) {
				// The value is read inside the callback, so it must already be stored when
				// listeners run; keys other than the watched one record just "key=".
				told.add(setting.key + "=" + (setting.key.equals(key) ? settings.getFloatValue(key) : ""));
			}
		};
	}

	@Test
	public void typedValuesHaveDefaultsAndListenersSeeTheNewValue() {
		ProfileSettings profile = new ProfileSettings(app, "Default");
		assertEquals(0.5f, profile.getFloatValue("intensity"), 0);
		assertEquals(1001L, profile.getLongValue("patternStyle"));
		profile.registerSettingsListener(recorder(profile, "intensity"));

		profile.setFloatValue("intensity", 0.8f);
		assertEquals("[intensity=0.8]", told.toString());
		profile.setLongValue("patternStyle", 2001L);
		// A fresh instance on the same profile name reads 2001, so the write reached the file and
		// not just this object.
		assertEquals(2001L, new ProfileSettings(app, "Default").getLongValue("patternStyle"));
	}

	@Test
	public void eachProfileHasItsOwnFileAndSwitchingTellsEveryListener() {
		new ProfileSettings(app, "Work").setFloatValue("intensity", 0.2f);
		SharedPreferences file = app.getSharedPreferences("SecScreen.ProfilePreferences.Work", Context.MODE_PRIVATE);
		assertEquals(0.2f, file.getFloat("intensity", 0), 0);

		ProfileSettings profile = new ProfileSettings(app, "Default");
		profile.registerSettingsListener(recorder(profile, "intensity"));
		profile.setProfileName("Work");
		assertEquals(0.2f, profile.getFloatValue("intensity"), 0);
		// Switching to "Work" sends one notification per entry of SETTINGS_ARRAY, and the
		// intensity entry carries Work's stored 0.2.
		assertEquals(ProfileSettings.SETTINGS_ARRAY.length, told.size());
		assertEquals(true, told.contains("intensity=0.2"));
	}

	@Test
	public void stringArraysAreStoredWithTheirSize() {
		GeneralSettings general = new GeneralSettings(app);
		assertArrayEquals(new String[] { "Default" }, general.getStringArrayValue("profileList"));
		general.addStringToStringArrayValue("profileList", "Work");
		general.addStringToStringArrayValue("profileList", "Default");
		// [Default] +Work +Default -Default must end as {Work}, so no copy of "Default" survives
		// the repeated add.
		general.removeStringFromStringArrayValue("profileList", "Default");

		SharedPreferences file = app.getSharedPreferences(GeneralSettings.GENERAL_PREFS_NAME, Context.MODE_PRIVATE);
		// The array is stored with a "<key>_size" int beside it; the -1 fallback makes the check
		// fail if that entry is absent.
		assertEquals(1, file.getInt("profileList_size", -1));
		assertArrayEquals(new String[] { "Work" }, new GeneralSettings(app).getStringArrayValue("profileList"));

		general.removeStringFromStringArrayValue("profileList", "Work");
		// Removing the last item leaves an empty array rather than bringing back the {"Default"}
		// default.
		assertArrayEquals(new String[0], new GeneralSettings(app).getStringArrayValue("profileList"));
	}
}
