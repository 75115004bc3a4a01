package com.oblevel.privacyfilter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.oblevel.msettings.MSettings;

/**
 * Tutorial controller: settings listeners are removed, alpha is limited to 0.10-0.50, and user
 * actions are reported to the tutorial activity as advanceStep(step, substep).
 */
public class FilterControllerTutorial extends FilterController {

	public static final float ALPHA_TUTORIAL_MIN = 0.10f;
	public static final float ALPHA_TUTORIAL_DEFAULT = 0.30f;
	public static final float ALPHA_TUTORIAL_MAX = 0.50f;
	
	private boolean movementEnabled = false;
	
	
	public FilterControllerTutorial(Context context){
		super(context);
	}
	public void setMovementEnabled(boolean enabled){
		movementEnabled = enabled;
	}
	
	/**
	 * Initializes the controller for MVC
	 * @param context All the other controllers
	 */
	@Override
	public void initialize(AppContext context){
		super.initialize(context);
		
		// Enable the filter so the tutorial starts
		startThisFilter();
		
		// Remove settings listeners to disable profile switching
		context.getGeneralSettings().unRegisterSettingsListener(this);
		// With these listeners gone, setting and profile changes no longer reach this controller;
		// onSettingChanged is also a no-op.
		context.getProfileSettings().unRegisterSettingsListener(this);
		
		// Change filter background to tutorial
		windowHandler.setBackgroundPattern(3001L);
		
		// Use the bottom-left handle
		filterHandle = GeneralSettings.FILTER_HANDLE_BOTTOM_LEFT;
		windowHandler.setFilterHandle(filterHandle);
    }
	
	@Override
	public void toggleAllFilters() {
		// Toggle the filter on or off
		if(filterRunning){
			stopThisFilter();
		}else
			startThisFilter();
	}
	
	//Overridden methods that are not needed
	@Override
	public void startOnBoot(){}
	@Override
	public void startIfNotDisabled(){}
	@Override
	public void onSettingChanged(MSettings.MSetting setting) {}
	@Override public void turnFilterOn() {}
	@Override public void turnFilterOff() {}
	
	
	/**
	 * Overrides the normal behavior so filter movement can be monitored for the tutorial
	 */
	@Override
	public float moveFilterTo(float location, boolean animate, boolean touching) {
		// While movement is locked, a touch drag returns 0 without moving; non-touch moves still
		// pass through.
		if(!movementEnabled && touching)
			// For the movement step, do not allow the filter to move
			return 0.0f;
		else {
			if(animate && touching) {
				// Signal the tutorial step is advancing
				context.getService().getUIHandler().post(new Runnable(){
					@Override
					public void run() {
						if(context.getTutorialActivity() != null)
							context.getTutorialActivity().advanceStep(3, 2);
					}
				});	
			}
			
			// Signal the tutorial step is advancing to the next step
			float x = super.moveFilterTo(location, animate, touching);
			// Exact float comparison: only a move that lands at the full window width counts as
			// finishing step 3.
			if(x == windowHandler.getWidth()){
				context.getService().getUIHandler().post(new Runnable(){
					@Override
					public void run() {
						if(context.getTutorialActivity() != null)
							context.getTutorialActivity().advanceStep(3, 3);
					}
				});	
			}
			return x;
		}
	}
	/**
	 * Bump states FIRST_MAX, AFTER_MAX and TRIGGER map to tutorial substeps 4.1, 4.2 and 4.3; other
	 * states only update the base state.
	 */
	@Override
	protected void setBumpState(int newState) {
		super.setBumpState(newState);
		
		// Switch to the direction to bump for feedback to the tutorial screen
		if(newState == BUMP_STATE_1_FIRST_MAX){
			// Signal the tutorial step is advancing
			context.getService().getUIHandler().post(new Runnable(){
				@Override
				public void run() {
					if(context.getTutorialActivity() != null)
						context.getTutorialActivity().advanceStep(4, 1);
				}
			});	
		}else if(newState == BUMP_STATE_2_AFTER_MAX){
			// Signal the tutorial step is advancing
			context.getService().getUIHandler().post(new Runnable(){
				@Override
				public void run() {
					if(context.getTutorialActivity() != null)
						context.getTutorialActivity().advanceStep(4, 2);
				}
			});	
		}else if(newState == BUMP_STATE_3_TRIGGER){
			// Signal the tutorial step is advancing
			context.getService().getUIHandler().post(new Runnable(){
				@Override
				public void run() {
					if(context.getTutorialActivity() != null)
						context.getTutorialActivity().advanceStep(4, 3);
				}
			});	
		}
	}
	
