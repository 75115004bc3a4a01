/*
 * Forwards move, down and up touches on the handle to whichever controller the AppContext holds at
 * that moment, passing screen-absolute raw coordinates. Because the controller is looked up on
 * each event, a controller swap in FilterService takes effect on the next touch.
 */
package com.oblevel.privacyfilter;

import android.view.MotionEvent;
import android.view.View;

public class HandleTouchView extends View {
	
	private AppContext context;

	public HandleTouchView(AppContext context) {
		super(context.getApplicationContext());
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for(int i=0;i<event.getPointerCount();i++)
		{
			// Masking with ACTION_MASK removes the pointer index bits, so pointer-down and pointer-up
			// events match none of the branches.
			int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
			if(maskedAction == MotionEvent.ACTION_MOVE){
				context.getController().onTouchEventTouch(event.getRawX(), event.getRawY());
			} else if(maskedAction == MotionEvent.ACTION_DOWN){
				context.getController().onTouchEventDown(event.getRawX(), event.getRawY());
			} else if(maskedAction == MotionEvent.ACTION_UP){
				context.getController().onTouchEventUp(event.getRawX(), event.getRawY());
			}
		}
		// Returning true consumes the gesture, so the later MOVE and UP events keep arriving here.
		return true;
	}
}
