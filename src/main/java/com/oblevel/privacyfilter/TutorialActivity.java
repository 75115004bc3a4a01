/*
 * Walks the user through a paged tutorial while driving the filter through the bound
 * FilterService. onStart starts and binds the service; onServiceConnected gets the AppContext from
 * the binder, calls tutorialStart, inflates and wires the layout, shows the welcome page and
 * registers this Activity, and onStop unbinds and calls tutorialEnd. advancePage slides pages and
 * reconfigures the filter controller, then runs step 0 of the new page. advanceStep acts only when
 * its arguments match the shared page and step fields, so progress must be reported in order; each
 * step dims finished rows and enables the next until the page's OK button turns on.
 */
package com.oblevel.privacyfilter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevel.mapp.MService;

/**
 * Implements ServiceConnection itself, so the same object is passed to both bindService and
 * unbindService.
 */
public class TutorialActivity extends Activity implements ServiceConnection {
	/**
	 * Page slides last 500 ms and step fades 1000 ms, the millisecond unit that
	 * Animation.setDuration takes.
	 */
	private static final long PAGE_ANIMATION_DURATION = 500, STEP_ANIMATION_DURATION = 1000;
	/**
	 * One alpha of 64 out of 255, about 25% opaque, is used three ways: as ImageView alpha, as the
	 * text colour alpha below, and divided by 255f as the AlphaAnimation level.
	 */
	private static final int DISABLED_ITEM_ALPHA = 64;
	private static final int TEXT_COLOR_DISABLED = Color.argb(DISABLED_ITEM_ALPHA, 0, 0, 0);
	private static final int TEXT_COLOR_ENABLED = Color.BLACK;
	/**
	 * Null until onServiceConnected assigns it; advancePage and every click listener dereference
	 * it, and they only run after it is set because the layout is inflated afterwards.
	 */
	private AppContext context;
	/**
	 * page counts pages shown so far, so it is 1 while the welcome page is up; advancePage
	 * switches on the value before incrementing it and advanceStep on the value after. step is the
	 * next step number expected on the current page. The two cycle counters count clicks to pick
	 * icons and are not reset when the service reconnects.
	 */
	private int page = 0, step = 0, intensityCycle = 0, shutdownCycle = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No layout is set here; the content view is inflated only in onServiceConnected, so the
		// screen stays empty until the service binds.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Start the FilterService and bind to it so this Activity can reach the FilterController
		Context applicationContext = getApplicationContext();
		Intent serviceIntent = new Intent(applicationContext, FilterService.class); 
		serviceIntent.setAction("startServiceOnConfig");
		applicationContext.startService(serviceIntent); // In case it isn't running already
		// With flags 0 the bind does not create the service, which is why startService runs first;
		// onServiceConnected fires once the service is up.
		applicationContext.bindService(serviceIntent, this, 0);
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Progress is reset because every connection inflates a fresh layout and restarts from the
		// welcome page.
		page = 0;
		step = 0;
		// The binder must be an MService.MServiceBinder and its app context an AppContext, or
		// these casts throw ClassCastException.
		context = (AppContext)((MService.MServiceBinder)service).getAppContext();
		context.log("onServiceConnected() in TutorialActivity");
		
		context.getService().tutorialStart();
		
