/*
 * Runs ZipThread on Robolectric's external storage and checks what it leaves behind: files
 * unpacked under ProX, the archive removed, the messages the stub UnityPlayer logs under the tag
 * Unity, and the progress fields of the ThreadInfo it was given. The helper unzip builds the
 * archive, starts the thread and joins it, so each assertion runs after the thread has ended.
 */
package com.seltatia.projectx.xb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZipThreadTest {
	private File root;

	/** Unzips root/name (entries: name, content, ...) as the scene does; returns the messages to Unity. */
	private List<String> unzip(String name, ThreadInfo info, String... entries) throws Exception {
		BasePlayActivity._instance = null;
		UnityTestActivity activity = Robolectric.buildActivity(UnityTestActivity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		if (entries.length > 0) {
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, name)))) {
				// Entries come in name and content pairs; an odd count would throw at entries[i +
				// 1].
				for (int i = 0; i < entries.length; i += 2) {
					zip.putNextEntry(new ZipEntry(entries[i]));
					zip.write(entries[i + 1].getBytes());
				}
			}
		}
		// Cleared so only the thread's messages are returned, not those from building the
		// activity.
		ShadowLog.clear();
		ZipThread thread = new ZipThread(activity, info, name);
		thread.start();
		// Joining makes the files, log lines and ThreadInfo fields final before anything is read.
		thread.join();
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private String read(String path) throws Exception {
		return Files.readString(new File(root, path).toPath());
	}

	@Test
	public void unpacksThePatchIntoProX() throws Exception {
		ThreadInfo info = new ThreadInfo();
		// A name ending in a slash with empty content is a directory entry.
		List<String> sent = unzip("patch.zip", info, "d/", "", "d/a.txt", "A", "localinfo.xml", "<v>3</v>");
		assertEquals("A", read("ProX/d/a.txt"));
		assertEquals("<v>3</v>", read("ProX/localinfo.xml"));
		assertFalse(new File(root, "ProX/localinfo.xml_new").exists());
		assertFalse(new File(root, "patch.zip").exists());
		String p = "Main Camera | UnzipProcess | ";
		sent.removeIf(m -> !m.startsWith("Main Camera | Unzip"));
		// Three entries give progress 1/3, 2/3 and 3/3, expected as 0.33, 0.66 and 1.0, so 2/3 is
		// cut rather than rounded; the finish message follows the last one.
		assertEquals(Arrays.asList(p + "0.33", p + "0.66", p + "1.0", "Main Camera | UnzipFinish | "), sent);
		assertEquals(101, info.mProcess);
		assertFalse(info.mIsUpdata);
	}

	@Test
	public void replacesLocalInfoSkipsEntriesOutsideProXAndReportsAMissingZip() throws Exception {
		// The old localinfo.xml must exist before unzip runs; unzip sets root the same way again,
		// so this assignment only serves these setup lines.
		root = Environment.getExternalStorageDirectory();
		new File(root, "ProX").mkdirs();
		Files.writeString(new File(root, "ProX/localinfo.xml").toPath(), "<v>2</v>");
		unzip("patch.zip", new ThreadInfo(), "localinfo.xml", "<v>3</v>", "../evil.txt", "E", "c/c.txt", "C");
		assertEquals("<v>3</v>", read("ProX/localinfo.xml"));
		assertFalse(new File(root, "ProX/localinfo.xml_new").exists());
		assertEquals("C", read("ProX/c/c.txt"));
		// Extracting ../evil.txt under ProX would have landed it in root itself.
		assertFalse(new File(root, "evil.txt").exists());

		assertTrue(unzip("absent.zip", new ThreadInfo()).contains("Main Camera | messgae | has error"));
	}

	@Test
	public void aCorruptArchiveIsNotReportedAsFinished() throws Exception {
		// Random bytes from a fixed seed barely compress, so halving the archive cuts inside the
		// entry's data, and every run gets the same bytes.
		byte[] data = new byte[8000];
		new Random(1).nextBytes(data);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("big.bin"));
			zip.write(data);
		}
		root = Environment.getExternalStorageDirectory();
		Files.write(new File(root, "bad.zip").toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));
		ThreadInfo info = new ThreadInfo();
		assertFalse(unzip("bad.zip", info).contains("Main Camera | UnzipFinish | "));
		assertTrue(info.mIsUpdata);
		assertTrue(info.mProcess < 101);
	}
}
