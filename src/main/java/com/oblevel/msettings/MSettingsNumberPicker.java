/*
 * Settings row whose trailing widget is a NumberPicker from an external library, returned with its
 * own type by getWidget so callers can configure and read it.
 */
package com.oblevel.msettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.michaelnovakjr.numberpicker.NumberPicker;

public class MSettingsNumberPicker extends MSettingsItem {
	
	private String text;
	
	public MSettingsNumberPicker(final Context context) {
		super(context);
	}
	
	public MSettingsNumberPicker(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View makeWidget(final TypedArray a) {
		return new NumberPicker(context);
	}
	
	@Override
	public NumberPicker getWidget() {
		// The cast holds because makeWidget always supplies a NumberPicker.
		return (NumberPicker) widget;
	}
	
}
