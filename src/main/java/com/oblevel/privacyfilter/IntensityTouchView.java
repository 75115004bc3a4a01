/*
 * Turns vertical drags into filter intensity changes. DOWN records the start point and current
 * alpha and keeps the intensity bar visible. MOVE previews the new alpha on touchHandleView
 * without committing it. UP commits the alpha to the controller and schedules the bar to hide.
 * While the finger rests during a drag, a timer commits the previewed value after DRAG_SNAP_DELAY
 * milliseconds.
 */
package com.oblevel.privacyfilter;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class IntensityTouchView extends View {
	private AppContext context;
	private TouchHandleView touchHandleView;
	private float startY;
	private float startAlpha;
	
	private static final int DRAG_SNAP_DELAY = 500;
	private static final long DRAG_SNAP_RESET_DISTANCE = 10;
	private float dragSnapPosition; //Used to detect large movements and automatically snap to the new position
	private Timer dragSnapTimer = new Timer();

	public IntensityTouchView(AppContext context, TouchHandleView touchHandleView) {
		super(context.getApplicationContext());
		this.context = context;
		this.touchHandleView = touchHandleView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for(int i=0;i<event.getPointerCount();i++){
			int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
            if(maskedAction == MotionEvent.ACTION_MOVE)
            {
	            float newY = event.getRawY();
        		// A drag of one full view height changes alpha by 1.0; with height 1000, start
        		// alpha 0.3 and the finger 200 px higher, alpha is 0.3 + 200/1000 = 0.5.
        		float newAlpha = startAlpha + (startY - newY)/getHeight();
            	// When the value is clamped, the baseline moves to the current point, so reversing
            	// direction changes alpha at once instead of first covering the overshoot.
            	if(newAlpha < context.getController().getAlphaMin()){
            		newAlpha = context.getController().getAlphaMin();
        			startY = newY;
        			startAlpha = newAlpha;
        		}else if(newAlpha > context.getController().getAlphaMax()){
        			newAlpha = context.getController().getAlphaMax();
        			startY = newY;
        			startAlpha = newAlpha;
        		}
        		touchHandleView.setIntensityBarY(newY);
        		touchHandleView.setIntensityBarAlpha(newAlpha);
        		touchHandleView.invalidate();
        		
        		// The snap timer restarts only after the finger moves more than 10 px from the
        		// last restart point, so small jitter does not postpone the commit.
        		if(Math.abs(newY - dragSnapPosition) > DRAG_SNAP_RESET_DISTANCE){
        			dragSnapTimer.cancel();
        			dragSnapPosition = newY;
        			dragSnapTimer = new Timer();
        			dragSnapTimer.schedule(new TimerTask(){
						@Override
						public void run() {
		        			context.getService().getUIHandler().post(new Runnable(){
		        				@Override
		        				public void run() {
		        					// Posted to the UI thread because TimerTask runs on the
		        					// timer's own thread. It reads startY/startAlpha at firing
		        					// time, which may have moved since scheduling; once the finger has
		        					// lifted (startY -1) the release has already set the alpha.
		        					if(startY != -1)
		        						context.getController().setAlpha(startAlpha + (startY - newY)/getHeight());
		        				}
		        			});
						}
        			}, DRAG_SNAP_DELAY);
        		}
            }
	        else if(maskedAction == MotionEvent.ACTION_DOWN)
	        {
	        	startY = event.getRawY();
	        	touchHandleView.setIntensityBarY(startY);
	        	startAlpha = context.getController().getAlpha();
	        	context.getController().keepIntensityBar();
	        }
	        else if(maskedAction == MotionEvent.ACTION_UP)
	        {
	        	// Cancelling drops any pending snap so it cannot overwrite the value committed on
	        	// release.
	        	dragSnapTimer.cancel();
	        	context.getController().setAlpha(startAlpha + (startY - event.getRawY())/getHeight());
	        	context.getController().hideIntensityBarScheduled();
	        	touchHandleView.setIntensityBarY(-1);
	        	// Marks the drag as ended, which the pending snap runnable checks before applying
	        	// anything.
	        	startY = -1;
        		touchHandleView.invalidate();
	        }
		}
        return true;
	}
}
