/*
 * Stand-in for the app's fork of the old EaseUI library (com.hyphenate.easeui), not served here: the chat fragment the
 * chat screen hosts. Every outgoing message carries the push text and the inquiry: em_apns_ext{em_push_content,
 * inquiryId}, nickname, tonickmame (the key the readers look up), inquiryId, sourceType "1", client "android" and
 * sendMsgTime (ms).
 */
package com.hyphenate.easeui.ui;

import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends EaseChatFragment {

    @Override
    protected void onSetMessageAttributes(EMMessage message) {
        JSONObject apns = new JSONObject();
        try {
            apns.put("em_push_content", "您有一条新的消息，请及时处理！");
            apns.put("inquiryId", inquiryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", apns);
        message.setAttribute("nickname", myNickName);
        message.setAttribute("tonickmame", toChatNickname);
        message.setAttribute("inquiryId", inquiryId);
        message.setAttribute("sourceType", "1");
        message.setAttribute("client", "android");
        message.setAttribute("sendMsgTime", System.currentTimeMillis());
    }
}
