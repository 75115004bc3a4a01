package com.oblevel.msettings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * An abstract class to manage a set of preferences. To use this
 * class, simply:
 * <ol>
 * <li>extend this class with yourSettingsClass</li>
 * <li>declare a set of Setting instances, with unique keys, and throw them in an array inside the constructor</li>
 * <li>add respective getters/setters for the declared settings inside this new class, if desired</li>
 * <li>in other classes (like activities, fragments, etc) listen for changes to your settings:
 * <ol>
 * <li>the listening class implements MSettingsListener</li>
 * <li>the listening class registers itself with registerSettingsListener on yourSettingsClass</li>
 * <li>implement onSettingChanged(MSetting setting) to hear callbacks for when each setting value changes</li>
 * </ol>
 * </li>
 * </ol>
 * 
 */
public abstract class MSettings implements SharedPreferences.OnSharedPreferenceChangeListener {

	private String								sharedPrefsName;
	private HashMap<String, Setting>	settings;
	private ArrayList<MSettingsListener>	listeners;
	private SharedPreferences					prefs;
	private SharedPreferences.Editor			prefsEditor;
	private Context								context;

	/**
	 * Declare your settings and pass them into the constructor! Each setting needs to have a unique key. At the moment there are 6
	 * types: {@link BooleanSetting}, {@link IntSetting}, {@link LongSetting}, {@link FloatSetting}, {@link StringSetting} &
	 * {@link StringArraySetting}.
	 * 
	 * @param sharedPrefsName
	 *           The name of the underlying prefs file to store these preferences in.
	 * @param settingsArray
	 *           The array of settings.
	 */
	public MSettings(Context context, String sharedPrefsName, Setting[] settingsArray) {
		this.context = context;
		this.sharedPrefsName = sharedPrefsName;
		this.settings = new HashMap<String, Setting>();
		this.listeners = new ArrayList<MSettingsListener>();
		// Each setting is stored by key, so a later entry with the same key replaces an earlier
		// one. The map holds typed *Instance copies, never the caller's Setting objects.
		for (Setting setting : settingsArray)
			this.settings.put(setting.getKey(), makeSettingInstance(setting));
		// This runs last because initialize() reads stored values into every entry of the settings
		// map, so the map must already be filled.
		initialize();
	}

	/**
	 * Builds the mutable per-type holder for a declared setting. It returns null for a type with
	 * no case here, and that null then sits in the map under the key.
	 */
	private Setting makeSettingInstance(Setting setting) {
		switch (setting.getType()) {
			case TYPE_BOOLEAN:
				return new BooleanSettingInstance((BooleanSetting) setting);

			case TYPE_INT:
				return new IntSettingInstance((IntSetting) setting);

			case TYPE_LONG:
				return new LongSettingInstance((LongSetting) setting);

			case TYPE_FLOAT:
				return new FloatSettingInstance((FloatSetting) setting);

			case TYPE_STRING:
				return new StringSettingInstance((StringSetting) setting);

			case TYPE_STRING_ARRAY:
				return new StringArraySettingInstance((StringArraySetting) setting);
		}
		return null;
	}

	public String getSharedPrefsName() {
		return this.sharedPrefsName;
	}

	protected void setPrefsName(String name) {
		// Switching files reloads every cached value from the new file. Then every listener is
		// told that every setting may have changed, since none of the values can be assumed to
		// match the old file.
		if (!this.sharedPrefsName.equals(name)) {
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			this.sharedPrefsName = name;
			initialize();
			for (Setting setting : settings.values()) {
				MSetting changedSetting = new MSetting(this, setting.key);
				for (MSettingsListener listener : listeners)
					listener.onSettingChanged(changedSetting);
			}
		}
	}

