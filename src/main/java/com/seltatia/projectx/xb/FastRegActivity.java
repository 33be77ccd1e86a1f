/*
 * Quick-registration screen where the user enters a password. The password is checked locally and,
 * if accepted, sent to the Unity scene as a "/fastreg" command before switching to
 * UnityTestActivity. A second button goes back to LoginActivity. Both paths finish this activity
 * so it leaves the back stack.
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

public class FastRegActivity  extends Activity{
	Button RegAccButton = null;
	Button Button01 = null;
	EditText passwordEdit =  null;
	/**
	 * Returns true when every character is a digit, scanning from the end. An empty string has
	 * nothing to reject, so it also returns true. For example, "123456" gives true and "abc123"
	 * gives false.
	 */
	public static boolean isNumeric(String str){
		for (int i = str.length();--i>=0;){   
			if (!Character.isDigit(str.charAt(i))){
				return false;
			}
		}
		return true;
	}
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	        Resources res = getResources();
		    int FastRegLayout = res.getIdentifier("fastreg_main", "layout", getPackageName());		
			setContentView( FastRegLayout );
			int qqPassword= res.getIdentifier("fs_qqPassword", "id", getPackageName());
			 int qqRegAcc = res.getIdentifier("fs_RegAcc", "id", getPackageName());
			 int btn1 = res.getIdentifier("fs_Button01", "id", getPackageName());

			 // 用户点击指定按钮就跳转到对应的Activity  
			 
			 RegAccButton  = (Button)findViewById(qqRegAcc);
			 Button01  = (Button)findViewById(btn1);
			 passwordEdit = (EditText)this.findViewById(qqPassword);
			 RegAccButton.setOnClickListener(new View.OnClickListener() {
			    	@Override
					public void onClick(View v) {
			    		// The checks run in this order: empty, all digits, then a length of 6 to
			    		// 14 inclusive. For example, "abc12" passes the digit check but fails on
			    		// length with 5 characters, while "abc123" is accepted.
			    		if(passwordEdit.getText().toString().equals(""))
			    			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
			    		else{
			    			String str2=passwordEdit.getText().toString();
			    			if(isNumeric(str2))
			    			{
			    				Toast.makeText(getApplicationContext(), "密码不能纯数字", Toast.LENGTH_SHORT).show();
			    			}else if(str2.length()<6 || str2.length()>14)
			    				Toast.makeText(getApplicationContext(), "密码长度要求6-14位长度", Toast.LENGTH_SHORT).show();
			    			else{
			    				String str = "/fastreg ";
			    				str = str +passwordEdit.getText().toString();
			    		        // Sent to the GameObject named "Main Camera", method OnMessage.
			    		        // The string is "/fastreg " followed by the password text as
			    		        // typed, with no trimming.
			    		        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", str);
			    		        Intent intent = new Intent(FastRegActivity.this, UnityTestActivity.class);		    				
			    				startActivity(intent); //执行完后结束自己所在的activity，不要结束UnityPlayerNativeActivity
			    				finish();	
			    			
			    		}}
			    			
			    	}
			 });
		    	
		    Button01.setOnClickListener(new View.OnClickListener() {
		    	@Override
				public void onClick(View v) {
		    		// Builds the intent from UnityTestActivity's static context rather than from
		    		// this activity.
		    		Intent intent = new Intent(UnityTestActivity.mContext, LoginActivity.class);
		    		startActivity(intent); //执行完后结束自己所在的activity，不要结束UnityPlayerNativeActivity
		    		finish();				
		    	}
		    });
	 }

}
