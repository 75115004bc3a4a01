/*
 * Section header view: inflates a layout into itself and fills an optional icon, a title and an
 * optional summary from XML attributes, which the setters can change later. The constructors store
 * the context before init runs because init inflates through it. A missing icon (-1) or summary
 * hides its view with GONE so it takes no space.
 */
package com.oblevel.msettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevel.mtools.R;

public class MSettingsHeader extends MWidget {
	
	private Context context;
	
	public MSettingsHeader(final Context context) {
		super(context);
		this.context = context;
		
		init(null);
	}
	
	public MSettingsHeader(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init(attrs);
	}
	
	private void init(final AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MSettingsHeader);
		
		// -1 means the attribute is absent, the same value setIcon treats as no icon.
		final int icon = a.getResourceId(R.styleable.MSettingsHeader_android_src, -1);
		final String title = a.getString(R.styleable.MSettingsHeader_android_title);
		final String summary = a.getString(R.styleable.MSettingsHeader_android_summary);
		
		// Inflating with this as root attaches the layout's children to this view, so the
		// findViewById calls below search them.
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.msettings_header, this);
		
		if (icon != -1) {
			((ImageView) findViewById(R.id.itemIcon)).setImageResource(icon);
		} else {
			findViewById(R.id.headerIcon).setVisibility(View.GONE);
		}
		
		((TextView) findViewById(R.id.headerTitle)).setText(title);
		
		if (summary != null) {
			((TextView) findViewById(R.id.headerSummary)).setText(summary);
		} else {
			findViewById(R.id.headerSummary).setVisibility(View.GONE);
		}
		
		// The TypedArray is recycled only after every attribute has been read.
		a.recycle();
	}
	
	/**
	 * Pass -1 to hide the icon; any other id shows it again, undoing an earlier hide.
	 */
	public void setIcon(final int icon) {
		if (icon != -1) {
			findViewById(R.id.headerIcon).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.itemIcon)).setImageResource(icon);
		} else {
			findViewById(R.id.headerIcon).setVisibility(View.GONE);
		}
	}
	
	public void setTitle(final int titleId) {
		setTitle(context.getResources().getString(titleId));
	}
	
	public void setTitle(final String title) {
		((TextView) findViewById(R.id.headerTitle)).setText(title);
	}
	
	/**
	 * Null or empty text hides the summary; e.g. setSummary("") collapses it and setSummary("On")
	 * shows it again.
	 */
	public void setSummary(final String summary) {
		if (summary != null && summary.length() > 0) {
			findViewById(R.id.headerSummary).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.headerSummary)).setText(summary);
		} else {
			findViewById(R.id.headerSummary).setVisibility(View.GONE);
		}
	}
	
	public void setSummary(final int summaryId) {
		setSummary(context.getResources().getString(summaryId));
	}
	
}
