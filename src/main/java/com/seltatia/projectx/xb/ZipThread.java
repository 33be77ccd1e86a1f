/*
 * Unpacks a zip archive from the external storage root into a "ProX" folder beside it, running on
 * its own thread and reporting to the Unity object "Main Camera". run reads the expected entry
 * count from the raw resource "filecnt" and resets the shared ThreadInfo.mProcess to 0. It then
 * calls extractZipfile, which updates mProcess and sends an "UnzipProcess" fraction for each
 * entry. On success run sets mProcess to 101, clears mIsUpdata and sends "UnzipFinish".
 * localinfo.xml is written under a temporary name and renamed only after every entry is written,
 * and then the archive is deleted.
 */
package com.seltatia.projectx.xb;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

public class ZipThread extends Thread{
	Context mContext= null;
	ThreadInfo mThreadInfo = null;
	String mZipFileName = "";
	public ZipThread(Context InContext, ThreadInfo InThreadInfo, String ZipFileName)
	{
		mContext=InContext;
		mThreadInfo=InThreadInfo;
		mZipFileName=ZipFileName;
	}

	@Override
	public void start() {		
		super.start();
	}
	/**
	 * 得到外部存储根目录
	 * @return
	 */
	public String getExternalStorageDirectory() {
		File sdDir = null; // 判断sd卡是否存在
		// Only the mounted state counts; in any other state sdDir stays null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		return sdDir.getPath();
	}

