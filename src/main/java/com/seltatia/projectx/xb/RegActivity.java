/*
 * Registration screen. It reads an account and a password and checks them in a fixed order; each
 * failed check shows a Toast and stops. When every check passes, it sends "/reg <account>
 * <password>" and then "test1" to the OnMessage method of Unity's "Main Camera", opens
 * UnityTestActivity and finishes itself. A second button opens LoginActivity instead. The layout
 * and view ids are looked up by name at run time.
 */
package com.seltatia.projectx.xb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class RegActivity extends Activity {

	Button RegAccButton = null;
	Button Button01 = null;
	EditText qqEdit = null;
	EditText passwordEdit = null;

	/**
	 * Returns true only for a non-empty string whose first char is an ASCII letter: "a1" gives
	 * true, while "1a", "" and "é" give false.
	 */
	public static boolean FirstCharacter(String Str) {
		boolean result = false;
		int code;
		char ch;
		if (Str.length() == 0) {
			result = false;
		} else {
			ch = Str.charAt(0);
			code = ch;
			if ((code >= 'A' && code <= 'Z') || (code >= 'a' && code <= 'z')) {
				result = true;
			}
		}
		return result;

	}

	/**
	 * Scans from the last char to the first and returns false at the first non-digit.
	 * Character.isDigit also accepts non-ASCII digits, and an empty string returns true.
	 */
	public static boolean isNumeric(String str) {
		for (int i = str.length(); --i >= 0;) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Resources r = this.getResources();
		// getIdentifier returns 0 when no resource has that name.
		int RegLayout = r.getIdentifier("reg_main", "layout",
				getPackageName());
		setContentView(RegLayout);
		int qqNum = r.getIdentifier("reg_qqNum", "id", getPackageName());
		int qqPassword = r
				.getIdentifier("reg_qqPassword", "id", getPackageName());
		int qqRegAcc = r.getIdentifier("reg_RegAcc", "id", getPackageName());
		int btn1 = r.getIdentifier("reg_Button01", "id", getPackageName());
		RegAccButton = (Button) this.findViewById(qqRegAcc);// 得到按钮对象
		qqEdit = (EditText) this.findViewById(qqNum);
		passwordEdit = (EditText) findViewById(qqPassword);
		Button01 = (Button) this.findViewById(btn1);// 得到登录按钮对象

		qqEdit.setText("");
		qqEdit.requestFocus(); // 得到焦点

		// 注册按钮的监听器
		RegAccButton.setOnClickListener(new View.OnClickListener() {
			// Check order: account empty, password empty, account equals password, account length,
			// first char of account, password length, password all digits. For example, "abc123"
			// with "123456" passes every check up to the last one and is then rejected as numeric.
			public void onClick(View v) {

				// 获取编辑框的内容

				String strAcc = qqEdit.getText().toString();

				// 判断帐号是否为空
				if (qqEdit.getText().toString().equals("")) {

					// 为空时显示
					Toast.makeText(getApplicationContext(), "请输入账号",
							Toast.LENGTH_SHORT).show();

				} else {
					String strPass = passwordEdit.getText().toString();

					if (passwordEdit.getText().toString().equals("")) {
						// 为空时显示
						Toast.makeText(getApplicationContext(), "请输入密码",
								Toast.LENGTH_SHORT).show();
					} else {
						if (qqEdit.getText().toString().equals(passwordEdit
								.getText().toString())) {
							Toast.makeText(getApplicationContext(), "账号密码不能相同",
									Toast.LENGTH_SHORT).show();
						} else {
							// Both bounds are inclusive: lengths 6 and 14 pass, 5 and 15 fail.
							if (strAcc.length() < 6 || strAcc.length() > 14) {
								Toast.makeText(getApplicationContext(),
										"账号长度要求6-14位长度", Toast.LENGTH_SHORT)
										.show();

							} else {
								if (!FirstCharacter(strAcc)) {

									Toast
											.makeText(getApplicationContext(),
													"账号一定要以字符开头",
													Toast.LENGTH_SHORT).show();

								} else {
									if (strPass.length() < 6
											|| strPass.length() > 14) {
										Toast.makeText(getApplicationContext(),
												"密码长度要求6-14位长度",
												Toast.LENGTH_SHORT).show();
									} else {
										// An empty password can't get here, because it is rejected
										// earlier, so isNumeric's true result for "" never decides
										// anything here.
										if (isNumeric(strPass)) {
											Toast.makeText(
													getApplicationContext(),
													"密码不能纯数字",
													Toast.LENGTH_SHORT).show();

										} else {

											// For account "abc123" and password "pass01" the
											// message is "/reg abc123 pass01"; a space inside
											// either value adds extra space-separated tokens.
											String str = "/reg ";
											str = str
													+ qqEdit.getText()
															.toString();
											str = str + " ";
											str = str
													+ passwordEdit.getText()
															.toString();
											// The register command is sent first and "test1" right
											// after it, both to the same Unity method.
											UnityPlayer.UnitySendMessage(
													"Main Camera", "OnMessage",
													str);

											UnityPlayer.UnitySendMessage(
													"Main Camera", "OnMessage",
													"test1");

											Intent intent = new Intent(
													RegActivity.this,
													UnityTestActivity.class);
											startActivity(intent);
											RegActivity.this.finish();

										}
									}
								}
							}
						}

					}
				}
			}
		});

		// 登录按钮的监听器
		Button01.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The intent is built with UnityTestActivity.mContext but started from this
				// activity, which then finishes.
				Intent intent = new Intent(UnityTestActivity.mContext,
						LoginActivity.class);
				startActivity(intent);
				RegActivity.this.finish();

			}
		});

	}

}
