/*
 * Supplies a ViewPager with settings pages that are built up front: the constructor inflates every
 * page's layout and walks it with the activity's traverseLayout so its rows are bound, then
 * installs itself as the pager's adapter. The pager afterwards only attaches and detaches these
 * same views, so bindings made at construction survive page changes. Since traverseLayout logs
 * through the activity's context, the adapter has to be built after the service has connected.
 */
package com.oblevel.msettings;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a settings screen: each page's layout is inflated and bound once, then handed to the
 * pager as it asks for it.
 */
public class MSettingsPagerAdapter extends PagerAdapter {
	
	private final MSettingsActivity activity;
	private final Page[] pages;
	private final View[] views;
	
	public MSettingsPagerAdapter(final MSettingsActivity activity, final ViewPager pager, final Page[] pages) {
		this.activity = activity;
		this.pages = pages;
		this.views = new View[pages.length];
		for (int i = 0; i < pages.length; i++) {
			// Inflated without a parent, because the pager attaches the view later in
			// instantiateItem.
			views[i] = activity.getLayoutInflater().inflate(pages[i].layoutId, null);
			activity.traverseLayout(views[i], 0);
		}
		// Installed last, once every page view exists, because the pager may request items as soon
		// as it has an adapter.
		pager.setAdapter(this);
	}
	
	@Override
	public int getCount() {
		return pages.length;
	}
	
	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		container.addView(views[position]);
		// The page view itself serves as the key object, matching the identity check in
		// isViewFromObject.
		return views[position];
	}
	
	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		// The removed view stays in views and is added again when the pager asks for that
		// position.
		container.removeView((View) object);
	}
	
	@Override
	public CharSequence getPageTitle(final int position) {
		return activity.getString(pages[position].titleId);
	}
	
	public static class Page {
		
		public final int titleId;
		public final int layoutId;
		
		public Page(final int titleId, final int layoutId) {
			this.titleId = titleId;
			this.layoutId = layoutId;
		}
	}
	
}
