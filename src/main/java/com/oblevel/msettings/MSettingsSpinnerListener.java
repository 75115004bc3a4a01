package com.oblevel.msettings;

/**
 * The dialog shown here only calls onItemSelected; onNothingSelected is never invoked by it.
 */
public interface MSettingsSpinnerListener {
	/**
	 * Callback method to be invoked when an item has been selected.
	 */
	void onItemSelected(int position, MSettingsSpinner.MSettingsSpinnerItem item);

	/**
	 * Callback method for when nothing is selected.
	 * 
	 * Currently not implemented.
	 */
	void onNothingSelected();
}
