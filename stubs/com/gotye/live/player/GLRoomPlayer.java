// Stand-in for the Gotye live SDK: the player of the live room's video stream.
package com.gotye.live.player;

import android.os.Handler;
import android.os.Looper;

import com.gotye.live.core.GLRoomSession;

import java.util.Arrays;
import java.util.List;

public class GLRoomPlayer extends GLPlayer {

    public interface Listener {
        void onPlayerDisconnected(GLPlayer player);

        void onPlayerReconnecting(GLPlayer player);

        void onPlayerConnected(GLPlayer player);

        void onPlayerError(GLPlayer player, int errorCode);

        void onPlayerStatusUpdate(GLPlayer player);

        void onLiveStateChanged(GLRoomPlayer player, LiveState state);
    }

    public interface VideoQualityCallback {
        void onGetVideoQualities(List<VideoQuality> qualities);
    }

    public enum LiveState {
        PLAYING,
        STOPPED
    }

    private final GLRoomSession roomSession;
    private GLSurfaceView surfaceView;
    private VideoQualityCallback videoQualityCallback;
    private VideoQuality videoQuality = VideoQuality.Medium;
    private Listener listener;

    public GLRoomPlayer(GLRoomSession roomSession) {
        this.roomSession = roomSession;
    }

    public void setSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setVideoQualityCallback(VideoQualityCallback callback) {
        this.videoQualityCallback = callback;
    }

    public void setVideoQuality(VideoQuality quality) {
        this.videoQuality = quality;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reports onPlayerConnected with a connected network, onPlayerError -102 without. */
    @Override
    public void play() {
        final Listener target = listener;
        final VideoQualityCallback qualities = videoQualityCallback;
        final boolean connected = roomSession != null && roomSession.isNetworkConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    if (qualities != null) {
                        qualities.onGetVideoQualities(
                                Arrays.asList(VideoQuality.High, VideoQuality.Medium));
                    }
                    if (target != null) {
                        target.onPlayerConnected(GLRoomPlayer.this);
                    }
                } else if (target != null) {
                    target.onPlayerError(GLRoomPlayer.this, -102);
                }
            }
        });
    }

    /** Stops the stream; the stand-in has nothing to release. */
    @Override
    public void stop() {
    }

    /** Nothing to resume: play() starts the stream. */
    @Override
    public void onResume() {
    }
}
