/*
 * Stand-in for the numberpicker library's NumberPicker, which no package registry serves: a small
 * working replacement written from its one caller (MSettingsNumberPicker). A row holding a
 * decrement button, the current whole number and an increment button.
 */
package com.michaelnovakjr.numberpicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

	private final TextView text;
	private int current;

	public NumberPicker(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		addView(step(context, "-", -1));
		addView(text);
		addView(step(context, "+", 1));
		show();
	}

	private Button step(Context context, String label, final int delta) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				current += delta;
				show();
			}
		});
		return button;
	}

	private void show() {
		text.setText(String.valueOf(current));
	}
}
