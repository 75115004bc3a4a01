/*
 * Callback that receives the setting whose value changed.
 */
package com.oblevel.msettings;

public interface MSettingsListener {
	
	public void onSettingChanged(MSettings.MSetting setting);
	
}
