/*
 * Settings row whose trailing widget is an on/off button: a Switch on API 14 and up, otherwise a
 * ToggleButton, created once by the base item during construction and exposed through a typed
 * getter.
 */
package com.oblevel.msettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.ToggleButton;

public class MSettingsCompoundButton extends MSettingsItem {
	
	public MSettingsCompoundButton(Context context) {
		super(context);
	}
	
	public MSettingsCompoundButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected View makeWidget(TypedArray a) {
		CompoundButton button;
		
		// Switch exists only from API level 14, hence this runtime check and the lint suppression
		// on the method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			button = new Switch(context);
		} else {
			button = new ToggleButton(context);
		}
		
		return button;
	}
	
	@Override
	public CompoundButton getWidget() {
		return (CompoundButton) widget;
	}
	
}
