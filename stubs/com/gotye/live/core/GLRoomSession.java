// Stand-in for the Gotye live SDK: the session with the live room server (one room per process).
package com.gotye.live.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.gotye.live.chat.GLChatSession;
import com.gotye.live.core.model.LiveContext;

public class GLRoomSession {

    public interface Callback<T> {
        void onFinish(int code, T result);
    }

    private final Context context;

    public GLRoomSession(Context context) {
        this.context = context;
    }

    /** Answers on the main looper with code 200 and the number of logged-in chat sessions. */
    public void getLiveContext(final Callback<LiveContext> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish(200, new LiveContext(GLChatSession.getOnlineCount()));
                }
            }
        });
    }

    /** Logs out every chat session created with this room session. */
    public void destroy() {
        GLChatSession.logoutAll(this);
    }

    /** True when the device has a connected network. */
    @SuppressWarnings("deprecation")
    public boolean isNetworkConnected() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
