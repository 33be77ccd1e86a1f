/*
 * Reads the installed package's versionCode from the package manager, and returns 0 when the
 * package info cannot be found.
 */
package com.seltatia.projectx.xb.patcher;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取应用信息
 */
public class ApkInfoTool {

	/**
	 * 当前应用的 versionCode，失败时返回 0
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
