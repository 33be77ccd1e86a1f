// Stand-in for the Unity engine's player view: a plain FrameLayout; messages to the scene are logged.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	/** Logs the message that would go to the Unity scene under the tag "Unity". */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("Unity", object + " | " + method + " | " + message);
	}
}
