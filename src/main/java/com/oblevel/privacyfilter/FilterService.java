package com.oblevel.privacyfilter;

import android.content.Intent;
import android.content.res.Configuration;

import com.oblevel.mapp.MService;

/**
 * The service class used for the privacy filter background. 
 * 
 * Note that Settings values are defined in the GeneralSettings class if not accessed through Profile Settings 
 */
public class FilterService extends MService 
{
	// Actions for onStartCommand
	public static final String ACTION_NOTIFICATION = "notificationClicked";
	public static final String ACTION_TOGGLE_FILTER = "toggleFilter";
	public static final String ACTION_SETTINGS = "openSettings";
	public static final String ACTION_NONE = "none";
	public static final String ACTION_INTENSITY_CYCLE = "intensityCycle";
	public static final String ACTION_START_SERVICE_ON_BOOT = "startOnBoot";

	/**
	 * Identifies the active controller. Only the default controller lives for the service's
	 * lifetime; tutorial and config controllers are created anew on each switch.
	 */
	private static final int CONTROLLER_DEFAULT = 1;
	private static final int CONTROLLER_TUTORIAL = 2;
	private static final int CONTROLLER_CONFIG = 3;
	
	private FilterController defaultController;
	private int currentControllerMode = CONTROLLER_DEFAULT; //Start with default controller

    //////////////////////////////////////////////
    // Members
    //////////////////////////////////////////////
    public static boolean proEnabled = false;

	@Override
	public void onCreate() {
		super.onCreate();

		defaultController = new FilterController(getApplicationContext());
		
		//Set the controller for MVC
		getAppContext().setController(defaultController);
		
		// The controller is registered with the app context before initialize, because initialize
		// receives that context.
		defaultController.initialize(getAppContext());
	}
    
    protected AppContext getAppContext(){
    	return (AppContext)appContext;
    }

	@Override
	protected AppContext makeAppContext() {
		GeneralSettings generalSettings = new GeneralSettings(getApplicationContext());
		// Enable the filter on app start
		generalSettings.setBooleanValue(GeneralSettings.PREFERENCE_ENABLED, true);	
		// The profile settings open the profile stored in the general settings, so the general
		// settings must be built first.
		ProfileSettings profileSettings = new ProfileSettings(getApplicationContext(), generalSettings.getStringValue(GeneralSettings.PREFERENCE_PROFILE_KEY));
		// defaultController is still null here if this runs before onCreate assigns it; onCreate
		// then passes the real controller through setController.
		return new AppContext(getApplicationContext(), this, defaultController, generalSettings, profileSettings);
	}

	public void tutorialStart(){
		// Coming from the default controller, it is only hidden with HIDE_REASON_CONFIG_ACTIVE so
		// tutorialEnd can unhide it; the config controller is torn down instead.
		if(currentControllerMode == CONTROLLER_DEFAULT){
			appContext.log("Switching from default to tutorial controller");
			
			//Hide the filter before switching so the controller hides it first
			getAppContext().getController().hideFilter(FilterController.HIDE_REASON_CONFIG_ACTIVE);
		}else if(currentControllerMode == CONTROLLER_CONFIG){
			appContext.log("Switching from config to tutorial controller");
			getAppContext().getController().uninitialize();
		}else {
			appContext.log("Tutorial controller was already in use");
			return;
		}
		//Set the controller for MVC
		getAppContext().setController(new FilterControllerTutorial(appContext.getApplicationContext()));
		getAppContext().getController().initialize(getAppContext());
		getAppContext().getController().startIfNotDisabled();
		// The mode is updated last; a repeated call returns early and never builds a second
		// tutorial controller.
		currentControllerMode = CONTROLLER_TUTORIAL;
	}
    public void tutorialEnd(){    
    	if(currentControllerMode == CONTROLLER_TUTORIAL){
    		appContext.log("Switching from tutorial to normal controller");
    		getAppContext().getController().uninitialize();
    		//Switch back to already initialized default controller
    		getAppContext().setController(defaultController);
    		// Unhides with the same reason used by the hide in tutorialStart/configStart.
    		defaultController.unHideFilter(FilterController.HIDE_REASON_CONFIG_ACTIVE);
    		currentControllerMode = CONTROLLER_DEFAULT;
		}else
			appContext.log("Tutorial controller was no longer active");
    }

	public void configStart(){
		if(currentControllerMode == CONTROLLER_DEFAULT){
			appContext.log("Switching from default to config controller");
			
			//Hide the filter before switching so the controller hides it first
			getAppContext().getController().hideFilter(FilterController.HIDE_REASON_CONFIG_ACTIVE);
		}else if(currentControllerMode == CONTROLLER_TUTORIAL){
			appContext.log("Switching from tutorial to config controller");
			getAppContext().getController().uninitialize();
		}else {
			appContext.log("Config controller was already in use");
			return;
		}
		//Set the controller for MVC
		getAppContext().setController(new FilterControllerConfig(appContext.getApplicationContext()));
		getAppContext().getController().initialize(getAppContext());
		getAppContext().getController().startIfNotDisabled();
		currentControllerMode = CONTROLLER_CONFIG;
	}
	/**
	 * Unlike tutorialEnd, this does nothing at all when config mode is not active.
	 */
	public void configEnd(){    
    	if(currentControllerMode == CONTROLLER_CONFIG){
    		appContext.log("Switching from config to normal controller");
    		getAppContext().getController().uninitialize();
    		//Switch back to already initialized default controller
    		getAppContext().setController(defaultController);
    		defaultController.unHideFilter(FilterController.HIDE_REASON_CONFIG_ACTIVE);
    		currentControllerMode = CONTROLLER_DEFAULT;
		}
    }
 
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = null;
		if(intent != null)
			action = intent.getAction();
		if(action != null)
		{
			if(action.equals(ACTION_INTENSITY_CYCLE))
				getAppContext().getController().cycleAlpha();
			else if(action.equals(ACTION_SETTINGS))
			{
        		Intent dialogIntent = new Intent(this, ConfigActivity.class);
    			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(dialogIntent);
			}
			else if(action.equals(ACTION_TOGGLE_FILTER))
				getAppContext().getController().toggleAllFilters();
			else if(action.equals(ACTION_NOTIFICATION))
				getAppContext().getController().showNotificationDialog();
			else if(action.equals(ACTION_START_SERVICE_ON_BOOT))
				getAppContext().getController().startOnBoot();
			else if(action.equals("startServiceOnConfig"))
				getAppContext().getController().startIfNotDisabled();
		}

		// Every action, including none, also goes through the base class's onStartCommand.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The active controller and the default controller both get the change, so the hidden
		// default controller stays in step.
		if(appContext != null){
			getAppContext().getController().configurationChanged();
			// When the default controller is active it receives the change twice.
			defaultController.configurationChanged();
		}
	}
}
