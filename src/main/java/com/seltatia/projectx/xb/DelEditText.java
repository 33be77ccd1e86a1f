package com.seltatia.projectx.xb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input of the live panel (mbutclick in gotye_video_mviewshow).
 */
public class DelEditText extends EditText {

	public DelEditText(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor, so mbutclick cannot be inflated
	 * without it.
	 */
	public DelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