	/**
	 * 得到安装path
	 * @return
	 */
	public String getSDPath() {
		File sdDir = null; // 判断sd卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录
		}
		// The result always ends with a separator so entry names can be appended directly, e.g.
		// root "/sdcard" gives "/sdcard/ProX/".
		return sdDir.getPath()+"/ProX/";
	}

	/**
	 * Children are removed depth-first before their directory, because File.delete removes only
	 * empty directories; a path that is neither a file nor a directory is left alone.
	 */
	public static void deleteRecursively(File file) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// Both a null listing and an empty one fall through to deleting the directory itself.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				deleteRecursively(childFiles[i]);
			}
			file.delete();
		}
	}

	/**
	 * Size in bytes of both the read chunk and the output stream buffer.
	 */
	static final int BUFFER = 32768;

	/**
	 * Canonical paths resolve ".." segments and symlinks; the trailing separator stops "/x/ProX"
	 * from matching a sibling such as "/x/ProXold".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base += File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Counts entries by walking the whole stream; any failure is reported to Unity and yields 0.
	 */
	private int GetInZipFileCount(int ResID)
	{
		int nCnt = 0;
		try {
			ZipInputStream zis = new ZipInputStream(mContext.getResources().openRawResource(ResID));			
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				nCnt++;
			}
			zis.close();
		} catch (Exception e) {

			UnityPlayer.UnitySendMessage("Main Camera", "messgae", e.toString());
			e.printStackTrace();
			nCnt = 0;
		}
		
		return nCnt;
	}
	/**
	 * nFileCnt is the divisor for progress; the archive is the file named mZipFileName at the
	 * external storage root.
	 */
	private void extractZipfile(int ResID, int nFileCnt) throws IOException {
		int count;
		String extractDir =getSDPath() ; 
		UnityPlayer.UnitySendMessage("Main Camera", "messgae", getSDPath());

		try {
			File fileDir = new File(getSDPath());
			// mkdir creates only the last level, so the storage root must already exist.
			fileDir.mkdir();
			int nCnt=nFileCnt;
			String SrcName="";
			String SrcNameChange="";
			File fileZip = new File(getExternalStorageDirectory(), mZipFileName);

			if (fileZip.exists()){
				UnityPlayer.UnitySendMessage("Main Camera", "messgae", "has file");

				InputStream in=new FileInputStream(fileZip);
				UnityPlayer.UnitySendMessage("Main Camera", "messgae", "has file2");

				ZipInputStream zis = new ZipInputStream(in);
				UnityPlayer.UnitySendMessage("Main Camera", "messgae", "has file3");
				ZipEntry entry;
				int nLoopFileCnt=0;
				while ((entry = zis.getNextEntry()) != null) {
					String NewName = entry.getName() ;
					// localinfo.xml 先解压为 localinfo.xml_new，结束后再改名
					if ("localinfo.xml".equals(entry.getName()))
					{
						SrcName=extractDir+entry.getName();
						NewName = "localinfo.xml_new";
						SrcNameChange=extractDir+NewName;
					}
					File file = new File(extractDir+NewName);
					
					nLoopFileCnt++;
					// Integer percent of entries seen so far, e.g. the 3rd of 8 gives 3*100/8 =
					// 37; a count of 0 throws ArithmeticException, which is rethrown at the catch
					// below.
					mThreadInfo.mProcess=nLoopFileCnt*100/nCnt;
					 float fVal = mThreadInfo.mProcess/100.0f;
					 // Clamps when the archive holds more entries than the count, e.g. 10 of 8
					 // gives 125, sent as 1.0.
					 if (fVal > 1.0f)
						 fVal=1.0f;
					 String val=String.valueOf(fVal);
					 UnityPlayer.UnitySendMessage("Main Camera", "UnzipProcess", val);
					 UnityPlayer.UnitySendMessage("Main Camera", "messgae", "unzip " + extractDir+entry.getName());

					// Progress is sent before this check, so a skipped entry still counts toward
					// the percentage.
					if (!isInsideDir(new File(extractDir), file)) {
						continue;
					}
					
					// An existing file must go because the stream below opens in append mode;
					// without the delete, new bytes would follow the old content.
					if (file.exists()) {
						if (!entry.isDirectory())
							deleteRecursively(file);
						file = new File(extractDir+NewName);
					}
					if (entry.isDirectory()) {
						if (!file.exists()) {
							file.mkdirs();
						}
						continue;
					}else
					{
						// Parents are created here because a file entry may come without an
						// earlier directory entry.
						file.getParentFile().mkdirs();
						byte data[] = new byte[BUFFER];
						FileOutputStream fos = new FileOutputStream(file, true);
						BufferedOutputStream dest = new BufferedOutputStream(fos,
								BUFFER);
						// read returns -1 at the end of the current entry, not the end of the
						// archive.
						while ((count = zis.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
						dest.close();	
						fos.close();
					}
				}
				zis.close();
				// If the archive held no localinfo.xml, both names are still "", so renameFile
				// does nothing.
				renameFile(SrcNameChange, SrcName);
				// The archive is deleted only when every entry was written; an exception skips
				// this.
				fileZip.delete();
			}else {
				UnityPlayer.UnitySendMessage("Main Camera", "messgae", "has error");
			}
		} catch (Exception e) {
			UnityPlayer.UnitySendMessage("Main Camera", "messgae", e.toString());
			e.printStackTrace();
			// Rethrown so run skips the completion step.
			throw e;
		}
	}
	/**
	 * Does nothing when the names match or the source is missing; otherwise it replaces any file
	 * already at the target.
	 */
	public void renameFile(String oldname,String newname){ 
		if(!oldname.equals(newname)){//新的文件名和以前文件名不同时,才有必要进行重命名 
		File oldfile=new File(oldname); 
		File newfile=new File(newname); 
		if(!oldfile.exists()) 
		return;//重命名文件不存在 
		if(newfile.exists())//若在该目录下已经有一个文件和新文件名相同，先删除旧文件再重命名 
		newfile.delete(); 
		oldfile.renameTo(newfile); 
		} 
		} 

	public void run() {
		UnityPlayer.UnitySendMessage("Main Camera", "messgae", "run");
		Resources myResources = mContext.getResources();
		int fileCntID = mContext.getResources().getIdentifier("filecnt", "raw", 
				mContext.getPackageName());
		UnityPlayer.UnitySendMessage("Main Camera", "messgae", myResources.getText(fileCntID).toString());
		try {
			InputStream in = myResources.openRawResource(fileCntID);

			// The resource is read in one call, using available() as its full length.
			int length = in.available();

			byte[] buffer = new byte[length];

			in.read(buffer);
			String res =EncodingUtils.getString(buffer, "GB2312");

			UnityPlayer.UnitySendMessage("Main Camera", "messgae", res);
			
			//得到字符串中的数字
			String str=res.replaceAll("\\D+","").replaceAll("\r", "").replaceAll("\n", "").trim();
			int Cnt=Integer.parseInt(str,10);
			in.close();

			UnityPlayer.UnitySendMessage("Main Camera", "messgae", "Ext 1");
			mThreadInfo.mProcess = 0;
			extractZipfile(0, Cnt);			
			UnityPlayer.UnitySendMessage("Main Camera", "messgae", "Ext 2");

			// 101 lies outside the 0–100 range set during extraction, so a finished run differs
			// from one whose last entry reached 100.
			mThreadInfo.mProcess = 101;
			mThreadInfo.mIsUpdata=false;
			UnityPlayer.UnitySendMessage("Main Camera", "UnzipFinish", "");
		} catch (Exception e) {
			// On failure mProcess keeps its last value and no "UnzipFinish" is sent.
			UnityPlayer.UnitySendMessage("Main Camera", "messgae", e.toString());
			e.printStackTrace();
		}

	}
}
