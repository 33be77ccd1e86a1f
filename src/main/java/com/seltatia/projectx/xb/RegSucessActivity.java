/*
 * Screen shown after registration. It reads the "Name" and "Pas" extras, appends them to
 * SaveUser's shared list, rewrites the accounts file and shows the name. One button returns to
 * UnityTestActivity. The other saves a screenshot of the window, without the status bar, to the
 * media store and asks the media scanner to rescan external storage.
 */
package com.seltatia.projectx.xb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class RegSucessActivity extends Activity {

	String Name;
	TextView textAcc = null;
	Button RegAccButton = null;
	Button SaveCap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Resources come from UnityTestActivity.mContext, while ids are looked up under this
		// activity's package name.
		Resources r = UnityTestActivity.mContext.getResources();
		int RegSucessLayout = r.getIdentifier("regsucess_main", "layout",
				UnityTestActivity.mContext.getPackageName());
		setContentView(RegSucessLayout);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras returns null when the intent has no extras.
		Name = bundle.getString("Name");
		// addUser always appends, so opening this screen twice with the same name stores two
		// entries; SavePsw then rewrites the whole list.
		SaveUser.addUser(new UserInfo(Name, bundle.getString("Pas"), r.getIdentifier("deletebutton", "drawable", getPackageName())));
		SaveUser.SavePsw();
		int textAcc0 = r.getIdentifier("rs_textAcc", "id", getPackageName());
		int qqRegAcc = r.getIdentifier("rs_RegAcc", "id", getPackageName());
		int qqSaveCap = r.getIdentifier("rs_SaveCap", "id", getPackageName());
		textAcc = (TextView) this.findViewById(textAcc0);
		RegAccButton = (Button) this.findViewById(qqRegAcc);// 得到按钮对象
		SaveCap = (Button) this.findViewById(qqSaveCap);// 得到按钮对象

		textAcc.setText(Name);// 显示账号
		// 注册按钮的监听器
		RegAccButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(RegSucessActivity.this,
						UnityTestActivity.class);
				startActivity(intent);
				RegSucessActivity.this.finish();
			}
		});

		SaveCap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				myShot(RegSucessActivity.this);
			}
		});
	}

	/**
	 * Crops the decor view's drawing cache starting at the status bar's bottom edge. On a
	 * 1080×1920 display with a 72 px status bar, the bitmap is 1080×1848, taken from y = 72.
	 */
	public void myShot(Activity a) {
		// 获取windows中最顶层的view
		View view = a.getWindow().getDecorView();
		view.buildDrawingCache();

		// 获取状态栏高度
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is the status bar's height.
		int statusBarHeights = rect.top;
		Display display = a.getWindowManager().getDefaultDisplay();

		// 获取屏幕宽和高
		int widths = display.getWidth();
		int heights = display.getHeight();

		// 允许当前窗口保存缓存信息
		view.setDrawingCacheEnabled(true);

		// 去掉状态栏
		Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0,
				statusBarHeights, widths, heights - statusBarHeights);

		// 销毁缓存信息
		view.destroyDrawingCache();
		// The image is stored with an empty title and an empty description.
		MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "", "");

		// Asks the media scanner to scan external storage so the saved image appears in the
		// gallery.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + Environment.getExternalStorageDirectory())));
		Toast
		.makeText(getApplicationContext(),
				"保存成功",
				Toast.LENGTH_SHORT).show();

	}
}
