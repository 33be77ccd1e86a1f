/*
 * Sends a GET or a POST over HttpURLConnection and returns the whole response body as a string in
 * ContantValue.ENCODE. Both public methods share one private send, where a null body means GET. A
 * non-200 status or any exception gives null, and an opened connection is disconnected in the
 * finally block whichever way send exits.
 */
package com.seltatia.projectx.xb.patcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的 HTTP 请求工具，失败时返回 null
 */
public class HttpClientUtils {

	/**
	 * The timeouts are 10 s to connect and 15 s per read. A stalled server throws inside send,
	 * which is caught and turns into a null result.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 15 * 1000;

	/**
	 * GET 请求，返回响应内容
	 */
	public String sendGetJson(String url) {
		return send(url, null);
	}

	/**
	 * POST 请求，body 作为请求内容，返回响应内容
	 */
	public String sendPostJson(String url, String body) {
		return send(url, body);
	}

	private String send(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes(ContantValue.ENCODE));
				os.close();
			} else {
				conn.setRequestMethod("GET");
			}
			// Any status other than 200 returns null without reading the body; for a POST the
			// request body has already been written by then.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString(ContantValue.ENCODE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
