/*
 * Drives a screen filter overlay. It reads general and profile settings, builds the window,
 * notification and white-list helpers, and then turns touch drags, screen broadcasts and setting
 * changes into filter position, visibility, intensity and notification updates. initialize must
 * run before any other method; the constructor only picks the border snap radius from the display
 * density. Whether the filter shows depends on filterEnabled together with a bitmask of hide
 * reasons, and updateFilterDisplay combines the two. The controller also listens to the settings
 * it writes, so in-memory fields are set before each write and the callback's checks then find
 * nothing left to do.
 */
package com.oblevel.privacyfilter;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.oblevel.msettings.MSettings;
import com.oblevel.msettings.MSettingsListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the filter's live state; the context and all handlers are assigned only in initialize, so
 * that call has to come first.
 */
public class FilterController implements MSettingsListener {
	
	/**
	 * Broadcast receiver for screen and unlock events; it is registered in startThisFilter and
	 * unregistered in stopThisFilter, and only while filterRunning is true.
	 */
	protected Receiver receiver;
	/**
	 * Timer for the delayed snap after a drag pauses; it is replaced with a new Timer each time
	 * because a cancelled java.util.Timer cannot schedule more tasks.
	 */
	protected Timer dragSnapTimer = new Timer();
	/**
	 * Current step of the bump gesture in moveFilterTo; it is reset to none on each touch release.
	 */
	protected int bumpState = BUMP_STATE_0_NONE;
	
	/**
	 * Timer that hides the intensity bar; like dragSnapTimer, it is replaced rather than reused
	 * after a cancel.
	 */
	protected Timer intensityBarTimer = new Timer();

	/**
	 * Current filter alpha, kept within ALPHA_MIN..ALPHA_MAX by setAlpha and compared with the
	 * stored profile value in onSettingChanged.
	 */
	protected float intensity = ALPHA_DEFAULT;
	
	protected Vibrator vibrator;
	
	protected AppContext context;
	
	protected NotificationHandler notificationHandler;
	protected WindowHandler windowHandler;
	protected WhiteListHandler whiteListHandler;
	
	protected boolean filterEnabled;
	protected boolean filterRunning;
	
	/**
	 * Filter side from the general settings; it is -1 until initialize reads it, and only the
	 * right side mirrors touch positions.
	 */
	protected int filterSide = -1;
	protected int filterHandle;
	/**
	 * Last clamped position in 0..window width, stored before border snapping so a later snap or
	 * resize works from where the finger actually was.
	 */
	protected float currentPosition;
	/**
	 * Position where the drag snap timer was last restarted; moves that stay within
	 * DRAG_SNAP_RESET_DISTANCE of it leave the timer running.
	 */
	protected float dragSnapPosition;
	/**
	 * Bitmask of active hide reasons; the filter is shown only while this is zero and
	 * filterEnabled is true.
	 */
	protected int hidden;
	
	/**
	 * Whether the filter hides while the screen is off or locked; copied from the profile and
	 * refreshed in onSettingChanged.
	 */
	protected boolean whiteListLockScreen;
	
	/**
	 * Distance from either edge within which a position snaps to that edge, chosen per display
	 * density in the constructor.
	 */
	protected final int BORDER_SNAP_RADIUS;

	
	/**
	 * Each reason is a distinct single bit, so reasons can be set and cleared in hidden
	 * independently of each other.
	 */
	public static final int HIDE_REASON_CONFIG_ACTIVE = 256;
	public static final int HIDE_REASON_WHITE_LIST_APP = 16;
	public static final int HIDE_REASON_WHITE_LIST_LOCK_SCREEN = 1;
	public static final int HIDE_REASON_COLOR_PICKER = 4096;
	public static final int HIDE_REASON_TUTORIAL_STEP = 65536;

	
	/**
	 * The slow delay hides the bar after a bump gesture; the fast one is used by
	 * hideIntensityBarScheduled.
	 */
	public static final long INTENSITY_BAR_HIDE_DELAY_SLOW = 2000;
	public static final long INTENSITY_BAR_HIDE_DELAY_FAST = 1000;
	
	public static final long VIBRATE_DURATION_TOUCH_HANDLE = 25;
	public static final long VIBRATE_DURATION_BUMP = 50;

