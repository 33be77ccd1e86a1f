/*
 * Schedules local notifications on one background handler thread and shows each one only if the
 * app process is in the background when its time comes. registerLocalNotification builds the
 * notification at once, then posts a runnable for a later uptime, tagged with the interned decimal
 * string of the notification id. updateLocalNotification and cancelLocalNotification use that same
 * tag to remove runnables that are still pending. The handler and its thread are created on first
 * use and shared by every later call.
 */
package com.seltatia.projectx.xb;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class Notifier {
	/**
	 * Null until getHandler first runs, then reused for all scheduling.
	 */
	private static Handler mHandler = null;
	private static boolean initialized = false;

	/**
	 * The first call starts a HandlerThread named "Notifier" and binds a Handler to its looper;
	 * later calls return that same handler, so every runnable runs in posting order on one thread.
	 */
	private static Handler getHandler() {
		if (!initialized) {
			initialized = true;
			HandlerThread thread = new HandlerThread("Notifier");
			thread.start();
			mHandler = new Handler(thread.getLooper());
		}

		return mHandler;
	}

	/**
	 * 判断程序是否在后台
	 */
	public static boolean isAppOnBackground(Context context) {
		// Finds the running process whose name equals the package name and returns true only if
		// its importance is IMPORTANCE_BACKGROUND; if no process matches, the result stays false.
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isBackground = true;
				}
				// Stops at the first matching process, so any later entry with the same name is
				// ignored.
				break;
			}
		}

		return isBackground;
	}

	/**
	 * 添加本地通知
	 * 
	 * @param seconds
	 *            ,第几秒后发送
	 * @param Title
	 *            ,通知的标题
	 * @param message
	 *            ,通知的信息
	 * @param notificationId
	 *            ,自定义通知的id
	 */
	public static void registerLocalNotification(final Context context,
			final long seconds, final String Title, final String message,
			final int notificationId) {

		// Passes a trace string to the Unity object "Main Camera" through its "messgae" method
		// before any scheduling happens.
		UnityPlayer.UnitySendMessage("Main Camera", "messgae",
				"registerLocalNotification");

		Resources myResources = context.getResources();
		final int app_icon = myResources.getIdentifier("ic_launcher",
				"drawable", context.getPackageName());
		final int app_name = myResources.getIdentifier("app_name", "string",
				context.getPackageName());
		// The intent targets the caller's own class, so tapping the notification reopens it. The
		// request code is the app_name resource id, so every notification from here shares one
		// PendingIntent, and FLAG_UPDATE_CURRENT makes it take the latest intent.
		Intent intent = new Intent(context, context.getClass());
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// setWhen shows the planned wall-clock time; for seconds = 60 it is now + 60000 ms. Title
		// goes only into the big-text style; no content title is set.
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(app_icon)
				.setWhen(System.currentTimeMillis() + (1000 * seconds))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(Title))
				.setAutoCancel(true).setContentText(message)
				.setTicker(message).setDefaults(Notification.DEFAULT_ALL)
				.setPriority(Notification.PRIORITY_HIGH);
		mBuilder.setContentIntent(contentIntent);

		// The delay is measured in uptimeMillis, which does not advance in deep sleep, so delivery
		// can come after the setWhen time. For seconds = 30 the run time is uptime + 30000.
		// Handler matches tokens by identity, so interning the id string lets later calls remove
		// this runnable.
		getHandler().postAtTime(new Runnable() {
			@Override
			public void run() {
				// 仅在程序处于后台时发送通知
				if (isAppOnBackground(context)) {

					// Posting with an id that is already shown replaces that notification.
					getNotificationManager(context).notify(notificationId,
							mBuilder.build());
				}
			}
		}, Integer.toString(notificationId).intern(), SystemClock.uptimeMillis()
				+ (seconds * 1000));

	}

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 更新一条已添加的通知(替换)
	 * 
	 * @param notificationId
	 *            ,自定义通知的id
	 */
	public static void updateLocalNotification(final Context context,
			final long seconds, final String Title, final String message,
			final int notificationId) {
		// Drops any pending runnable for this id before scheduling the new one; an already shown
		// notification with this id is replaced once the new one fires.
		getHandler().removeCallbacksAndMessages(Integer.toString(notificationId).intern());
		registerLocalNotification(context, seconds, Title, message,
				notificationId);

	}

	/**
	 * 取消一条已添加的通知
	 * 
	 * @param notificationId
	 *            ,自定义通知的id
	 */
	public static void cancelLocalNotification(int notificationId) {
		// Removes only runnables that have not yet run; nothing here touches a notification that
		// is already shown.
		getHandler().removeCallbacksAndMessages(Integer.toString(notificationId).intern());
	}

}
