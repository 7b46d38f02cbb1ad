package com.normeno.basecore.chat;

/**
 * An event of the chat, sent with RxBus.post and read with observe(BaseEvent.class). code 100005 asks to open the
 * prescription page.
 */
public class BaseEvent {

    public int code;

    /**
     * The no-argument form leaves code at 0.
     */
    public BaseEvent() {
    }

    public BaseEvent(int code) {
        this.code = code;
    }
}