		// Must come before advancePage, which looks up the views this inflates through
		// findViewById.
		displayTutorial();
		// page was just set to 0, so this shows the welcome page, leaves page at 1 and runs its
		// step 0.
		if (page == 0) advancePage();
		// The Activity registers itself only after the first page is prepared; onStop clears the
		// registration again.
		context.setTutorialActivity(this);	
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// The binding made in onStart is undone even while it is still pending.
		getApplicationContext().unbindService(this);
		// context stays null if the service never connected. In that case the tutorial was never
		// started, so there is nothing more to undo.
		if (context != null) {
			context.log("TutorialActivity onStop()");
			
			// Pairs with the tutorialStart call made in onServiceConnected.
			context.getService().tutorialEnd();
			
			context.setTutorialActivity(null);
		}
	}
	
	@Override
	public void onServiceDisconnected(ComponentName className) {
		// NO-OP
	}
	
	/**
	 * Slides the view left by its own full width, X going from 0 to -1 relative to itself, then
	 * sets it GONE when the animation ends so the finished page takes no layout space and gets no
	 * touches.
	 */
	private void startTranslateOutAnim(final View view) {
		TranslateAnimation outAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
		outAnim.setDuration(PAGE_ANIMATION_DURATION);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}
			
		});
		view.startAnimation(outAnim);
	}
	
	/**
	 * The view is made VISIBLE first because pages hidden as GONE would not draw; it then slides
	 * in from one of its own widths to the right, X going from 1 to 0.
	 */
	private void startTranslateInAnim(final View view) {
		TranslateAnimation inAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
		inAnim.setDuration(PAGE_ANIMATION_DURATION);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
			
		});
		view.setVisibility(View.VISIBLE);
		view.startAnimation(inAnim);
	}
	
	/**
	 * Fades from full opacity down to 64/255, about 0.25; setFillAfter holds that dimmed level
	 * after the animation ends instead of snapping back to opaque.
	 */
	private void startAlphaOutAnim(final View view) {
		AlphaAnimation outAnim = new AlphaAnimation(1f, DISABLED_ITEM_ALPHA / 255f);
		outAnim.setDuration(STEP_ANIMATION_DURATION);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
			
		});
		outAnim.setFillAfter(true);
		view.startAnimation(outAnim);
	}
	
	/**
	 * The reverse of startAlphaOutAnim: it fades from about 0.25 up to full opacity and holds it,
	 * starting from 0.25 even on a view that was never dimmed.
	 */
	private void startAlphaInAnim(final View view) {
		AlphaAnimation inAnim = new AlphaAnimation(DISABLED_ITEM_ALPHA / 255f, 1f);
		inAnim.setDuration(STEP_ANIMATION_DURATION);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
			
		});
		inAnim.setFillAfter(true);
		view.startAnimation(inAnim);
	}

	/**
	 * Shows the next page and sets up the filter for it, keyed on page before the increment: 0
	 * welcome, 1 notification, 2 drag, 3 intensity, 4 final, and any higher value finishes the
	 * Activity. Every case after the welcome page unhides and starts the filter before setting its
	 * alpha, movement and relative position, so movement is enabled only on the drag and intensity
	 * pages.
	 */
	public void advancePage() {
		switch (page) {
			case 0: startTranslateInAnim(findViewById(R.id.tutorialWelcomePage));
					// On the welcome page the filter is hidden with the same reason that later
					// pages pass to unHideFilter.
					context.getController().hideFilter(FilterController.HIDE_REASON_TUTORIAL_STEP);
					context.getController().setAlpha(FilterControllerTutorial.ALPHA_TUTORIAL_MIN);
					((FilterControllerTutorial)context.getController()).setMovementEnabled(false);
					context.getController().moveFilterToRelative(0); break;
			// From here on, each case slides the old page out and the new one in at the same time,
			// each over 500 ms.
			case 1: startTranslateOutAnim(findViewById(R.id.tutorialWelcomePage));
					startTranslateInAnim(findViewById(R.id.tutorialNotificationPage));
					context.getController().unHideFilter(FilterController.HIDE_REASON_TUTORIAL_STEP);
					context.getController().startThisFilter();
					context.getController().setAlpha(FilterControllerTutorial.ALPHA_TUTORIAL_MIN);
					((FilterControllerTutorial)context.getController()).setMovementEnabled(false);
					context.getController().moveFilterToRelative(1); break;
			case 2: startTranslateOutAnim(findViewById(R.id.tutorialNotificationPage));
					startTranslateInAnim(findViewById(R.id.tutorialDragPage));
					context.getController().unHideFilter(FilterController.HIDE_REASON_TUTORIAL_STEP);
					context.getController().startThisFilter();
					context.getController().setAlpha(FilterControllerTutorial.ALPHA_TUTORIAL_DEFAULT);
					((FilterControllerTutorial)context.getController()).setMovementEnabled(true);
					context.getController().moveFilterToRelative(0); break;
			case 3: startTranslateOutAnim(findViewById(R.id.tutorialDragPage));
					startTranslateInAnim(findViewById(R.id.tutorialIntensityPage));
					context.getController().unHideFilter(FilterController.HIDE_REASON_TUTORIAL_STEP);
					context.getController().startThisFilter();
					context.getController().setAlpha(FilterControllerTutorial.ALPHA_TUTORIAL_DEFAULT);
					((FilterControllerTutorial)context.getController()).setMovementEnabled(true);
					context.getController().moveFilterToRelative(0); break;
			case 4: startTranslateOutAnim(findViewById(R.id.tutorialIntensityPage));
					startTranslateInAnim(findViewById(R.id.tutorialFinalPage));
					context.getController().unHideFilter(FilterController.HIDE_REASON_TUTORIAL_STEP);
					context.getController().startThisFilter();
					context.getController().setAlpha(FilterControllerTutorial.ALPHA_TUTORIAL_MIN);
					((FilterControllerTutorial)context.getController()).setMovementEnabled(false);
					context.getController().moveFilterToRelative(1); break;
			// Reached when the final page's OK is pressed with page 5; the counters below still
			// advance, but advanceStep then matches no page.
			default:finish(); break;
		}
		// Moves to the new page number and restarts step counting, then runs step 0 at once so the
		// page's rows start in their lit or dimmed state. From the welcome page, page goes from 1
		// to 2 and advanceStep(2, 0) disables every notification row except the profile row.
		page++;
		step = 0;
		advanceStep(page, 0);
	}
	
	/**
	 * pageOn and stepFrom name the page and step the caller believes comes next; any mismatch
	 * drops the call, so repeated or late events change nothing. Trace on page 2: step 0 runs from
	 * advancePage and leaves step 1; a profile click passes (2, 1), runs case 1 and leaves step 2;
	 * a second profile click passes (2, 1) against step 2 and is ignored.
	 */
	public void advanceStep(int pageOn, int stepFrom) {
		if (pageOn == page) { // Event may no longer be valid
			if (step == stepFrom) { // This event is in sequence
				switch (page) {
					case 1:
						switch (step) {
							// The welcome page has a single step that brightens both lines and
							// enables OK.
							case 0: startAlphaInAnim(findViewById(R.id.tutorialWelcomeStep1));
									startAlphaInAnim(findViewById(R.id.tutorialWelcomeStep2));
									((TextView)findViewById(R.id.tutorialWelcomeStep1)).setTextColor(TEXT_COLOR_ENABLED);
									((TextView)findViewById(R.id.tutorialWelcomeStep2)).setTextColor(TEXT_COLOR_ENABLED);
									findViewById(R.id.tutorialWelcomeOK).setEnabled(true);
									break;
						}
						break;
					case 2:
						switch (step) {
							// Step 0 resets the notification page: only the profile row and its
							// buttons are live, while the intensity, shutdown and settings rows
							// are disabled and set to alpha 64 and OK is off. Disabled views do
							// not deliver clicks, so each row can be used only after the step
							// before it enables that row.
							case 0: startAlphaInAnim(findViewById(R.id.tutorialProfileRow));
									findViewById(R.id.notificationProfileButton).setEnabled(true);
									((ImageView)findViewById(R.id.notificationProfileButton)).setAlpha(255);
									findViewById(R.id.tutorialProfileRow).setEnabled(true);
									findViewById(R.id.tutorialProfileButton).setEnabled(true);
									((ImageView)findViewById(R.id.tutorialProfileButton)).setAlpha(255);
									findViewById(R.id.tutorialNotificationStep1).setEnabled(true);
									((TextView)findViewById(R.id.tutorialNotificationStep1)).setTextColor(TEXT_COLOR_ENABLED);
									findViewById(R.id.notificationIntensityCycleButton).setEnabled(false);
									((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setAlpha(DISABLED_ITEM_ALPHA);
									findViewById(R.id.tutorialIntensityRow).setEnabled(false);
									((ImageView)findViewById(R.id.tutorialIntensityCycleButton)).setAlpha(DISABLED_ITEM_ALPHA);
									((TextView)findViewById(R.id.tutorialNotificationStep2)).setTextColor(TEXT_COLOR_DISABLED);
									findViewById(R.id.notificationShutdownButton).setEnabled(false);
									((ImageView)findViewById(R.id.notificationShutdownButton)).setAlpha(DISABLED_ITEM_ALPHA);
									findViewById(R.id.tutorialShutdownRow).setEnabled(false);
									((ImageView)findViewById(R.id.tutorialShutdownButton)).setAlpha(DISABLED_ITEM_ALPHA);
									((TextView)findViewById(R.id.tutorialNotificationStep3)).setTextColor(TEXT_COLOR_DISABLED);
									findViewById(R.id.notificationSettingsButton).setEnabled(false);
									((ImageView)findViewById(R.id.notificationSettingsButton)).setAlpha(DISABLED_ITEM_ALPHA);
									findViewById(R.id.tutorialSettingsRow).setEnabled(false);
									((ImageView)findViewById(R.id.tutorialSettingsButton)).setAlpha(DISABLED_ITEM_ALPHA);
									((TextView)findViewById(R.id.tutorialNotificationStep4)).setTextColor(TEXT_COLOR_DISABLED);
									findViewById(R.id.tutorialNotificationOK).setEnabled(false);
									break;
							// Each later step fades out the row just used and enables the next
							// row's buttons at full alpha 255.
							case 1: startAlphaOutAnim(findViewById(R.id.tutorialProfileRow));
									startAlphaInAnim(findViewById(R.id.tutorialIntensityRow));
									findViewById(R.id.notificationIntensityCycleButton).setEnabled(true);
									((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setAlpha(255);
									findViewById(R.id.tutorialIntensityRow).setEnabled(true);
									((ImageView)findViewById(R.id.tutorialIntensityCycleButton)).setAlpha(255);
									((TextView)findViewById(R.id.tutorialNotificationStep2)).setTextColor(TEXT_COLOR_ENABLED);
									break;
							case 2: startAlphaOutAnim(findViewById(R.id.tutorialIntensityRow));
									startAlphaInAnim(findViewById(R.id.tutorialShutdownRow));
									findViewById(R.id.notificationShutdownButton).setEnabled(true);
									((ImageView)findViewById(R.id.notificationShutdownButton)).setAlpha(255);
									findViewById(R.id.tutorialShutdownRow).setEnabled(true);
									((ImageView)findViewById(R.id.tutorialShutdownButton)).setAlpha(255);
									((TextView)findViewById(R.id.tutorialNotificationStep3)).setTextColor(TEXT_COLOR_ENABLED);
									break;
							case 3: startAlphaOutAnim(findViewById(R.id.tutorialShutdownRow));
									startAlphaInAnim(findViewById(R.id.tutorialSettingsRow));
									findViewById(R.id.notificationSettingsButton).setEnabled(true);
									((ImageView)findViewById(R.id.notificationSettingsButton)).setAlpha(255);
									findViewById(R.id.tutorialSettingsRow).setEnabled(true);
									((ImageView)findViewById(R.id.tutorialSettingsButton)).setAlpha(255);
									((TextView)findViewById(R.id.tutorialNotificationStep4)).setTextColor(TEXT_COLOR_ENABLED);
									break;
							// The last row is dimmed and OK is enabled, so the user can now leave
							// the page.
							case 4: startAlphaOutAnim(findViewById(R.id.tutorialSettingsRow));
									findViewById(R.id.tutorialNotificationOK).setEnabled(true);
									break;
						}
						break;
					case 3:
						switch (step) {
							// On the drag page only the handle row and first line start lit, and
							// OK stays off until step 3. No listener in this class passes page 3,
							// so steps 1 to 3 advance only through calls to advanceStep(3, n) made
							// outside it.
							case 0: startAlphaInAnim(findViewById(R.id.tutorialHandleRow));
									((ImageView)findViewById(R.id.tutorialHandle)).setAlpha(255);
									((TextView)findViewById(R.id.tutorialDragStep1)).setTextColor(TEXT_COLOR_ENABLED);
									((TextView)findViewById(R.id.tutorialDragStep2)).setTextColor(TEXT_COLOR_DISABLED);
									((TextView)findViewById(R.id.tutorialDragStep3)).setTextColor(TEXT_COLOR_DISABLED);
									findViewById(R.id.tutorialDragOK).setEnabled(false);
									break;
							case 1: startAlphaOutAnim(findViewById(R.id.tutorialDragPointer));
									startAlphaOutAnim(findViewById(R.id.tutorialHandleRow));
									startAlphaInAnim(findViewById(R.id.tutorialDragStep2));
									((TextView)findViewById(R.id.tutorialDragStep2)).setTextColor(TEXT_COLOR_ENABLED);
									break;
							case 2: startAlphaOutAnim(findViewById(R.id.tutorialDragStep2));
									startAlphaInAnim(findViewById(R.id.tutorialDragStep3));
									((TextView)findViewById(R.id.tutorialDragStep3)).setTextColor(TEXT_COLOR_ENABLED);
									break;
							case 3: startAlphaOutAnim(findViewById(R.id.tutorialDragStep3));
									findViewById(R.id.tutorialDragOK).setEnabled(true);
									break;
						}
						break;
					case 4:
						switch (step) {
							// The intensity page follows the same pattern: step 0 lights the first
							// line and disables OK, each later step fades one line and lights the
							// next, and step 4 enables OK. Like the drag page, no listener here
							// advances these steps.
							case 0: startAlphaInAnim(findViewById(R.id.tutorialBumpStep1));
									((TextView)findViewById(R.id.tutorialBumpStep1)).setTextColor(TEXT_COLOR_ENABLED);
									((TextView)findViewById(R.id.tutorialBumpStep2)).setTextColor(TEXT_COLOR_DISABLED);
									((TextView)findViewById(R.id.tutorialBumpStep3)).setTextColor(TEXT_COLOR_DISABLED);
									((TextView)findViewById(R.id.tutorialBumpStep4)).setTextColor(TEXT_COLOR_DISABLED);
									findViewById(R.id.tutorialBumpOK).setEnabled(false);
									break;
							case 1: startAlphaOutAnim(findViewById(R.id.tutorialIntensityPointer));
									startAlphaOutAnim(findViewById(R.id.tutorialBumpStep1));
									startAlphaInAnim(findViewById(R.id.tutorialBumpStep2));
									((TextView)findViewById(R.id.tutorialBumpStep2)).setTextColor(TEXT_COLOR_ENABLED);
									break;
							case 2: startAlphaOutAnim(findViewById(R.id.tutorialBumpStep2));
									startAlphaInAnim(findViewById(R.id.tutorialBumpStep3));
									((TextView)findViewById(R.id.tutorialBumpStep3)).setTextColor(TEXT_COLOR_ENABLED);
									break;
							case 3: startAlphaOutAnim(findViewById(R.id.tutorialBumpStep3));
									startAlphaInAnim(findViewById(R.id.tutorialBumpStep4));
									((TextView)findViewById(R.id.tutorialBumpStep4)).setTextColor(TEXT_COLOR_ENABLED);
									break;
							case 4: startAlphaOutAnim(findViewById(R.id.tutorialBumpStep4));
									findViewById(R.id.tutorialBumpOK).setEnabled(true);
									break;
						}
						break;
					case 5:
						switch (step) {
							// The final page has one step that lights its line and enables OK,
							// whose click reaches advancePage's default case.
							case 0: startAlphaInAnim(findViewById(R.id.tutorialFinalStep1));
									((TextView)findViewById(R.id.tutorialFinalStep1)).setTextColor(TEXT_COLOR_ENABLED);
									findViewById(R.id.tutorialFinalOK).setEnabled(true);
									break;
						}
						break;
				}
				// Advanced only for in-sequence calls, whether or not a case matched the step.
				step++;
			}
		}
	}
	
	private void displayTutorial() {
		// Inflating again replaces every view, so initializeTutorialView must set icons and
		// listeners again on each connection.
		setContentView(R.layout.config_tutorial);
		initializeTutorialView();
	}
	
	private void initializeTutorialView() {
		// Shared by every OK and Skip button; each press moves exactly one page forward, whichever
		// page the button belongs to.
		View.OnClickListener advancePageListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advancePage();
			}
		};
		
		findViewById(R.id.tutorialWelcomeOK).setOnClickListener(advancePageListener);
		
		((ImageView)findViewById(R.id.notificationProfileButton)).setImageResource(R.drawable.icon_profile);
		((ImageView)findViewById(R.id.tutorialProfileButton)).setImageResource(R.drawable.icon_profile);
		View.OnClickListener profileClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports notification step 1 and then opens the tutorial profile picker; the
				// picker opens on every click, even when the step call is dropped as out of order.
				advanceStep(2, 1);
				context.getController().showTutorialProfilePicker();
			}
		};
		// The notification button and the tutorial row share one listener, so either of them
		// completes the step.
		findViewById(R.id.notificationProfileButton).setOnClickListener(profileClickListener);
		findViewById(R.id.tutorialProfileRow).setOnClickListener(profileClickListener);
		
		((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setImageResource(R.drawable.icon_intensity_low);
		((ImageView)findViewById(R.id.tutorialIntensityCycleButton)).setImageResource(R.drawable.icon_intensity_low);
		View.OnClickListener intensityClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports step 2 before cycling the filter alpha, so an out-of-order click still
				// cycles the alpha even though the step is ignored.
				advanceStep(2, 2);
				context.getController().cycleAlpha();
				// intensityCycle modulo 3 picks the icon; the layout starts on low, so clicks 1, 2
				// and 3 show default, high and low. The icon follows the click count, not a value
				// read back from the controller.
				intensityCycle++;
		        switch(intensityCycle % 3) {
		        	case 0:	((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setImageResource(R.drawable.icon_intensity_low);
		        			((ImageView)findViewById(R.id.tutorialIntensityCycleButton)).setImageResource(R.drawable.icon_intensity_low);
		        			break;
		        	case 1:	((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setImageResource(R.drawable.icon_intensity_default);
		        			((ImageView)findViewById(R.id.tutorialIntensityCycleButton)).setImageResource(R.drawable.icon_intensity_default);
		        			break;
		        	case 2:	((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setImageResource(R.drawable.icon_intensity_high);
		        			((ImageView)findViewById(R.id.tutorialIntensityCycleButton)).setImageResource(R.drawable.icon_intensity_high);
		        			break;
		        }
			}
		};
		findViewById(R.id.notificationIntensityCycleButton).setOnClickListener(intensityClickListener);
		findViewById(R.id.tutorialIntensityRow).setOnClickListener(intensityClickListener);
		
		((ImageView)findViewById(R.id.notificationShutdownButton)).setImageResource(R.drawable.icon_shutdown);
		((ImageView)findViewById(R.id.tutorialShutdownButton)).setImageResource(R.drawable.icon_shutdown);
		View.OnClickListener shutdownClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advanceStep(2, 3);
				context.getController().toggleAllFilters();
				// The parity of shutdownCycle picks the icon: odd counts, starting with the first
				// click, show the active icon and even counts the normal one, following
				// toggleAllFilters by click count alone.
				shutdownCycle++;
		        switch (shutdownCycle % 2) {        
					case 0: ((ImageView)findViewById(R.id.notificationShutdownButton)).setImageResource(R.drawable.icon_shutdown);
							((ImageView)findViewById(R.id.tutorialShutdownButton)).setImageResource(R.drawable.icon_shutdown);
							break;
					case 1: ((ImageView)findViewById(R.id.notificationShutdownButton)).setImageResource(R.drawable.icon_shutdown_active);
							((ImageView)findViewById(R.id.tutorialShutdownButton)).setImageResource(R.drawable.icon_shutdown_active);
							break;
				}
			}
		};
		findViewById(R.id.notificationShutdownButton).setOnClickListener(shutdownClickListener);
		findViewById(R.id.tutorialShutdownRow).setOnClickListener(shutdownClickListener);
		
		((ImageView)findViewById(R.id.notificationSettingsButton)).setImageResource(R.drawable.icon_config);
		((ImageView)findViewById(R.id.tutorialSettingsButton)).setImageResource(R.drawable.icon_config);
		View.OnClickListener settingsClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last notification step only shows a toast; nothing else is opened from this
				// button in the tutorial.
				advanceStep(2, 4);
				Toast.makeText(context.getApplicationContext(), R.string.tutorialSettingsMessage, Toast.LENGTH_SHORT).show();
			}
		};
		findViewById(R.id.notificationSettingsButton).setOnClickListener(settingsClickListener);
		findViewById(R.id.tutorialSettingsRow).setOnClickListener(settingsClickListener);
		
		findViewById(R.id.tutorialNotificationOK).setOnClickListener(advancePageListener);
		
		findViewById(R.id.tutorialDragOK).setOnClickListener(advancePageListener);
		
		findViewById(R.id.tutorialBumpOK).setOnClickListener(advancePageListener);
		
		findViewById(R.id.tutorialFinalOK).setOnClickListener(advancePageListener);
		
		// The notification, drag and intensity pages have Skip buttons that go straight to
		// advancePage, leaving that page's remaining steps unrun.
		findViewById(R.id.tutorialNotificationSkip).setOnClickListener(advancePageListener);
		findViewById(R.id.tutorialDragSkip).setOnClickListener(advancePageListener);
		findViewById(R.id.tutorialBumpSkip).setOnClickListener(advancePageListener);
	}
}
