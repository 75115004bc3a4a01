/*
 * Holds the app-wide objects (filter service, controller, general and profile settings) on top of
 * the shared MAppContext, which receives the application Context. The service and both settings
 * objects are fixed at construction, while the controller and the tutorial activity can be swapped
 * later through setters.
 */
package com.oblevel.privacyfilter;

import android.content.Context;

import com.oblevel.mapp.MAppContext;

public class AppContext extends MAppContext {

    private static final boolean DEBUG_ENABLED = false;

    private FilterService service;

    private FilterController controller;
    private GeneralSettings generalSettings;
    private ProfileSettings profileSettings;

    /**
     * Not set by the constructor, so it stays null until setTutorialActivity is called.
     */
    private TutorialActivity tutorialActivity;

    public AppContext(Context applicationContext, FilterService service, FilterController controller, GeneralSettings generalSettings, ProfileSettings profileSettings) {
        super(applicationContext);
        this.service = service;
        this.controller = controller;

        this.generalSettings = generalSettings;
        this.profileSettings = profileSettings;
    }

    public FilterService getService() {
        return this.service;
    }

    @Override
    public ConfigActivity getConfigActivity() {
        // Narrows the inherited configActivity to this app's ConfigActivity; if it holds another
        // type, the cast throws ClassCastException.
        return (ConfigActivity) this.configActivity;
    }

    public void setController(FilterController controller) {
        this.controller = controller;
    }

    public FilterController getController() {
        return this.controller;
    }

    public GeneralSettings getGeneralSettings() {
        return this.generalSettings;
    }

    public ProfileSettings getProfileSettings() {
        return this.profileSettings;
    }

    public void setTutorialActivity(TutorialActivity tutorialActivity) {
        this.tutorialActivity = tutorialActivity;
    }

    public TutorialActivity getTutorialActivity() {
        return this.tutorialActivity;
    }

    /**
     * Always reports false, since it returns the constant above.
     */
    @Override
    protected boolean isDebugEnabled() {
        return DEBUG_ENABLED;
    }
}
