/*
 * Choice setting that reports picks through MSettingsSpinnerListener from either an inline Spinner
 * or an MSettingsSpinnerDialog, chosen once by the useDialog attribute while the base constructor
 * calls makeWidget. Options come from android:entries or later from setItems, which works only
 * after construction; both paths store them in items so an adapter position maps back to its item.
 * The class itself listens to the spinner or dialog and relays each event to the listener set by
 * setSpinnerListener.
 */
package com.oblevel.msettings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.oblevel.mtools.R;

import java.util.ArrayList;

/**
 * Choice row that uses either a dropdown Spinner or a dialog list, depending on useDialog.
 */
public class MSettingsSpinner extends MSettingsItem implements MSettingsSpinnerListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * These fields have no initializers, so values assigned by makeWidget during the base
	 * constructor are not reset afterwards.
	 */
	private MSettingsSpinnerDialog dialog;
	private MSettingsSpinnerItem[] items;
	private boolean useDialog;
	private MSettingsSpinnerListener listener;
	
	public MSettingsSpinner(final Context context) {
		super(context);
	}
	
	public MSettingsSpinner(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setActivity(final MSettingsActivity activity) {
		super.setActivity(activity);
		
		if (dialog != null) {
			// The dialog was built with the view's context; once an activity is known it receives
			// that instead.
			dialog.setContext(activity);
		}
	}
	
	@Override
	protected View makeWidget(final TypedArray a) {
		Spinner spinner = null;
		
		useDialog = a.getBoolean(R.styleable.MSettingsItem_useDialog, false);
		
		if (useDialog) {
			// An empty dialog title falls back to the android:layout attribute.
			String title = a.getString(R.styleable.MSettingsItem_dialogTitle);
			if (title == null || title.length() == 0) {
				title = a.getString(R.styleable.MSettingsItem_android_layout);
			}
			
			// The default 6 gives CENTER_CROP when no scaleType is set; e.g. 3 gives FIT_CENTER,
			// and any value above 6 falls to CENTER_INSIDE.
			final int scaleTypeInt = a.getInt(R.styleable.MSettingsItem_android_scaleType, 6);
			
			final ImageView.ScaleType scaleType;
			
			switch (scaleTypeInt) {
				case 0:
					scaleType = ImageView.ScaleType.MATRIX;
					break;
				case 1:
					scaleType = ImageView.ScaleType.FIT_XY;
					break;
				case 2:
					scaleType = ImageView.ScaleType.FIT_START;
					break;
				case 3:
					scaleType = ImageView.ScaleType.FIT_CENTER;
					break;
				case 4:
					scaleType = ImageView.ScaleType.FIT_END;
					break;
				case 5:
					scaleType = ImageView.ScaleType.CENTER;
					break;
				case 6:
					scaleType = ImageView.ScaleType.CENTER_CROP;
					break;
				default:
					scaleType = ImageView.ScaleType.CENTER_INSIDE;
					break;
			}
			
			dialog = new MSettingsSpinnerDialog(context, title, scaleType);
			
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					dialog.showDialog();
				}
			});
			
			dialog.setOnItemSelectedListener(this);
		} else {
			
			spinner = new Spinner(context);
			
			final CharSequence[] values = a.getTextArray(R.styleable.MSettingsItem_android_entries);
			
			if (values != null) {
				final ArrayAdapter<CharSequence> spinnerArrayAdapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, values);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(spinnerArrayAdapter);
				
				// One text-only item per entry, so items[i] matches adapter position i; e.g.
				// entries {"Low","High"} give items[1].text "High".
				items = new MSettingsSpinnerItem[values.length];
				int index = 0;
				
				for (final CharSequence value : values) {
					items[index++] = new MSettingsSpinnerItem(value.toString());
				}
			}
			
			spinner.setOnItemSelectedListener(this);
		}
		
		// On the dialog path this is null, so getWidget stays null and setSelection does nothing.
		return spinner;
	}
	
	@Override
	protected Spinner getWidget() {
		return (Spinner) widget;
	}
	
	public void setItems(final MSettingsSpinnerItem[] items) {
		this.items = items;
		
		// Rebuilds the spinner's adapter from the item texts, replacing any adapter built from
		// entries.
		if (!useDialog) {
			final ArrayList<String> spinnerArray = new ArrayList<String>();
			
			for (final MSettingsSpinnerItem item : items) {
				spinnerArray.add(item.text);
			}
			
			final ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerArray);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			getWidget().setAdapter(spinnerArrayAdapter);
		} else {
			dialog.setItems(items);
		}
	}
	
	public void setSpinnerListener(final MSettingsSpinnerListener listener) {
		this.listener = listener;
	}
	
	public void setSelection(final int selection) {
		if (getWidget() != null) {
			getWidget().setSelection(selection);
		}
	}
	
	/**
	 * Receives the dialog's picks and relays them; a listener must be set before any pick arrives.
	 */
	@Override
	public void onItemSelected(final int index, final MSettingsSpinnerItem item) {
		listener.onItemSelected(index, item);
	}
	
	@Override
	public void onNothingSelected() {
		listener.onNothingSelected();
	}
	
	/**
	 * Receives the inline spinner's picks and maps the position to its stored item; skipped while
	 * no listener is set.
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int index, final long id) {
		if (listener != null) {
			listener.onItemSelected(index, items[index]);
		}
	}
	
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		listener.onNothingSelected();
	}
	
	/**
	 * Option for either mode: display text, optional description and icon resource, and an id that
	 * is -1 when not given; enabled is the only mutable field.
	 */
	public static class MSettingsSpinnerItem {
		
		public final String text;
		public final String description;
		public final int icon;
		public final long id;
		public boolean enabled = true;
		
		public MSettingsSpinnerItem(final String text, final String description, final int icon, final long id) {
			this.text = text;
			this.description = description;
			this.icon = icon;
			this.id = id;
		}
		
		public MSettingsSpinnerItem(final String text, final String description, final int icon) {
			this(text, description, icon, -1);
		}
		
		public MSettingsSpinnerItem(final String text) {
			// Text-only item: no description, icon 0 and id -1.
			this(text, null, 0, -1);
		}
		
	}
	
}
