/*
 * Stand-in for the app's fork of the old EaseUI library (com.hyphenate.easeui), not served here. Only the members the
 * app calls.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseCommonUtils {

    /** 1 single chat, 2 group, otherwise chat room. */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) return EMConversation.EMConversationType.Chat;
        if (chatType == 2) return EMConversation.EMConversationType.GroupChat;
        return EMConversation.EMConversationType.ChatRoom;
    }

    /** The one-line digest of a message for a conversation list: its text, or a tag for a picture or a voice. */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            default:
                // Location, video and file messages give "" here; EaseUI gives each its own tag.
                return "";
        }
    }
}
