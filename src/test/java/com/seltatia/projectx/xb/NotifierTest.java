/*
 * Checks the local-notification scheduler. A registered notification is posted after its delay
 * while the app's process is in the background; an update with the same id replaces the pending
 * one, and a cancel drops it. Process importance is faked through the ActivityManager shadow. Time
 * moves only on the looper whose thread is named Notifier.
 */
package com.seltatia.projectx.xb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.talranix.constellation.R;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest {
	private UnityTestActivity activity;

	/**
	 * Resets the panel singleton, builds the launcher, fakes this app's process importance, and
	 * returns the notification manager shadow.
	 */
	private ShadowNotificationManager launchWithImportance(int importance) {
		BasePlayActivity._instance = null;
		activity = Robolectric.buildActivity(UnityTestActivity.class).setup().get();
		setImportance(importance);
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void setImportance(int importance) {
		RunningAppProcessInfo info = new RunningAppProcessInfo();
		info.processName = activity.getPackageName();
		info.importance = importance;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(info));
	}

	private static void advance(int seconds) {
		// Only the Notifier thread's looper is advanced, so delays are counted in that looper's
		// time and not the main looper's.
		ShadowLooper.getAllLoopers().stream().filter(l -> "Notifier".equals(l.getThread().getName()))
				.forEach(l -> shadowOf(l).idleFor(Duration.ofSeconds(seconds)));
	}

	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void postsTheNotificationAfterTheDelayWhileInBackground() {
		ShadowNotificationManager manager = launchWithImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		Notifier.registerLocalNotification(activity, 5, "Title", "Energy is full", 7);
		// With a 5 s delay, nothing is posted at 4 s, and id 7 appears at 5 s.
		advance(4);
		assertNull(manager.getNotification(7));
		advance(1);
		Notification n = manager.getNotification(7);
		assertEquals("Energy is full", text(n));
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(R.drawable.ic_launcher, n.icon);
		assertEquals(UnityTestActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void updateReplacesCancelDropsAndForegroundPostsNothing() {
		ShadowNotificationManager manager = launchWithImportance(RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		Notifier.registerLocalNotification(activity, 5, "T", "old", 1);
		// The 2 s update replaces the 5 s registration for id 1. Id 2 is cancelled before its
		// delay, so after 6 s only the updated text exists.
		Notifier.updateLocalNotification(activity, 2, "T", "new", 1);
		Notifier.registerLocalNotification(activity, 2, "T", "cancelled", 2);
		Notifier.cancelLocalNotification(2);
		advance(6);
		assertEquals("new", text(manager.getNotification(1)));
		assertNull(manager.getNotification(2));

		// In the foreground nothing is posted, even once the delay has passed.
		setImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		Notifier.registerLocalNotification(activity, 1, "T", "shown", 3);
		advance(2);
		assertNull(manager.getNotification(3));
	}
}
