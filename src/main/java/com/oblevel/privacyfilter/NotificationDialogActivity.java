/*
 * Shows a small control dialog for the filter service. onCreate starts FilterService with the
 * startServiceOnConfig action, which makes the current controller call startIfNotDisabled, and
 * then binds to the service. The layout is built only once onServiceConnected supplies the
 * AppContext. Settings listeners keep the dialog in step with changes, and the binding is released
 * in onDestroy.
 */
package com.oblevel.privacyfilter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.oblevel.mapp.MService;
import com.oblevel.msettings.MSettings;
import com.oblevel.msettings.MSettingsListener;

public class NotificationDialogActivity extends Activity implements ServiceConnection, MSettingsListener {

	/**
	 * Alpha applied to dimmed buttons on the 0 to 255 scale, where 255 is fully opaque.
	 */
	private static final int DISABLED_ITEM_ALPHA = 64;

	private AppContext context;

	//////////////////////////////////////////////
	// Lifecycle methods
	//////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Context applicationContext = getApplicationContext();
		Intent serviceIntent = new Intent(applicationContext, FilterService.class);
		serviceIntent.setAction("startServiceOnConfig");
		applicationContext.startService(serviceIntent);
		// Flags 0 binds without BIND_AUTO_CREATE, so the startService call above is what creates
		// the service.
		applicationContext.bindService(serviceIntent, this, 0);

	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is expected to be an MService.MServiceBinder whose app context is this
		// package's AppContext.
		context = (AppContext)((MService.MServiceBinder)service).getAppContext();
		// Registered on every connection and on restart, and removed in onStop; button handlers
		// assume context is set, which holds because the layout only exists after connection.
		context.getGeneralSettings().registerSettingsListener(this);
		context.getProfileSettings().registerSettingsListener(this);
		displayDialog();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		// Listeners removed in onStop come back; before the service connects there are none yet
		if(context == null)
			return;
		context.getGeneralSettings().registerSettingsListener(this);
		context.getProfileSettings().registerSettingsListener(this);
		refreshDialog();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The service may not be connected yet
		if(context == null)
			return;
		context.getGeneralSettings().unRegisterSettingsListener(this);
		context.getProfileSettings().unRegisterSettingsListener(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Balances the bindService made on the application context in onCreate.
		getApplicationContext().unbindService(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {}

	private void displayDialog()
	{
		setContentView(R.layout.dialog_controls);
		initializeDialog();
		refreshDialog();
	}

	private void initializeDialog()
	{
		//Only needs to be set on initialize because it doesn't change
		((ImageView)findViewById(R.id.notificationSettingsButton)).setImageResource(R.drawable.btn_notification_config);
		((ImageView)findViewById(R.id.notificationProfileButton)).setImageResource(R.drawable.btn_notification_profile);

		// Set listeners for buttons that are always active
		findViewById(R.id.notificationShutdownButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The shutdown button stays clickable in both states because it is what turns the
				// filters back on.
				context.getController().toggleAllFilters();
				// No point in dismissing the menu, the shutdown button should always be active
				refreshDialog();
			}
		});
		findViewById(R.id.notificationSettingsButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opening settings hands control to ConfigActivity and closes this dialog.
				Intent dialogIntent = new Intent(NotificationDialogActivity.this, ConfigActivity.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dialogIntent);
				finish();
			}
		});
	}

	private void refreshDialog()
	{ 
		// The intensity is read from the profile settings, but the icon thresholds come from the
		// current controller. With the tutorial bounds (default 0.30, max 0.50), 0.25 shows the
		// low icon, 0.40 the default icon and 0.50 the high icon.
		float alpha = context.getProfileSettings().getFloatValue("intensity");
		int alphaIcon;
		if(alpha < context.getController().getAlphaDefault())
			alphaIcon = R.drawable.btn_notification_intensity_low;
		else if(alpha < context.getController().getAlphaMax())
			alphaIcon = R.drawable.btn_notification_intensity_default;
		else
			alphaIcon = R.drawable.btn_notification_intensity_high;
		
		((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setImageResource(alphaIcon);
		
		// Click listeners are attached again on every refresh because the disabled branch clears
		// them.
		if(context.getController().isEnabled())
		{
			((ImageView)findViewById(R.id.notificationShutdownButton)).setImageResource(R.drawable.btn_notification_shutdown);
			((ImageView)findViewById(R.id.notificationProfileButton)).setAlpha(255);
			((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setAlpha(255);
			findViewById(R.id.notificationIntensityCycleButton).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					context.getController().cycleAlpha();
				}
			});
			findViewById(R.id.notificationProfileButton).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					context.getController().showProfilePicker(false);
				}
			});
		}
		else
		{
			((ImageView)findViewById(R.id.notificationShutdownButton)).setImageResource(R.drawable.btn_notification_shutdown_active);
			
			//Dim and remove listeners for disabled buttons
			((ImageView)findViewById(R.id.notificationProfileButton)).setAlpha(DISABLED_ITEM_ALPHA);
			((ImageView)findViewById(R.id.notificationIntensityCycleButton)).setAlpha(DISABLED_ITEM_ALPHA);
			// A null listener makes the dimmed buttons ignore clicks until the controller reports
			// enabled again.
			findViewById(R.id.notificationProfileButton).setOnClickListener(null);
			findViewById(R.id.notificationIntensityCycleButton).setOnClickListener(null);
		}

	}
	
	/**
	 * A change to any key in either the general or the profile settings triggers a full refresh.
	 */
	@Override
	public void onSettingChanged(MSettings.MSetting setting) {
		//Refresh the dialog if any of the settings change
		refreshDialog();
	}

}