	/**
	 * Cycles below 0.30 to 0.30, below 0.50 to 0.50, otherwise back to 0.10; e.g. 0.30 gives 0.50
	 * and 0.50 gives 0.10.
	 */
	@Override
	public void cycleAlpha() {
		// Switch between the 3 values when cycling the intensity
		if(intensity < ALPHA_TUTORIAL_DEFAULT)
			setAlpha(ALPHA_TUTORIAL_DEFAULT);
		else if(intensity < ALPHA_TUTORIAL_MAX)
			setAlpha(ALPHA_TUTORIAL_MAX);
		else
			setAlpha(ALPHA_TUTORIAL_MIN);
	}
	/**
	 * Out-of-range values are clamped, e.g. 0.8 becomes 0.50 and 0.05 becomes 0.10. Every call
	 * reports substep 4.4, including calls made by cycleAlpha.
	 */
	@Override
	public float setAlpha(float newAlpha) {
		// Clamp the alpha to the tutorial range
		if(newAlpha < ALPHA_TUTORIAL_MIN)
			newAlpha = ALPHA_TUTORIAL_MIN;
		else if(newAlpha > ALPHA_TUTORIAL_MAX)
			newAlpha = ALPHA_TUTORIAL_MAX;
		
		intensity = newAlpha;
		windowHandler.setAlpha(intensity);
		
		// Signal the tutorial step is advancing
		context.getService().getUIHandler().post(new Runnable(){
			@Override
			public void run() {
				if(context.getTutorialActivity() != null)
					context.getTutorialActivity().advanceStep(4, 4);
			}
		});	
		return newAlpha;
	}
	
	@Override
	public float getAlphaMin() {
		return ALPHA_TUTORIAL_MIN;
	}
	@Override
	public float getAlphaDefault() {
		return ALPHA_TUTORIAL_DEFAULT;
	}
	@Override
	public float getAlphaMax() {
		return ALPHA_TUTORIAL_MAX;
	}
	
	// Overridden methods that are not needed
	@Override public void screenUnlocked() {}
	@Override public void screenTurnedOff(){}
	@Override public void screenTurnedOn(boolean isLocked) {}
	@Override public void upgrade() {}
	@Override public void upgradeMessage() {}
	@Override public void rate() {}
	@Override public void contact() {}
	@Override public void showNotificationDialog() {}
	/**
	 * Unlike the other stubs, the profile picker still opens; NEW_TASK is required when starting
	 * an activity from a non-activity context.
	 */
	@Override public void showProfilePicker(boolean editable) { 
        Intent profilePickerIntent = new Intent(context.getApplicationContext(), ProfileDialogActivity.class);
        profilePickerIntent.putExtra("editable", editable);
        profilePickerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(profilePickerIntent);
	}
	@Override protected void updateNotification() {}
	
	/**
	 * Only shows a toast and does not switch the profile.
	 */
	@Override
	public void setProfile(String newProfile) {
		String msg = context.getApplicationContext().getResources().getString(R.string.profileSwitchedMessage);
		Toast.makeText(context.getApplicationContext(), msg + " " + newProfile, Toast.LENGTH_SHORT).show();
	}

	@Override public boolean addProfile(String newProfile) { return false; }
	@Override public void removeProfile(String oldProfile) {}
	@Override public boolean renameProfile(String oldProfile, String newProfile) { return false; }
	
	@Override
	public void onTouchEventDown(float x, float y) {
		// Signal the step is advancing
		context.getService().getUIHandler().post(new Runnable(){
			@Override
			public void run() {
				if(context.getTutorialActivity() != null)
					context.getTutorialActivity().advanceStep(3, 1);
			}
		});	

		// The step is posted before the base handler runs, so substep 3.1 is reported even if the
		// touch goes no further.
		super.onTouchEventDown(x, y);
	}
	
}
