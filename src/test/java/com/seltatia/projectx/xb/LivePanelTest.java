/*
 * Exercises the live panel through the launcher, with the chat server and other room members
 * simulated by extra chat sessions. Covers logging in and starting playback on show, offline and
 * player-error states, sending and receiving chat, the barrage in full mode, the control overlays
 * and size switches, the viewer count timer and the gift popup. Rows are read back through the
 * panel's adapter, and Unity messages through log lines under the tag Unity. The panel's statics
 * are reset before each test, and every chat session is logged out after it.
 */
package com.seltatia.projectx.xb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gotye.live.chat.ChatObserver;
import com.gotye.live.chat.GLChatSession;
import com.gotye.live.chat.Message;
import com.gotye.live.chat.TextMessage;
import com.gotye.live.core.GLRoomSession;
import com.gotye.live.player.GLRoomPlayer;
import com.talranix.constellation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live video and chat panel as the Unity scene and the chat server drive it. */
@RunWith(RobolectricTestRunner.class)
public class LivePanelTest {

	private UnityTestActivity activity;
	private BasePlayActivity panel;
	/**
	 * Every chat session made in a test, including the launcher's own, is collected here so logOut
	 * can close them all.
	 */
	private final List<GLChatSession> sessions = new ArrayList<>();

	/** Another member of the room: a chat session of its own that logs in and keeps what it receives. */
	private class Member implements ChatObserver {
		/**
		 * Each member has its own room session, so it joins as a separate user. Nicknames follow
		 * login order: whoever logs in first is guest1 and the next is guest2.
		 */
		final GLChatSession session = new GLChatSession(new GLRoomSession(activity));
		final List<Message> received = new ArrayList<>();

		Member() {
			sessions.add(session);
			session.addObserver(this);
			// The looper is idled after login, so the member is already in the room when the
			// constructor returns.
			session.login(null);
			idle();
		}

		void say(String text) {
			Message message = new TextMessage();
			message.setText(text);
			message.setExtra("normal");
			session.sendMessage(message, null);
			// Only one task runs: the message is delivered and listed, while the barrage animation
			// queued behind it stays pending for the test to inspect.
			shadowOf(Looper.getMainLooper()).runOneTask(); // the delivery; the animation runs on idle

		}

		public void onDisconnected(GLChatSession s) {}
		public void onReloginSuccess(GLChatSession s) {}
		public void onRelogining(GLChatSession s) {}
		public void onReloginFailed(GLChatSession s) {}
		public void onForceLogout(GLChatSession s) {}
		public void onReceiveMessage(GLChatSession s, Message message) {
			received.add(message);
		}
	}

	@Before
	public void launch() {
		// These statics outlive the activity, so the singleton, chatType, isPlay and the gift list
		// would otherwise carry over from an earlier test.
		BasePlayActivity._instance = null;
		BasePlayActivity.chatType = 0;
		BasePlayActivity.isPlay = false;
		UnityTestActivity.mGiftInfo = new ArrayList<>();
		activity = Robolectric.buildActivity(UnityTestActivity.class).setup().get();
		sessions.add(UnityTestActivity.im);
		panel = BasePlayActivity.getInstance();
		ShadowLog.clear();
	}

