/*
 * Fetches files over HTTP. TrySize probes the length with a GET. download resumes into a local
 * file from its current length using a Range header, and shows progress in kilobytes on a
 * ProgressDialog.
 */
package com.seltatia.projectx.xb.patcher;

import android.app.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
	/**
	 * Returns -1 on a non-200 reply or any exception; getContentLength also gives -1 when the
	 * length is unknown.
	 */
	public static int TrySize(String fileurl)
	{
		int  nSize = -1;
		try {
			URL url = new URL(fileurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			int code = conn.getResponseCode();
			if (code == 200) {
				nSize = conn.getContentLength();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return  nSize;
	}
	public static void download(String fileurl, String path, ProgressDialog pd,long maxpos)
			throws IOException {
		try {
			File file = new File(path);
			long nStartPos = 0;
			if (file.exists()) {
				nStartPos = file.length();
			}

			URL url = new URL(fileurl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15 * 1000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			RandomAccessFile fos =  new RandomAccessFile(path,"rw");
			fos.seek(nStartPos);
			// 从已下载的位置继续下载
			String sproperty = "bytes=" + nStartPos + "-";
			conn.setRequestProperty("RANGE", sproperty);
			int code = conn.getResponseCode();
			// A 200 reply carries the whole body, so the file is truncated and written from the
			// start.
			if (code == 200) {
				// 服务器不支持断点续传，返回了整个文件：从头写
				nStartPos = 0;
				fos.setLength(0);
			}
			if (code == 200 || code == 206) {
				conn.getContentLength();
				// The maximum comes from the caller's maxpos, not the server, e.g. 5,242,880 bytes
				// gives 5120.
				pd.setMax((int)maxpos/1024);
				InputStream is = conn.getInputStream();
				
				byte[] buffer = new byte[1024 * 1280];
				int len = -1;
				// Starts at the resume offset so the bar counts bytes from earlier runs.
				int total = (int) nStartPos;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total = total + len;
					Thread.sleep(1);
					pd.setProgress(total/1024);
				}
				is.close();
			}
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception is wrapped so callers see only IOException.
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}

	}
}
