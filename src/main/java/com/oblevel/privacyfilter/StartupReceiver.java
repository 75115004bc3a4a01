/*
 * Reacts to any broadcast it receives by starting FilterService with the action "startOnBoot"; the
 * received intent itself is never inspected.
 */
package com.oblevel.privacyfilter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        Intent startOnBootIntent = new Intent(context, FilterService.class);
        startOnBootIntent.setAction("startOnBoot");

        context.startService(startOnBootIntent);
    }
}
