/*
 * Shows a titled list dialog built from an array of spinner items and reports the tapped row to a
 * listener. The caller supplies items and a listener through the setters before calling
 * showDialog. showDialog wraps the items in an adapter that draws each row's text, description,
 * icon and enabled state, then passes that adapter to an AlertDialog whose click handler forwards
 * the position and item.
 */
package com.oblevel.msettings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblevel.mtools.R;

/**
 * A Class for displaying a Selector Dialog
 */
public class MSettingsSpinnerDialog {

	private MSettingsSpinnerListener listener;
	private MSettingsSpinner.MSettingsSpinnerItem[] items;
	private String title;
	private Context context;
	private ImageView.ScaleType scaleType;
	
	/**
	 * Instantiates a Selector Dialog
	 * @param context Context to get resources from
	 * @param title Title of the dialog
	 * @param scaleType ScaleType to use for the item icons
	 */
	public MSettingsSpinnerDialog(Context context, String title, ImageView.ScaleType scaleType) {
		this.context = context;
		this.title = title;
		this.scaleType = scaleType;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Create and show a Selector Dialog. Does nothing unless a listener and items have been set.
	 */
	public void showDialog() {
		if(listener != null && items != null) {
			
			// The base adapter inflates msettings_dialog_item and fills text1 from each item's
			// toString; getView then overwrites that and the other views from the item's fields.
			ListAdapter adapter= new ArrayAdapter<MSettingsSpinner.MSettingsSpinnerItem>(context, R.layout.msettings_dialog_item, android.R.id.text1, items) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					TextView tv = (TextView)v.findViewById(android.R.id.text1);
					// A null text hides the title, and a description shows only when it is
					// non-null and non-empty, so an empty string also hides it.
					if (items[position].text != null) {
						tv.setVisibility(View.VISIBLE);
						tv.setText(items[position].text);
					}else
						tv.setVisibility(View.GONE);
					TextView tv2 = (TextView)v.findViewById(R.id.text2);
					if (items[position].description != null && items[position].description.length() > 0) {
						tv2.setVisibility(View.VISIBLE);
						tv2.setText(items[position].description);
					}else
						tv2.setVisibility(View.GONE);
					
					// Only the title view's enabled look follows the item; the description view is
					// left as it is.
					if (!items[position].enabled)
						tv.setEnabled(false);
					else
						tv.setEnabled(true);
					
					// An icon id of 0 means no icon and hides the image view; otherwise the image
					// comes from the resource id and uses the scale type passed to the
					// constructor.
					if(items[position].icon != 0) {
						Drawable icon = context.getResources().getDrawable(items[position].icon);
						icon.setBounds(0, 0, 64, 64);
						v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
						((ImageView)v.findViewById(R.id.icon)).setImageResource(items[position].icon);
						((ImageView)v.findViewById(R.id.icon)).setScaleType(scaleType);
					}
					else
						v.findViewById(R.id.icon).setVisibility(View.GONE);
					return v;
				}

				@Override
				public boolean areAllItemsEnabled() {
					// Returning false makes the list check isEnabled for each row, so disabled
					// items do not reach the click handler.
					return false;
				}

				@Override
				public boolean isEnabled(int position) {
					return items[position].enabled;
				}

				
			};

			new AlertDialog.Builder(context)
			.setTitle(title)
			.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is the adapter position, so it is also the index into items.
					listener.onItemSelected(which, items[which]);
				}
			})
			.show();

		}

	}
	
	public void setOnItemSelectedListener(MSettingsSpinnerListener listener) {
		this.listener = listener;
	}
	
	public void setItems(MSettingsSpinner.MSettingsSpinnerItem[] items) {
		this.items = items;
	}
	
}
