/*
 * Shows a progress dialog and a no-network alert. The progress dialog is kept in one static field
 * so that the close call can find it.
 */
package com.seltatia.projectx.xb.patcher;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 提示信息管理
 */
public class PromptManager {

	/**
	 * Only the latest dialog is held: calling show twice before close replaces the reference, and
	 * close then dismisses only the second dialog.
	 */
	private static ProgressDialog dialog;

	/**
	 * 显示进度对话框
	 */
	public static void showProgressDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("Please wait...");
		dialog.show();
	}

	/**
	 * 关闭进度对话框
	 */
	public static void closeProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 提示无网络
	 */
	public static void showNoNetWork(Context context) {
		new AlertDialog.Builder(context)
				.setTitle("Network")
				.setMessage("No network connection.")
				.setPositiveButton("OK", null)
				.show();
	}
}
