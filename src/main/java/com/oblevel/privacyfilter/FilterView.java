/*
 * A plain View on the AppContext's application context that adds no behavior of its own.
 */
package com.oblevel.privacyfilter;

import android.view.View;

public class FilterView extends View {
	public FilterView(AppContext context) {
		super(context.getApplicationContext());
	}
}
