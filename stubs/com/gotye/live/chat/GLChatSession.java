// Stand-in for the Gotye live SDK: a chat session in the live room, with the room's server side.
package com.gotye.live.chat;

import android.os.Handler;
import android.os.Looper;

import com.gotye.live.core.GLRoomSession;

import java.util.ArrayList;
import java.util.List;

public class GLChatSession {

    // The one room of the process: its logged-in sessions, and how many have joined it.
    private static final List<GLChatSession> online = new ArrayList<>();
    private static int joinCount = 0;

    private final GLRoomSession roomSession;
    private final List<ChatObserver> observers = new ArrayList<>();
    private boolean loggedIn;
    private String account;
    private String nickname;

    public GLChatSession(GLRoomSession roomSession) {
        this.roomSession = roomSession;
    }

    public synchronized void addObserver(ChatObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Answers 200 with a connected network, 408 without. A new member is named guest N. */
    public void login(final Ack<LoginAck> ack) {
        int code = 408;
        if (roomSession != null && roomSession.isNetworkConnected()) {
            code = 200;
            synchronized (GLChatSession.class) {
                if (!loggedIn) {
                    if (online.isEmpty()) {
                        joinCount = 0;
                    }
                    joinCount++;
                    account = "guest" + joinCount;
                    nickname = account;
                    loggedIn = true;
                    online.add(this);
                }
            }
        }
        answer(ack, new LoginAck(code));
    }

    /** Sends a notify message (type 3) with this text to the room's other members. */
    public void sendNotify(String text, final Ack<SendMsgAck> ack) {
        Message message = new Message(3);
        message.setText(text);
        send(message, ack);
    }

    /** Sends a copy of the message, with this session as sender, to the room's other members. */
    public void sendMessage(Message message, final Ack<SendMsgAck> ack) {
        send(message, ack);
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccount() {
        return account;
    }

    public void logout() {
        synchronized (GLChatSession.class) {
            online.remove(this);
            loggedIn = false;
            account = null;
            nickname = null;
        }
    }

    /** Number of logged-in sessions in the room. */
    public static int getOnlineCount() {
        synchronized (GLChatSession.class) {
            return online.size();
        }
    }

    /** Logs out every session created with the given room session. */
    public static void logoutAll(GLRoomSession roomSession) {
        List<GLChatSession> members;
        synchronized (GLChatSession.class) {
            members = new ArrayList<>(online);
        }
        for (GLChatSession session : members) {
            if (session.roomSession == roomSession) {
                session.logout();
            }
        }
    }

    private void send(Message message, final Ack<SendMsgAck> ack) {
        List<GLChatSession> receivers = new ArrayList<>();
        String senderId;
        String senderNickname;
        int code;
        synchronized (GLChatSession.class) {
            code = loggedIn ? 200 : 401;
            senderId = account;
            senderNickname = nickname;
            if (loggedIn) {
                for (GLChatSession session : online) {
                    if (session != this) {
                        receivers.add(session);
                    }
                }
            }
        }
        for (final GLChatSession receiver : receivers) {
            final Message copy = new Message(message.getMessageType());
            copy.setText(message.getText());
            copy.setExtra(message.getExtra());
            copy.setStatus(message.getStatus());
            copy.setSenderId(senderId);
            copy.setSenderNickname(senderNickname);
            post(new Runnable() {
                @Override
                public void run() {
                    receiver.deliver(copy);
                }
            });
        }
        answer(ack, new SendMsgAck(code));
    }

    private void deliver(Message message) {
        List<ChatObserver> targets;
        synchronized (this) {
            targets = new ArrayList<>(observers);
        }
        synchronized (GLChatSession.class) {
            if (!loggedIn) {
                return;
            }
        }
        for (ChatObserver observer : targets) {
            observer.onReceiveMessage(this, message);
        }
    }

    private static <T> void answer(final Ack<T> ack, final T data) {
        if (ack != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    ack.ack(data);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
