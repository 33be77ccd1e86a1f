// Stand-in for the Gotye live SDK: listener for chat session events and incoming messages.
package com.gotye.live.chat;

public interface ChatObserver {
    void onDisconnected(GLChatSession session);

    void onReloginSuccess(GLChatSession session);

    void onRelogining(GLChatSession session);

    void onReloginFailed(GLChatSession session);

    void onForceLogout(GLChatSession session);

    void onReceiveMessage(GLChatSession session, Message message);
}
