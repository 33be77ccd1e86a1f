package com.seltatia.projectx.xb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The message lists of the live panel (gotye_msg_listview_room and gotye_msg_listview_cservice).
 */
public class RTPullListView extends ListView {

	public RTPullListView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor; both message lists need it to inflate.
	 */
	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
