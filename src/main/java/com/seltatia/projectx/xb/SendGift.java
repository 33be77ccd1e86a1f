/*
 * A LinearLayout for a gift popup. On construction it inflates the "share_title" layout and wires
 * image views gift0 to gift6 so that each click sends "/gift N" to Unity and dismisses the popup.
 * InitWindow must be called with that popup before any gift is tapped, since the listeners dismiss
 * mPopWindows. InitWindow also fills each gift's name and price labels from
 * UnityTestActivity.mGiftInfo.
 */
package com.seltatia.projectx.xb;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class  SendGift extends LinearLayout {

	private Context mContext = null;
	/**
	 * Set only by InitWindow; the gift click handlers read it.
	 */
	private PopupWindow mPopWindows;

	/**
	 * For each list index i it fills "text_gift<i>" with the name and "text_price<i>" with
	 * "price(count)", so the layout needs both ids for every index in the list. The count is how
	 * many the balance buys, using integer division: nPrices 30, type 0 and mMoneyCnt 100 give
	 * "30(3)". Type 1 uses mGoldCnt, any other type uses mGiftCnt, and a price of 0 or less gives
	 * a count of 0.
	 */
	public void InitWindow(PopupWindow popwindow){
		mPopWindows = popwindow;
		Resources r = mContext.getResources();

		UnityPlayer.UnitySendMessage("Main Camera", "messgae",
				"gift begin");

		for(int i = 0 ; i < UnityTestActivity.mGiftInfo.size() ; i++){

			GiftInfo info = UnityTestActivity.mGiftInfo.get(i);
			UnityPlayer.UnitySendMessage("Main Camera", "messgae",
					"gift " + info.name);
			
			int giftnameid = r.getIdentifier("text_gift" + i, "id",
					mContext.getPackageName());
			TextView text = (TextView) findViewById(giftnameid);
			text.setText(info.name);
			
			int text_priceid = r.getIdentifier("text_price" + i, "id",
					mContext.getPackageName());
			TextView text_price = (TextView) findViewById(text_priceid);
			int nCnt = 0;
			if(info.nPrices > 0 && info.nPricesType == 0){
				nCnt = UnityTestActivity.mMoneyCnt / info.nPrices;
			}
			else if(info.nPrices > 0 && info.nPricesType == 1){
				nCnt = UnityTestActivity.mGoldCnt / info.nPrices;		
			}
			else if(info.nPrices > 0){
				nCnt = UnityTestActivity.mGiftCnt / info.nPrices;		
			}
			String id = info.nPrices + "(" + nCnt + ")";
			text_price.setText(id);
		}
	}
	public SendGift(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public SendGift(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SendGift(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		LayoutInflater localInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Resources mMyResources = mContext.getResources();
		int share_title = mMyResources.getIdentifier("share_title", "layout",
				mContext.getPackageName());
		// Inflating with a null root drops the layout's root layout_* attributes; the view is then
		// added as this layout's only child.
		View v = localInflater.inflate(share_title, null);
		addView(v);

		int shutid = mMyResources.getIdentifier("shut", "id",
				mContext.getPackageName());
		ImageView shutShare = (ImageView) v.findViewById(shutid);
		shutShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		

		int _gift0 = mMyResources.getIdentifier("gift0", "id",
				mContext.getPackageName());
		int _gift1 = mMyResources.getIdentifier("gift1", "id",
				mContext.getPackageName());
		int _gift2 = mMyResources.getIdentifier("gift2", "id",
				mContext.getPackageName());
		int _gift3 = mMyResources.getIdentifier("gift3", "id",
				mContext.getPackageName());
		int _gift4 = mMyResources.getIdentifier("gift4", "id",
				mContext.getPackageName());
		int _gift5 = mMyResources.getIdentifier("gift5", "id",
				mContext.getPackageName());
		int _gift6 = mMyResources.getIdentifier("gift6", "id",
				mContext.getPackageName());
		// The lookup runs on this layout and finds these ids only because the inflated view was
		// added above.
		ImageView gift0 = (ImageView) findViewById(_gift0);
		ImageView gift1 = (ImageView) findViewById(_gift1);
		ImageView gift2 = (ImageView) findViewById(_gift2);
		ImageView gift3 = (ImageView) findViewById(_gift3);
		ImageView gift4 = (ImageView) findViewById(_gift4);
		ImageView gift5 = (ImageView) findViewById(_gift5);
		ImageView gift6 = (ImageView) findViewById(_gift6);
		// The command number is the view index plus one: gift0 sends "/gift 1" and gift6 sends
		// "/gift 7".
		gift0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnityPlayer.UnitySendMessage("Main Camera",
						"OnMessage", "/gift 1");
				
				mPopWindows.dismiss();
			}
		});
		gift1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnityPlayer.UnitySendMessage("Main Camera",
						"OnMessage", "/gift 2");
				mPopWindows.dismiss();
			}
		});
		gift2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnityPlayer.UnitySendMessage("Main Camera",
						"OnMessage", "/gift 3");
				mPopWindows.dismiss();
			}
		});
		gift3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnityPlayer.UnitySendMessage("Main Camera",
						"OnMessage", "/gift 4");
				mPopWindows.dismiss();
			}
		});
		gift4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnityPlayer.UnitySendMessage("Main Camera",
						"OnMessage", "/gift 5");
				mPopWindows.dismiss();
			}
		});
		gift5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnityPlayer.UnitySendMessage("Main Camera",
						"OnMessage", "/gift 6");
				mPopWindows.dismiss();	
			}
		});
		gift6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnityPlayer.UnitySendMessage("Main Camera",
						"OnMessage", "/gift 7");
				mPopWindows.dismiss();	
			}
		});
		
	}

}
