// Stand-in for the Gotye live SDK: callback that receives a server answer.
package com.gotye.live.chat;

public interface Ack<T> {
    void ack(T data);
}
