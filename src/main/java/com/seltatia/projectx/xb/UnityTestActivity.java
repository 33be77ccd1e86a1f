/*
 * Starts the Unity player activity and joins the live room to it. One room session is shared by a
 * chat session and a player. Saved logins are loaded, and the video and chat panel is built over
 * the Unity view. Everything is published through static fields, so other classes reach the
 * running activity, its screen size and the sessions without holding a reference. The gift list
 * starts empty and the three counters start at zero.
 */
package com.seltatia.projectx.xb;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;

import com.gotye.live.chat.GLChatSession;
import com.gotye.live.core.GLRoomSession;
import com.gotye.live.player.GLRoomPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the Unity view, with the live video and chat panel joined to it.
 */
public class UnityTestActivity extends UnityPlayerActivity {
	public static Context mContext = null;
	public static UnityTestActivity MainActivity = null;
	public static int width = 0;
	public static int height = 0;
	public static GLRoomPlayer player = null;
	public static GLChatSession im = null;
	public static GLRoomSession roomSession = null;
	public static int mVIPLevel = 0;
	public static List<GiftInfo> mGiftInfo = new ArrayList<GiftInfo>();
	public static int mMoneyCnt = 0;
	public static int mGoldCnt = 0;
	public static int mGiftCnt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		MainActivity = this;
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		// The chat session and the player are both built on this one room session, so it is
		// created before either of them.
		roomSession = new GLRoomSession(this);
		im = new GLChatSession(roomSession);
		player = new GLRoomPlayer(roomSession);

		new SaveUser().LoadPsw();

		// The panel is attached to the Unity player view before getInstance is asked to create its
		// controls.
		new BasePlayActivity().initWithParentView(mUnityPlayer, this);
		BasePlayActivity.getInstance().createControls();
	}
}
