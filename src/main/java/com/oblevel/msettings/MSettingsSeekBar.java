/*
 * Settings row without a trailing widget that opens a seek bar dialog when tapped, starting the
 * bar at the last value given to setProgress and forwarding its events to the listener set here.
 */
package com.oblevel.msettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.oblevel.mtools.R;

public class MSettingsSeekBar extends MSettingsItem {
	
	private MSettingsDialogSeekBar dialog;
	/**
	 * Starts at 0; only setProgress changes it, since the dialog does not write moved values back.
	 */
	private int currentValue = 0;
	
	private SeekBar.OnSeekBarChangeListener listener;
	
	public MSettingsSeekBar(final Context context) {
		super(context);
	}
	
	public MSettingsSeekBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected int getLayoutId(final boolean child) {
		return child ? R.layout.msettings_child_item : R.layout.msettings_item;
	}
	
	@Override
	protected View makeWidget(final TypedArray a) {
		dialog = new MSettingsDialogSeekBar(context);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				dialog.showDialog(currentValue);
			}
		});
		
		return null;
	}
	
	public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
		this.listener = listener;
		
		// dialog exists once construction finishes because makeWidget creates it.
		dialog.setOnSeekBarChangeListener(listener);
	}
	
	public void setProgress(final int progress) {
		this.currentValue = progress;
	}
	
}
