/*
 * Builds the launcher and then the login screen, and for each prints every visible text view, with
 * an edit field's hint, and every visible plain view that has an id, then the Unity-tagged log
 * lines from building it.
 */
package com.seltatia.projectx.xb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric: the launcher, then the login screen as the Unity scene opens
 * it, printing what each screen shows and the messages sent to Unity. Run by the README's start
 * command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		BasePlayActivity._instance = null;
		Activity launcher = Robolectric.buildActivity(UnityTestActivity.class).setup().get();
		print(launcher);

		launcher.startActivity(new Intent(launcher, LoginActivity.class));
		// Under Robolectric startActivity only records the intent; the login screen is built from
		// that recorded intent.
		Intent next = shadowOf(launcher).getNextStartedActivity();
		print(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("  to Unity: " + item.msg);
		}
		// Clearing keeps the launcher's messages out of the login screen's list.
		ShadowLog.clear();
	}

	private static void print(View view, String indent) {
		// Children of a hidden view are never visited, so a hidden group hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = view instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : "";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
		} else if (view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list.
				print(group.getChildAt(i), indent);
			}
		}
	}
}
