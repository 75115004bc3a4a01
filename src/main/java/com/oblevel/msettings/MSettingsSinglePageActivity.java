/*
 * Settings activity whose main view is one layout chosen by the subclass, inflated with that
 * layout id as its view id and made visible.
 */
package com.oblevel.msettings;

import android.view.View;

public abstract class MSettingsSinglePageActivity extends MSettingsActivity {
	
	@Override
	protected View getMainView() {
		final int viewId = getMainLayoutId();
		final View view = getLayoutInflater().inflate(viewId, null);
		view.setId(viewId);
		view.setVisibility(View.VISIBLE);
		
		return view;
	}
	
	protected abstract int getMainLayoutId();
	
}
