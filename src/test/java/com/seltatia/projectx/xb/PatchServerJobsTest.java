/*
 * Runs the patch and login network code under Robolectric against the local PatchServer stub,
 * which answers by request path alone; the proxy properties send plain HTTP requests for the
 * example host in BASE to it. Each test writes the files the server should return into a fresh
 * temporary folder through put, then calls the static engine, download or task methods and checks
 * their results, the static fields they leave and the dialogs they show. setUp starts the server
 * and resets shared static state before each test, and tearDown undoes both.
 */
package com.seltatia.projectx.xb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.seltatia.projectx.xb.patcher.DownloadManager;
import com.seltatia.projectx.xb.patcher.PatherEngineImpl;
import com.seltatia.projectx.xb.patcher.YouHttpTask;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import patchserver.PatchServer;

@RunWith(RobolectricTestRunner.class)
public class PatchServerJobsTest {
	private static final String U = "Mobile/android_update/", BASE = "http://patch-server.example/" + U;
	/**
	 * 5 * 1024 + 100 = 5220 one-byte characters, so the downloads below report 5220 / 1024 = 5 KiB
	 * by integer division.
	 */
	private static final String PATCH = "p".repeat(5 * 1024 + 100);
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private PatchServer server;
	private UnityTestActivity activity;

