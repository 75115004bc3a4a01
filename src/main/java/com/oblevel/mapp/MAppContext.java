/*
 * Holds the app's Context and an optional settings activity, and writes debug messages under one
 * shared tag only when the subclass enables debugging.
 */
package com.oblevel.mapp;

import android.content.Context;
import android.util.Log;

import com.oblevel.msettings.MSettingsActivity;

public abstract class MAppContext {
	private static final String TAG = "com.oblevel.mtools";
	protected Context context;
	protected MSettingsActivity configActivity;
	public MAppContext(Context c) {
		context = c;
	}
	public Context getApplicationContext() { return context; }
	public void setConfigActivity(MSettingsActivity configActivity) {
		this.configActivity = configActivity;
	}
	public MSettingsActivity getConfigActivity() {
		return configActivity;
	}
	
	public void log(String msg) {
		if(isDebugEnabled())
			Log.d(TAG, msg);
	}
	/**
	 * Logs each frame of the calling thread's current stack as its own line, so it prints nothing
	 * when debugging is off.
	 */
	public void printStackTrace() {
		for(StackTraceElement ste : Thread.currentThread().getStackTrace())
			log(ste.toString());
	}
	
	/**
	 * Gate checked by log on every call.
	 */
	protected abstract boolean isDebugEnabled();
}
