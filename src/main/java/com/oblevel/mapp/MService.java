/*
 * Base bound service that builds its MAppContext in onCreate and hands it to clients through the
 * binder returned by onBind.
 */
package com.oblevel.mapp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;

public abstract class MService extends Service {
	protected MAppContext appContext;
	/**
	 * UI Handlers used to trigger tasks in the UI thread from the service.. 
	 */
	private final Handler handler = new Handler();
	
	public void onCreate() {
		super.onCreate();
		// The binder reads this field when called, so clients see null until onCreate has run.
		appContext = makeAppContext();
	}
	
	public void onDestroy() { }
	
	public MServiceBinder onBind(Intent intent) {
		return new MServiceBinder();
	}
	
	/**
	 * A Handler made with no arguments binds to the constructing thread's looper, so tasks posted
	 * here run on that thread.
	 */
	public Handler getUIHandler() {
		return handler;
	}
	
	protected abstract MAppContext makeAppContext();
	
	public class MServiceBinder extends Binder {
		public MAppContext getAppContext() {
			return appContext;
		}
	}
}