	/**
	 * Milliseconds the finger must rest before the filter snaps to the handle, and the distance
	 * that restarts that wait.
	 */
	protected static final int DRAG_SNAP_DELAY = 500;
	protected static final float DRAG_SNAP_RESET_DISTANCE = 10;

	
	protected static final int BORDER_SNAP_RADIUS_MDPI = 36;
	protected static final int BORDER_SNAP_RADIUS_HDPI = 36;
	protected static final int BORDER_SNAP_RADIUS_XHDPI = 48;
	protected static final int BORDER_SNAP_RADIUS_LDPI = 24;
	
	
	/**
	 * States advance 0 to 1 on reaching the maximum, 1 to 2 on leaving it while dragging, 2 to 3
	 * on reaching it again while dragging, and 3 to 4 on leaving it; state 4 holds until the touch
	 * is released.
	 */
	protected static final int BUMP_STATE_0_NONE = 1;
	protected static final int BUMP_STATE_1_FIRST_MAX = 2;
	protected static final int BUMP_STATE_2_AFTER_MAX = 3;
	protected static final int BUMP_STATE_3_TRIGGER = 4;
	protected static final int BUMP_STATE_4_FINAL = 5;
	
	/**
	 * Intensity limits enforced by setAlpha and the three steps that cycleAlpha moves through.
	 */
	public static final float ALPHA_MIN = 0.2f;
	public static final float ALPHA_DEFAULT = 0.5f;
	public static final float ALPHA_MAX = 0.8f;

	
	/**
	 * The context here is used only to reach the window manager; all other setup waits for
	 * initialize.
	 */
	public FilterController(Context context) {
		//handle getting some display info that makes the border snap radius seem right
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		
		// Densities other than low, medium and extra high fall to the MDPI radius, which equals the
		// HDPI value, so 240 dpi still gets 36.
		switch(metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			BORDER_SNAP_RADIUS = BORDER_SNAP_RADIUS_LDPI;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			BORDER_SNAP_RADIUS = BORDER_SNAP_RADIUS_MDPI;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			BORDER_SNAP_RADIUS = BORDER_SNAP_RADIUS_XHDPI;
			break;
		default:
			BORDER_SNAP_RADIUS = BORDER_SNAP_RADIUS_MDPI;
			break;
		}
	}
	
	
	/**
	 * Reads the starting side, intensity and handle mode, builds the three handlers from stored
	 * settings, and registers with both settings groups. filterRunning starts false even when
	 * filterEnabled was stored true, so startIfNotDisabled or startThisFilter must run before the
	 * filter shows.
	 */
	public void initialize(AppContext context) {
		this.context = context;
			
		vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		
		GeneralSettings generalSettings = context.getGeneralSettings();
		ProfileSettings profileSettings = context.getProfileSettings();
		
		//register listeners to update filter on settings changes
		generalSettings.registerSettingsListener(this);
		profileSettings.registerSettingsListener(this);
		
		//get whitelist settings
		whiteListLockScreen = profileSettings.getBooleanValue("whiteListLockScreen");
		
		
		filterSide = generalSettings.getIntValue("side");
		intensity = profileSettings.getFloatValue("intensity");
		filterHandle = generalSettings.getIntValue("handleMode");
		
		windowHandler = new WindowHandler(context,filterSide,intensity,!profileSettings.getBooleanValue("coverStatusBar"),profileSettings.getIntValue("filterType"),
				profileSettings.getIntValue("colorColor"),filterHandle,profileSettings.getLongValue("patternStyle"));
		notificationHandler = new NotificationHandler(context,generalSettings.getIntValue("notificationStyle"),generalSettings.getIntValue("notificationPosition"),profileSettings.getFloatValue("intensity"),generalSettings.getStringValue("currentProfile"));
		whiteListHandler = new WhiteListHandler(context);
		
		// Starting at the full width means the filter begins fully extended.
		currentPosition = windowHandler.getWidth();
		
		filterEnabled = generalSettings.getBooleanValue("filterEnabled");
		filterRunning = false;
		
	}
	
	/**
	 * Stops the filter without changing the stored filterEnabled flag, so a later start can
	 * restore it.
	 */
	public void uninitialize() {
		stopThisFilter();
		context.getGeneralSettings().unRegisterSettingsListener(this);
		context.getProfileSettings().unRegisterSettingsListener(this);
	}
	
	/**
	 * Decides by filterRunning rather than filterEnabled, and stores the new state through
	 * turnFilterOn or turnFilterOff.
	 */
	public void toggleAllFilters() {
		context.log("toggleFilter() in FilterController");
		if(filterRunning) {
			turnFilterOff();
		} else {
			turnFilterOn();
		}
	}
	
