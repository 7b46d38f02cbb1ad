package com.normeno.basecore.chat;

/**
 * Asks for a page of chat history older than timestamp (ms).
 */
public class SendMessageEvent extends BaseEvent {

    /**
     * Passing the oldest loaded record's timestamp asks for the next older page.
     */
    public long timestamp;
    public int type;
}
