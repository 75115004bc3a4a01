package com.oblevel.mnotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.oblevel.mtools.R;

@SuppressLint("NewApi")
public class MNotificationFactory {
	
	public static final int POSITION_ON_TOP = 1;
	public static final int POSITION_ON_BOTTOM = 2;
	public static final int POSITION_HIDDEN = 3;	
	public static final int POSITION_CURRENT = 4;	
	
	/**
	 * The panel sorts ongoing notifications by the when field, and the sort direction flipped at
	 * Gingerbread, so top and bottom swap their extreme timestamps there.
	 */
	private static final long TIME_TOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ? -Long.MAX_VALUE : Long.MAX_VALUE;
	private static final long TIME_BOTTOM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? -Long.MAX_VALUE : Long.MAX_VALUE;	
	
	/**
	 * Makes a Notification with default text fields filled.
	 * @param ctx app context
	 * @param position position in notification panel
	 * @param icon icon resource
	 * @param title title string
	 * @param content content string
	 * @param pendingI pending intent
	 * @return notification
	 */
	public static Notification makeDefaultNotification(Context ctx, final int position, final int icon, final String title, final String content, final PendingIntent pendingI) {
		return makeDefaultNotification(ctx, position, icon, null, title, content, null, pendingI);
	}
	
	/**
	 * Makes a Notification with default text fields filled.
	 * @param ctx app context
	 * @param position position in notification panel
	 * @param icon icon resource
	 * @param ticker tooltip on status bar
	 * @param title title string
	 * @param content content string
	 * @param info info string
	 * @param pendingI pending intent
	 * @return notification
	 */
	@SuppressWarnings("deprecation")
	public static Notification makeDefaultNotification(Context ctx, final int position, final int icon, final String ticker, final String title, final String content, final String info, final PendingIntent pendingI) {
		Notification n;
		// From API 16 build() is used; API 11 to 15 use getNotification(); older levels fill the
		// fields directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			n = new NotificationCompat.Builder(ctx)
			.setSmallIcon(icon)
			.setContentTitle(title)
			.setContentText(content)
			.setContentInfo(info)
			.setTicker(ticker)
			.build();
			// The intent is set only when non-null, leaving the builder's default otherwise.
			if(pendingI != null)
				n.contentIntent = pendingI;
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			n = new NotificationCompat.Builder(ctx)
			.setSmallIcon(icon)
			.setContentTitle(title)
			.setContentText(content)
			.setContentInfo(info)
			.setTicker(ticker)
			.getNotification();
			if(pendingI != null)
				n.contentIntent = pendingI;
		} else {
			n = new Notification();
			n.icon = icon;
			n.tickerText = ticker;
			n.setLatestEventInfo(ctx, title, content, pendingI);
		}
		applyPosition(n, position);
		return n;
	}
	
	/**
	 * Makes a custom notification.
	 * @param ctx app context
	 * @param position position in notification panel
	 * @param icon icon resource
	 * @param notifView custom notification view
	 * @param pendingI pending intent
	 * @param removeOld whether to clear the views previously added to the root
	 * @return notification
	 */
	@SuppressWarnings("deprecation")
	public static Notification makeCustomNotification(Context ctx, final int position, final int icon, final RemoteViews notifView, final PendingIntent pendingI, final boolean removeOld) {
		Notification n;
		int sdkVersion = Build.VERSION.SDK_INT;
		// Wraps the caller's view in a shared layout that carries the icon; removeOld clears root
		// so repeated builds do not stack views.
		RemoteViews rv = new RemoteViews(ctx.getApplicationContext().getPackageName(), R.layout.mnotification_custom);
		if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			rv.setImageViewResource(R.id.icon, icon);
			if(removeOld) 
				rv.removeAllViews(R.id.root);				
			rv.addView(R.id.root, notifView);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
		    .setSmallIcon(icon)
		    .setContent(rv);
			if(pendingI != null)
				builder.setContentIntent(pendingI);
			n = builder.build();
		} else if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			rv.setImageViewResource(R.id.icon, icon);
			if(removeOld)
				rv.removeAllViews(R.id.root);
			rv.addView(R.id.root, notifView);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
		    .setSmallIcon(icon)
		    .setContent(rv);
			if(pendingI != null)
				builder.setContentIntent(pendingI);
			n = builder.getNotification();
		} else {
			rv.setImageViewResource(R.id.icon, icon);
			if(removeOld)
				rv.removeAllViews(R.id.root);
			rv.addView(R.id.root, notifView);
			n = new Notification();
			n.icon = icon;
			n.contentIntent = pendingI;
			n.contentView = rv;
		}
		applyPosition(n, position);
		return n;
	}
	
	/**
	 * Makes a notification that uses the given view as its whole content.
	 * @param ctx app context
	 * @param position position in notification panel
	 * @param icon icon resource
	 * @param notifView layout for content in small notification
	 * @param pendingI pending intent to be launched when notification is clicked
	 * @return notification
	 */
	public static Notification makeCustomNotificationNoIcon(Context ctx, final int position, final int icon, final RemoteViews notifView, final PendingIntent pendingI) {
		Notification n;
		int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
		    .setSmallIcon(icon)
		    .setContent(notifView);
			if(pendingI != null)
				builder.setContentIntent(pendingI);
			n = builder.build();
		} else if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
		    .setSmallIcon(icon)
		    .setContent(notifView);
			if(pendingI != null)
				builder.setContentIntent(pendingI);
			n = builder.getNotification();
		} else {
			n = new Notification();
			n.icon = icon;
			n.contentIntent = pendingI;
			n.contentView = notifView;
		}
		applyPosition(n, position);
		return n;
	}
	
	/**
	 * Makes a default notification with an expanded view on API 16 and above.
	 * @param ctx app context
	 * @param position position in notification panel
	 * @param icon icon resource
	 * @param title title string
	 * @param content content string
	 * @param rv view added to the expanded layout
	 * @param pendingI pending intent
	 * @param removeOld whether to clear the views previously added to the root
	 * @return notification
	 */
	@SuppressWarnings("deprecation")
	public static Notification makeDefaultExpandableNotification(Context ctx, final int position, final int icon, 
			final String title, final String content, final RemoteViews rv, final PendingIntent pendingI, final boolean removeOld) {
		int sdkVersion = Build.VERSION.SDK_INT;
		
		// The builder runs on every API level, yet the expanded view and content intent are added
		// only from API 16 on.
		Notification n = new NotificationCompat.Builder(ctx)
		.setSmallIcon(icon)
		.setContentTitle(title)
		.setContentText(content)
		.build();
		
		if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			RemoteViews expandedView = new RemoteViews(ctx.getApplicationContext().getPackageName(), R.layout.mnotification_expandable);
			// Clearing runs before the header is filled, so only views added to root are removed,
			// then rv is appended.
			if(removeOld)
				expandedView.removeAllViews(R.id.root);
			expandedView.setImageViewResource(R.id.icon, icon);
			expandedView.setTextViewText(R.id.title, title);
			expandedView.setTextViewText(R.id.text, content);
			expandedView.addView(R.id.root, rv);
			n.bigContentView = expandedView;
			if(pendingI != null)
				n.contentIntent = pendingI;
		}
		applyPosition(n, position);
		return n;
	}
	
	public static void applyPosition(Notification n, int position) {
		// Every position yields an ongoing notification the user cannot swipe away; only sort
		// order, priority and icon differ.
		int flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		int priority = Notification.PRIORITY_DEFAULT;
		long when;		
		if(position == MNotificationFactory.POSITION_ON_TOP) {
			when = MNotificationFactory.TIME_TOP;
			flags |= Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_FOREGROUND_SERVICE;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				priority = Notification.PRIORITY_MAX;
		} else {
			when = MNotificationFactory.TIME_BOTTOM;
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if(position == MNotificationFactory.POSITION_ON_BOTTOM)
					priority = Notification.PRIORITY_LOW;
				else
					priority = Notification.PRIORITY_MIN;
			}
		}
		// Hidden keeps the bottom timestamp and minimum priority but swaps in an empty icon so
		// nothing visible shows in the status bar.
		if(position == MNotificationFactory.POSITION_HIDDEN) 
			n.icon = R.drawable.icon_notification_empty;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			n.priority = priority;
		// Flags are assigned, not merged, so any flags set by the builder are replaced here.
		n.when = when;
		n.flags = flags;
	}
}