	@Before
	public void setUp() throws Exception {
		server = PatchServer.start(tmp.getRoot(), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// A static field, so an instance from an earlier test would otherwise still be set when
		// this activity is built.
		BasePlayActivity._instance = null;
		activity = Robolectric.buildActivity(UnityTestActivity.class).setup().get();
		PatherEngineImpl.NewVersionUrl = "";
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/**
	 * Writes text to path under the temporary root, creating missing folders; paths starting with
	 * U are what the stub serves for URLs starting with BASE.
	 */
	private File put(String path, String text) throws Exception {
		File f = new File(tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		return Files.writeString(f.toPath(), text).toFile();
	}

	@Test
	public void versionCheckFindsTheNewVersionAndAsksTheServlets() throws Exception {
		put(U + "ch/newversion.txt", "3|1");
		put(U + "ch/jumpaddress.txt", "http://jump.example/");
		put(U + "2_3.patch", "P");
		assertTrue(PatherEngineImpl.CheckVersionInfo(activity, "ch", false));
		assertEquals(BASE + "ch/2_3.patch", PatherEngineImpl.NewVersionUrl);
		assertFalse(PatherEngineImpl.m_bJumpNewVersion);
		assertEquals("http://jump.example/", PatherEngineImpl.GetTranAddress(activity, "ch", false));
		// With only 2_3.patch in the update folder the stub's latest version is 3, so
		// CheckVersionServlet answers 1 for any lower posted code and UpGradeServlet answers
		// 3|2_3.patch whatever code is posted, that being the only file ending in _3.
		assertTrue(PatherEngineImpl.isVersionCode(activity));
		assertEquals("3|2_3.patch", PatherEngineImpl.getUpGrade(activity));
	}

	@Test
	public void versionCheckJumpsSkipsTheSameVersionAndNoAnswer() throws Exception {
		put(U + "ch/qa/newversion.txt", "3|1|2");
		// The true flag makes the check read ch/qa/newversion.txt, the only file set up here; its
		// three-field line sets m_bJumpNewVersion and the check returns false.
		assertFalse(PatherEngineImpl.CheckVersionInfo(activity, "ch", true));
		assertTrue(PatherEngineImpl.m_bJumpNewVersion);
		put(U + "same/newversion.txt", "2|1");
		assertFalse(PatherEngineImpl.CheckVersionInfo(activity, "same", false));
		assertFalse(PatherEngineImpl.m_bJumpNewVersion);
		// Nothing exists under none, so the stub answers 404 to both files and the jump address
		// comes back as an empty string.
		assertFalse(PatherEngineImpl.CheckVersionInfo(activity, "none", false));
		assertEquals("", PatherEngineImpl.GetTranAddress(activity, "none", false));
	}

	@Test
	public void downloadWritesThePatchAndShowsKiB() throws Exception {
		put(U + "ch/2_3.patch", PATCH);
		assertEquals(PATCH.length(), DownloadManager.TrySize(BASE + "ch/2_3.patch"));
		ProgressDialog pd = new ProgressDialog(activity);
		File out = new File(tmp.getRoot(), "dl.patch");
		DownloadManager.download(BASE + "ch/2_3.patch", out.getPath(), pd, PATCH.length());
		assertEquals(PATCH, Files.readString(out.toPath()));
		assertEquals(5, pd.getMax());
		assertEquals(5, pd.getProgress());
	}

	@Test
	public void downloadResumesAPartialFileAndAbsentPatchHasNoSize() throws Exception {
		put(U + "ch/2_3.patch", PATCH);
		// A partial file of 2048 bytes; the stub would answer Range: bytes=2048- with 206 and the
		// remaining 3172 bytes.
		File out = put("dl.patch", PATCH.substring(0, 2048));
		ProgressDialog pd = new ProgressDialog(activity);
		DownloadManager.download(BASE + "ch/2_3.patch", out.getPath(), pd, PATCH.length());
		assertEquals(PATCH, Files.readString(out.toPath()));
		assertEquals(5, pd.getProgress());
		// The stub answers 404 for a missing file, which TrySize reports as -1.
		assertEquals(-1, DownloadManager.TrySize(BASE + "ch/absent.patch"));
	}

	@Test
	public void downloadStartsOverWhenTheRangeIsIgnoredAndThrowsWhenItCannotWrite() throws Exception {
		// A second server that ignores Range and always answers 200 with all 5220 bytes.
		HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		whole.createContext("/", ex -> {
			ex.sendResponseHeaders(200, PATCH.length());
			try (OutputStream body = ex.getResponseBody()) {
				body.write(PATCH.getBytes());
			}
		});
		whole.start();
		System.setProperty("http.proxyPort", String.valueOf(whole.getAddress().getPort()));
		try {
			File out = put("dl.patch", PATCH.substring(0, 2048));
			ProgressDialog pd = new ProgressDialog(activity);
			DownloadManager.download(BASE + "ch/2_3.patch", out.getPath(), pd, PATCH.length());
			// Equality shows the 2048 bytes on disk were replaced, not kept: appending the full
			// answer would have given 7268 bytes.
			assertEquals(PATCH, Files.readString(out.toPath()));
			assertEquals(5, pd.getProgress());
			String noFolder = new File(tmp.getRoot(), "absent/dl.patch").getPath();
			assertThrows(IOException.class, () -> DownloadManager.download(BASE + "ch/2_3.patch", noFolder, pd, PATCH.length()));
		} finally {
			whole.stop(0);
		}
	}

	@Test
	public void checkOutAsksTheLoginServerBehindTheProgressDialog() throws Exception {
		put("loginsk.php", "ok");
		activity.startActivity(new Intent(activity, LoginActivity.class));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		login.checkOut();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		FutureTask<Void> after = new FutureTask<>(() -> null);
		// SERIAL_EXECUTOR runs one task at a time in submission order, so once this empty task has
		// run, every task queued on it earlier has finished; the 20-second limit keeps a stuck
		// request from hanging the run.
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		after.get(20, TimeUnit.SECONDS);
		// Runs the main-looper callbacks posted meanwhile, after which the dialog must be closed
		// and the answer logged.
		shadowMainLooper().idle();
		assertFalse(dialog.isShowing());
		assertEquals("ok", ShadowLog.getLogsForTag("LoginActi").get(0).msg);
	}

	/**
	 * A task whose background step just returns its first argument, so only executeProxy's own
	 * handling is under test.
	 */
	private YouHttpTask<String, String> task() {
		YouHttpTask<String, String> task = new YouHttpTask<String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return params[0];
			}
		};
		task.setContext(activity);
		return task;
	}

	@Test
	public void executeProxyRunsOnlyWithANetwork() throws Exception {
		assertEquals("ran", task().executeProxy("ran").get(20, TimeUnit.SECONDS));
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		YouHttpTask<String, String> offline = task();
		assertNull(offline.executeProxy("x"));
		// executeProxy returned null and the task never started, so it stays PENDING while the
		// alert about the network shows.
		assertEquals(AsyncTask.Status.PENDING, offline.getStatus());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals("No network connection.", shadowOf(prompt).getMessage());
	}
}
