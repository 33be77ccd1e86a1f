// Stand-in for the Gotye live SDK: the chat server's answer to a login.
package com.gotye.live.chat;

public class LoginAck {
    private final int code;

    public LoginAck(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
