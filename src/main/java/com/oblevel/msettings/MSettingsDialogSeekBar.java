/*
 * Shows a title-less dialog holding one seek bar, started at a given value, and forwards every
 * seek bar event to a single registered listener; releasing the thumb closes the dialog.
 * showDialog does nothing until a listener has been set.
 */
package com.oblevel.msettings;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.oblevel.mtools.R;

public class MSettingsDialogSeekBar {
	
	private Context context;
	private OnSeekBarChangeListener listener;
	
	public MSettingsDialogSeekBar(final Context context) {
		this.context = context;
	}
	
	/**
	 * Builds a new dialog on each call, so nothing carries over between openings.
	 */
	public void showDialog(final int currentValue) {
		if (listener != null) {
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.msettings_dialog_seekbar);
			
			((SeekBar) dialog.findViewById(R.id.dialogslider)).setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
					listener.onProgressChanged(seekBar, progress, fromUser);
				}
				
				@Override
				public void onStartTrackingTouch(final SeekBar seekBar) {
					listener.onStartTrackingTouch(seekBar);
				}
				
				@Override
				public void onStopTrackingTouch(final SeekBar seekBar) {
					// The listener sees the final value before the dialog goes away.
					listener.onStopTrackingTouch(seekBar);
					dialog.dismiss();
				}
			});
			
			((SeekBar) dialog.findViewById(R.id.dialogslider)).setProgress(currentValue);
			
			dialog.show();
		}
	}
	
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
		this.listener = listener;
	}
	
}
