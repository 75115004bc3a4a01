/*
 * Settings activity whose main view is a ViewPager layout, with pages supplied by subclasses
 * through getPages and wired up by an MSettingsPagerAdapter.
 */
package com.oblevel.msettings;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblevel.mtools.R;

public abstract class MSettingsPagedActivity extends MSettingsActivity {
	
	private MSettingsPagerAdapter pagerAdapter;
	
	@Override
	protected View getMainView() {
		final int viewId = getPagerLayoutId();
		final View view = getLayoutInflater().inflate(viewId, null);
		// Giving the root the layout's id lets the lookup below find the pager even when the root
		// itself is the ViewPager.
		view.setId(viewId);
		
		pagerAdapter = new MSettingsPagerAdapter(this, (ViewPager) view.findViewById(viewId), getPages());
		
		view.setVisibility(View.VISIBLE);
		
		return view;
	}
	
	protected int getPagerLayoutId() {
		return R.layout.settings_viewpager;
	}
	
	protected abstract MSettingsPagerAdapter.Page[] getPages();
	
}
