/*
 * Settings row whose trailing widget is a borderless ImageButton that centres its image unscaled;
 * callers set the image and click handling through getWidget.
 */
package com.oblevel.msettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class MSettingsImageButton extends MSettingsItem {
	
	public MSettingsImageButton(final Context context) {
		super(context);
	}
	
	public MSettingsImageButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View makeWidget(final TypedArray a) {
		final ImageButton button = new ImageButton(context);
		
		button.setScaleType(ImageView.ScaleType.CENTER);
		// Resource 0 clears the background, so the default button frame is not drawn.
		button.setBackgroundResource(0);
		
		return button;
	}
	
	@Override
	public ImageButton getWidget() {
		return (ImageButton) widget;
	}
	
}
