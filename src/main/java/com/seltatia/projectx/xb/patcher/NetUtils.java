/*
 * Reports whether an active network exists and is connected. A missing ConnectivityManager or no
 * active network both count as offline.
 */
package com.seltatia.projectx.xb.patcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public class NetUtils {

	/**
	 * 判断是否有可用网络
	 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
