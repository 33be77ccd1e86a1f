/*
 * Login screen that fills the account and password from the first saved entry in SaveUser.m_list
 * and offers a dropdown of saved accounts, each row with a delete button. Picking a row fills both
 * fields. Deleting a row removes it, saves through SaveUser.SavePsw and shifts the static selected
 * index. The login button sends a "/login5277" command with the account and password to the Unity
 * scene and switches to UnityTestActivity, and two other buttons open the registration screens;
 * each switch finishes this activity. checkOut runs a background HTTP GET behind a progress
 * dialog, and MyBufferedReader reads lines from a FileReader.
 */
package com.seltatia.projectx.xb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.seltatia.projectx.xb.patcher.HttpClientUtils;
import com.seltatia.projectx.xb.patcher.PromptManager;
import com.seltatia.projectx.xb.patcher.YouHttpTask;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends Activity {
	/**
	 * Static, so it outlives this activity. onTouchEvent reads it to decide whether a touch
	 * outside the account list should hide the list.
	 */
	private static boolean isVisible = false; //  ListView的显示和隐藏表示
		
	private static boolean isIndicatorUp = false;//眼睛指示图标，上朝或下朝 

	/**
	 * Index into SaveUser.m_list of the account shown in the edit fields, or -1 for none. It is
	 * static so it persists across instances, and onCreate resets it.
	 */
	public static int currentSelectedPosition = -1;   //记录点击的列表项位置，默认初始化为-1
	
	TextView textFetchPassWord = null;
	TextView textRegister = null;
	Button loginButton = null;
	Button RegAccButton = null;
	Button fastRegAccButton = null;
	ImageButton listIndicatorButton = null;  // 用于展示帐号列表的指示
	ImageButton deleteButtonOfEdit = null;   // EditView中的删除按钮
	ListView loginList = null;   // 帐号记录列表
	
	EditText qqEdit = null;        // QQ号码输入框
	EditText passwordEdit =  null;  // 密码输入框

	// 存储列表菜单项的关键字，用于ListView中的数据源
	String[] from = {"userQQ","deletButton"};
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		UnityPlayer.UnitySendMessage("Main Camera", "messgae", " LoginActivity onCreate");
	
		// The layout id is looked up by name through UnityTestActivity's static context, while the
		// view ids below use this activity's package name.
		Resources res = UnityTestActivity.mContext.getResources();
		int LoginLayout = res.getIdentifier("login_main", "layout", UnityTestActivity.mContext.getPackageName());
		
		setContentView( LoginLayout );

		int qqNum = res.getIdentifier("login_qqNum", "id", getPackageName());
		int qqPassword= res.getIdentifier("login_qqPassword", "id", getPackageName());
		int qqListIndicator= res.getIdentifier("qqListIndicator", "id", getPackageName());

		int fetchPassword= res.getIdentifier("login_fetchPassword", "id", getPackageName());
		int registQQ= res.getIdentifier("login_registQQ", "id", getPackageName());
		int qqLoginButton= res.getIdentifier("login_qqLoginButton", "id", getPackageName());
		int qqRegAcc= res.getIdentifier("login_RegAcc", "id", getPackageName());
		int qqFastRegAcc= res.getIdentifier("login_FastRegAcc", "id", getPackageName());
		
		int loginQQList =  res.getIdentifier("loginQQList", "id", getPackageName());	
	
		int delete_button_edit = res.getIdentifier("login_delete_button_edit", "id", getPackageName());
		
		textFetchPassWord = (TextView)findViewById(fetchPassword);
		textRegister = (TextView)findViewById(registQQ);
		loginButton = (Button)findViewById(qqLoginButton);
		RegAccButton = (Button)findViewById(qqRegAcc);
		fastRegAccButton = (Button)findViewById(qqFastRegAcc);
		listIndicatorButton = (ImageButton)findViewById(qqListIndicator);	
		loginList = (ListView)findViewById(loginQQList);	
		qqEdit = (EditText)this.findViewById(qqNum);
		passwordEdit = (EditText)this.findViewById(qqPassword);
		
		deleteButtonOfEdit = (ImageButton) findViewById(delete_button_edit);
		// set indicator for edit view
		qqEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clear button appears only if the account field holds text at the moment it
				// is tapped.
				String temStr = qqEdit.getText().toString();
				if(!temStr.equals(""))
					deleteButtonOfEdit.setVisibility(View.VISIBLE);
			}
		});
		deleteButtonOfEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the account also drops the selection, so currentSelectedPosition stops
				// pointing at a saved entry.
				qqEdit.setText("");
				currentSelectedPosition =-1;
				deleteButtonOfEdit.setVisibility(View.GONE);
			}
		});
		
		int layoutitem ;//需要显示的layout
		res.getIdentifier("deletebutton", "id", getPackageName());
		
		// Selects the first saved entry when any exist. Each entry is a map with the account under
		// "userQQ" and the password under "psw".
		if(SaveUser.m_list.size()>0)
			currentSelectedPosition = 0;
		else currentSelectedPosition = -1;
		
		if(currentSelectedPosition == -1){ //	默认显示的默认帐号也为空
			qqEdit.setText("");
		}else {			// 	默认显示的是上次保存的帐号
			qqEdit.setText((String) SaveUser.m_list.get(currentSelectedPosition).get(from[0]));
			passwordEdit.setText((String) SaveUser.m_list.get(currentSelectedPosition).get("psw"));
		}
	
		layoutitem = res.getIdentifier("layout_list_item", "layout", UnityTestActivity.mContext.getPackageName());
		// The adapter reads SaveUser.m_list directly, so removals made through its delete buttons
		// change the shared saved list.
		MyLoginListAdapter adapter = new MyLoginListAdapter(this, SaveUser.m_list, layoutitem, from);
		
		loginList.setAdapter(adapter);
				
		loginList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position indexes the same list the adapter shows, so the row and the
				// filled data match as long as both use SaveUser.m_list.
				qqEdit.setText((String) SaveUser.m_list.get(position).get(from[0]));
				passwordEdit.setText((String) SaveUser.m_list.get(position).get("psw"));
				currentSelectedPosition = position;
				loginList.setVisibility(View.GONE);
				
				Resources res = UnityTestActivity.mContext.getResources();
				int indicator_down = res.getIdentifier("indicator_down", "drawable", getPackageName());
				listIndicatorButton.setBackgroundResource(indicator_down);
			}
		});		
		
		//获取抬头按钮
		listIndicatorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the list: a visible list is hidden with the down icon, otherwise it is
				// shown with the up icon. isVisible mirrors the choice for onTouchEvent.
				if(loginList.getVisibility() == View.VISIBLE){
					isIndicatorUp = false;
					isVisible = false;
					Resources res = UnityTestActivity.mContext.getResources();
					int indicator_down = res.getIdentifier("indicator_down"
							, "drawable", getPackageName());
					listIndicatorButton.setBackgroundResource(indicator_down);
					loginList.setVisibility(View.GONE);
				}else{
					isIndicatorUp = true;			
					isVisible = true;			
					Resources res = UnityTestActivity.mContext.getResources();
					int indicator_up = res.getIdentifier("indicator_up"
							, "drawable", getPackageName());
					listIndicatorButton.setBackgroundResource(indicator_up);
					loginList.setVisibility(View.VISIBLE);
				}
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The account is checked before the password, so an empty account is reported even
				// when the password is also empty.
				if(qqEdit.getText().toString().equals(""))
					Toast.makeText(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT).show();
				else if(passwordEdit.getText().toString().equals(""))
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				else{	
					
					// Builds "/login5277 <account> <password>" with single spaces. For example,
					// account "ann" and password "pw1" give "/login5277 ann pw1".
					String str = "/login5277 ";
					str = str +qqEdit.getText().toString();
					str = str +" ";
					str = str +passwordEdit.getText().toString();
					
			        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", str);
			        // Sent right after the login command, so the scene receives both messages in
			        // this order.
			        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "test0");
					Intent intent = new Intent( LoginActivity.this, UnityTestActivity.class ); 
					startActivity(intent); //执行完后结束LoginActivity所在的activity，也就是结束自己，不要结束UnityPlayerNativeActivity
					finish();	
				}
			}
		});	
		//注册新帐号按钮的监听响应
		RegAccButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			//	执行跳转到啊注册界面的任务
				Intent intent = new Intent( LoginActivity.this, RegActivity.class ); 
				startActivity(intent); //执行完后结束LoginActivity所在的activity，也就是结束自己，不要结束UnityPlayerNativeActivity
				finish();	
			}
		});
		fastRegAccButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			//	执行跳转到啊注册界面的任务
				Intent intent = new Intent( LoginActivity.this, FastRegActivity.class ); 
				startActivity(intent); //执行完后结束LoginActivity所在的activity，也就是结束自己，不要结束UnityPlayerNativeActivity
				finish();	
			}
		});
		
	}
	/**
	 * Runs a YouHttpTask that opens a progress dialog before the background work and closes it in
	 * onPostExecute. The background step sends a GET, logs any non-null response body and returns
	 * true whatever the response.
	 */
	public void checkOut()
	{	
		Log.i("Login","hello checkOut");
		YouHttpTask<Context, Boolean> uploadTask = new YouHttpTask<Context, Boolean>() {			
			@Override
			protected void onPreExecute() {
				PromptManager.showProgressDialog(LoginActivity.this);
				super.onPreExecute();
			}
			@Override
			protected Boolean doInBackground(Context... params) {
				HttpClientUtils httpUtils = new HttpClientUtils();
				String str;
				str = "http://id.login.example/loginsk.php?gameid=6&username=USERNAME_PLACEHOLDER&password=PASSWORD_PLACEHOLDER";
				str +="&auth=AUTH_PLACEHOLDER";
				String postJson = httpUtils.sendGetJson(str);
				if(postJson != null) {
					Log.i("LoginActi",postJson);
				}

				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				PromptManager.closeProgressDialog();
			}
		};
		uploadTask.setContext(this);
		uploadTask.execute(this);
	}
	
	/**
	 * Adapter over the saved-account maps. Each row shows the account string and a delete button
	 * whose background is the Integer stored under "deletButton".
	 */
	public class MyLoginListAdapter extends BaseAdapter {
		protected Context context;
		protected ArrayList<HashMap<String,Object>> list;
		protected int itemLayout;
		protected String[] from;
		
		public MyLoginListAdapter( Context context, ArrayList<HashMap<String,Object>> list, int itemLayout,String[] from ) {
			this.context = context;
			this.list = list;
			this.itemLayout = itemLayout;
			this.from = from;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns null for every position. Row data is read straight from the list in getView
			// and in the item click handler.
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if( convertView == null ) {

				// Inflates the layout id passed in from onCreate; the row's view ids are then
				// resolved by name.
				convertView = LayoutInflater.from( context ).inflate( itemLayout, null );

				holder = new ViewHolder();
				
				Resources res = UnityTestActivity.mContext.getResources();
				int login_userQQ = res.getIdentifier("list_login_userQQ", "id", UnityTestActivity.mContext.getPackageName());
				int login_deleteButton = res.getIdentifier("list_login_deleteButton", "id", UnityTestActivity			
				.mContext.getPackageName());
				
				holder.userQQ = (TextView) convertView.findViewById(login_userQQ); 
				holder.deleteButton = (ImageButton) convertView.findViewById(login_deleteButton); 
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(list.isEmpty())
				holder.userQQ.setText("");
			else {
				// Rows whose account view was not found are left as inflated. A new
				// ListOnClickListener is attached on every bind because a recycled row can show a
				// different position.
				if( holder.userQQ != null) {
					holder.userQQ.setText( (String) list.get(position).get(from[0]) );
					// The stored value must be an Integer resource id, or the cast throws.
					holder.deleteButton.setBackgroundResource((Integer) list.get(position).get(from[1])); 
					holder.deleteButton.setOnClickListener(new ListOnClickListener(position));
				}
			}
			return convertView;
		}

		class ViewHolder {		
			public ImageButton deleteButton;
			public TextView userQQ;
		}
		class ListOnClickListener implements android.view.View.OnClickListener{
			private int position;
			public ListOnClickListener(int position) {
				this.position = position;
			}
			@Override
			public void onClick(View v) {
				
				// Removes the entry at the position captured at bind time, then saves the list.
				list.remove(position);
				SaveUser.SavePsw();
				
				// Deleting an entry above the selection moves the selection up by one. For
				// example, with currentSelectedPosition at 2, deleting row 0 leaves it at 1.
				// Deleting a row below it, or the selected row itself, leaves the index unchanged.
				if(position !=currentSelectedPosition )
					if(position<currentSelectedPosition)
						currentSelectedPosition --;
				
				Resources res = UnityTestActivity.mContext.getResources();
				int indicator_down = res.getIdentifier("indicator_down"
						, "drawable", getPackageName());
				listIndicatorButton.setBackgroundResource(indicator_down);
				
				// After a delete the list is hidden, the indicator is reset to down, and the
				// adapter is then told the data changed.
				loginList.setVisibility(View.GONE);
				MyLoginListAdapter.this.notifyDataSetChanged();
			}
		};		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		switch(event.getAction()){   
        case MotionEvent.ACTION_DOWN:   
        	
            // Only a press while the list is marked visible is checked. The touch point is
            // compared with the list's window position and size. For example, a list at (100,200)
            // sized 300x400 is hidden by a press at (50,250) but not by one at (150,250).
            if(isVisible){
            	
            	int[] location = new int[2];
            	//获取在当前窗口内的绝对坐标
            	loginList.getLocationInWindow(location);
            	int x = (int) event.getX();
            	int y = (int) event.getY();
            	// 如果在该列表以外的屏幕上点击了，则自动隐藏列表。 
            	if(x < location[0] || x > location[0] + loginList.getWidth() || y < location[1] || y > location[1] + loginList.getHeight()){
            		isIndicatorUp = false;
                    isVisible = false;
                    Resources res = UnityTestActivity.mContext.getResources();
        			int indicator_down = res.getIdentifier("indicator_down"
        					, "drawable", getPackageName());
        			listIndicatorButton.setBackgroundResource(indicator_down);
        			loginList.setVisibility(View.GONE);
            	}
            } 
        	break;
        	
		}
		// The event always goes on to the default handling, whether or not the list was hidden.
		return super.onTouchEvent(event);
	}
	/**
	 * Reads from a FileReader through a 1024-char buffer. count holds the characters still unread
	 * in buf, and pos holds the next index to read.
	 */
	public class MyBufferedReader {
		
		  private FileReader fr;
		  private char[] buf = new char[1024];
	      private int count ;
	      private int pos ;
	      
	 
	      public MyBufferedReader(FileReader f) {
	          this.count = 0;
	           this.pos = 0;
	           this.fr = f;
	            }
	     
	      public int myRead() throws IOException {
	           // Refills only when the buffer is drained. At end of stream read returns -1, which
	           // makes count negative, so this call and every later one return -1.
	           if(0 == this.count) {
	                this.count = this.fr.read(buf);
	
	               this.pos = 0;
	          }
	    
	         int c = -1;
	           if(this.count < 0)
	               return c;
	          else{
	               c = this.buf[this.pos++];
	               --this.count;
	           }
	     
	          return c;
	      }
	     
	       // 读取行数据。
      public String myReadLine() throws IOException {
	           // Collects characters until a line feed and skips carriage returns, so "ab\r\n"
	           // yields "ab". Returns null when the stream is already at its end.
	           String ret = null;
	           StringBuilder line = new StringBuilder();
	          while(true){
	                int c = myRead();
	               if(-1 == c)  // case 读到尾部。
	                     break;
	               else if(13 == c)  // case \r
	                     continue;
	               else if(10 == c) {  // case \n
	                   ret = line.toString();
	                  break;
	             }
	                line.append((char)c);
	                // Also ends the line when the buffer is empty and the reader is not ready.
	                // This is how a final line without a line feed is returned; for example, a
	                // file holding just "ab" yields "ab".
	                if(0 == this.count && !this.fr.ready()) {
	                   ret = line.toString();  //case c<1024的情况。
	                      break;
	                }
	          }
	          return ret;
	      }
      
      /**
       * Closes the underlying FileReader; the buffer and counters are left as they are.
       */
      public void myClose() throws IOException {
          this.fr.close();
      }
	 }
}
