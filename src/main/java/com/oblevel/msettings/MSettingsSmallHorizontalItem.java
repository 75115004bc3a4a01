/*
 * Compact settings row that always uses the horizontal small-item layout, whether or not isChild
 * is set, adds no trailing widget and ignores summary text.
 */
package com.oblevel.msettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.oblevel.mtools.R;

public class MSettingsSmallHorizontalItem extends MSettingsItem {
	
	private MSettingsDialogSeekBar dialog;
	private int currentValue = 0;
	
	private SeekBar.OnSeekBarChangeListener listener;
	
	public MSettingsSmallHorizontalItem(final Context context) {
		super(context);
	}
	
	public MSettingsSmallHorizontalItem(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int getLayoutId(final boolean child) {
		return R.layout.msettings_small_item_horizontal;
	}
	
	@Override
	protected View makeWidget(final TypedArray a) {
		return null;
	}
	
	/**
	 * Left empty, so the base constructor's summary call and any later setSummary, by string or by
	 * resource id, leave the summary as the layout defines it.
	 */
	@Override
	public void setSummary(final String summary) {
	}
	
}
