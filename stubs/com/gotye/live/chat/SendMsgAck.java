// Stand-in for the Gotye live SDK: the chat server's answer to a sent message.
package com.gotye.live.chat;

public class SendMsgAck {
    private final int code;

    public SendMsgAck(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
