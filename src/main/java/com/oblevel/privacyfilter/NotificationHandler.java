/*
 * Builds the filter service's ongoing notification and keeps the service in the foreground with
 * it. The constructor and setters only store the style, position, profile text and intensity icon.
 * Nothing reaches the screen until displayNotification rebuilds the whole notification from that
 * state and passes it to startForeground under one fixed id, so callers must call it again after
 * any setter. The custom button row comes from createNotificationRV, whose buttons send action
 * strings back to FilterService or open the profile picker. removeNotification takes the service
 * out of the foreground and clears the notification.
 */
package com.oblevel.privacyfilter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.oblevel.mnotification.MNotificationFactory;

public class NotificationHandler {
	
	/**
	 * Fixed id passed to every startForeground call, so each repost replaces the same notification
	 * instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 1399134413;
	/**
	 * Opacity for the profile and intensity buttons while the filter is off, on the 0–255 scale
	 * used with setAlpha: 64 is about a quarter of full opacity (255).
	 */
	private static final int DISABLED_ITEM_ALPHA = 64;

    /**
     * Drawable for the intensity button, chosen by setAlpha and read only when
     * createNotificationRV builds the view.
     */
    private int alphaIcon;
	private String profile;
	/**
	 * Position from the last displayNotification call, compared with the current one to decide
	 * whether the foreground notification must come down first.
	 */
	private int previousPosition;
	private AppContext context;
	private Notification notification;
	private int notificationPosition;
	private int notificationStyle;

	public NotificationHandler(AppContext cxt, int notificationStyle, int notificationPosition, float alpha, String profile) {
        alphaIcon = R.drawable.btn_notification_intensity_default;
        // Must be assigned before setAlpha below, which reads its thresholds from this context's
        // controller.
        this.context = cxt;
		this.setNotificationStyle(notificationStyle);
		this.setNotificationPosition(notificationPosition);
		this.setAlpha(alpha);
		this.setProfile(profile);
	}

	@SuppressLint("NewApi")
	public void displayNotification() {
        int iconDrawable = R.drawable.icon_notification;

		// if position changed, we need to repost the foreground notification
		if ( previousPosition != -1 && notification != null && notificationPosition != previousPosition ) {
			// Passing true also removes the old notification, so the startForeground at the end
			// posts it again at the new position instead of updating it in place.
			context.getService().stopForeground(true);
		}
		// Recorded before building, so the next call compares against the position shown now.
		previousPosition = notificationPosition;
		String title = context.getApplicationContext().getResources().getString(R.string.app_name);
		String text = profile;

		// common to most notifications
		Intent intent;
		PendingIntent pi;

		// The ICS style is the custom view only, the JB style is an expandable title and text with
		// the custom view, and any other value gives a plain title and text.
		switch ( notificationStyle ) {
			case GeneralSettings.NOTIFICATION_STYLE_ICS:
				// The ICS case gets no title, no text and a null click intent, so taps are handled
				// only by the buttons inside the custom view.
				notification = MNotificationFactory.makeCustomNotification(context.getApplicationContext(), notificationPosition, iconDrawable, createNotificationRV(), null, true);
				break;
			case GeneralSettings.NOTIFICATION_STYLE_JB:
				// put in a pending intent for clicks on the notification
                intent = new Intent(
                		context.getApplicationContext(),
                		FilterService.class);
                intent.setAction("notificationClicked");
                // Request code and flags are 0 here and for every button; the PendingIntents are
                // told apart by their action strings, so "notificationClicked" does not collide
                // with the button actions.
                pi = PendingIntent.getService(context.getApplicationContext(), 0, intent, 0);

				notification = MNotificationFactory.makeDefaultExpandableNotification(context.getApplicationContext(), notificationPosition, iconDrawable, title, text, createNotificationRV(), pi, true);
				break;
			default:
				// put in a pending intent for clicks on the notification
                intent = new Intent(
                		context.getApplicationContext(),
                		FilterService.class);
                intent.setAction("notificationClicked");
                pi = PendingIntent.getService(context.getApplicationContext(), 0, intent, 0);

				notification = MNotificationFactory.makeDefaultNotification(context.getApplicationContext(), notificationPosition, iconDrawable, title, text, pi);
		}
		
		// Runs for every style, so a service that is already in the foreground just has its
		// notification replaced under NOTIFICATION_ID.
		context.getService().startForeground(NOTIFICATION_ID, notification);
	}
	
	public void removeNotification() {
		// Stop our service as a foreground service and delete the notification
		context.getService().stopForeground(true);
	}

