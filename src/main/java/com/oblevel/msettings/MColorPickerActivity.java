/*
 * Shows a color picker that starts at the color passed in by the caller, then returns the chosen
 * color to the caller through setResult and closes.
 */
package com.oblevel.msettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.oblevel.mtools.R;

public class MColorPickerActivity extends Activity {	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null if the launching intent carries no extras. A missing key makes
		// getInt yield 0.
		final int colorRequestId = getIntent().getExtras().getInt("colorRequestId");
		int oldColor = getIntent().getExtras().getInt("oldColor");
		
		setContentView(R.layout.msettings_colorpicker);
		final ColorPicker picker = (ColorPicker) findViewById(R.id.colorpicker);
		SVBar svBar = (SVBar) findViewById(R.id.svbar);
		picker.addSVBar(svBar);
		// Setting both the old center color and the current color makes the picker open with the
		// starting value in both places.
		picker.setOldCenterColor(oldColor);
		picker.setColor(oldColor);
		findViewById(R.id.acceptColorButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("color", picker.getColor());
				// The request id goes back unchanged, so a caller with several color settings can
				// match this result to its request.
				returnIntent.putExtra("colorRequestId", colorRequestId);
				setResult(RESULT_OK,returnIntent);     
				finish();
			}
		});
		findViewById(R.id.cancelColorButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				// Cancelling returns an empty intent that carries neither a color nor a request
				// id.
				setResult(RESULT_CANCELED,returnIntent);     
				finish();
			}
		});
	}
}
