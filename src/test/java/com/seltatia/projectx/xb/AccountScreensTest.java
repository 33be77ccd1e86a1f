/*
 * Drives the login, saved-account, register, fast-register and registration-success screens the
 * way the Unity scene does: each screen is started from the launcher and built from the intent it
 * fired. Messages meant for Unity are read back from log lines under the tag Unity. Each test
 * starts from a fresh launcher with an empty saved-account list. A rejected input must give one
 * toast and have no other effect; an accepted one must send its Unity messages, open
 * UnityTestActivity and finish the screen.
 */
package com.seltatia.projectx.xb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talranix.constellation.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Both account and panel state live in plain statics shared between screens, so launch resets them
 * by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private Activity launcher;

	@Before
	public void launch() {
		// Both statics are reset before the launcher is built, so its onCreate starts with an
		// empty account list and a new panel. Tests also call launch part-way through to stand for
		// a restart, so that only saved storage carries over.
		SaveUser.m_list = new ArrayList<>();
		BasePlayActivity._instance = null;
		launcher = Robolectric.buildActivity(UnityTestActivity.class).setup().get();
	}

	/** Starts cls as the Unity scene does, from the launcher. */
	private <T extends Activity> T scene(Class<T> cls, Intent intent) {
		// The intent is pointed at cls and started from the launcher; next then turns that started
		// intent into a real screen.
		launcher.startActivity(intent.setClass(launcher, cls));
		return next(launcher, cls);
	}

	/** Builds the screen that from started last, which must be a cls. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		// The class-name check fails the test if a different screen was opened.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(cls, intent).setup().get();
		// Logs written while the screen was built are cleared, so unity() later sees only messages
		// caused by the test's own clicks.
		ShadowLog.clear();
		return screen;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String[] unity() {
		// Each entry has the form object | method | argument, for example Main Camera | OnMessage
		// | test0.
		return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).toArray(String[]::new);
	}

	/**
	 * A rejected submit must show exactly this toast, send nothing to Unity and start no screen.
	 * This relies on next having cleared the log.
	 */
	private static void assertRejected(Activity a, int button, String toast) {
		a.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(0, unity().length);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Success means the given Unity messages in this order, then a start of UnityTestActivity, and
	 * the current screen finishing.
	 */
	private static void assertOpensGame(Activity a, String... messages) {
		assertArrayEquals(messages, unity());
		next(a, UnityTestActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginSendsTheAccountToUnityAndOpensTheGame() {
		LoginActivity login = scene(LoginActivity.class, new Intent());
		type(login, R.id.login_qqNum, "player01");
		type(login, R.id.login_qqPassword, "secret9");
		login.findViewById(R.id.login_qqLoginButton).performClick();
		// The account and password travel in one command, followed by a second, separate message.
		assertOpensGame(login, "Main Camera | OnMessage | /login5277 player01 secret9",
				"Main Camera | OnMessage | test0");
	}

	@Test
	public void loginNeedsAccountThenPasswordAndTheClearButtonEmptiesTheAccount() {
		LoginActivity login = scene(LoginActivity.class, new Intent());
		type(login, R.id.login_qqNum, "player01");
		// With only the account typed, the password check is the one that fires.
		assertRejected(login, R.id.login_qqLoginButton, "请输入密码");
		type(login, R.id.login_qqPassword, "secret9");
		// The account field is clicked before the clear button is used. The clear button must
		// empty the field and end hidden. The password stays typed, so the last rejection can only
		// come from the missing account.
		login.findViewById(R.id.login_qqNum).performClick();
		View clear = login.findViewById(R.id.login_delete_button_edit);
		clear.performClick();
		assertEquals(View.GONE, clear.getVisibility());
		assertRejected(login, R.id.login_qqLoginButton, "请输入账号");
	}

	private static int indicator(Activity a) {
		// Reads the drawable resource the indicator's background was created from, which tells the
		// up arrow from the down arrow.
		return shadowOf(a.findViewById(R.id.qqListIndicator).getBackground()).getCreatedFromResId();
	}

	private static View row(ListView list, int position) {
		// The list lays out its rows on the main looper, so the looper is idled before getChildAt
		// is asked for a row.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}

	@Test
	public void savedAccountsPrefillAndArePickedFromTheIndicatorList() {
		// The first saved account is the one that prefills both fields.
		SaveUser.addUser(new UserInfo("first01", "pass01", R.drawable.deletebutton));
		SaveUser.addUser(new UserInfo("second02", "pass02", R.drawable.deletebutton));
		LoginActivity login = scene(LoginActivity.class, new Intent());
		assertEquals("first01", text(login, R.id.login_qqNum));
		assertEquals("pass01", text(login, R.id.login_qqPassword));

		ListView list = login.findViewById(R.id.loginQQList);
		View indicatorButton = login.findViewById(R.id.qqListIndicator);
		// Each click on the indicator toggles the list and flips the arrow between up and down.
		indicatorButton.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(R.drawable.indicator_up, indicator(login));
		indicatorButton.performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(R.drawable.indicator_down, indicator(login));

		indicatorButton.performClick();
		// Picking row 1 fills both fields from the second account and closes the list.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("second02", text(login, R.id.login_qqNum));
		assertEquals("pass02", text(login, R.id.login_qqPassword));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(R.drawable.indicator_down, indicator(login));

		indicatorButton.performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		// A touch-down one pixel inside the register link, which lies outside the list, must close
		// the list and reset the arrow.
		int[] outside = new int[2];
		login.findViewById(R.id.login_registQQ).getLocationInWindow(outside);
		long now = SystemClock.uptimeMillis();
		login.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, outside[0] + 1, outside[1] + 1, 0));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(R.drawable.indicator_down, indicator(login));
	}

	@Test
	public void savedAccountsComeBackOnRestartAndDeletionsStay() {
		SaveUser.addUser(new UserInfo("first01", "pass01", R.drawable.deletebutton));
		SaveUser.addUser(new UserInfo("second02", "pass02", R.drawable.deletebutton));
		// SavePsw writes the list out. launch then empties m_list, and the new launcher's onCreate
		// reads both accounts back, the second still carrying pass02.
		SaveUser.SavePsw();
		launch();
		assertEquals(2, SaveUser.m_list.size());
		assertEquals("pass02", SaveUser.m_list.get(1).get("psw"));

		LoginActivity login = scene(LoginActivity.class, new Intent());
		// Deleting a row must also close the list and put the arrow back to down.
		deleteFirstRow(login);
		ListView list = login.findViewById(R.id.loginQQList);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(R.drawable.indicator_down, indicator(login));

		// After this restart only the second account remains, so it prefills the fields.
		launch();
		login = scene(LoginActivity.class, new Intent());
		assertEquals("second02", text(login, R.id.login_qqNum));
		assertEquals("pass02", text(login, R.id.login_qqPassword));
		deleteFirstRow(login);
		// Deleting the last account empties the fields on the next login screen even without a
		// restart. The final restart shows that the deletion was saved.
		login = scene(LoginActivity.class, new Intent());
		assertEquals("", text(login, R.id.login_qqNum));
		launch();
		assertEquals(0, SaveUser.m_list.size());
	}

	private static void deleteFirstRow(LoginActivity login) {
		login.findViewById(R.id.qqListIndicator).performClick();
		row(login.findViewById(R.id.loginQQList), 0).findViewById(R.id.list_login_deleteButton).performClick();
	}

	@Test
	public void loginOpensRegisterAndFastRegister() {
		LoginActivity login = scene(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_RegAcc).performClick();
		next(login, RegActivity.class);
		assertTrue(login.isFinishing());
		login = scene(LoginActivity.class, new Intent());
		login.findViewById(R.id.login_FastRegAcc).performClick();
		next(login, FastRegActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void myBufferedReaderReadsLines() throws Exception {
		LoginActivity login = scene(LoginActivity.class, new Intent());
		// A 1500-character line, mixed \n and \r\n endings, and a last line with no newline must
		// each come back without terminators, then null at end of file.
		String spanning = "x".repeat(1500);
		File file = new File(login.getFilesDir(), "lines.txt");
		try (FileWriter w = new FileWriter(file)) {
			w.write("a\nbb\r\n" + spanning + "\nlast");
		}
		// MyBufferedReader is an inner class, so it is created through a login instance.
		LoginActivity.MyBufferedReader reader = login.new MyBufferedReader(new FileReader(file));
		for (String line : new String[] { "a", "bb", spanning, "last", null }) {
			assertEquals(line, reader.myReadLine());
		}
		reader.myClose();
	}

	/**
	 * Opens login, clicks the given button and returns the screen that the click started.
	 */
	private <T extends Activity> T fromLogin(int button, Class<T> cls) {
		LoginActivity login = scene(LoginActivity.class, new Intent());
		login.findViewById(button).performClick();
		return next(login, cls);
	}

	@Test
	public void registerSendsTheNewAccountToUnityAndGoesBackToLogin() {
		RegActivity reg = fromLogin(R.id.login_RegAcc, RegActivity.class);
		type(reg, R.id.reg_qqNum, "player01");
		type(reg, R.id.reg_qqPassword, "secret9");
		reg.findViewById(R.id.reg_RegAcc).performClick();
		// Registration sends the account and password, followed by a second message that differs
		// from the one login sends.
		assertOpensGame(reg, "Main Camera | OnMessage | /reg player01 secret9", "Main Camera | OnMessage | test1");

		reg = fromLogin(R.id.login_RegAcc, RegActivity.class);
		reg.findViewById(R.id.reg_Button01).performClick();
		next(reg, LoginActivity.class);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void registerRulesEachGiveTheirToast() {
		RegActivity reg = fromLogin(R.id.login_RegAcc, RegActivity.class);
		// Each row is account, password, expected toast, and each breaks exactly one rule. For
		// example, play1 has 5 characters and player012345678 has 15, both outside 6 to 14;
		// 1player starts with a digit; 1234567 is all digits.
		String[][] rules = {
				{ "", "secret9", "请输入账号" },
				{ "player01", "", "请输入密码" },
				{ "player01", "player01", "账号密码不能相同" },
				{ "play1", "secret9", "账号长度要求6-14位长度" },
				{ "player012345678", "secret9", "账号长度要求6-14位长度" },
				{ "1player", "secret9", "账号一定要以字符开头" },
				{ "player01", "sec9", "密码长度要求6-14位长度" },
				{ "player01", "secret901234567", "密码长度要求6-14位长度" },
				{ "player01", "1234567", "密码不能纯数字" } };
		// The same screen serves every row; this works because a rejection opens nothing and
		// leaves the screen in place.
		for (String[] rule : rules) {
			type(reg, R.id.reg_qqNum, rule[0]);
			type(reg, R.id.reg_qqPassword, rule[1]);
			assertRejected(reg, R.id.reg_RegAcc, rule[2]);
		}
	}

	@Test
	public void fastRegisterSendsThePasswordToUnityAndGoesBackToLogin() {
		FastRegActivity fast = fromLogin(R.id.login_FastRegAcc, FastRegActivity.class);
		type(fast, R.id.fs_qqPassword, "secret9");
		fast.findViewById(R.id.fs_RegAcc).performClick();
		// Fast registration sends only the password, with no account and no second message.
		assertOpensGame(fast, "Main Camera | OnMessage | /fastreg secret9");

		fast = fromLogin(R.id.login_FastRegAcc, FastRegActivity.class);
		fast.findViewById(R.id.fs_Button01).performClick();
		next(fast, LoginActivity.class);
		assertTrue(fast.isFinishing());
	}

	@Test
	public void fastRegisterRulesEachGiveTheirToast() {
		FastRegActivity fast = fromLogin(R.id.login_FastRegAcc, FastRegActivity.class);
		String[][] rules = { { "", "请输入密码" }, { "1234567", "密码不能纯数字" }, { "sec9", "密码长度要求6-14位长度" },
				{ "secret901234567", "密码长度要求6-14位长度" } };
		for (String[] rule : rules) {
			type(fast, R.id.fs_qqPassword, rule[0]);
			assertRejected(fast, R.id.fs_RegAcc, rule[1]);
		}
	}

	private RegSucessActivity regSuccess() {
		// The success screen takes the new account and password as the extras Name and Pas.
		return scene(RegSucessActivity.class, new Intent().putExtra("Name", "player01").putExtra("Pas", "secret9"));
	}

	@Test
	public void registrationSuccessShowsTheAccountAndOpensTheGame() {
		RegSucessActivity done = regSuccess();
		assertEquals("player01", text(done, R.id.rs_textAcc));
		// Loading the saved list again shows that opening this screen stored the account and
		// password.
		new SaveUser().LoadPsw();
		assertEquals("player01 secret9", SaveUser.m_list.get(0).get("userQQ") + " " + SaveUser.m_list.get(0).get("psw"));
		done.findViewById(R.id.rs_RegAcc).performClick();
		assertOpensGame(done);
	}

	@Test
	public void registrationSuccessSavesTheWindowLessTheStatusBarToTheGallery() {
		RegSucessActivity done = regSuccess();
		View window = done.getWindow().getDecorView();
		Rect frame = new Rect();
		window.getWindowVisibleDisplayFrame(frame);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// The content resolver shadow hands out this stream for the image inserted at id 1, so the
		// saved JPEG can be decoded and measured.
		shadowOf(done.getContentResolver()).registerOutputStream(Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, "1"), jpeg);
		done.findViewById(R.id.rs_SaveCap).performClick();
		Bitmap image = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
		assertEquals(window.getWidth(), image.getWidth());
		// The image is the window less the status bar. For example, a 480x800 window with
		// frame.top 25 gives a 480x775 image.
		assertEquals(window.getHeight() - frame.top, image.getHeight());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// a protected broadcast such as ACTION_MEDIA_MOUNTED throws a SecurityException on a device
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				shadowOf(done.getApplication()).getBroadcastIntents().get(0).getAction());
	}
}
