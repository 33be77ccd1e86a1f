package com.seltatia.projectx.xb;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gotye.live.chat.Ack;
import com.gotye.live.chat.ChatObserver;
import com.gotye.live.chat.GLChatSession;
import com.gotye.live.chat.LoginAck;
import com.gotye.live.chat.SendMsgAck;
import com.gotye.live.chat.TextMessage;
import com.gotye.live.core.GLRoomSession;
import com.gotye.live.core.model.LiveContext;
import com.gotye.live.player.GLPlayer;
import com.gotye.live.player.GLRoomPlayer;
import com.gotye.live.player.GLSurfaceView;
import com.gotye.live.player.VideoQuality;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives player callbacks once showVideoView passes this object to player.setListener, and chat
 * callbacks once it passes this object to im.addObserver.
 */
public class BasePlayActivity implements ChangeDirection, GLRoomPlayer.Listener, ChatObserver {

    /**
     * Message codes handled by mHandler; each code's handler casts msg.obj to a different view
     * type, so a message must carry the matching view.
     */
    private static final int REFRESH_TIP = 10;
    private static final int REFRESH_FULL = 11;
    private static final int SHOW_VIDEO_VIEW = 12;
    private static final int SHOW_CSERVER_VIEW = 13; //显示客服
    private static final int SHOW_MIN_VIDEO_VIEW = 14; //小窗口
    private static final int HIDE_VIDEO_VIEW = 15;
    /**
     * The only public code; showVideoView posts it to paint the surface black before the panel is
     * shown.
     */
    public static final int SHOW_SURFACE_BACKGROUND = 17;
    private static final int HIDE_SURFACE_BACKGROUND = 16;
    /**
     * Viewer count refresher; only one is kept, because showVideoView cancels the old timer before
     * making a new one and hideVideoView cancels it.
     */
    private Timer updateUserCountTimer;
    /**
     * Static, so it is shared by every instance; the connected and live-not-stopped callbacks set
     * it true, and the disconnect, reconnect, error and stopped callbacks set it false.
     */
    public static boolean isPlay = false;

    /**
     * Created in initWithParentView; every post in this class assumes it already exists and throws
     * a NullPointerException if it does not.
     */
    public static Handler mHandler;


    private RelativeLayout relativeThree;

    private RelativeLayout relativeFull;

    private ImageButton nButGiftFull;

    private ImageButton butMax;

    private ImageButton butBack;

    private ImageButton butBackCser;

    private ImageButton butBarrage;

    private ImageButton butHalf;

    private ImageButton butEdtfull;

    /**
     * Static and set in initWithParentView; every resource lookup and toast depends on it, and
     * createControls and the handler cast it to Activity, so it must be an Activity.
     */
    public static Context mContext; //上下文

    /**
     * Singleton built by initWithParentView from the parent view; it is the instance whose
     * mParentView is set, so createControls must run on it.
     */
    public static BasePlayActivity _instance = null;

    //公用UI
    private RelativeLayout relativeTop;

    private TextView txtBarrage;
    /**
     * Screen size in pixels, captured once in createControls and used by the full and half screen
     * buttons to size the panel and video.
     */
    private int windowWidth;
    private int windowHeight;
    private RelativeLayout mView;
    public GLSurfaceView glSurfaceView;
    /**
     * Text status shown for the stream: an empty string while live, and a short message after a
     * disconnect or when the live state becomes STOPPED.
     */
    public String playState;
    // 公用按钮
    private Button mButGift; //礼物
    private Button mButSend;
    private DelEditText mEdtTxt; //消息输入框
    private LinearLayout linearBottom; //底部布局
    private LinearLayout linSend;
    private LinearLayout chat_face_container;
    //房间内消息
    public RTPullListView pullListView;

    /**
     * Latest viewer count, written by UpdateUserCountTask from the room's LiveContext.
     */
    public int mPlayUserCount;

    public SeekBar seekBar;


    //顾问消息
    public RTPullListView pullListViewCs;
    public ChatAdapter mAdapter;
    public AudioManager mAudioManager;
    private SendGift mSendGift;
    private PopupWindow popup;
    private PopupWindow popupChat;
    public ProgressBar progressBar;
    public RelativeLayout surfaceViewContainer;

    private TextView textPlayUserCount;

    /**
     * When true, the next chat message to arrive or be added first clears the adapter's room
     * messages and then resets the flag; initView sets it true again.
     */
    protected static boolean isFirstEnterChatRoom;
    public void setForIsFirstEnterChatRoom(boolean isFirst){
        isFirstEnterChatRoom = isFirst;
    }

    /**
     * Chooses the display path for chat: in full screen with barrageOn, a message also flashes in
     * txtBarrage, otherwise it only goes to the list and the barrage text is cleared.
     */
    private boolean isFullScreen = false;
    /**
     * Toggled by the barrage button; it matters only while isFullScreen is true.
     */
    private boolean barrageOn = true;
    private RelativeLayout relativeOne;
    private ImageView rightView;