    public void setAlpha(float newAlpha) {
        // Maps the float intensity to one of three icons with two controller thresholds: below the
        // default gives low, from the default up to but not including the max gives default, and
        // the max or above gives high. A value equal to the default fails the first test and
        // passes the second, giving the default icon. The notification is not reposted here.
        if ( newAlpha < context.getController().getAlphaDefault() ) {
            alphaIcon = R.drawable.btn_notification_intensity_low; // low
        } else if ( newAlpha < context.getController().getAlphaMax() ) {
            alphaIcon = R.drawable.btn_notification_intensity_default; // default
        } else {
            alphaIcon = R.drawable.btn_notification_intensity_high; // high
        }
    }

	public void setProfile(String newProfile) {
		this.profile = newProfile;
	}
	
	public void setNotificationStyle(int newStyle) {
		this.notificationStyle = newStyle;
	}
	
	public void setNotificationPosition(int newPosition) {
		this.notificationPosition = newPosition;
	}

	private RemoteViews createNotificationRV() {
		// A fresh RemoteViews is built on each call, and the enabled state is read now, so
		// toggling the filter changes the buttons only after displayNotification runs again.
		RemoteViews rv = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notification);
		// add the settings button intent
        Intent intent = new Intent(
        		context.getApplicationContext(),
        		FilterService.class);
		intent.setAction("openSettings");
        PendingIntent pi = PendingIntent.getService(context.getApplicationContext(), 0, intent, 0);
        rv.setOnClickPendingIntent(R.id.notificationSettingsButton, pi);
        
        // add the toggleFilter button intent
        intent = new Intent(
        		context.getApplicationContext(),
        		FilterService.class);
        intent.setAction("toggleFilter");
        pi = PendingIntent.getService(context.getApplicationContext(), 0, intent, 0);
        rv.setOnClickPendingIntent(R.id.notificationShutdownButton, pi);

        // add default icons
        rv.setImageViewResource(R.id.notificationProfileButton, R.drawable.btn_notification_profile);
        rv.setImageViewResource(R.id.notificationIntensityCycleButton, alphaIcon);
        rv.setImageViewResource(R.id.notificationSettingsButton, R.drawable.btn_notification_config);

        // non default item config for when off/on
        if ( context.getController().isEnabled() ) {
            rv.setImageViewResource(R.id.notificationShutdownButton, R.drawable.btn_notification_shutdown);
            // 255 restores full opacity, undoing the DISABLED_ITEM_ALPHA set while the filter was
            // off.
            rv.setInt(R.id.notificationProfileButton, "setAlpha", 255);
            rv.setInt(R.id.notificationIntensityCycleButton, "setAlpha", 255);

            // when enabled the profile and intensity cycle buttons are enabled
            // add the profilePicker button intent
            Intent profileIntent = new Intent(
            		context.getApplicationContext(),
                    ProfileDialogActivity.class);
            // Needed because the activity is started through a PendingIntent built on the
            // application context rather than from an activity.
            profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pi = PendingIntent.getActivity(context.getApplicationContext(), 0, profileIntent, 0);
            rv.setOnClickPendingIntent(R.id.notificationProfileButton, pi);

            // add the toggle intensity button intent
            intent = new Intent(
                    context.getApplicationContext(),
                    FilterService.class);
            intent.setAction("intensityCycle");
            pi = PendingIntent.getService(context.getApplicationContext(), 0, intent, 0);
            rv.setOnClickPendingIntent(R.id.notificationIntensityCycleButton, pi);
        } else {
            rv.setImageViewResource(R.id.notificationShutdownButton, R.drawable.btn_notification_shutdown_active);
            rv.setInt(R.id.notificationProfileButton, "setAlpha", DISABLED_ITEM_ALPHA);
            rv.setInt(R.id.notificationIntensityCycleButton, "setAlpha", DISABLED_ITEM_ALPHA);

            // when disabled, there is no reason to do anything with them
            intent = new Intent(
                    context.getApplicationContext(),
                    FilterService.class);
            // Both dimmed buttons share this one PendingIntent, so their taps reach the service as
            // "none" instead of opening the profile picker or cycling the intensity.
            intent.setAction("none");
            pi = PendingIntent.getService(context.getApplicationContext(), 0, intent, 0);
            rv.setOnClickPendingIntent(R.id.notificationProfileButton, pi);
            rv.setOnClickPendingIntent(R.id.notificationIntensityCycleButton, pi);
        }

        return rv;
	}
	
}
