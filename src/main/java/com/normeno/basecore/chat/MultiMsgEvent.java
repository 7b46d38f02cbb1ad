package com.normeno.basecore.chat;

/**
 * Asks for a multi-message file to be downloaded from url and written to filePath (RxBus code 10016).
 */
public class MultiMsgEvent {

    /**
     * Unlike the other chat events, this one does not extend BaseEvent and has no code field.
     */
    public String url;
    public String filePath;
}
