// Stand-in for the Gotye live SDK: base class of the live video players.
package com.gotye.live.player;

public abstract class GLPlayer {
    public abstract void play();

    public abstract void stop();

    public abstract void onResume();
}