	public void startOnBoot() {
		if(context.getGeneralSettings().getBooleanValue("startOnBoot")) {
			turnFilterOn();
		}
	}
	
	public void startIfNotDisabled() {
		context.log("startIfNotDisabled() in FilterController");
		if(filterEnabled && !filterRunning) {
			//only start if the filter is supposed to be running
			turnFilterOn();
		}
	}
	
	
	/**
	 * Apart from logging, the outcome depends only on filterEnabled and on hidden being zero; the
	 * notification is refreshed on every call.
	 */
	public void updateFilterDisplay() {
		context.log("Updating filter display, enabled is " + filterEnabled + " and hidden is " + hidden);
		
		if((hidden & HIDE_REASON_COLOR_PICKER) == HIDE_REASON_COLOR_PICKER) {
			context.log("HIDE_REASON_COLOR_PICKER hide on");
		}
		if((hidden & HIDE_REASON_CONFIG_ACTIVE) == HIDE_REASON_CONFIG_ACTIVE) {
			context.log("HIDE_REASON_CONFIG_ACTIVE hide on");
		}
		if((hidden & HIDE_REASON_TUTORIAL_STEP) == HIDE_REASON_TUTORIAL_STEP) {
			context.log("HIDE_REASON_TUTORIAL_STEP hide on");
		}
		if((hidden & HIDE_REASON_WHITE_LIST_APP) == HIDE_REASON_WHITE_LIST_APP) {
			context.log("HIDE_REASON_WHITE_LIST_APP hide on");
		}
		if((hidden & HIDE_REASON_WHITE_LIST_LOCK_SCREEN) == HIDE_REASON_WHITE_LIST_LOCK_SCREEN) {
			context.log("HIDE_REASON_WHITE_LIST_LOCK_SCREEN hide on");
		}
		
		if(filterEnabled && hidden==0) {
			context.log("Updating filter to be shown");
			windowHandler.showFilter();
		} else {
			context.log("Updating filter to be hidden");
			windowHandler.hideFilter();
		}
		
		updateNotification();
	}
	
	
	/**
	 * Starts first so filterEnabled is already true when the stored flag changes, which makes the
	 * filterEnabled branch of onSettingChanged do nothing.
	 */
	public void turnFilterOn() {
		startThisFilter();
		context.getGeneralSettings().setBooleanValue("filterEnabled",true);
	}
	
	public void startThisFilter() {
		context.log("startFilter() in controller");
		// Returns only when the filter is both enabled and running; an enabled but stopped filter
		// still gets its receiver and initial position.
		if(filterEnabled && filterRunning) { return; }
		
		filterEnabled = true;
		updateFilterDisplay();
		
		if(!filterRunning) {
			filterRunning = true;

			//setup broadcast receiver
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction(Intent.ACTION_USER_PRESENT);
	    	filter.addAction(Intent.ACTION_SCREEN_OFF);
	    	filter.addAction(Intent.ACTION_SCREEN_ON);
	    	receiver = new Receiver();
	    	// Registering through the application context ties the receiver to the application
	    	// rather than to a single component.
	    	context.getApplicationContext().registerReceiver(receiver, filter);
	    	
	    	
	    	//initial position
	    	moveFilterTo(currentPosition,true,false);
		}
	}
	
	public void turnFilterOff() {
		// Stops first so filterEnabled is already false when the stored flag is written, for the
		// same reason as in turnFilterOn.
		stopThisFilter();
		context.getGeneralSettings().setBooleanValue("filterEnabled",false);
	}
	
	protected void stopThisFilter() {
		context.log("stopFilter() in controller");
		if(!filterRunning && !filterEnabled) { return; }
		
		filterEnabled = false;
		updateFilterDisplay();
		
		// Unregisters only a receiver that was registered, since Android throws when unregistering
		// an unknown receiver.
		if(filterRunning) {
			filterRunning = false;
			context.getApplicationContext().unregisterReceiver(receiver);
		}
	}
	
	public boolean isEnabled() {
		return filterEnabled;
	}
	
	public void hideFilter(int reason) {
		context.log("hideFilter() in FilterController with reason " + reason);
		// OR-ing sets one reason without clearing the others; for example, hidden 16 with reason 1
		// becomes 17, and the filter stays hidden until both bits are cleared.
		hidden = hidden | reason;
		updateFilterDisplay();
	}
	
