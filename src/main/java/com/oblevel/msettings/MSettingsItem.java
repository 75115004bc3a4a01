/*
 * Base settings row: inflates an icon/title/summary layout into itself, fills it from XML
 * attributes, then asks subclasses for an optional trailing widget placed in the widget_frame
 * container. Subclasses customise it by overriding getLayoutId and makeWidget, which the
 * constructor calls, so they run before the subclass's own field initializers and constructor
 * body. The owning activity arrives later through setActivity and is null until then.
 */
package com.oblevel.msettings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevel.mtools.R;

public class MSettingsItem extends MWidget {
	
	protected Context context;
	protected MSettingsActivity activity;
	/**
	 * View returned by makeWidget, or null when a subclass adds none; subclass getters cast it to
	 * their own type.
	 */
	protected View widget;
	
	public MSettingsItem(final Context context) {
		super(context);
		this.context = context;
		
		init(null);
	}
	
	public MSettingsItem(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		init(attrs);
	}
	
	public void setActivity(final MSettingsActivity activity) {
		this.activity = activity;
	}
	
	@SuppressLint("NewApi")
	private void init(final AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MSettingsItem);
		
		final int icon = a.getResourceId(R.styleable.MSettingsItem_android_src, -1);
		final String title = a.getString(R.styleable.MSettingsItem_android_title);
		final String summary = a.getString(R.styleable.MSettingsItem_android_summary);
		// isChild chooses between the child and normal item layouts in getLayoutId.
		final boolean child = a.getBoolean(R.styleable.MSettingsItem_isChild, false);
		
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must come before the setters below, which look up views inside the inflated layout.
		inflater.inflate(getLayoutId(child), this);
		
		setIcon(icon);
		
		setTitle(title);
		
		setSummary(summary);
		
		// Subclasses get the still-open TypedArray to read their own attributes; they must not
		// keep it, since it is recycled below.
		final View widgetView = makeWidget(a);
		if (widgetView != null) {
			setWidget(widgetView);
		}
		
		a.recycle();
	}
	
	protected int getLayoutId(final boolean child) {
		return (child ? R.layout.msettings_child_item : R.layout.msettings_item);
	}
	
	protected View makeWidget(final TypedArray a) {
		// No widget by default, subclasses override this
		return null;
	}
	
	private void setWidget(final View widget) {
		this.widget = widget;
		((LinearLayout) findViewById(R.id.widget_frame)).addView(widget);
	}
	
	public void setIcon(final int resId) {
		if (resId != -1) {
			findViewById(R.id.itemIcon).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.itemIcon)).setImageResource(resId);
		} else {
			findViewById(R.id.itemIcon).setVisibility(View.GONE);
		}
	}
	
	public void setTitle(final int titleId) {
		setTitle(context.getResources().getString(titleId));
	}
	
	public void setTitle(final String title) {
		((TextView) findViewById(R.id.itemTitle)).setText(title);
	}
	
	public void setSummary(final String summary) {
		if (summary != null && summary.length() > 0) {
			findViewById(R.id.itemSummary).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.itemSummary)).setText(summary);
		} else {
			findViewById(R.id.itemSummary).setVisibility(View.GONE);
		}
	}
	
	public void setSummary(final int summaryId) {
		// Resource id 0 means no resource, so the summary is hidden instead of calling getString.
		if (summaryId != 0) {
			setSummary(context.getResources().getString(summaryId));
		} else {
			setSummary(null);
		}
	}
	
	public ImageView getIcon() {
		return ((ImageView) findViewById(R.id.itemIcon));
	}
	
	protected View getWidget() {
		return widget;
	}
	
	/**
	 * Propagates the state to the icon, title, summary and any widget so they draw disabled along
	 * with the row.
	 */
	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		
		findViewById(R.id.itemIcon).setEnabled(enabled);
		findViewById(R.id.itemTitle).setEnabled(enabled);
		findViewById(R.id.itemSummary).setEnabled(enabled);
		
		if (getWidget() != null) {
			getWidget().setEnabled(enabled);
		}
	}
	
}
