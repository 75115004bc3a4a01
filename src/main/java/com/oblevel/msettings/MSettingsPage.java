/*
 * Settings row that opens another settings page: it reads a layout resource from android:layout
 * and, when tapped, asks the owning activity to show it, with the icon_page_right drawable as its
 * trailing widget.
 */
package com.oblevel.msettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.oblevel.mtools.R;

public class MSettingsPage extends MSettingsItem {
	
	private int layoutId;
	
	public MSettingsPage(final Context context) {
		super(context);
	}
	
	public MSettingsPage(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View makeWidget(final TypedArray a) {
		// 0 when the attribute is absent.
		layoutId = a.getResourceId(R.styleable.MSettingsItem_android_layout, 0);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// activity is read only at click time, so setActivity must have been called before
				// the first tap.
				activity.showPage(layoutId);
			}
		});
		
		final ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER);
		view.setImageResource(R.drawable.icon_page_right);
		
		return view;
	}
	
	@Override
	public ImageView getWidget() {
		return (ImageView) widget;
	}
	
	public int getLayoutId() {
		return layoutId;
	}
	
}
