/*
 * Settings row with no trailing widget that, when tapped, opens an alert dialog showing its
 * android:text in a scrollable black 14sp text view with one close button.
 */
package com.oblevel.msettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblevel.mtools.R;

public class MSettingsInfoBox extends MSettingsItem {
	
	private String text;
	
	public MSettingsInfoBox(final Context context) {
		super(context);
	}
	
	public MSettingsInfoBox(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View makeWidget(final TypedArray a) {
		// text has no field initializer, so this assignment, made while the base constructor runs,
		// is not overwritten afterwards.
		text = a.getString(R.styleable.MSettingsItem_android_text);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final ScrollView scrollView = new ScrollView(context.getApplicationContext());
				final TextView attributionText = new TextView(context.getApplicationContext());
				attributionText.setText(text);
				attributionText.setTextColor(Color.BLACK);
				attributionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
				// These paddings are raw pixels, not dp.
				attributionText.setPadding(16, 16, 16, 16);
				scrollView.addView(attributionText);
				
				// The close handler is empty because tapping a positive button already dismisses
				// an AlertDialog.
				new AlertDialog.Builder(context).setInverseBackgroundForced(true).setView(scrollView).setPositiveButton(R.string.closeButton, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
					}
				}).show();
			}
		});
		
		// Null tells the base item to add nothing to the widget frame.
		return null;
	}
	
	@Override
	public View getWidget() {
		return null;
	}
	
}
