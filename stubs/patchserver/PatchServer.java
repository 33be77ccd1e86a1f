// Stand-in for the patch server (patch-server.example) and the login server (id.login.example) the app calls.
package patchserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small HTTP server on 127.0.0.1; point the app at it with http.proxyHost/http.proxyPort.
 * Only the request path is used (the host is ignored).
 * <ul>
 * <li>GET: serves folder/&lt;path&gt; (404 if missing or outside the folder), with Content-Length;
 * "Range: bytes=N-" gives 206 and the rest of the file.</li>
 * <li>POST .../CheckVersionServlet (body: versionCode): "1" if it is below the latest version, else "0".</li>
 * <li>POST .../UpGradeServlet (body: versionCode): "&lt;latest&gt;|&lt;patch file&gt;", e.g. "3|2_3.patch".</li>
 * </ul>
 * Latest version: the highest &lt;to&gt; among the files folder/Mobile/android_update/&lt;from&gt;_&lt;to&gt;.patch.
 * The patch file answered is "&lt;posted&gt;_&lt;latest&gt;.patch" if it exists, else any patch file
 * with to == latest (404 when there is no patch file at all).
 */
public class PatchServer {

	private static final Pattern PATCH = Pattern.compile("(\\d{1,9})_(\\d{1,9})\\.patch");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	private final File folder;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private PatchServer(File folder, int port) throws IOException {
		this.folder = folder.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/** Starts serving folder on 127.0.0.1:port (0 = any free port). */
	public static PatchServer start(File folder, int port) throws IOException {
		return new PatchServer(folder, port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/patchserver/PatchServer.java <folder> <port>");
			System.exit(2);
		}
		PatchServer s = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("PatchServer listening on 127.0.0.1:" + s.getPort());
		System.out.flush();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path == null) {
				path = "/";
			}
			if ("POST".equals(ex.getRequestMethod())) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				if (path.endsWith("/CheckVersionServlet")) {
					answerCheckVersion(ex, body);
				} else if (path.endsWith("/UpGradeServlet")) {
					answerUpGrade(ex, body);
				} else {
					send(ex, 404, "not found");
				}
			} else if ("GET".equals(ex.getRequestMethod())) {
				serveFile(ex, path);
			} else {
				send(ex, 405, "method not allowed");
			}
		} catch (RuntimeException e) {
			send(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void answerCheckVersion(HttpExchange ex, String body) throws IOException {
		Integer posted = parse(body);
		if (posted == null) {
			send(ex, 400, "bad versionCode");
			return;
		}
		send(ex, 200, posted < latestVersion() ? "1" : "0");
	}

	private void answerUpGrade(HttpExchange ex, String body) throws IOException {
		Integer posted = parse(body);
		if (posted == null) {
			send(ex, 400, "bad versionCode");
			return;
		}
		int latest = latestVersion();
		File dir = new File(folder, "Mobile/android_update");
		String name = posted + "_" + latest + ".patch";
		if (!new File(dir, name).isFile()) {
			name = null;
			for (File f : patchFiles()) {
				Matcher m = PATCH.matcher(f.getName());
				if (m.matches() && Integer.parseInt(m.group(2)) == latest) {
					name = f.getName();
				}
			}
		}
		if (name == null) {
			send(ex, 404, "no patch");
			return;
		}
		send(ex, 200, latest + "|" + name);
	}

	/** Highest &lt;to&gt; of the patch files, -1 when there is none. */
	private int latestVersion() {
		int latest = -1;
		for (File f : patchFiles()) {
			Matcher m = PATCH.matcher(f.getName());
			if (m.matches()) {
				latest = Math.max(latest, Integer.parseInt(m.group(2)));
			}
		}
		return latest;
	}

	private File[] patchFiles() {
		File[] files = new File(folder, "Mobile/android_update").listFiles(f -> f.isFile() && PATCH.matcher(f.getName()).matches());
		return files == null ? new File[0] : files;
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		File file = new File(folder, path).getCanonicalFile();
		if (!file.getPath().startsWith(folder.getPath() + File.separator) || !file.isFile()) {
			send(ex, 404, "not found");
			return;
		}
		long length = file.length();
		long start = 0;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			start = Long.parseLong(m.group(1));
			if (start >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(ex, 416, "range not satisfiable");
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = length - start;
		ex.sendResponseHeaders(code, count == 0 ? -1 : count);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(start);
			byte[] buffer = new byte[64 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
	}

	private static Integer parse(String s) {
		try {
			return Integer.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
