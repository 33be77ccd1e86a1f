/*
 * Binds a list of chat messages to a list view, inflating one row layout that is looked up by name
 * at runtime. Callers add or replace messages through the add and refresh methods. These change
 * the list passed to the constructor and then notify the view. getView formats each row from the
 * message's sender nickname, text and extra field.
 */
package com.seltatia.projectx.xb;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gotye.live.chat.Message;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

public class ChatAdapter extends BaseAdapter{		
	
		public static final int TYPE_MSG_TEXT = 0;
		public static final int TYPE_MSG_IMAGE = 1;
		public static final int TYPE_MSG_VOICE = 2;
		public static final int TYPE_MSG_USERDATE = 3;
		
		private UnityPlayerActivity chatPage;
		/**
		 * Stored by reference and not copied, so changes made here are seen by whoever passed the
		 * list in, and the reverse.
		 */
		private List<Message> msgList;	
		private LayoutInflater inflater;
	
	    private String channelIdStr;//空间ID
		private String extraDataStr;//空间的自定义扩展字段
		private String filterStr;//空间的自动义过滤字段
		private String presenterStr;//直播频道创建者
		private String userIdStr;//进入房间用户ID
		private String nickNameStr;//进入房间用户昵称
		public ChatAdapter(UnityPlayerActivity chatPages, List<Message> msgList) {
			this.chatPage = chatPages;
			this.msgList = msgList;
			this.inflater = chatPages.getLayoutInflater();
		}
		
		/**
		 * 添加一条消息到列表底部
		 */
		public void addMsgToBottom(Message msg)
		{
			msgList.add(msg);
			this.notifyDataSetChanged();
		}
		
		/**
		 * 无论什么时候都先从对象()找postion,再判断指定位置是否是自己，再arraylist更新
		 */
		public void refreshMessage(Message msg) {
			// contains and indexOf match by equals. The element at the first equal position is
			// replaced by the passed instance and keeps its place. A message that is not in the
			// list is ignored.
			if (msgList.contains(msg)) {
				int postion = msgList.indexOf(msg);
				if(postion >= 0&&postion<msgList.size()){
					msgList.remove(postion);
					msgList.add(postion, msg);
					this.notifyDataSetChanged();
				}
			}

		}
		/**
		 * Empties the list in place without calling notifyDataSetChanged itself, unlike the add
		 * and refresh methods.
		 */
		public void clearGotyeRoomMsg(){
			if(null != msgList){
				msgList.clear();
			}
		}
		public int getCount() {
			return msgList == null ? 0 : msgList.size();
		}

		public Message getItem(int position) {
			// A negative position gives null instead of an exception. Positions at or beyond the
			// size still throw from the list.
			return position >= 0 ? msgList.get(position) : null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getItemViewType(int position) {
			// 所有消息共用同一种布局
			return 0;
		}
		
		@Override
		public int getViewTypeCount() {
			return 4;
		}

		public View getView(int position, View convertView, ViewGroup parent) {			
			Message message = getItem(position);
			
			ViewHolder holder = null;			
			if (convertView == null) {
				holder = new ViewHolder();
				// Layout and view ids are resolved by name through the static context on
				// UnityTestActivity. Renaming those resources breaks inflation at runtime rather
				// than at build time.
				Resources res = UnityTestActivity.mContext.getResources();
				int gotye_video_layout_row_received_text= res.getIdentifier("gotye_video_layout_row_received_text", "layout", UnityTestActivity.mContext.getPackageName());
				convertView = inflater.inflate(gotye_video_layout_row_received_text, null);
			
				int userName_text = res.getIdentifier("userName_text", "id", UnityTestActivity.mContext.getPackageName());
				int content_text = res.getIdentifier("content_text", "id", UnityTestActivity.mContext.getPackageName());
		
				holder.txtUserName = (TextView) convertView.findViewById(userName_text);
				holder.txtContent = (TextView) convertView.findViewById(content_text);
			   
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// When the extra is exactly "normal", the row shows "nickname:" above the text. Any
			// other extra, including null, joins the text onto the name line and blanks the
			// content line. For example, nickname "Ann" with text " joined" shows "Ann joined".
			if("normal".equals(message.getExtra())){
				
				holder.txtUserName.setText(""+ message.getSenderNickname()+":");
				holder.txtContent.setText(message.getText());
			}else{
				
				holder.txtUserName.setText(""+ message.getSenderNickname()+message.getText());
				
				holder.txtContent.setText("");
			}
			
			// The colour is set again on every bind because recycled rows keep whatever was set on
			// them before.
			holder.txtUserName.setTextColor(Color.parseColor("#4f91ff"));		
			return convertView;
		}
	   
		public class ViewHolder {		
			TextView txtUserName;	//昵称			
			TextView txtContent;//消息
		}
	}
