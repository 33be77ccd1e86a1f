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
		public static boolean m_bJumpNewVersion = false;
		public static String NewVersionUrl="";
		public static boolean bSkip=false;
		
		// 测试
		public static void Test1(Context context) {
					
		}
		public static String GetTranAddress(Context context,String ChannelName,boolean bQA) {
			HttpClientUtils httpUtils = new HttpClientUtils();		
			String Name="http://patch-server.example/Mobile/android_update/"+ChannelName+"/jumpaddress.txt";
			
			if (bQA)
			{
				//from qa
				Name="http://patch-server.example/Mobile/android_update/"+ChannelName+"/qa/jumpaddress.txt";
			}
			String postJson = httpUtils
					.sendGetJson(Name);

			if (postJson == null) {
				postJson = "";
			}
			return postJson;
		}
		
		public static boolean CheckVersionInfo(Context context,String ChannelName,boolean bQA) {
			m_bJumpNewVersion = false;
			HttpClientUtils httpUtils = new HttpClientUtils();			
			String jsonStr = String.valueOf(ApkInfoTool.getVersionCode(context));
			UnityPlayer.UnitySendMessage("Main Camera", "messgae", jsonStr);
			String Name="http://patch-server.example/Mobile/android_update/"+ChannelName+"/newversion.txt";

			if (bQA)
			{
				//from qa
				Name="http://patch-server.example/Mobile/android_update/"+ChannelName+"/qa/newversion.txt";
			}
			String postJson = httpUtils
					.sendGetJson(Name);

			if (postJson != null) {
				String[] buffer=postJson.split("\\|");
				if (buffer.length!=0)
				{
					if (!buffer[0].equals(jsonStr))
					{						
						NewVersionUrl = "http://patch-server.example/Mobile/android_update/"+ChannelName+"/"+jsonStr+"_"+buffer[0]+".patch";
						if (bQA)
						{							
							NewVersionUrl = "http://patch-server.example/Mobile/android_update/"+ChannelName+"/qa/"+jsonStr+"_"+buffer[0]+".patch";
						}
						 UnityPlayer.UnitySendMessage("Main Camera", "messgae", NewVersionUrl);
						for (int i=1;i<buffer.length;i++)
						{
							if (buffer[i].equals(jsonStr))
							{
								m_bJumpNewVersion = true;
								return false;
							}
						}
						 UnityPlayer.UnitySendMessage("Main Camera", "messgae", buffer[0]);
						return true;
					}
				}
			}
		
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
			String jsonStr = String.valueOf(ApkInfoTool.getVersionCode(context));
			System.out.println(jsonStr);
			String postJson = httpUtils
					.sendPostJson(ContantValue.CHECK_VERSION_CODE_URL, jsonStr);

			if (postJson != null) {
				Log.i(tag, postJson);
				if ("1".equals(postJson)) {
					result =  true;
				}
			}
			
			return result;
		}
		
		

		
		public static String getUpGrade(Context context) {
			String result = null;
			HttpClientUtils httpUtils = new HttpClientUtils();
			String jsonStr = String.valueOf(ApkInfoTool.getVersionCode(context));
			System.out.println(jsonStr);
			String postJson = httpUtils
					.sendPostJson(ContantValue.UPGRADE_URL, jsonStr);
			
			if (postJson != null) {
				Log.i(tag, postJson);
				result = postJson;
			}
			
			return result;
		}
}
