// Stand-in for the Gotye live SDK: the live room's state as reported by the server.
package com.gotye.live.core.model;

public class LiveContext {
    private final int playUserCount;

    public LiveContext(int playUserCount) {
        this.playUserCount = playUserCount;
    }

    public int getPlayUserCount() {
        return playUserCount;
    }
}