	public void unHideFilter(int reason) {
		context.log("unHideFilter() in FilterController with reason " + reason);
		// Clears only the given bits; for example, 17 with reason 16 leaves 1, so the filter is
		// still hidden.
		hidden = hidden & (~reason);
		updateFilterDisplay();
		moveFilterTo(currentPosition, true, false); //filter height might have changed cause of status bar cover
	}
	
	public void vibrate(long duration) {
		vibrator.vibrate(duration);
	}
	
	public void minimizeFilter() {
		moveFilterToRelative(0);
	}
	
	public void maximizeFilter() {
		moveFilterToRelative(1);
	}
	
	/**
	 * xRel is a fraction of the window width: 0 minimizes, 1 maximizes, and 0.5 on a window 720
	 * wide moves to 360.
	 */
	public void moveFilterToRelative(float xRel) {
		moveFilterTo(windowHandler.getWidth()*xRel, true, false);
	}
		
	/**
	 * On the right side the position is mirrored. With width 720, a touch at x 100 becomes 620.
	 */
	public float moveFilterToAbsolute(float x, boolean animate, boolean dragging) {
		float xAbs = x;
		if(filterSide == GeneralSettings.FILTER_SIDE_RIGHT) {
			xAbs = windowHandler.getWidth() - x;
		}
		return moveFilterTo(xAbs, animate, dragging);
	}
	
	
	/**
	 * Clamps x, works out the border-snapped xPrime and stores the unsnapped x. With animate, the
	 * filter, touch view and handle jump to xPrime; without it, only the handle follows x and a
	 * delayed snap is armed. It then advances the bump gesture, refreshes the views when running
	 * and visible, and returns where the handle was placed.
	 */
	protected float moveFilterTo(float x, boolean animate, boolean dragging) {
		
		//clamp to the screen width
		x = sanitizePosition(x);
		// With radius 36 and width 720, x 20 snaps to 0, x 700 snaps to 720, and x 300 is kept.
		float xPrime = checkSnapToBorder(x);
		currentPosition = x;
		
		if(animate) {
			windowHandler.moveTouchHandleView(xPrime);
		} else {
			windowHandler.moveTouchHandleView(x);
		}
		
		
		if(animate) {
			// An animated move already places everything, so any pending delayed snap is dropped.
			dragSnapTimer.cancel();
			windowHandler.moveFilterView(xPrime);
			windowHandler.moveTouchView(xPrime);
			windowHandler.getTouchHandleView().setDragStartPosition(xPrime);
		} else if(Math.abs(x - dragSnapPosition) > DRAG_SNAP_RESET_DISTANCE) {
			dragSnapTimer.cancel();
			
			dragSnapPosition = x;
			dragSnapTimer = new Timer();
			dragSnapTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Passes dragging as true, which lets this delayed call also advance the bump
					// gesture.
					moveFilterTo(currentPosition,true,true); //also updates
				}
			}, DRAG_SNAP_DELAY);
		}
		
		
		//bump detection: reaching the maximum, leaving it and reaching it again while dragging shows the intensity bar
		if(bumpState==BUMP_STATE_0_NONE) {
			// Compares the snapped value, so anything within the snap radius of the right edge
			// counts as reaching the maximum.
			if(xPrime==windowHandler.getWidth()) {
				setBumpState(BUMP_STATE_1_FIRST_MAX);
			}
			
		} else if(bumpState==BUMP_STATE_1_FIRST_MAX) {
			if(dragging && xPrime!=windowHandler.getWidth()) {
				setBumpState(BUMP_STATE_2_AFTER_MAX);
				
			} else if(xPrime!=windowHandler.getWidth()) {
				// Leaving the maximum without dragging, as in an animated minimize, cancels the
				// gesture instead of advancing it.
				setBumpState(BUMP_STATE_0_NONE);
			}
			
		} else if(bumpState==BUMP_STATE_2_AFTER_MAX) {
			if(dragging && xPrime==windowHandler.getWidth()) {
				setBumpState(BUMP_STATE_3_TRIGGER);
				
				vibrator.vibrate(VIBRATE_DURATION_BUMP);
				windowHandler.showIntensityBar();
				
				//schedule this first cause it will stay up a little longer
				intensityBarTimer.cancel();
				// A new Timer is needed because intensityBarTimer may already have been cancelled.
				intensityBarTimer = new Timer();
				intensityBarTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						windowHandler.hideIntensityBar();
					}
				}, INTENSITY_BAR_HIDE_DELAY_SLOW);
				
			}
			
		} else if(bumpState==BUMP_STATE_3_TRIGGER) {
			if(xPrime!=windowHandler.getWidth()) {
				// Leaving the maximum after the trigger removes the bar at once; state 4 then
				// ignores further moves until the touch is released.
				hideIntensityImmediate();
				setBumpState(BUMP_STATE_4_FINAL);
			}
		}
		
		
		
		// Views are recalculated only while the filter is both running and visible.
		if(filterRunning && hidden==0) {
			windowHandler.updateViews();
		}

		//return value to match position if animation not complete yet
		if(animate) {
			return xPrime;
		} else {
			return x;
		}
		
	}
	
	protected void setBumpState(int state) {
		bumpState=state;
	}
	
	/**
	 * Clamps into 0..width; for example, -5 becomes 0, and 800 on a window 720 wide becomes 720.
	 */
	protected float sanitizePosition(float x) {
		if(x < 0) {
			x = 0;
		} else if(x > windowHandler.getWidth()) {
			x = windowHandler.getWidth();
		}
		
		return x;
	}
	
	/**
	 * Returns x unchanged unless it lies within BORDER_SNAP_RADIUS of either edge.
	 */
	protected float checkSnapToBorder(float x) {
		float xPrime = x;
		
		if(x < BORDER_SNAP_RADIUS) {
			xPrime = 0;
			
		} else if(x > windowHandler.getWidth() - BORDER_SNAP_RADIUS) {
			xPrime = windowHandler.getWidth();
		}
		
		return xPrime;
	}
	
	
	
	//==========================EVENTS===========================
	
	public void onTouchEventDown(float x, float y) {
		// Gives a short haptic tick on every touch of the handle before the intensity bar is
		// cleared.
		vibrate(VIBRATE_DURATION_TOUCH_HANDLE);
		
		//delete the intensity bar on the next touch anywhere.
		context.getController().hideIntensityImmediate();
		
		// Marks the handle as dragging until onTouchEventUp clears it.
		windowHandler.getTouchHandleView().setDragging(true);
	}
	
	public void onTouchEventTouch(float x, float y) {
		// Moves without animation, so only the handle follows the finger until the snap timer or
		// the release moves the filter.
		moveFilterToAbsolute(x, false, true);
	}
	
	public void onTouchEventUp(float x, float y) {
		// Resetting first lets a release at the maximum start a fresh gesture at state 1 instead
		// of continuing an old one.
		setBumpState(BUMP_STATE_0_NONE);
		
		// Animated, so the filter and touch views jump to the snapped release position.
		moveFilterToAbsolute(x, true, true);
		
		windowHandler.getTouchHandleView().setDragging(false);
		
	}
	
	
	/**
	 * Keeps the same fraction of the width across a size change: 360 of 720 is 0.5, which on a
	 * window 1280 wide becomes 640.
	 */
	public void configurationChanged() {
		//store width before screen change and animation, so we can use position when it shifts
		float curW = windowHandler.getWidth();
		
		windowHandler.sizeChanged();
		moveFilterToRelative(currentPosition/curW);
	}
	
	
	/**
	 * Steps from 0.2 to 0.5 to 0.8 and back to 0.2; a value in between moves up to the next step,
	 * so 0.3 becomes 0.5 and 0.6 becomes 0.8.
	 */
	public void cycleAlpha() {
		if(intensity < ALPHA_DEFAULT) {
			setAlpha(ALPHA_DEFAULT);
		} else if(intensity < ALPHA_MAX) {
			setAlpha(ALPHA_MAX);
		} else {
			setAlpha(ALPHA_MIN);
		}
	}
	
	/**
	 * Clamps to the limits (0.9 becomes 0.8), pushes the value to the profile, window and
	 * notification, and returns the value applied.
	 */
	public float setAlpha(float alpha) {
		
		if(alpha < ALPHA_MIN) {
			alpha = ALPHA_MIN;
		} else if(alpha > ALPHA_MAX) {
			alpha = ALPHA_MAX;
		}
		
		// Set before storing the value so onSettingChanged finds the stored intensity equal and
		// does not call setAlpha again.
		intensity = alpha;
		
		context.getProfileSettings().setFloatValue("intensity",alpha);

		windowHandler.setAlpha(alpha);
		
		notificationHandler.setAlpha(alpha);
		
		updateNotification();
		
		return alpha;
	}
	
	public float getAlpha() {
		return intensity;
	}
	
	public float getAlphaMin() {
		return ALPHA_MIN;
	}
	
	public float getAlphaDefault() {
		return ALPHA_DEFAULT;
	}
	
	public float getAlphaMax() {
		return ALPHA_MAX;
	}
		
	
	/**
	 * Cancels a pending hide so the bar stays up; a later hideIntensityBarScheduled or
	 * hideIntensityImmediate removes it.
	 */
	public void keepIntensityBar() {
		context.log("Keeping intensity bar for now");
		intensityBarTimer.cancel();
	}
	
	/**
	 * Restarts the hide delay with the fast timeout, replacing any pending hide.
	 */
	public void hideIntensityBarScheduled() {
		context.log("Scheduling hiding the intensity bar");
		intensityBarTimer.cancel();
		intensityBarTimer = new Timer();
		intensityBarTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				windowHandler.hideIntensityBar();
			}
		}, INTENSITY_BAR_HIDE_DELAY_FAST);
	}
	
	/**
	 * Cancels any pending hide before hiding, so no timer task is left to run afterwards.
	 */
	public void hideIntensityImmediate() {
		context.log("Hiding intensity bar immediately");
		intensityBarTimer.cancel();
		windowHandler.hideIntensityBar();
	}
	
	
	//==========================SCREEN EVENTS===========================	
	
	
	public void screenUnlocked() {
		// Clears the lock-screen reason on unlock only when the lock-screen white-list option is
		// on, matching the condition under which screenTurnedOff sets it.
		if(whiteListLockScreen) {
			unHideFilter(HIDE_REASON_WHITE_LIST_LOCK_SCREEN);
		}
	}
	
	/**
	 * Hides the filter with the lock-screen reason, so it stays hidden through the lock screen
	 * until unlock.
	 */
	public void screenTurnedOff() {
		if(whiteListLockScreen) {
			hideFilter(HIDE_REASON_WHITE_LIST_LOCK_SCREEN);
		}
	}
	
	/**
	 * A screen that comes on without the keyguard clears the lock-screen reason at once; a locked
	 * one waits for the user-present broadcast handled by screenUnlocked.
	 */
	public void screenTurnedOn(boolean isLocked) {
    	if(!isLocked) {
    		if(whiteListLockScreen) {
				unHideFilter(HIDE_REASON_WHITE_LIST_LOCK_SCREEN);
			}
    	}
	}
	
	
	/**
	 * Routes the three registered screen actions to the controller's screen methods; other actions
	 * fall through without effect.
	 */
	protected class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null) {
				
				if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				    screenUnlocked();

				} else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					
					screenTurnedOff();

				} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

					// The keyguard check tells whether the lock screen is up at the moment the
					// screen turns on.
					KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
					boolean isLocked = km.inKeyguardRestrictedInputMode();
					screenTurnedOn(isLocked);

				}
			}
		}
		
	
	}
	
	
	/**
	 * Opens the store page through a view intent; failures to start it, such as no app handling
	 * the link, are only logged. FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
	 * from the application context rather than from an activity.
	 */
	public void upgrade() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.oblevel.privacyfilterpro"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.getApplicationContext().startActivity(intent);
		} catch(Exception e) {
			context.log(e.getMessage());
		}
	}
	
	/**
	 * Short toast with the upgrade text resource.
	 */
	public void upgradeMessage() {
		Toast.makeText(context.getApplicationContext(),  R.string.upgradeMessage, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Picks the store page for the build selected by FilterService.proEnabled; errors are logged
	 * the same way as in upgrade.
	 */
	public void rate() {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		if(FilterService.proEnabled) {
			intent.setData(Uri.parse("market://details?id=com.oblevel.privacyfilterpro"));			
		} else {
			intent.setData(Uri.parse("market://details?id=com.oblevel.privacyfilter"));			
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.getApplicationContext().startActivity(intent);
		} catch(Exception e) {
			context.log(e.getMessage());
		}
	}
	
	/**
	 * Builds a send intent addressed to support and wraps it in a chooser so the user picks the
	 * mail app.
	 */
	public void contact() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"Filter Support <support@filterapp.example>"});
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		final Intent intent = Intent.createChooser(emailIntent, "Send mail...");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
	
	/**
	 * Starts the notification dialog as a new task from the application context.
	 */
	public void showNotificationDialog() {
		Intent intent = new Intent(context.getApplicationContext(), NotificationDialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);

	}
	
	/**
	 * Opens the profile dialog with an editable extra; showTutorialProfilePicker opens the same
	 * dialog with a tutorial extra instead.
	 */
	public void showProfilePicker(boolean editable) {
		final Intent intent = new Intent(context.getApplicationContext(), ProfileDialogActivity.class);
		intent.putExtra("editable", editable);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
	
	public void showTutorialProfilePicker() {
		final Intent intent = new Intent(context.getApplicationContext(), ProfileDialogActivity.class);
		intent.putExtra("tutorial", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}
	
	/**
	 * Only writes currentProfile and shows a toast; loading that profile's settings happens in the
	 * currentProfile branch of onSettingChanged.
	 */
	public void setProfile(String profile) {
		
		context.getGeneralSettings().setStringValue("currentProfile", profile);

		String str = context.getApplicationContext().getResources().getString(R.string.profileSwitchedMessage);
		Toast.makeText(context.getApplicationContext(),  str + " "+profile, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The comparison is exact and case-sensitive, so "Work" and "work" are separate profiles; a
	 * duplicate shows a toast and returns false without changing the list.
	 */
	public boolean addProfile(String profile) {
		//check if it exists
		String[] profiles = context.getGeneralSettings().getStringArrayValue("profileList");
		for(String prof:profiles) {
			if(prof.equals(profile)) {
				
				Toast.makeText(context.getApplicationContext(),  R.string.profileExistsMessage, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		context.getGeneralSettings().addStringToStringArrayValue("profileList",profile);
		
		return true;
	}
	
	/**
	 * Removes the name from the list and clears that profile's preference file. If it was the
	 * current profile, it switches to the first remaining profile, or recreates "Default" when
	 * none are left.
	 */
	public void removeProfile(String profile) {
		
		context.getGeneralSettings().removeStringFromStringArrayValue("profileList",profile);
		
		//also delete the preferences file itself
		Context appContext = context.getApplicationContext();
		SharedPreferences profileSettings = appContext.getSharedPreferences("SecScreen.ProfilePreferences." + profile,Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = profileSettings.edit();
		// commit writes the cleared file synchronously before the profile switch below.
		editor.clear();
		editor.commit();
		
		//if this was the current profile, switch to the first or create default
		if(context.getGeneralSettings().getStringValue("currentProfile").equals(profile)) {
			String[] profiles = context.getGeneralSettings().getStringArrayValue("profileList");
					
			// The list is read after the removal, so profiles[0] is a remaining profile.
			if(profiles.length > 0) {
				setProfile(profiles[0]);
			} else {
				addProfile("Default");
				setProfile("Default");
			}
		}
	}
	
	/**
	 * Returns false and copies nothing when newName already exists.
	 */
	public boolean renameProfile(String oldName, String newName) {
		//copy every setting to the new profile, switch to it if the old one was current,
		//then remove the old profile
		boolean profileAdded = addProfile(newName);
		
		if(profileAdded) {
		
	        //transfer preferences
			ProfileSettings oldPrefs = new ProfileSettings(context.getApplicationContext(),oldName);
			ProfileSettings newPrefs = new ProfileSettings(context.getApplicationContext(),newName);
			
			// Copies each declared profile setting according to its type, so only keys listed in
			// SETTINGS_ARRAY carry over.
			for(MSettings.Setting setting:ProfileSettings.SETTINGS_ARRAY) {
				switch(setting.getType()) {
					case TYPE_BOOLEAN:
						newPrefs.setBooleanValue(setting.getKey(), oldPrefs.getBooleanValue(setting.getKey()));
						break;
					case TYPE_INT:
						newPrefs.setIntValue(setting.getKey(), oldPrefs.getIntValue(setting.getKey()));
						break;
					case TYPE_LONG:
						newPrefs.setLongValue(setting.getKey(), oldPrefs.getLongValue(setting.getKey()));
						break;
					case TYPE_FLOAT:
						newPrefs.setFloatValue(setting.getKey(), oldPrefs.getFloatValue(setting.getKey()));
						break;
					case TYPE_STRING:
						newPrefs.setStringValue(setting.getKey(), oldPrefs.getStringValue(setting.getKey()));
						break;
					case TYPE_STRING_ARRAY:
						newPrefs.setStringArrayValue(setting.getKey(), oldPrefs.getStringArrayValue(setting.getKey()));
					default:
						break;
				}
			}
			

			//set it as the current profile if that was before
			if(context.getGeneralSettings().getStringValue("currentProfile").equals(oldName)) {
				// Switching before removeProfile means removeProfile no longer sees oldName as
				// current, so it does not fall back to the first profile.
				setProfile(newName);
			}
			
			removeProfile(oldName);
		}

		
		return profileAdded;
	}
	
	
	/**
	 * The notification stays while the filter is enabled or the notification toggle is on; it is
	 * removed only when both are off.
	 */
	protected void updateNotification() {
		if(!filterEnabled && !context.getGeneralSettings().getBooleanValue("notificationToggle")) {
			notificationHandler.removeNotification();
		} else {
			notificationHandler.displayNotification();
		}
	}
	
	
	/**
	 * Each key is checked by a separate if, and a key matches at most one of them, so each change
	 * runs one block.
	 */
	@Override
	public void onSettingChanged(MSettings.MSetting setting) {
		GeneralSettings generalSettings = context.getGeneralSettings();
		ProfileSettings profileSettings = context.getProfileSettings();
		
		String key = setting.key;
		
		context.log("settingChanged in FilterController: " + key);
		
		if(key.equals("filterEnabled")) {
			
			if(generalSettings.getBooleanValue("filterEnabled")) {
				// The local flag check stops a change written by turnFilterOn or turnFilterOff
				// from starting or stopping the filter a second time.
				if(!filterEnabled) {
					startThisFilter();
				}
			} else {
				if(filterEnabled) {
					stopThisFilter();
				}
			}
			
		}
		
		if(key.equals("handleMode")) {
			
			//FIRST: Change the windowhandler
			filterHandle = generalSettings.getIntValue("handleMode");
			windowHandler.setFilterHandle(filterHandle);
			
			//SECOND: if it's "drag mode", move the filter out
			if(filterHandle == GeneralSettings.FILTER_HANDLE_HIDDEN) {
				maximizeFilter();
			}
			
		}
		
		
		if(key.equals("intensity")) {
			
			// Skips setAlpha when the stored value already matches, as it does after setAlpha's
			// own write.
			if(profileSettings.getFloatValue("intensity")!=intensity) {
				setAlpha(profileSettings.getFloatValue("intensity"));
			}
			
		}
		
		if(key.equals("currentProfile")) {
			
			// The profile name is switched first so the reads that follow come from the new
			// profile.
			profileSettings.setProfileName(generalSettings.getStringValue("currentProfile"));
			notificationHandler.setProfile(generalSettings.getStringValue("currentProfile"));
			updateNotification();
			
			// Reading intensity after setProfileName picks up the new profile's value, which
			// setAlpha then applies to the window and notification.
			setAlpha(profileSettings.getFloatValue("intensity"));  //do this LAST.
		}
		
		
		if(key.equals("filterType") ||
				key.equals("colorColor") ||
				key.equals("patternStyle")) {
			
			// Only the color and pattern types update the views here; any other filterType leaves
			// them as they are.
			switch(profileSettings.getIntValue("filterType")) {
				case ProfileSettings.FILTER_TYPE_0_COLOR:
					windowHandler.setBackgroundColor(profileSettings.getIntValue("colorColor"));
					break;
				case ProfileSettings.FILTER_TYPE_1_PATTERN:
					windowHandler.setBackgroundPattern(profileSettings.getLongValue("patternStyle"));
					break;
				default:
					break;
			}
		}
		
		if(key.equals("coverStatusBar")) {
			windowHandler.setStatusBarVisible(!profileSettings.getBooleanValue("coverStatusBar"));
			
			//these settings can be set in the filter with it hidden, so only recalculate the size if
			//it's actually running.
			if(filterRunning) {
				windowHandler.updateViews();
			}
		}
		

		
		if(key.equals("whiteListLockScreen")) {
			// Only the flag changes here; a lock-screen hide bit already set stays until the next
			// unlock or unlocked screen-on clears it.
			whiteListLockScreen = profileSettings.getBooleanValue("whiteListLockScreen");
		}
		
		if(key.equals("notificationToggle")) {

			// While the filter is enabled the notification is shown anyway, so only a disabled
			// filter reacts: it shows the notification when the toggle turns on and removes it
			// when the toggle turns off.
			if(!filterEnabled && generalSettings.getBooleanValue("notificationToggle")) {
				updateNotification();
				
			} else if(!filterEnabled) {
				//hide notification with this setting
				notificationHandler.removeNotification();
				
			}
			
		}
		
		// Style and position changes go to the notification handler, and updateNotification then
		// redisplays or removes the notification.
		if(key.equals("notificationStyle")) {
			notificationHandler.setNotificationStyle(generalSettings.getIntValue("notificationStyle"));
			updateNotification();
			
		}
		
		if(key.equals("notificationPosition")) {
			notificationHandler.setNotificationPosition(generalSettings.getIntValue("notificationPosition"));
			updateNotification();
		}
		
	}


	

}
