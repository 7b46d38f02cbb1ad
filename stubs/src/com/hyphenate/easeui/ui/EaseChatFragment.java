/*
 * Stand-in for the app's fork of the old EaseUI library (com.hyphenate.easeui), not served here: the chat with one
 * doctor for one inquiry. It shows the messages of the conversation that belong to the inquiry (local ones and pages of
 * the server's history, asked for with a SendMessageEvent on RxBus), sends text and pictures, turns the doctor's status
 * commands into InquiryStatusEvents, and shows the inquiry card (header), the status hint and the rating (footer). Only
 * the members the app calls, and what they need.
 */
package com.hyphenate.easeui.ui;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.OnSendLisener;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.basecore.chat.BaseEvent;
import com.normeno.basecore.chat.ChatHistoryBean;
import com.normeno.basecore.chat.InquiryStatusEvent;
import com.normeno.basecore.chat.MultiMsgEvent;
import com.normeno.basecore.chat.SendMessageEvent;
import com.normeno.lib.rxbus.RxBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class EaseChatFragment extends Fragment {

    /** RxBus code of a file to download (the activity downloads it and calls writeFile). */
    public static final int RXBUS_VALUE_DOWNLOAD_FILE = 10016;
    /** BaseEvent code: open the prescription page. */
    public static final int EVENT_OPEN_PRESCRIPTION = 100005;
    protected static final int PAGE_SIZE = 20;

    /** Picks a picture from the device for the chat. */
    public interface OnSelectPicListener {
        void selectPicFromLocal();
    }

    /** One shown message: a local or received EMMessage, or a record of the server's history. */
    protected static class Row {
        String msgId;
        boolean mine;
        String text;
        String imageUrl;
        String voiceUrl;
        int voiceLength;
        boolean prescription;
        long time;
        EMMessage message;
    }

    protected String toChatUsername;
    protected String inquiryId;
    protected String myNickName;
    protected String toChatNickname;
    protected int myAvatarId;
    protected int toAvatarId;
    protected EMConversation conversation;
    protected boolean haveMoreData = true;
    protected boolean fromRemote;
    protected final List<Row> rows = new ArrayList<>();
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private OnSendLisener onSendLisener;
    private OnSelectPicListener onSelectPicListener;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MessageAdapter adapter;
    private View headerView;
    private View footerView;
    private View inputMenu;
    private EditText editText;
    private TextView titleView;
    private LinearLayout llBottomHint;
    private ImageView ivInquiryStatus;
    private TextView tvInquiryStatusHint;
    private View llComment;
    private View rlMyComment;
    private TextView tvStarHint;
    private TextView tvMyComment;
    private TextView tvCommit;
    private final ImageView[] stars = new ImageView[5];
    private final ImageView[] resultStars = new ImageView[5];
    private final String[] starText = {"非常不满意", "不满意", "一般", "满意", "非常满意"};
    private int commentStar;
    private String pendingVoicePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            toChatUsername = args.getString("easemobId");
            inquiryId = args.getString("orderNo");
        }
        View view = inflater.inflate(R.layout.ease_fragment_chat, container, false);
        titleView = view.findViewById(R.id.title);
        view.findViewById(R.id.left_image).setOnClickListener(v -> getActivity().onBackPressed());
        swipeRefreshLayout = view.findViewById(R.id.chat_swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this::loadMoreMessages);
        listView = view.findViewById(R.id.list);
        FrameLayout headerHolder = new FrameLayout(getContext());
        headerView = inflater.inflate(R.layout.ease_chat_header, headerHolder, false);
        // the inquiry card opens the conversation: shown once the oldest page is loaded
        headerView.setVisibility(View.GONE);
        headerHolder.addView(headerView);
        listView.addHeaderView(headerHolder);
        footerView = inflater.inflate(R.layout.ease_chat_footer, listView, false);
        listView.addFooterView(footerView);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        inputMenu = view.findViewById(R.id.input_menu);
        editText = view.findViewById(R.id.et_sendmessage);
        view.findViewById(R.id.btn_send).setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content.trim())) {
                editText.setText("");
                sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
            }
        });
        view.findViewById(R.id.btn_picture).setOnClickListener(v -> {
            if (onSelectPicListener != null) onSelectPicListener.selectPicFromLocal();
        });
        llBottomHint = view.findViewById(R.id.ll_bottom_hint);
        ivInquiryStatus = view.findViewById(R.id.iv_inquirystatus);
        tvInquiryStatusHint = view.findViewById(R.id.tv_inquirystatus_hint);
        initCommentView();
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        for (EMMessage message : conversation.getAllMessages()) {
            if (belongsHere(message)) rows.add(toRow(message));
        }
        adapter.notifyDataSetChanged();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        handler.removeCallbacksAndMessages(null);
    }

    /** Adds the attributes every outgoing message carries. */
    protected void onSetMessageAttributes(EMMessage message) {
    }

    public void setOnChangeLisener(OnSendLisener onSendLisener) {
        this.onSendLisener = onSendLisener;
    }

    public void setSelectPicFromLocalListener(OnSelectPicListener onSelectPicListener) {
        this.onSelectPicListener = onSelectPicListener;
    }

    /** The conversation is filled from the server's history: its first page shows the newest messages. */
    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }

    public void setTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) titleView.setText(title);
    }

    public void setAvatarAndName(String username, int avatarId, String toChatNickname, int toAvatarId) {
        this.myNickName = username;
        this.myAvatarId = avatarId;
        this.toChatNickname = toChatNickname;
        this.toAvatarId = toAvatarId;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public View getHeaderView() {
        return headerView;
    }

    public void hideInputMenu() {
        if (inputMenu != null) inputMenu.setVisibility(View.GONE);
        if (llBottomHint != null) llBottomHint.setVisibility(View.VISIBLE);
    }

    public void showInputMenu() {
        if (inputMenu != null) inputMenu.setVisibility(View.VISIBLE);
        if (llBottomHint != null) llBottomHint.setVisibility(View.GONE);
    }

    public void setBottomHint(String hint, int imgId) {
        if (ivInquiryStatus != null && imgId > 0) ivInquiryStatus.setImageResource(imgId);
        if (tvInquiryStatusHint != null && !TextUtils.isEmpty(hint)) tvInquiryStatusHint.setText(hint);
    }

    public void setBottomHintOnClickListener(View.OnClickListener onClick) {
        if (llBottomHint != null && onClick != null) llBottomHint.setOnClickListener(onClick);
    }

    /** Asks for a rating. */
    public void showComment() {
        if (llComment == null) return;
        llComment.setVisibility(View.VISIBLE);
        listView.setSelection(adapter.getCount() + listView.getHeaderViewsCount());
    }

    /** Shows the rating given (1 to 5). */
    public void showMyComment(int star) {
        if (llComment == null) return;
        llComment.setVisibility(View.GONE);
        rlMyComment.setVisibility(View.VISIBLE);
        if (star > 0 && star < 6) tvMyComment.setText("满意度    " + starText[star - 1]);
        for (int i = 0; i < 5; i++) {
            resultStars[i].setImageResource(i < star ? R.drawable.icon_comment_result_star_select
                    : R.drawable.icon_comment_star_normal);
        }
    }

    /** Sends the picture at the uri (a file path or a file: uri). */
    public void sendPicByUri(Uri selectedImage) {
        if (selectedImage == null || selectedImage.getPath() == null) return;
        File file = new File(selectedImage.getPath());
        if (!file.exists()) {
            Toast.makeText(getContext(), "图片不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        sendMessage(EMMessage.createImageSendMessage(file.getAbsolutePath(), false, toChatUsername));
    }

    /**
     * One page of the server's history, newest first: its messages go above the ones shown, oldest first. A page
     * shorter than 20 is the last one: the inquiry card shows above it and pulling asks no more.
     */
    public void refreshHistoryRecord(ChatHistoryBean history) {
        if (adapter == null) return;
        swipeRefreshLayout.setRefreshing(false);
        if (history == null || history.list == null) return;
        List<Row> page = new ArrayList<>();
        for (ChatHistoryBean.ChatHistoryItemBean record : history.list) {
            Row row = toRow(record);
            if (row != null && !isShown(row.msgId)) page.add(0, row);
        }
        boolean firstPage = rows.isEmpty();
        rows.addAll(0, page);
        if (history.list.size() < PAGE_SIZE) {
            haveMoreData = false;
            headerView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        if (firstPage && fromRemote) {
            listView.setSelection(adapter.getCount() + listView.getHeaderViewsCount() - 1);
        } else {
            listView.setSelection(page.size() + listView.getHeaderViewsCount());
        }
    }

    /** The file asked for with a MultiMsgEvent has come: it is written to its path (on the download's thread). */
    public void writeFile(Response response, MultiMsgEvent event) {
        if (response.body() == null || TextUtils.isEmpty(event.filePath)) return;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(event.filePath)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        handler.post(() -> {
            if (event.filePath.equals(pendingVoicePath)) playVoice(event.filePath);
        });
    }

    private void loadMoreMessages() {
        if (!haveMoreData) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), "没有更多的消息了", Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageEvent event = new SendMessageEvent();
        event.timestamp = rows.isEmpty() ? System.currentTimeMillis() : rows.get(0).time;
        event.type = 1;
        RxBus.getInstance().post(event);
    }

    protected void sendMessage(final EMMessage message) {
        onSetMessageAttributes(message);
        final Row row = toRow(message);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                handler.post(adapter::notifyDataSetChanged);
                if (onSendLisener != null) onSendLisener.onSend(message);
            }

            @Override
            public void onError(int code, String error) {
                handler.post(adapter::notifyDataSetChanged);
                if (onSendLisener != null) onSendLisener.onSendFail(code, error);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        rows.add(row);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() + listView.getHeaderViewsCount() - 1);
    }

    /** From this conversation's doctor, about this inquiry (or sent from here). */
    private boolean belongsHere(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND) {
            return TextUtils.equals(inquiryId, message.getStringAttribute("inquiryId", null));
        }
        return TextUtils.equals(toChatUsername, message.getFrom())
                && TextUtils.equals(inquiryId, message.getStringAttribute("inquiryId", null));
    }

    private boolean isShown(String msgId) {
        for (Row row : rows) {
            if (TextUtils.equals(row.msgId, msgId)) return true;
        }
        return false;
    }

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (final EMMessage message : messages) {
                if (!belongsHere(message)) continue;
                handler.post(() -> {
                    conversation.markMessageAsRead(message.getMsgId());
                    rows.add(toRow(message));
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() + listView.getHeaderViewsCount() - 1);
                });
            }
        }

        /** The doctor's status commands "1".."4" go out as InquiryStatusEvents; others are not this screen's. */
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                String type = message.getStringAttribute("type", "");
                if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type)) {
                    InquiryStatusEvent event = new InquiryStatusEvent();
                    event.orderNo = message.getStringAttribute("inquiryId", null);
                    event.status = type;
                    RxBus.getInstance().post(event);
                }
            }
        }
    };

    private Row toRow(EMMessage message) {
        Row row = new Row();
        row.msgId = message.getMsgId();
        row.mine = message.direct() == EMMessage.Direct.SEND;
        row.time = message.getMsgTime();
        row.message = message;
        if (message.getBody() instanceof EMTextMessageBody) {
            row.text = ((EMTextMessageBody) message.getBody()).getMessage();
        } else if (message.getBody() instanceof EMImageMessageBody) {
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            row.imageUrl = body.getRemoteUrl() != null ? body.getRemoteUrl() : body.getLocalUrl();
        } else if (message.getBody() instanceof EMVoiceMessageBody) {
            EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
            row.voiceUrl = body.getRemoteUrl() != null ? body.getRemoteUrl() : body.getLocalUrl();
            row.voiceLength = body.getLength();
        }
        return row;
    }

    /** A history record: its first body (the short form or the TIM form) and its attributes; null if unreadable. */
    private Row toRow(ChatHistoryBean.ChatHistoryItemBean record) {
        try {
            JSONArray bodies = new JSONArray(record.msgBodies);
            JSONObject ext = TextUtils.isEmpty(record.msgExt) ? new JSONObject() : new JSONObject(record.msgExt);
            if (bodies.length() == 0) return null;
            JSONObject body = bodies.getJSONObject(0);
            JSONObject content = body.optJSONObject("MsgContent");
            String type = body.optString("type", body.optString("MsgType"));
            Row row = new Row();
            if ("txt".equals(type) || "TIMTextElem".equals(type)) {
                row.text = body.has("msg") ? body.optString("msg") : content == null ? "" : content.optString("Text");
                row.prescription = "rx".equals(ext.optString("type"));
            } else if ("img".equals(type) || "TIMImageElem".equals(type)) {
                row.imageUrl = body.optString("url");
            } else if ("audio".equals(type) || "TIMSoundElem".equals(type)) {
                row.voiceUrl = body.has("url") ? body.optString("url") : content == null ? "" : content.optString("Url");
                row.voiceLength = body.has("length") ? body.optInt("length") : content == null ? 0 : content.optInt("Second");
            } else {
                return null;
            }
            row.msgId = record.msgId;
            row.mine = !TextUtils.equals(record.msgFrom, toChatUsername);
            row.time = record.msgTimestamp;
            return row;
        } catch (JSONException e) {
            return null;
        }
    }

    private void onRowClick(Row row) {
        if (row.prescription) {
            RxBus.getInstance().post(new BaseEvent(EVENT_OPEN_PRESCRIPTION));
        } else if (!TextUtils.isEmpty(row.voiceUrl)) {
            if (new File(row.voiceUrl).exists()) {
                playVoice(row.voiceUrl);
                return;
            }
            File local = new File(getContext().getCacheDir(), "voice_" + row.msgId);
            if (local.exists()) {
                playVoice(local.getAbsolutePath());
                return;
            }
            MultiMsgEvent event = new MultiMsgEvent();
            event.url = row.voiceUrl;
            event.filePath = local.getAbsolutePath();
            pendingVoicePath = event.filePath;
            RxBus.getInstance().postWithCode(RXBUS_VALUE_DOWNLOAD_FILE, event);
        }
    }

    private void playVoice(String path) {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(MediaPlayer::release);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Toast.makeText(getContext(), "语音无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    private void initCommentView() {
        llComment = footerView.findViewById(R.id.ll_comment);
        rlMyComment = footerView.findViewById(R.id.rl_mycomment);
        tvStarHint = footerView.findViewById(R.id.tv_star_hint);
        tvMyComment = footerView.findViewById(R.id.tv_mycomment);
        tvCommit = footerView.findViewById(R.id.tv_commit);
        int[] starIds = {R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5};
        int[] resultIds = {R.id.iv_star_result1, R.id.iv_star_result2, R.id.iv_star_result3, R.id.iv_star_result4,
                R.id.iv_star_result5};
        for (int i = 0; i < 5; i++) {
            final int star = i + 1;
            stars[i] = footerView.findViewById(starIds[i]);
            resultStars[i] = footerView.findViewById(resultIds[i]);
            stars[i].setOnClickListener(v -> {
                commentStar = star;
                tvCommit.setTextColor(Color.parseColor("#007AFF"));
                tvStarHint.setText(starText[star - 1]);
                for (int j = 0; j < 5; j++) {
                    stars[j].setImageResource(j < star ? R.drawable.icon_comment_star_select
                            : R.drawable.icon_comment_star_normal);
                }
            });
        }
        // nothing is sent until a star is picked
        tvCommit.setOnClickListener(v -> {
            if (onSendLisener != null && commentStar > 0) onSendLisener.commitComment(commentStar);
        });
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Row getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_row_message, parent, false);
            final Row row = getItem(position);
            LinearLayout line = (LinearLayout) view;
            ImageView avatar = view.findViewById(R.id.iv_userhead);
            View bubble = view.findViewById(R.id.ll_bubble);
            // the store's messages on the right, the doctor's on the left
            line.removeAllViews();
            if (row.mine) {
                line.setGravity(Gravity.END);
                line.addView(bubble);
                line.addView(avatar);
            } else {
                line.setGravity(Gravity.START);
                line.addView(avatar);
                line.addView(bubble);
            }
            int avatarId = row.mine ? myAvatarId : toAvatarId;
            if (avatarId != 0) avatar.setImageResource(avatarId);
            ((TextView) view.findViewById(R.id.tv_userid)).setText(row.mine ? myNickName : toChatNickname);
            TextView content = view.findViewById(R.id.tv_chatcontent);
            ImageView image = view.findViewById(R.id.iv_chatimage);
            image.setVisibility(row.imageUrl != null ? View.VISIBLE : View.GONE);
            content.setVisibility(row.imageUrl != null ? View.GONE : View.VISIBLE);
            if (row.imageUrl != null) {
                Glide.with(parent.getContext()).load(row.imageUrl).into(image);
            } else if (row.voiceUrl != null) {
                content.setText("[语音] " + row.voiceLength + "\"");
            } else {
                content.setText(row.prescription ? "[处方] " + row.text : row.text);
            }
            TextView state = view.findViewById(R.id.tv_msg_state);
            EMMessage.Status status = row.message == null ? EMMessage.Status.SUCCESS : row.message.status();
            state.setText(status == EMMessage.Status.FAIL ? "发送失败" : status == EMMessage.Status.INPROGRESS ? "发送中" : "");
            bubble.setOnClickListener(v -> onRowClick(row));
            return view;
        }
    }
}
