/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): conversations, sending and the message listeners.
 * Messages go through the IM relay of the stand-in server; received ones are handed to the listeners on the SDK's
 * polling thread. Only the members the app and the stand-in use.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final EMClient client;
    /** Synchronized map: callers iterate it inside synchronized (map). */
    private final Map<String, EMConversation> conversations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public EMConversation getConversation(String username) {
        return conversations.get(username);
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type) {
        return getConversation(username, type, false);
    }

    public EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null && createIfNotExists) {
                conversation = new EMConversation(username, type);
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    /** The conversations live in memory for the session (the relay's history endpoint keeps the rest): nothing to load. */
    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Sends in the background: the file of a picture or voice message is uploaded first, then the message goes to the
     * relay; the message's status callback hears the result.
     */
    public void sendMessage(final EMMessage message) {
        message.setFrom(client.getCurrentUser());
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            getConversation(message.getTo(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
        }
        new Thread(() -> {
            int code = EMError.EM_NO_ERROR;
            String error = null;
            try {
                if (message.getBody() instanceof EMFileMessageBody && client.getOptions().getAutoTransferMessageAttachments()) {
                    EMFileMessageBody body = (EMFileMessageBody) message.getBody();
                    if (body.getRemoteUrl() == null) {
                        JSONObject reply = client.relay("im/upload", Files.readAllBytes(new File(body.getLocalUrl()).toPath()));
                        if (reply.optInt("error") != EMError.EM_NO_ERROR) {
                            code = EMError.FILE_UPLOAD_FAILED;
                            error = reply.optString("msg");
                        } else {
                            body.setRemoteUrl(reply.getString("url"));
                        }
                    }
                }
                if (code == EMError.EM_NO_ERROR) {
                    JSONObject json = message.toJson();
                    json.put("token", client.getToken());
                    JSONObject reply = client.relay("im/send", json.toString().getBytes("UTF-8"));
                    code = reply.optInt("error");
                    error = reply.optString("msg");
                }
            } catch (IOException e) {
                code = EMError.SERVER_NOT_REACHABLE;
                error = String.valueOf(e);
            } catch (JSONException e) {
                code = EMError.MESSAGE_INVALID;
                error = String.valueOf(e);
            }
            message.setStatus(code == EMError.EM_NO_ERROR ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
            EMCallBack callback = message.getMessageStatusCallback();
            if (callback == null) return;
            if (code == EMError.EM_NO_ERROR) callback.onSuccess();
            else callback.onError(code, error);
        }, "EMChatManager-send").start();
    }

    /** Messages received from the relay: chat messages join their conversation, cmd messages only go to listeners. */
    void onReceived(JSONArray list) throws JSONException {
        List<EMMessage> received = new ArrayList<>();
        List<EMMessage> cmds = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            EMMessage message = EMMessage.fromJson(list.getJSONObject(i));
            if (message.getType() == EMMessage.Type.CMD) {
                cmds.add(message);
            } else {
                getConversation(message.getFrom(), EMConversation.EMConversationType.Chat, true).appendMessage(message);
                received.add(message);
            }
        }
        for (EMMessageListener listener : messageListeners) {
            if (!received.isEmpty()) listener.onMessageReceived(received);
            if (!cmds.isEmpty()) listener.onCmdMessageReceived(cmds);
        }
    }

    /**
     * Conversations live only in memory here, so logout or a lost session drops them for good. The
     * SDK keeps them in its local database, where a later login of the same user finds them again.
     */
    void clear() {
        conversations.clear();
    }
}