	@After
	public void logOut() {
		for (GLChatSession session : sessions) {
			session.logout();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void show() {
		panel.showVideoView();
		idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private View panelView() {
		// The panel's root is taken as the parent of its top bar, because the root is what gets
		// shown, hidden and resized.
		return (View) view(R.id.relative_top).getParent();
	}

	private void click(int id) {
		view(id).performClick();
		idle();
	}

	/** The room list's last row as shown: the name line and the text line. */
	private String lastRow() {
		// The row is built straight from the adapter rather than taken from the list, so it does
		// not depend on layout having run.
		View row = panel.mAdapter.getView(panel.mAdapter.getCount() - 1, null, panel.pullListView);
		return ((TextView) row.findViewById(R.id.userName_text)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.content_text)).getText();
	}

	private PopupWindow latestPopup() {
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	private Message lastMessage() {
		return panel.mAdapter.getItem(panel.mAdapter.getCount() - 1);
	}

	private List<String> unity() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void showLogsInToChatAndPlaysInThePanel() {
		Member other = new Member();
		show();

		assertEquals(View.VISIBLE, panelView().getVisibility());
		assertEquals(View.VISIBLE, view(R.id.gotye_msg_listview_room).getVisibility());
		// The member logged in first, so the panel's own session is guest2, and its last row is
		// the connect notice.
		assertEquals("guest2:|连接聊天服务器成功", lastRow());
		assertEquals("enter", other.received.get(0).getText());
		// Showing the panel announces it to the room with an enter notify of message type 3.
		assertEquals(3, other.received.get(0).getMessageType());
		assertTrue(BasePlayActivity.isPlay);
		assertEquals("开始播放", ShadowToast.getTextOfLatestToast());
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Half mode reports 2/5 of the screen width to Unity; for example, a width of 480 gives
		// /showvideo 192.
		assertTrue(unity().contains("Main Camera | OnMessage | /showvideo " + width * 2 / 5));
	}

	@Test
	public void showWithoutNetworkAndPlayerStates() {
		// With no active network the chat login fails, the row shows a null name, and playback
		// does not start.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		show();

		assertEquals("null:|连接聊天服务器失败", lastRow());
		assertFalse(BasePlayActivity.isPlay);
		assertEquals("网络断开 ", ShadowToast.getTextOfLatestToast());
		panel.sendTextMessage("hi", false);
		idle();
		// A message sent while offline ends with status 2. Online, a message goes from 0 to 1, as
		// the chat test shows.
		assertEquals(2, lastMessage().getStatus());

		GLRoomPlayer player = UnityTestActivity.player;
		int[] codes = {-104, -103, -101, 300, 401};
		String[] toasts = {"直播未开始 ", "获取直播URL失败 ", "获取直播状态失败 ", "失败 ", "token无效 "};
		// Each code is tried from a connected state and must stop playback and show its own toast.
		for (int i = 0; i < codes.length; i++) {
			panel.onPlayerConnected(player);
			panel.onPlayerError(player, codes[i]);
			assertFalse(BasePlayActivity.isPlay);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		int shown = ShadowToast.shownToastCount();
		// Code 500 has no toast, so the shown count stays the same.
		panel.onPlayerError(player, 500);
		assertEquals(shown, ShadowToast.shownToastCount());

		panel.onPlayerConnected(player);
		panel.onPlayerDisconnected(player);
		assertFalse(BasePlayActivity.isPlay);
		assertEquals("网络异常", panel.playState);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		panel.onPlayerConnected(player);
		panel.onPlayerReconnecting(player);
		assertFalse(BasePlayActivity.isPlay);
		assertEquals("正在连接...", ShadowToast.getTextOfLatestToast());

		// PLAYING sets isPlay and clears playState. STOPPED clears isPlay, sets the ended text and
		// toasts the state name.
		panel.onLiveStateChanged(player, GLRoomPlayer.LiveState.PLAYING);
		assertTrue(BasePlayActivity.isPlay);
		assertEquals("", panel.playState);
		panel.onLiveStateChanged(player, GLRoomPlayer.LiveState.STOPPED);
		assertFalse(BasePlayActivity.isPlay);
		assertEquals("直播结束", panel.playState);
		assertEquals("主播状态改变 : STOPPED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatSendsFromTheButtonAndTheKeyboard() {
		show();
		Member other = new Member();
		EditText input = (EditText) view(R.id.mbutclick);

		input.setText("hello");
		view(R.id.butSend).performClick();
		// The message is listed at once with status 0 and the input is cleared before delivery.
		// After idling, its status is 1 and the member has the text with the extra normal.
		assertEquals("guest1:|hello", lastRow());
		assertEquals(0, lastMessage().getStatus());
		assertEquals("", input.getText().toString());
		idle();
		assertEquals(1, lastMessage().getStatus());
		assertEquals("hello", other.received.get(0).getText());
		assertEquals("normal", other.received.get(0).getExtra());

		input.setText("again");
		// The keyboard's send action does the same as the button.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idle();
		assertEquals("guest1:|again", lastRow());
		assertEquals("", input.getText().toString());

		int count = panel.mAdapter.getCount();
		// With the input empty, the send button neither lists nor sends anything.
		click(R.id.butSend);
		assertEquals(count, panel.mAdapter.getCount());
		assertEquals(2, other.received.size());
	}

	@Test
	public void receivedMessagesGoToTheListAndTheBarrage() {
		show();
		Member other = new Member();
		other.session.sendNotify("enter", null);
		idle();
		// The enter notify appears as a row of name and entered text, with an empty content line.
		assertEquals(1, panel.mAdapter.getCount());
		assertEquals("guest2进入了频道|", lastRow());

		TextView barrage = (TextView) view(R.id.txtbarrage);
		other.say("hi");
		assertEquals("guest2:|hi", lastRow());
		// In half mode received messages are only listed, and the barrage stays hidden.
		assertEquals(View.GONE, barrage.getVisibility());

		click(R.id.max_switch);
		other.say("full");
		assertEquals("guest2:|full", lastRow());
		assertEquals(View.VISIBLE, barrage.getVisibility());
		// In full mode the barrage shows name and text; idling runs its animation, which hides it
		// again.
		assertEquals("guest2 ： full", barrage.getText().toString());
		idle();
		assertEquals(View.GONE, barrage.getVisibility());

		click(R.id.butbarrage);
		// With the barrage turned off, it stays hidden and is left empty.
		other.say("off");
		assertEquals("guest2:|off", lastRow());
		assertEquals(View.GONE, barrage.getVisibility());
		assertEquals("", barrage.getText().toString());
	}

	@Test
	public void controlsToggleResizeAndClose() {
		show();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		View three = view(R.id.relative_threeSwitch);
		View full = view(R.id.relative_fullSwitch);

		click(R.id.relative_top);
		assertEquals(View.VISIBLE, three.getVisibility());
		// The overlay hides itself once 5 seconds of looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, three.getVisibility());

		click(R.id.max_switch);
		assertEquals(width, panelView().getLayoutParams().width);
		assertEquals(View.GONE, view(R.id.gotye_msg_listview_room).getVisibility());
		assertEquals(View.GONE, view(R.id.bottom_layout).getVisibility());
		assertEquals(View.GONE, view(R.id.right_view).getVisibility());
		// Full mode widens the panel to the whole screen width, hides the list, bottom bar and
		// side view, and tells Unity.
		assertTrue(unity().contains("Main Camera | OnMessage | /showvideomax"));
		click(R.id.relative_top);
		assertEquals(View.VISIBLE, full.getVisibility());
		// In full mode a tap shows the full-screen controls instead of the three-switch ones.
		assertEquals(View.GONE, three.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(View.GONE, full.getVisibility());

		click(R.id.butbarrage);
		// Each barrage click swaps the button between its off and on drawables.
		assertEquals(R.drawable.gotye_video_barrage_off,
				shadowOf(view(R.id.butbarrage).getBackground()).getCreatedFromResId());
		click(R.id.butbarrage);
		assertEquals(R.drawable.gotye_video_barrage_on,
				shadowOf(view(R.id.butbarrage).getBackground()).getCreatedFromResId());

		ShadowLog.clear();
		click(R.id.buthalf);
		// Half mode restores the 2/5 width and the list and bottom bar, and reports the width to
		// Unity again.
		assertEquals(width * 2 / 5, panelView().getLayoutParams().width);
		assertEquals(View.VISIBLE, view(R.id.gotye_msg_listview_room).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.bottom_layout).getVisibility());
		assertTrue(unity().contains("Main Camera | OnMessage | /showvideo " + width * 2 / 5));

		// Closing in the default view type also logs the chat out, which leaves the nickname null,
		// and tells Unity.
		click(R.id.back_switch);
		assertEquals(View.GONE, panelView().getVisibility());
		assertNull(UnityTestActivity.im.getNickname());
		assertTrue(unity().contains("Main Camera | OnMessage | /closevideo"));

		// With view type 1, closing hides the panel but leaves the chat logged in.
		panel.setViewType(1);
		show();
		click(R.id.back_switch);
		assertEquals(View.GONE, panelView().getVisibility());
		assertEquals("guest1", UnityTestActivity.im.getNickname());
	}

	@Test
	public void viewerCountShowsTheLoggedInSessions() throws InterruptedException {
		show();
		new Member();
		TextView count = (TextView) view(R.id.textPlayUserCount);
		// The count is set by a timer running in real time, first about 1 s after show. The loop
		// polls for up to 5 s and idles the looper after each sleep so the update reaches the
		// view.
		for (int i = 0; i < 50 && count.getText().length() == 0; i++) {
			Thread.sleep(100); // the timer's first run is 1 s later in real time
			idle();
		}
		// Two sessions are logged in: the panel's own and the member's.
		assertEquals("在线2人", count.getText().toString());

		// Hiding must stop the timer. After a second show and hide, the count is cleared and the
		// test waits past that timer's first run; the text must stay empty.
		panel.hideVideoView();
		show();
		panel.hideVideoView();
		count.setText("");
		Thread.sleep(1500); // past the first run of the timer the second show started
		idle();
		assertEquals("", count.getText().toString());
	}

	@Test
	public void giftPopupListsGiftsAndSendsTheChoice() {
		// Each gift's type picks a balance: 0 uses mMoneyCnt, 1 mGoldCnt and 2 mGiftCnt.
		UnityTestActivity.mMoneyCnt = 250;
		UnityTestActivity.mGoldCnt = 30;
		UnityTestActivity.mGiftCnt = 7;
		UnityTestActivity.mGiftInfo.add(new GiftInfo(1, "flower", 100, 0));
		UnityTestActivity.mGiftInfo.add(new GiftInfo(2, "car", 10, 1));
		UnityTestActivity.mGiftInfo.add(new GiftInfo(3, "kiss", 2, 2));
		UnityTestActivity.mGiftInfo.add(new GiftInfo(4, "free", 0, 0));
		show();

		click(R.id.butGift);
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		View gifts = popup.getContentView();
		// Each price is followed by how many the matching balance buys: 250/100 gives 2, 30/10
		// gives 3 and 7/2 gives 3. A price of 0 shows 0.
		String[] expected = {"flower", "100(2)", "car", "10(3)", "kiss", "2(3)", "free", "0(0)"};
		int[] ids = {R.id.text_gift0, R.id.text_price0, R.id.text_gift1, R.id.text_price1,
				R.id.text_gift2, R.id.text_price2, R.id.text_gift3, R.id.text_price3};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], ((TextView) gifts.findViewById(ids[i])).getText().toString());
		}
		// Clicking gift0 sends the first gift's id to Unity and closes the popup.
		gifts.findViewById(R.id.gift0).performClick();
		assertTrue(unity().contains("Main Camera | OnMessage | /gift 1"));
		assertFalse(popup.isShowing());

		click(R.id.butGiftFullNew);
		popup = latestPopup();
		assertTrue(popup.isShowing());
		// The full-screen gift button opens the popup as well, and the gift6 cell sends id 7.
		popup.getContentView().findViewById(R.id.gift6).performClick();
		assertTrue(unity().contains("Main Camera | OnMessage | /gift 7"));
		click(R.id.butGift);
		popup = latestPopup();
		popup.getContentView().findViewById(R.id.shut).performClick();
		assertFalse(popup.isShowing());

		// A gift line goes out as a chat message with the extra gift. Its row joins name and text
		// with no colon and leaves the content line empty.
		panel.giftsendTextMessage("送了一朵花");
		idle();
		assertEquals("guest1送了一朵花|", lastRow());
		assertEquals("gift", lastMessage().getExtra());
		assertEquals(1, lastMessage().getStatus());
	}
}
