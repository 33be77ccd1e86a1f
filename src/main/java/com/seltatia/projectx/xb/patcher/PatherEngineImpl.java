/*
 * Static helpers that fetch channel-specific text from the patch server, with a "qa" subfolder
 * when bQA is set. CheckVersionInfo compares the installed version code with the server's list. It
 * leaves its result in the static fields NewVersionUrl and m_bJumpNewVersion, which callers read
 * after the call. GetTranAddress returns the jump address text. isVersionCode and getUpGrade post
 * the version code to fixed servlet URLs.
 */
package com.seltatia.projectx.xb.patcher;

import android.content.Context;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 
 *  更新引擎实现类
 */
public class PatherEngineImpl {
	
	// 标识
		private static final String tag = "PatherEngineImpl";
		/**
		 * Set only when the installed version appears after the first field of newversion.txt.
		 */
		public static boolean m_bJumpNewVersion = false;
		public static String NewVersionUrl="";
		public static boolean bSkip=false;
		
		// 测试
		public static void Test1(Context context) {
					
		}
		public static String GetTranAddress(Context context,String ChannelName,boolean bQA) {
			HttpClientUtils httpUtils = new HttpClientUtils();		
			String url="http://patch-server.example/Mobile/android_update/"+ChannelName+"/jumpaddress.txt";
			
			if (bQA)
			{
				//from qa
				url="http://patch-server.example/Mobile/android_update/"+ChannelName+"/qa/jumpaddress.txt";
			}
			String postJson = httpUtils
					.sendGetJson(url);

			if (postJson == null) {
				// A failed request is turned into "" so callers never receive null.
				postJson = "";
			}
			return postJson;
		}
		
		public static boolean CheckVersionInfo(Context context,String ChannelName,boolean bQA) {
			m_bJumpNewVersion = false;
			HttpClientUtils httpUtils = new HttpClientUtils();			
			String versionCode = String.valueOf(ApkInfoTool.getVersionCode(context));
			UnityPlayer.UnitySendMessage("Main Camera", "messgae", versionCode);
			String url="http://patch-server.example/Mobile/android_update/"+ChannelName+"/newversion.txt";

			if (bQA)
			{
				//from qa
				url="http://patch-server.example/Mobile/android_update/"+ChannelName+"/qa/newversion.txt";
			}
			String postJson = httpUtils
					.sendGetJson(url);

			if (postJson != null) {
				// The first field is the newest version and the rest are versions to jump from,
				// e.g. installed 12 with "15|10|12" sets NewVersionUrl to ".../12_15.patch" and
				// m_bJumpNewVersion, and returns false.
				String[] buffer=postJson.split("\\|");
				if (buffer.length!=0)
				{
					if (!buffer[0].equals(versionCode))
					{						
						// NewVersionUrl is set even when the jump case below returns false.
						NewVersionUrl = "http://patch-server.example/Mobile/android_update/"+ChannelName+"/"+versionCode+"_"+buffer[0]+".patch";
						if (bQA)
						{							
							NewVersionUrl = "http://patch-server.example/Mobile/android_update/"+ChannelName+"/qa/"+versionCode+"_"+buffer[0]+".patch";
						}
						 UnityPlayer.UnitySendMessage("Main Camera", "messgae", NewVersionUrl);
						for (int i=1;i<buffer.length;i++)
						{
							if (buffer[i].equals(versionCode))
							{
								m_bJumpNewVersion = true;
								return false;
							}
						}
						 UnityPlayer.UnitySendMessage("Main Camera", "messgae", buffer[0]);
						// Reached when no later field matches, e.g. installed 12 with "15|10"
						// returns true.
						return true;
					}
				}
			}
		
			// Also the result when the first field equals the installed version, e.g. "12".
			return false;
		}
		
		
		
		/**
		 * 用来验证当前版本号是否需要升级（通过服务器进行验证）
		 * return： 需要升级    true    
		 *               不需要升级   flase
		 */
		public static boolean isVersionCode(Context context) {
			boolean result = false;
			HttpClientUtils httpUtils = new HttpClientUtils();
			String versionCode = String.valueOf(ApkInfoTool.getVersionCode(context));
			System.out.println(versionCode);
			String postJson = httpUtils
					.sendPostJson(ContantValue.CHECK_VERSION_CODE_URL, versionCode);

			if (postJson != null) {
				Log.i(tag, postJson);
				// Only the exact body "1" means an upgrade is needed; null or any other text gives
				// false.
				if ("1".equals(postJson)) {
					result =  true;
				}
			}
			
			return result;
		}
		
		

		
		public static String getUpGrade(Context context) {
			String result = null;
			HttpClientUtils httpUtils = new HttpClientUtils();
			String versionCode = String.valueOf(ApkInfoTool.getVersionCode(context));
			System.out.println(versionCode);
			String postJson = httpUtils
					.sendPostJson(ContantValue.UPGRADE_URL, versionCode);
			
			if (postJson != null) {
				Log.i(tag, postJson);
				result = postJson;
			}
			
			// The raw response body, or null when the request fails.
			return result;
		}
}
