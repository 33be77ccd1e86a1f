// Stand-in for the Gotye live SDK: the video qualities a live stream offers.
package com.gotye.live.player;

public enum VideoQuality {
    High,
    Medium
}
