/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): one chat message with its body and attributes. The
 * relay carries it as JSON {msgId, from, to, body, ext, time}. Only the members the app and the stand-in use.
 */
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One chat message: the factories fix its direction and fill in the current user as sender or
 * receiver, and the chat manager's sendMessage sets the sender again and drives the status.
 * fromJson rebuilds a received message from the relay's JSON, choosing the type by the body's
 * "type" (img, audio and cmd, with anything else read as text), and marks it successful and
 * unread. toJson writes the same shape back, with the attributes under "ext". The status is
 * volatile and the status callback is guarded by the message's lock, because the send thread sets
 * the status and reads the callback.
 */
public class EMMessage {

    public enum Type {TXT, IMAGE, VOICE, CMD}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    private final Type type;
    private final Direct direct;
    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private ChatType chatType = ChatType.Chat;
    private volatile Status status = Status.CREATE;
    private boolean unread;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    /**
     * The sendOriginalImage flag is ignored in this stub. In the SDK it chooses between sending
     * the original picture and a compressed one, while here the file is always sent as it is.
     */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(new File(imagePath)));
        message.setTo(username);
        return message;
    }

    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String username) {
        return createImageSendMessage(imageUri.getPath(), sendOriginalImage, username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        EMMessage message = createSendMessage(Type.VOICE);
        message.addBody(new EMVoiceMessageBody(new File(filePath), timeLength));
        message.setTo(username);
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The other party of the conversation: the receiver of a sent message, the sender of a received one. */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public synchronized void setMessageStatusCallback(EMCallBack callback) {
        messageStatusCallback = callback;
    }

    synchronized EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, int value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, long value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, boolean value) {
        attributes.put(attribute, value);
    }

    public void setAttribute(String attribute, JSONObject value) {
        attributes.put(attribute, value);
    }

    /** Throws when the attribute is missing or is not a string. */
    public String getStringAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (value instanceof String) {
            return (String) value;
        }
        throw new HyphenateException(EMError.GENERAL_ERROR,
                value == null ? "attribute " + attribute + " not found" : "attribute " + attribute + " is not a string");
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        try {
            return getStringAttribute(attribute);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        Object value = attributes.get(attribute);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public JSONObject getJSONObjectAttribute(String attribute) throws HyphenateException {
        Object value = attributes.get(attribute);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + attribute + " is not a JSON object");
    }

    /** The message as the relay carries it. */
    JSONObject toJson() throws JSONException {
        JSONObject ext = new JSONObject();
        for (Map.Entry<String, Object> e : attributes.entrySet()) {
            ext.put(e.getKey(), e.getValue());
        }
        return new JSONObject().put("msgId", msgId).put("from", from).put("to", to).put("body", body.toJson())
                .put("ext", ext).put("time", msgTime);
    }

    /** A message received from the relay. */
    static EMMessage fromJson(JSONObject json) throws JSONException {
        JSONObject body = json.getJSONObject("body");
        String bodyType = body.optString("type");
        EMMessage message;
        if ("img".equals(bodyType)) {
            message = new EMMessage(Type.IMAGE, Direct.RECEIVE);
            JSONObject size = body.optJSONObject("size");
            message.body = new EMImageMessageBody(body.optString("url"), size == null ? 0 : size.optInt("width"),
                    size == null ? 0 : size.optInt("height"));
        } else if ("audio".equals(bodyType)) {
            message = new EMMessage(Type.VOICE, Direct.RECEIVE);
            message.body = new EMVoiceMessageBody(body.optString("url"), body.optInt("length"));
        } else if ("cmd".equals(bodyType)) {
            message = new EMMessage(Type.CMD, Direct.RECEIVE);
            message.body = new EMCmdMessageBody(body.optString("action"));
        } else {
            message = new EMMessage(Type.TXT, Direct.RECEIVE);
            message.body = new EMTextMessageBody(body.optString("msg"));
        }
        message.msgId = json.getString("msgId");
        message.from = json.getString("from");
        message.to = json.getString("to");
        message.msgTime = json.optLong("time", message.msgTime);
        message.status = Status.SUCCESS;
        message.unread = true;
        JSONObject ext = json.optJSONObject("ext");
        if (ext != null) {
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.attributes.put(key, ext.get(key));
            }
        }
        return message;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body;
    }
}