	/**
	 * This opens the named prefs file and subscribes this object to its changes. It then creates
	 * the single editor that all setters reuse, and loads the cached values. setPrefsName removes
	 * the listener from an earlier file first.
	 */
	private void initialize() {
		this.prefs = context.getSharedPreferences(this.sharedPrefsName, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		this.prefsEditor = prefs.edit();
		initializePreferences();
	}

	/**
	 * Each cached value is the stored value, or the declared default when the key is absent from
	 * the file.
	 */
	private void initializePreferences() {
		for (Setting setting : settings.values()) {
			switch (setting.getType()) {
				case TYPE_BOOLEAN:
					((BooleanSettingInstance) setting).setValue(prefs.getBoolean(setting.getKey(),
						((BooleanSetting) setting).getDefaultValue()));
					break;

				case TYPE_INT:
					((IntSettingInstance) setting).setValue(prefs.getInt(setting.getKey(),
						((IntSetting) setting).getDefaultValue()));
					break;

				case TYPE_LONG:
					((LongSettingInstance) setting).setValue(prefs.getLong(setting.getKey(),
						((LongSetting) setting).getDefaultValue()));
					break;

				case TYPE_FLOAT:
					((FloatSettingInstance) setting).setValue(prefs.getFloat(setting.getKey(),
						((FloatSetting) setting).getDefaultValue()));
					break;

				case TYPE_STRING:
					((StringSettingInstance) setting).setValue(prefs.getString(setting.getKey(),
						((StringSetting) setting).getDefaultValue()));
					break;

				// String arrays are not stored under the setting key itself. getStringArray
				// rebuilds them from "<key>_size" and "<key>_0" through "<key>_<n-1>".
				case TYPE_STRING_ARRAY:
					((StringArraySettingInstance) setting).setValue(
						getStringArray(setting.getKey(), ((StringArraySetting) setting).getDefaultValue()));
					break;
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Change events for keys that are not declared settings are ignored. Among these are the
		// derived "_size" and "_<i>" keys that string arrays use. For that reason
		// setStringArrayValue reports the change under the plain key.
		if (settings.containsKey(key)) {
			Setting setting = settings.get(key);
			switch (setting.getType()) {
				case TYPE_BOOLEAN:
					((BooleanSettingInstance) setting).setValue(prefs.getBoolean(key,
						((BooleanSetting) setting).getDefaultValue()));
					break;

				case TYPE_INT:
					((IntSettingInstance) setting).setValue(prefs.getInt(key, ((IntSetting) setting).getDefaultValue()));
					break;

				case TYPE_LONG:
					((LongSettingInstance) setting).setValue(prefs.getLong(key, ((LongSetting) setting).getDefaultValue()));
					break;

				case TYPE_FLOAT:
					((FloatSettingInstance) setting).setValue(prefs.getFloat(key, ((FloatSetting) setting).getDefaultValue()));
					break;

				case TYPE_STRING:
					((StringSettingInstance) setting).setValue(prefs.getString(key, ((StringSetting) setting).getDefaultValue()));
					break;

				case TYPE_STRING_ARRAY:
					((StringArraySettingInstance) setting).setValue(
						getStringArray(key, ((StringArraySetting) setting).getDefaultValue()));
					break;
			}

			// Listeners are only told after the cached value has been updated, so a getter called
			// inside the callback returns the new value.
			MSetting changedSetting = new MSetting(this, key);
			for (MSettingsListener listener : listeners)
				listener.onSettingChanged(changedSetting);
		}
	}

	public void registerSettingsListener(MSettingsListener listener) {
		listeners.add(listener);
	}

	public void unRegisterSettingsListener(MSettingsListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Identifies a changed setting by prefs file name and key. Two MSetting objects are equal when
	 * both match, even if they come from different MSettings objects.
	 */
	public static class MSetting {
		public MSettings	settings;
		public String		key;

		public MSetting(MSettings settings, String key) {
			this.settings = settings;
			this.key = key;
		}

		@Override
		public boolean equals(Object object) {
			return object instanceof MSetting && this.settings.getSharedPrefsName().equals(
				((MSetting) object).settings.getSharedPrefsName())
				&& this.key.equals(((MSetting) object).key);
		}

		@Override
		public int hashCode() {
			return this.settings.getSharedPrefsName().hashCode() + this.key.hashCode();
		}

		@Override
		public String toString() {
			return this.settings.getSharedPrefsName() + ": " + this.key;
		}
	};

	/**
	 * The getters read the cached copy, not the prefs file. An undeclared key gives a null lookup,
	 * and unboxing it throws NullPointerException. A key declared as another type throws
	 * ClassCastException.
	 */
	public boolean getBooleanValue(String key) {
		return ((BooleanSettingInstance) settings.get(key)).getValue();
	}

	public void setBooleanValue(String key, boolean value) {
		// The value reaches the cache only through the prefs change callback that commit()
		// triggers. The cache is not written here directly.
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}

	public int getIntValue(String key) {
		return ((IntSettingInstance) settings.get(key)).getValue();
	}

	public void setIntValue(String key, int value) {
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}

	public long getLongValue(String key) {
		return ((LongSettingInstance) settings.get(key)).getValue();
	}

	public void setLongValue(String key, long value) {
		prefsEditor.putLong(key, value);
		prefsEditor.commit();
	}

	public float getFloatValue(String key) {
		return ((FloatSettingInstance) settings.get(key)).getValue();
	}

	public void setFloatValue(String key, float value) {
		prefsEditor.putFloat(key, value);
		prefsEditor.commit();
	}

	public String getStringValue(String key) {
		return ((StringSettingInstance) settings.get(key)).getValue();
	}

	public void setStringValue(String key, String value) {
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	public String[] getStringArrayValue(String key) {
		return ((StringArraySettingInstance) settings.get(key)).getValue();
	}

	public void setStringArrayValue(String key, String[] value) {
		// The size is stored separately so that a stored empty array, with size 0, can be told
		// apart from "never stored", which is read as size -1. Entries at indexes past a smaller
		// new size are left in the file but are never read again.
		prefsEditor.putInt(key + "_size", value.length);
		for (int i = 0; i < value.length; i++)
			prefsEditor.putString(key + "_" + i, value[i]);
		prefsEditor.commit();
		// the stored entries use derived keys, so notify for the setting key itself
		onSharedPreferenceChanged(prefs, key);
	}

	/**
	 * Adds a string to the end of a StringArraySetting.
	 */
	public void addStringToStringArrayValue(String key, String valueToAdd) {
		// This copies the current cached array with one more slot for the new value. For example,
		// ["a","b"] plus "c" becomes ["a","b","c"]. It fails with NullPointerException if the
		// cached value is a null default.
		String[] values = ((StringArraySettingInstance) settings.get(key)).getValue();
		String[] newValues = new String[values.length + 1];
		int i = 0;
		for (String value : values)
			newValues[i++] = value;
		newValues[i] = valueToAdd;
		setStringArrayValue(key, newValues);
	}

	public void removeStringFromStringArrayValue(String key, String valueToRemove) {
		String[] values = ((StringArraySettingInstance) settings.get(key)).getValue();
		// This counts every element equal to the value, so all duplicates are removed, not just
		// the first. For example, ["a","x","a"] minus "a" becomes ["x"].
		int size = 0;
		for (String value : values)
			if (valueToRemove.equals(value))
				size++;
		// When nothing matches, the method returns without writing anything and without notifying
		// listeners.
		if (size == 0)
			return;
		String[] newValues = new String[values.length - size];
		int i = 0;
		for (String value : values)
			if (!valueToRemove.equals(value))
				newValues[i++] = value;
		setStringArrayValue(key, newValues);
	}

	private String[] getStringArray(String key, String[] defaultValue) {
		// A size of -1 means the array was never stored, so the caller's default is returned
		// unchanged. Any stored size, including 0, replaces the default. An element whose entry is
		// missing comes back as null.
		int size = prefs.getInt(key + "_size", -1);
		if (size != -1) {
			defaultValue = new String[size];
			for (int i = 0; i < size; i++)
				defaultValue[i] = prefs.getString(key + "_" + i, null);
		}
		return defaultValue;
	}

	/**
	 * Declare your settings with the proper types using these typed subclasses. To get their values, use the methods
	 * {@link MSettings#getBooleanValue(String)}, {@link MSettings#getIntValue(String)}, {@link MSettings#getLongValue(String)},
	 * {@link MSettings#getFloatValue(String)}, {@link MSettings#getStringValue(String)} &
	 * {@link MSettings#getStringArrayValue(String)}. To get their default values, use the methods
	 * {@link BooleanSetting#getDefaultValue()}, {@link IntSetting#getDefaultValue()}, {@link LongSetting#getDefaultValue()},
	 * {@link FloatSetting#getDefaultValue()}, {@link StringSetting#getDefaultValue()} &
	 * {@link StringArraySetting#getDefaultValue()}. To set the values, use the methods
	 * {@link MSettings#setBooleanValue(String, boolean)}, {@link MSettings#setIntValue(String, int)},
	 * {@link MSettings#setLongValue(String, long)}, {@link MSettings#setFloatValue(String, float)},
	 * {@link MSettings#setStringValue(String, String)} &
	 * {@link MSettings#setStringArrayValue(String, String[])}.
	 */

	public static abstract class Setting {
		private final String		key;
		private final MSettingType	type;

		/**
		 * The type passed in here decides which cast makeSettingInstance and the change handlers
		 * apply. It must therefore match the concrete subclass, and each typed subclass sets it
		 * for itself.
		 */
		public Setting(String key, MSettingType type) {
			this.key = key;
			this.type = type;
		}

		public String getKey() {
			return this.key;
		}

		public MSettingType getType() {
			return this.type;
		}
	}

	// ----------boolean-------------

	public static class BooleanSetting extends Setting {

		private final boolean	defaultValue;

		public BooleanSetting(String key, boolean defaultValue) {
			super(key, MSettingType.TYPE_BOOLEAN);
			this.defaultValue = defaultValue;
		}

		protected boolean getDefaultValue() {
			return this.defaultValue;
		}
	}

	public static class BooleanSettingInstance extends BooleanSetting {

		private boolean	value;

		/**
		 * The cached value starts at the default. initializePreferences then overwrites it with
		 * the stored value, if there is one.
		 */
		public BooleanSettingInstance(BooleanSetting setting) {
			super(setting.getKey(), setting.getDefaultValue());
			this.value = getDefaultValue();
		}

		protected void setValue(boolean value) {
			this.value = value;
		}

		protected boolean getValue() {
			return this.value;
		}

	}

	// ----------int-------------
	public static class IntSetting extends Setting {

		private final int	defaultValue;

		public IntSetting(String key, int defaultValue) {
			super(key, MSettingType.TYPE_INT);
			this.defaultValue = defaultValue;
		}

		protected int getDefaultValue() {
			return this.defaultValue;
		}
	}

	public static class IntSettingInstance extends IntSetting {

		private int	value;

		public IntSettingInstance(IntSetting setting) {
			super(setting.getKey(), setting.getDefaultValue());
			this.value = getDefaultValue();
		}

		protected void setValue(int value) {
			this.value = value;
		}

		protected int getValue() {
			return this.value;
		}

	}

	// ----------long-------------
	public static class LongSetting extends Setting {

		private final long	defaultValue;

		public LongSetting(String key, long defaultValue) {
			super(key, MSettingType.TYPE_LONG);
			this.defaultValue = defaultValue;
		}

		protected long getDefaultValue() {
			return this.defaultValue;
		}
	}

	public static class LongSettingInstance extends LongSetting {

		private long	value;

		public LongSettingInstance(LongSetting setting) {
			super(setting.getKey(), setting.getDefaultValue());
			this.value = getDefaultValue();
		}

		protected void setValue(long value) {
			this.value = value;
		}

		protected long getValue() {
			return this.value;
		}

	}

	// ----------float-------------
	public static class FloatSetting extends Setting {

		private final float	defaultValue;

		public FloatSetting(String key, float defaultValue) {
			super(key, MSettingType.TYPE_FLOAT);
			this.defaultValue = defaultValue;
		}

		protected float getDefaultValue() {
			return this.defaultValue;
		}
	}

	public static class FloatSettingInstance extends FloatSetting {

		private float	value;

		public FloatSettingInstance(FloatSetting setting) {
			super(setting.getKey(), setting.getDefaultValue());
			this.value = getDefaultValue();
		}

		protected void setValue(float value) {
			this.value = value;
		}

		protected float getValue() {
			return this.value;
		}

	}

	// ----------string-------------
	public static class StringSetting extends Setting {

		private final String	defaultValue;

		public StringSetting(String key, String defaultValue) {
			super(key, MSettingType.TYPE_STRING);
			this.defaultValue = defaultValue;
		}

		protected String getDefaultValue() {
			return this.defaultValue;
		}
	}

	public static class StringSettingInstance extends StringSetting {

		private String	value;

		public StringSettingInstance(StringSetting setting) {
			super(setting.getKey(), setting.getDefaultValue());
			this.value = getDefaultValue();
		}

		protected void setValue(String value) {
			this.value = value;
		}

		protected String getValue() {
			return this.value;
		}

	}

	// ----------string array-------------
	public static class StringArraySetting extends Setting {

		private final String[]	defaultValue;

		public StringArraySetting(String key, String[] defaultValue) {
			super(key, MSettingType.TYPE_STRING_ARRAY);
			this.defaultValue = defaultValue;
		}

		protected String[] getDefaultValue() {
			return this.defaultValue;
		}
	}

	public static class StringArraySettingInstance extends StringArraySetting {

		private String[]	value;

		/**
		 * The default array is shared by reference. Until a stored value replaces it,
		 * getStringArrayValue hands out that same array.
		 */
		public StringArraySettingInstance(StringArraySetting setting) {
			super(setting.getKey(), setting.getDefaultValue());
			this.value = getDefaultValue();
		}

		protected void setValue(String[] value) {
			this.value = value;
		}

		protected String[] getValue() {
			return this.value;
		}

	}
}
