/*
 * LinearLayout subclass with no behavior of its own, built either from code or from XML.
 */
package com.oblevel.msettings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MWidget extends LinearLayout {

	public MWidget(Context context) {
		super(context);
	}
	
	public MWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
