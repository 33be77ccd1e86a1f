// Stand-in for the Gotye live SDK: a plain text chat message (message type 0).
package com.gotye.live.chat;

public class TextMessage extends Message {
    public TextMessage() {
        super(0);
    }
}