    /**
     * Builds a new popup around the SendGift view on each call and shows it centred over the video
     * surface; glSurfaceView must already be set by initView.
     */
    private void gift() {
        popup = new PopupWindow(mContext);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources res=mContext.getResources();
        int sheer_bgid=res.getIdentifier("sheer_bg","drawable",mContext.getPackageName());
        Drawable dr = mContext.getResources().getDrawable(sheer_bgid);
        popup.setBackgroundDrawable(dr);
        popup.setContentView(mSendGift);
        // Passes the popup to SendGift, so the gift view can work with the window it is shown in.
        mSendGift.InitWindow(popup);
        int shutid=res.getIdentifier("shut","id",mContext.getPackageName());
        // Looks up the view with id "shut" inside the gift view; tapping it dismisses this popup.
        ImageView shareClose = (ImageView)mSendGift.findViewById(shutid);
        shareClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setFocusable(true);  //this is the key so that ,when you pop up,you can click the outside to break away
        popup.showAtLocation(glSurfaceView, Gravity.CENTER, 0, 0);
    }



    /**
     * Builds the panel: reads the screen size, inflates the panel layout hidden, gives it a fixed
     * side-panel size, wires its controls, then opens the soft keyboard.
     */
    public void createControls() {

        //礼物
        mSendGift = new SendGift(mContext);
        // The cast requires mContext to be an Activity, which initWithParentView ensures by
        // storing a UnityTestActivity.
        WindowManager wm = ((Activity) mContext)
                .getWindowManager();

        windowWidth = wm.getDefaultDisplay()
                .getWidth();
        windowHeight = wm.getDefaultDisplay()
                .getHeight();
        Resources res=mContext.getResources();
        int gotye_video_mviewshow=res.getIdentifier("gotye_video_mviewshow","layout",mContext.getPackageName());
        mView = (RelativeLayout) ((Activity) mContext)
                .getLayoutInflater().inflate(gotye_video_mviewshow, null);
        mView.setVisibility(View.GONE);
        // Panel width is two fifths of the screen at full screen height; with integer maths a 1920
        // by 1080 screen gives 3840 / 5 = 768 by 1080.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                windowWidth * 2 / 5, windowHeight);

        int gotye_vedio_listbackgroud = res.getIdentifier("gotye_vedio_listbackgroud", "drawable", mContext.getPackageName());
        mView.setBackgroundResource(gotye_vedio_listbackgroud);
        mView.setLayoutParams(param);
        // The empty listener together with setClickable makes the panel consume taps, so touches
        // on it do not fall through to the view underneath.
        mView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

            }
        });
        mView.setClickable(true);

        mView.setFocusable(true);

        // initView has to run before showKeyboard, because showKeyboard focuses mEdtTxt, which
        // initView looks up.
        initView();
        showKeyboard();


    }

    /**
     * Focuses the text field, forces the soft keyboard open and records the typing state;
     * hideKeyboard clears that state.
     */
    private void showKeyboard() {
        mEdtTxt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mEdtTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEdtTxt, InputMethodManager.SHOW_FORCED);
        isTyping = true;
    }


    /**
     * Finds the panel's child views by resource name, binds the shared player to the surface,
     * picks the video quality, and wires every button; it ends by adding the panel to mParentView.
     */
    protected void initView() {
        playState = "";
        Resources res=mContext.getResources();
        // Resetting this makes the first message after set-up clear any room messages already held
        // by the adapter.
        isFirstEnterChatRoom =  true;
        // Views are found by name through getIdentifier, so a renamed layout id gives 0 here and a
        // null view, which fails when it is first used.
        surfaceViewContainer = (RelativeLayout)mView.findViewById(GetIDByString("relativesur"));
        rightView = (ImageView)mView.findViewById(GetIDByString("right_view"));
        rightView.setBackgroundResource(GetDrawableByString("gotye_video_edge_contrast_outter"));

        relativeTop = (RelativeLayout)mView.findViewById(GetIDByString("relative_top"));
        textPlayUserCount = (TextView)mView.findViewById(GetIDByString("textPlayUserCount"));

        int msurfaceview=res.getIdentifier("msurfaceview","id",mContext.getPackageName());
        int bottom_layout=res.getIdentifier("bottom_layout","id",mContext.getPackageName());
        int linSend_layout = res.getIdentifier("linSend","id",mContext.getPackageName());
        int mbutclickID = res.getIdentifier("mbutclick","id",mContext.getPackageName());

        linearBottom = (LinearLayout)mView.findViewById(bottom_layout);

        linSend = (LinearLayout) mView.findViewById(linSend_layout);


        mEdtTxt = (DelEditText) mView
                .findViewById(mbutclickID);

        //房间内消息
        int gotye_msg_listview_room=res.getIdentifier("gotye_msg_listview_room","id",mContext.getPackageName());

        pullListView = (RTPullListView) mView
                .findViewById(gotye_msg_listview_room);




        // Starts the room list with an empty adapter; _sendTextMessage and AddMsg append to it,
        // and setSelection(getCount()) scrolls the list to the newest row.
        mAdapter = new ChatAdapter(UnityTestActivity.MainActivity, new ArrayList<>());
        pullListView.setAdapter(mAdapter);
        pullListView.setSelection(mAdapter.getCount());


        glSurfaceView = (GLSurfaceView) mView
                .findViewById(msurfaceview);



        int width =UnityTestActivity.width;
        int height = UnityTestActivity.height;


        int blackid = res.getIdentifier("black","color",mContext.getPackageName());
        glSurfaceView.setBackgroundResource(blackid);
        // The player renders into this surface; the SHOW_VIDEO_VIEW handler later calls play() on
        // the same player.
        UnityTestActivity.player.setSurfaceView(glSurfaceView);
        UnityTestActivity.player.setVideoQualityCallback(new GLRoomPlayer.VideoQualityCallback() {
            @Override
            public void onGetVideoQualities(List<VideoQuality> list) {
            }

        });
        //如果是vip则，启用高清
        if (UnityTestActivity.mVIPLevel > 0){
            UnityTestActivity.player.setVideoQuality(VideoQuality.High);
        }else {
            UnityTestActivity.player.setVideoQuality(VideoQuality.Medium);
        }
        // The keyboard Send action posts the text as a network message, clears the field and
        // closes the keyboard; returning true tells the IME the action was handled.
        mEdtTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView txt, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = txt.getText().toString();
                    // sendTextMessage ignores empty text, yet still clears the field and hides the
                    // keyboard; hideKeyboard here also resets isTyping.
                    sendTextMessage(text, false);

                    mEdtTxt.setText("");
                    hideKeyboard();

                    handled = true;
                } else if (actionId == KeyEvent.KEYCODE_DEL) {
                    mEdtTxt.setText("");
                    Toast.makeText(mContext, "删除", Toast.LENGTH_SHORT)
                            .show();

                }
                return handled;
            }

        });


        int butSend = res.getIdentifier("butSend","id",mContext.getPackageName());

        mButSend = (Button) mView
                .findViewById(butSend);
        // The Send button uses the same path as the keyboard action; sendTextMessage already hides
        // the keyboard and clears the field.
        mButSend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String textMsg = mEdtTxt.getText().toString();
                sendTextMessage(textMsg, false);
                mEdtTxt.setText("");

            }
        });


        int chat_face_containerid =  res.getIdentifier("chat_face_container","id",mContext.getPackageName());
        chat_face_container = (LinearLayout)mView.findViewById(chat_face_containerid);

        //选择 礼物
        int butGift = res.getIdentifier("butGift","id",mContext.getPackageName());
        int butGiftFull = res.getIdentifier("butGiftFullNew","id",mContext.getPackageName());

        nButGiftFull = (ImageButton) mView
                .findViewById(butGiftFull);
        // Both gift buttons close the keyboard first, so it does not stay over the popup, and then
        // open the gift popup.
        nButGiftFull.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtTxt.getWindowToken() ,0); //强制隐藏键盘
                gift();
            }
        });

        mButGift = (Button) mView
                .findViewById(butGift);
        mButGift.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEdtTxt.getWindowToken() ,0); //强制隐藏键盘
                gift();
            }
        });

        //全屏编辑
        int edtfull = res.getIdentifier("edtfull", "id", mContext.getPackageName());
        butEdtfull = (ImageButton)mView.findViewById(edtfull);
        // Reopens the keyboard on the chat field, so text can be typed while the input bar is
        // shown.
        butEdtfull.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                 mEdtTxt.requestFocus();
                showKeyboard();
            }
        });
        //显示 文字聊天框
        mEdtTxt.setVisibility(View.VISIBLE);
        linSend.setVisibility(View.VISIBLE);
        relativeThree = (RelativeLayout)mView.findViewById(GetIDByString("relative_threeSwitch"));
        relativeFull = (RelativeLayout)mView.findViewById(GetIDByString("relative_fullSwitch"));
        butBarrage = (ImageButton)mView.findViewById(GetIDByString("butbarrage"));
        butHalf = (ImageButton)mView.findViewById(GetIDByString("buthalf"));
        butMax = (ImageButton)mView.findViewById(GetIDByString("max_switch"));
        butBack = (ImageButton)mView.findViewById(GetIDByString("back_switch"));
        txtBarrage = (TextView)mView.findViewById(GetIDByString("txtbarrage"));

        //切换功能框显示，显示后5秒自动隐藏
        relativeTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowCSView){

                }else {
                    if (!isFullScreen){
                        if (relativeThree.getVisibility() == View.VISIBLE){
                            relativeThree.setVisibility(View.GONE);
                        }else {
                            relativeThree.setVisibility(View.VISIBLE);
                        }

                        if (relativeThree.getVisibility() == View.VISIBLE){
                            // Removing the pending message first makes each tap restart the
                            // countdown, so an earlier timer cannot hide a bar that was just shown
                            // again.
                            mHandler.removeMessages(REFRESH_TIP);
                            Message msg = new Message();
                            msg.what = REFRESH_TIP;
                            msg.obj = relativeThree;
                            mHandler.sendMessageDelayed(msg, 5000);
                        }
                    }else{
                        if (relativeFull.getVisibility() == View.VISIBLE){
                            relativeFull.setVisibility(View.GONE);
                        }else {
                            relativeFull.setVisibility(View.VISIBLE);
                        }

                        if (relativeFull.getVisibility() == View.VISIBLE){
                            mHandler.removeMessages(REFRESH_FULL);
                            Message msg = new Message();
                            msg.what = REFRESH_FULL;
                            msg.obj = relativeFull;
                            mHandler.sendMessageDelayed(msg, 5000);
                        }

                    }
                }




            }
        });

        //全屏
        butMax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isFullScreen){
                    isMiniMizeVideoView = false;
                    ViewGroup.LayoutParams params = mView.getLayoutParams();
                    params.width = windowWidth;
                    params.height = windowHeight;
                    mView.setLayoutParams(params);
                    if (glSurfaceView != null) {
                        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                                windowWidth, windowHeight);
                        videoParams.topMargin = 0;
                        videoParams.leftMargin = 0;
                        videoParams.rightMargin = 0;
                        videoParams.bottomMargin = 0;
                        videoParams.width = windowWidth;
                        videoParams.height = windowHeight;
                        glSurfaceView.setLayoutParams(videoParams);
                    }

                    relativeThree.setVisibility(View.GONE);
                    pullListView.setVisibility(View.GONE);
                    linearBottom.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                    isFullScreen = true;
                    // Tells the Unity scene's Main Camera object that the video now fills the
                    // screen.
                    UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "/showvideomax");

                }
            }
        });


        //关闭视频
        butBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowVideoView = false;
                isMiniMizeVideoView = false;
                isClosedVideoView = true;
                hideVideoView();

                isMinView = false;

                UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "/closevideo");
            }
        });

        //半屏
        butHalf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewGroup.LayoutParams params = mView.getLayoutParams();
                params.width = windowWidth * 2 / 5;
                params.height = windowHeight;
                mView.setLayoutParams(params);

                if (glSurfaceView != null) {
                    RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                            windowWidth * 2 / 5, windowHeight / 3);
                    videoParams.topMargin = 20;
                    videoParams.leftMargin = 20;
                    videoParams.rightMargin = 20;
                    videoParams.bottomMargin = 10;
                    glSurfaceView.setLayoutParams(videoParams);
                }
                pullListView.setVisibility(View.VISIBLE);
                linearBottom.setVisibility(View.VISIBLE);
                relativeFull.setVisibility(View.GONE);
                rightView.setVisibility(View.VISIBLE);
                isFullScreen = false;

                UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "/showvideo " +params.width);

            }
        });


        //弹幕
        butBarrage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barrageOn) {

                    butBarrage.setBackgroundResource(GetDrawableByString("gotye_video_barrage_off"));
                    txtBarrage.setVisibility(View.GONE);
                    barrageOn = false;
                } else {
                    butBarrage.setBackgroundResource(GetDrawableByString("gotye_video_barrage_on"));
                    txtBarrage.setText("");
                    txtBarrage.setVisibility(View.VISIBLE);
                    barrageOn = true;
                }
            }
        });


        // mParentView is set only by the View constructor, so this line needs createControls to be
        // called on that instance, such as getInstance().
        mParentView.addView(mView);

    }


    private UnityPlayer mParentView;

    /**
     * Tears the panel down: clears the view-state flags, hides the surface, bars, list and panel,
     * cancels the viewer count timer and stops the player.
     */
    public void hideVideoView() {
        isShowCSView = false;
        isShowVideoView = false;
        isMiniMizeVideoView = false;
        isClosedVideoView = true;

        surfaceViewContainer.setVisibility(View.GONE);

        relativeThree.setVisibility(View.GONE);
        relativeFull.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);


        glSurfaceView.setVisibility(View.GONE);
        if (mView.getVisibility() ==View.VISIBLE){
            mView.setVisibility(View.GONE);
        }


        if (updateUserCountTimer != null){
            updateUserCountTimer.cancel();
        }

        if (UnityTestActivity.player != null){
            UnityTestActivity.player.stop();
        }

       // Only chat type 0 leaves the chat server and destroys the room session; for other types
       // the chat connection stays open after the panel closes.
       if (chatType == 0){
           UnityTestActivity.im.logout();
           UnityTestActivity.roomSession.destroy();
       }
        mViewisVisible = false;
    }


    /**
     * Static, so the type set on any instance decides whether hideVideoView ends the chat session.
     */
    public static int chatType = 0;
    public void setViewType(int type){
        chatType = type;
    }

    public ChatAdapter getChatAdapter(){

        return mAdapter;
    }

    /**
     * Opens the panel: registers for chat, logs in, restarts the viewer count timer, posts the
     * surface-background and show messages, then attaches the player listener and resumes the
     * player.
     */
    public void showVideoView() {
        UnityTestActivity.im.addObserver(this);
        UnityTestActivity.im.login(new Ack<LoginAck>() {
            @Override
            public void ack(LoginAck loginAck) {
                // Code 200 means login succeeded: an "enter" notify is sent to the room, and a
                // local-only tip is added to the list either way.
                if(loginAck.getCode()==200){
                    // login success, enter group
                    UnityTestActivity.im.sendNotify("enter", null);
                    String tipMessage = "连接聊天服务器成功";
                    sendTextMessage(tipMessage, true);


                }else{
                    // handle failed case
                    String tipMessage = "连接聊天服务器失败";
                    sendTextMessage(tipMessage, true);
                }
            }
        });

        // Starts a new timer on every call, in place of the one before. Its first run is after 1
        // second, then it repeats every 60 seconds until hideVideoView cancels it.
        if (updateUserCountTimer != null){
            updateUserCountTimer.cancel();
        }
        updateUserCountTimer = new Timer();
        updateUserCountTimer.schedule(new UpdateUserCountTask(), 1000, 1000 * 60);

        // The handler runs messages in the order posted, so the surface is painted black before
        // SHOW_VIDEO_VIEW reveals the panel and starts playback.
        if (mView != null){
            Message message = new Message();
            message.what = SHOW_SURFACE_BACKGROUND;
            message.obj = mView;
            mHandler.sendMessage(message);
        }

        if (mView != null){
            // Drops any SHOW_VIDEO_VIEW still queued, so repeated calls do not run the show
            // animation and play() twice.
            mHandler.removeMessages(SHOW_VIDEO_VIEW);
            Message msg = new Message();
            msg.what = SHOW_VIDEO_VIEW;
            msg.obj = mView;
            mHandler.sendMessage(msg);
        }

        UnityTestActivity.player.setListener(this);
        UnityTestActivity.player.onResume();

        mViewisVisible = true;
    }

    /**
     * Closes the soft keyboard through the application context and clears isTyping.
     */
    private void hideKeyboard() {
        isTyping = false;
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtTxt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    //聊天委托
    @Override
    public void onDisconnected(GLChatSession glChatSession) {

    }

    /**
     * The relogin, disconnect and forced logout callbacks are empty, so changes in the chat
     * connection are not shown in the panel.
     */
    @Override
    public void onReloginSuccess(GLChatSession glChatSession) {

    }

    @Override
    public void onRelogining(GLChatSession glChatSession) {

    }

    @Override
    public void onReloginFailed(GLChatSession glChatSession) {

    }

    @Override
    public void onForceLogout(GLChatSession glChatSession) {

    }

    /**
     * Turns room "enter" notifies into a display line and hands each message to AddMsg.
     */
    @Override
    public void onReceiveMessage(GLChatSession glChatSession, final com.gotye.live.chat.Message message) {
        if (isFirstEnterChatRoom){
            mAdapter.clearGotyeRoomMsg();
            isFirstEnterChatRoom = false;
        }

        // 3: notify message
        if (message.getText().equals("enter")&&message.getMessageType() == 3){
            // Only notify messages (type 3) whose text is exactly "enter" are rewritten;
            // message.getText() must not be null, or equals throws.
            message.setText("进入了频道");

            UnityTestActivity.roomSession.getLiveContext(new GLRoomSession.Callback<LiveContext>() {
                @Override
                public void onFinish(int i, LiveContext liveContext) {

                }
            });

        }


        // AddMsg runs the first-message check too, but the flag was already cleared above, so the
        // clear happens only once.
        AddMsg(message);
    }

    /**
     * Appends a message to the room list and, in full-screen barrage mode, also flashes it as a
     * single animated line over the video.
     */
    public void AddMsg(final com.gotye.live.chat.Message message){

        // This repeats the check from onReceiveMessage, so callers that add messages directly also
        // clear stale room messages first.
        if (isFirstEnterChatRoom){
            mAdapter.clearGotyeRoomMsg();
            isFirstEnterChatRoom = false;
        }


        // In full-screen barrage mode, the new row is added to the list and the line overlay shows
        // the same message.
        if (barrageOn && isFullScreen){
            mAdapter.addMsgToBottom(message);
            pullListView.setSelection(mAdapter.getCount());


            txtBarrage.setVisibility(View.VISIBLE);
            //barrage message
            if (txtBarrage != null){
                if (message.getSenderNickname() != null){
                    // Shows the sender's nickname in green, followed by the text; a message
                    // without a nickname keeps the previous barrage text but still replays the
                    // animation.
                    String text = "<font color=\"#00FF00\">"+message.getSenderNickname()+"</font>"+" ："+" " +message.getText();

                    txtBarrage.setText(Html.fromHtml(text));
                }


                // The animation is loaded fresh for each message, and its end listener hides the
                // line, so each barrage line shows once and then vanishes.
                Animation anim = AnimationUtils.loadAnimation(mContext, GetAnimByString("gotye_vedio_alpha_translate"));

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        txtBarrage.setVisibility(View.GONE);
                    }
                });
                txtBarrage.startAnimation(anim);
            }
        }else {
            // Outside barrage mode, the row is added and refreshed, and any leftover barrage line
            // is hidden and cleared.
            mAdapter.addMsgToBottom(message);
            mAdapter.refreshMessage(message);

            pullListView.setSelection(mAdapter.getCount());
            txtBarrage.setVisibility(View.GONE);
            txtBarrage.setText("");
        }



    }

    @Override
    public void onPlayerDisconnected(GLPlayer glPlayer) {

        isPlay = false;
        // Leaves a status text for the stream, which onLiveStateChanged resets to empty once the
        // room is live again.
        playState = "网络异常";
        Toast.makeText(UnityTestActivity.mContext, "网络异常", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPlayerReconnecting(GLPlayer glPlayer) {

        Toast.makeText(UnityTestActivity.mContext, "正在连接...", Toast.LENGTH_LONG).show();
        isPlay = false;
    }

    @Override
    public void onPlayerConnected(GLPlayer glPlayer) {
        Toast.makeText(UnityTestActivity.mContext, "开始播放", Toast.LENGTH_LONG).show();


        isPlay = true;
    }

    /**
     * Each listed error code shows its own short toast; any other code shows nothing, but isPlay
     * is still cleared.
     */
    @Override
    public void onPlayerError(GLPlayer glPlayer, int errorCode) {
        isPlay = false;
        switch (errorCode) {
            case -104:
                Toast.makeText(mContext, "直播未开始 ", Toast.LENGTH_SHORT).show();
                break;
            case -103:
                Toast.makeText(mContext, "获取直播URL失败 ", Toast.LENGTH_SHORT).show();
                break;
            case -102:
                Toast.makeText(mContext, "网络断开 ", Toast.LENGTH_SHORT).show();
                break;
            case -101:
                Toast.makeText(mContext, "获取直播状态失败 ", Toast.LENGTH_SHORT).show();
                break;
            case 300:
                Toast.makeText(mContext, "失败 ", Toast.LENGTH_SHORT).show();
                break;
            case 401:
                Toast.makeText(mContext, "token无效 ", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStatusUpdate(GLPlayer glPlayer) {

    }

    /**
     * A STOPPED live state marks the stream ended; every other state counts as playing and clears
     * the status text.
     */
    @Override
    public void onLiveStateChanged(GLRoomPlayer glRoomPlayer, GLRoomPlayer.LiveState liveState) {
        Toast.makeText(mContext, "主播状态改变 : " + liveState, Toast.LENGTH_SHORT).show();
        if (liveState == GLRoomPlayer.LiveState.STOPPED) {
            isPlay = false;
            playState = "直播结束";
        } else {
            isPlay = true;
            playState = "";
        }

    }

    //旋转屏幕的委托
    @Override
    public void changeDirection() {

    }

    /**
     * Builds a text message from the current chat account, optionally sends it, and always shows
     * it right away in the list (and as barrage in full-screen mode); empty or null text does
     * nothing.
     */
    public void _sendTextMessage(String text, boolean bLocal, String extra) {
        if (!TextUtils.isEmpty(text)) {
            final com.gotye.live.chat.Message message = new TextMessage();
            // status: 0 sending, 1 sent, 2 failed
            message.setStatus(0);
            message.setText(text);
            message.setSenderNickname(UnityTestActivity.im.getNickname());
            message.setSenderId(UnityTestActivity.im.getAccount());
            message.setExtra(extra);
            // Local messages, such as the connection tips, skip the network and keep status 0.
            if(!bLocal){
                // The row is added before the ack comes back; the ack only updates the status of
                // this same message object, to 1 for code 200 or to 2 otherwise.
                UnityTestActivity.im.sendMessage(message, new Ack<SendMsgAck>() {
                    @Override
                    public void ack(SendMsgAck data) {


                        if(data.getCode()==200){
                            message.setStatus(1);
                        }else{
                            message.setStatus(2);
                        }

                    }
                });
            }
            // Sends fixed marker strings to Unity's Main Camera object between steps, so the scene
            // side can follow progress through this method.
            UnityPlayer.UnitySendMessage("Main Camera", "messgae", "gfs c");
            mAdapter.addMsgToBottom(message);

            UnityPlayer.UnitySendMessage("Main Camera", "messgae", "gfs cccc");
            pullListView.setSelection(mAdapter.getCount());

            UnityPlayer.UnitySendMessage("Main Camera", "messgae", "gfs d");

            // Same display rule as AddMsg: full screen plus barrage flashes the message, otherwise
            // any barrage line is cleared.
            if (barrageOn && isFullScreen){
                txtBarrage.setVisibility(View.VISIBLE);
                if (txtBarrage != null){

                    if (message.getSenderNickname() != null){
                        String texts = "<font color=\"#00FF00\">"+message.getSenderNickname()+"</font>"+" ："+" " +message.getText();
                        txtBarrage.setText(Html.fromHtml(texts));
                    }


                    Animation anim = AnimationUtils.loadAnimation(mContext, GetAnimByString("gotye_vedio_alpha_translate"));
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            txtBarrage.setVisibility(View.GONE);
                        }
                    });
                    txtBarrage.startAnimation(anim);
                }
            }else {
                UnityPlayer.UnitySendMessage("Main Camera", "messgae", "gfs e");
                txtBarrage.setVisibility(View.GONE);
                txtBarrage.setText("");
                UnityPlayer.UnitySendMessage("Main Camera", "messgae", "gfs f");
            }

        }

    }

    /**
     * Sends the text tagged with the extra "gift" so receivers can tell it apart from normal chat;
     * unlike sendTextMessage, it leaves the keyboard and input field untouched.
     */
    public void giftsendTextMessage(String text) {

        String extra = "gift";

        _sendTextMessage(text,false,extra);
    }

    /**
     * Sends chat tagged "normal" and then always hides the keyboard and clears the input, even
     * when the text was empty or local only.
     */
    public void sendTextMessage(String text, boolean bLocal) {
        String extra = "normal";
        _sendTextMessage(text,bLocal,extra);

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEdtTxt.getWindowToken() ,0); //强制隐藏键盘

        mEdtTxt.setText("");
    }

    @Override
    public void close() {

    }

    /**
     * Leaves mParentView null, so this instance can call initWithParentView but not
     * createControls.
     */
    public BasePlayActivity() {

    }

    /**
     * Returns null until initWithParentView has run once.
     */
    public static BasePlayActivity getInstance() {
        return _instance;
    }

    /**
     * The parent must be a UnityPlayer, or the cast throws ClassCastException; the panel is later
     * added to it as a child.
     */
    public BasePlayActivity(View parentView) {
        mParentView = (UnityPlayer) parentView;
    }




    /**
     * Resolves an id by name in the app package; Resources.getIdentifier returns 0 when no such
     * resource exists.
     */
    public int GetIDByString(String strNameID){

        Resources res=mContext.getResources();
        return res.getIdentifier(strNameID,"id",mContext.getPackageName());
    }

    public int GetAnimByString(String strNameID){

        Resources res=mContext.getResources();
        return res.getIdentifier(strNameID,"anim",mContext.getPackageName());
    }

    public int GetDrawableByString(String strNameID){

        Resources res=mContext.getResources();
        return res.getIdentifier(strNameID,"drawable",mContext.getPackageName());
    }

    public int GetColorByString(String strNameID){

        Resources res=mContext.getResources();
        return res.getIdentifier(strNameID,"color",mContext.getPackageName());
    }

    public LinkedHashMap<String, String> urlsHashMap = new LinkedHashMap<>();
    public boolean loginOut = true;
    private boolean isChange;
    private boolean moreTypeForSend = true;
    /**
     * True between showVideoView and hideVideoView.
     */
    public boolean mViewisVisible = false;
    private boolean isMinView = false;
    /**
     * While true, taps on the top bar are ignored; hideVideoView resets it to false.
     */
    private boolean isShowCSView = false;
    private boolean isLoginGotye = false;
    private boolean isShowVideoView = false;
    private boolean isMiniMizeVideoView = false;
    private boolean isClosedVideoView = true;

    /**
     * Set by showKeyboard and cleared by hideKeyboard.
     */
    private boolean isTyping = false;


    /**
     * Must be called first: it creates the singleton only once, but sets the static context and
     * handler again on every call.
     */
    public void initWithParentView(View parentView,UnityTestActivity activity) {
        if (_instance == null) {
            _instance = new BasePlayActivity(parentView);
        }

        mContext = activity;




        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one (the UI thread), since all of the handler's cases touch views.
        mHandler = new Handler(){


            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The window size is read again for each message, so layouts built here follow the
                // current display size rather than the values captured in createControls.
                WindowManager wm = ((Activity) mContext).getWindowManager();
                int windowWid = wm.getDefaultDisplay().getWidth();
                int windowHei = wm.getDefaultDisplay().getHeight();


                switch (msg.what){


                    // Fired five seconds after a bar is shown; both codes end up hiding the layout
                    // passed in msg.obj.
                    case REFRESH_TIP:
                    {
                        RelativeLayout rl =  (RelativeLayout)msg.obj;
                        if (rl !=null){
                            rl.setVisibility(View.GONE);
                        }
                    }
                    case  REFRESH_FULL:
                    {
                        RelativeLayout rf =  (RelativeLayout)msg.obj;
                        if (rf != null){
                            rf.setVisibility(View.GONE);
                        }
                        break;
                    }

                    // Reveals the panel with its top bar, surface and room list, sizes the surface
                    // like the half-screen button does but with a 40 px top margin and vertical
                    // centring, slides the panel in, and starts playback.
                    case SHOW_VIDEO_VIEW:
                    {
                        RelativeLayout rm =  (RelativeLayout)msg.obj;

                        RelativeLayout rtop = (RelativeLayout)rm.findViewById(GetIDByString("relative_top"));
                        rtop.setVisibility(View.VISIBLE);

                        RelativeLayout surfaceContainer = (RelativeLayout)rm.findViewById(GetIDByString("relativesur"));
                        surfaceContainer.setVisibility(View.VISIBLE);


                        GLSurfaceView surface = (GLSurfaceView) rm.findViewById(GetIDByString("msurfaceview"));
                        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                                windowWid * 2 / 5, windowHei / 3);

                        p.topMargin = 40;
                        p.leftMargin = 20;
                        p.rightMargin = 20;
                        p.bottomMargin = 10;
                        p.addRule(RelativeLayout.CENTER_VERTICAL);


                        surface.setLayoutParams(p);
                        surface.setBackgroundResource(GetColorByString("black"));
                        surface.setVisibility(View.VISIBLE);

                        ImageButton max = (ImageButton) rm.findViewById(GetIDByString("max_switch"));
                        ImageButton bak = (ImageButton) rm.findViewById(GetIDByString("back_switch"));

                        max.setImageDrawable(mContext.getResources().getDrawable(GetDrawableByString("gotye_video_full_selector")));
                        bak.setImageDrawable(mContext.getResources().getDrawable(GetDrawableByString("gotye_video_close_selector")));

                        RTPullListView listView = (RTPullListView) rm.findViewById(GetIDByString("gotye_msg_listview_room"));
                        RTPullListView listViewcs = (RTPullListView) rm.findViewById(GetIDByString("gotye_msg_listview_cservice"));
                        listView.setVisibility(View.VISIBLE);
                        listViewcs.setVisibility(View.GONE);
                        rm.setVisibility(View.VISIBLE);

                        //初始化动画
                        Animation mAnim = AnimationUtils.loadAnimation(mContext, GetAnimByString("gotye_vedio_left_to_right"));

                        rm.startAnimation(mAnim);

                        // Playback begins only after the surface is visible and laid out.
                        UnityTestActivity.player.play();



                        //告诉manager启动
                        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "/showvideo " +windowWid * 2 / 5);

                        break;
                    }


                    // Customer-service layout: hides the video surface, shows the one-switch bar
                    // and the customer-service list in place of the room list, and slides the
                    // panel in.
                    case SHOW_CSERVER_VIEW:
                    {
                        RelativeLayout rmc =  (RelativeLayout)msg.obj;

                        GLSurfaceView surface = (GLSurfaceView) rmc.findViewById(GetIDByString("msurfaceview"));
                        surface.setVisibility(View.GONE);

                        RelativeLayout ctop = (RelativeLayout)rmc.findViewById(GetIDByString("relative_top"));
                        ctop.setVisibility(View.VISIBLE);


                        RelativeLayout reOne = (RelativeLayout)rmc.findViewById(GetIDByString("relative_oneSwitch"));
                        reOne.setVisibility(View.VISIBLE);

                        ImageButton butbackc = (ImageButton) rmc.findViewById(GetIDByString("back_switch_cserver"));
                        butbackc.setImageDrawable(mContext.getResources().getDrawable(GetDrawableByString("gotye_video_close_selector")));

                        RTPullListView listView = (RTPullListView) rmc.findViewById(GetIDByString("gotye_msg_listview_room"));
                        RTPullListView listViewcs = (RTPullListView) rmc.findViewById(GetIDByString("gotye_msg_listview_cservice"));
                        listView.setVisibility(View.GONE);
                        listViewcs.setVisibility(View.VISIBLE);
                        rmc.setVisibility(View.VISIBLE);

                        Animation anim = AnimationUtils.loadAnimation(mContext, GetAnimByString("gotye_vedio_left_to_right"));

                        rmc.startAnimation(anim);

                        break;
                    }

                    // Returns the panel to side-panel size (two fifths of the width at full
                    // height) with the surface at a third of the height, keeping the surface's
                    // current margins.
                    case SHOW_MIN_VIDEO_VIEW:
                    {
                        RelativeLayout rmv =  (RelativeLayout)msg.obj;
                        ViewGroup.LayoutParams vi = rmv.getLayoutParams();
                        vi.width = windowWid * 2 / 5;
                        vi.height = windowHei;
                        rmv.setLayoutParams(vi);
                        rmv.setVisibility(View.VISIBLE);

                        GLSurfaceView surfacev = (GLSurfaceView) rmv.findViewById(GetIDByString("msurfaceview"));
                        ViewGroup.LayoutParams pp = surfacev.getLayoutParams();
                        pp.width = windowWid * 2 / 5;
                        pp.height = windowHei / 3;
                        surfacev.setLayoutParams(pp);
                        break;
                    }
                    // Unlike the other cases, msg.obj must be the GLSurfaceView itself, not the
                    // panel layout.
                    case HIDE_VIDEO_VIEW:
                    {
                        GLSurfaceView surface = (GLSurfaceView)msg.obj;
                        surface.setVisibility(View.GONE);
                        UnityPlayer.UnitySendMessage("Main Camera", "OnMessage", "/hidevideo");
                        break;
                    }

                    // Makes the surface background transparent; SHOW_SURFACE_BACKGROUND restores
                    // it to black.
                    case HIDE_SURFACE_BACKGROUND:
                    {
                        RelativeLayout rms =  (RelativeLayout)msg.obj;
                        GLSurfaceView surface = (GLSurfaceView) rms.findViewById(GetIDByString("msurfaceview"));
                        surface.setBackgroundResource(GetColorByString("transparent"));
                        break;
                    }
                    case SHOW_SURFACE_BACKGROUND:
                    {
                        RelativeLayout rmss =  (RelativeLayout)msg.obj;
                        GLSurfaceView surface = (GLSurfaceView) rmss.findViewById(GetIDByString("msurfaceview"));
                        surface.setBackgroundResource(GetColorByString("black"));
                        break;
                    }
                    default:
                        break;
                }

            }
        };

    }

    /**
     * Runs on the Timer thread and asks the room session for its live context; the callback copies
     * the viewer count into mPlayUserCount and the count label.
     */
    class UpdateUserCountTask extends TimerTask{

        @Override
        public void run() {
            UnityTestActivity.roomSession.getLiveContext(new GLRoomSession.Callback<LiveContext>() {
                @Override
                public void onFinish(int code, LiveContext liveContext) {

                    // The callback's code is not checked, so liveContext is used as it arrives.
                    mPlayUserCount = liveContext.getPlayUserCount();

                    textPlayUserCount.setText("在线"+mPlayUserCount+"人");
                }
            });
        }
    }
}
