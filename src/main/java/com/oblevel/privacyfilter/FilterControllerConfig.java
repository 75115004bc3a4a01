package com.oblevel.privacyfilter;

import android.content.Context;

import com.oblevel.msettings.MSettings;

/**
 * Controller variant used while the config screen is open: the handle stays hidden and the filter
 * starts minimized.
 */
public class FilterControllerConfig extends FilterController {

	protected static final float PREVIEW_MAX_WIDTH = 0.25f;

	public FilterControllerConfig(Context context) {
		super(context);
	}

	/**
	 * Initializes the controller for MVC
	 * @param context All the other controllers
	 */
	@Override
	public void initialize(AppContext context) {
		super.initialize(context);
		// Forced to hidden here and not read from settings; handle-mode changes are also ignored
		// below, so this value holds for the controller's lifetime.
		filterHandle = GeneralSettings.FILTER_HANDLE_HIDDEN;
		windowHandler.setFilterHandle(filterHandle);
		minimizeFilter();
	}

	@Override
	public void onSettingChanged(MSettings.MSetting setting) {

		// Ignore handle mode setting value changes for this controller
		if(!setting.key.equals(GeneralSettings.FILTER_HANDLE_KEY))
			super.onSettingChanged(setting);

	}

	// Not required for the config controller
	@Override
	public void updateNotification() {
	}

}
