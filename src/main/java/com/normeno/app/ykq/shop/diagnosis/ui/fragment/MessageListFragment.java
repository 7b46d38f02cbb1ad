/*
 * Shows the conversation list and keeps it in step with the EMClient instant-messaging client. The
 * binding class injects the views. initView then sets up the status layout, recycler and
 * pull-to-refresh, and registers a message listener and a connection listener, which onDestroy
 * removes. fetchData asks the presenter to load; showMessageList and the other view methods then
 * update the list, the status view and the refresh layout. Client callbacks are handed to
 * MessageHandler, which refreshes the list and alerts the user on new messages, or sends the user
 * to login when the account is removed or signed in elsewhere. After each list update or item
 * click, an RxBus event says whether any unread messages remain.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.exceptions.HyphenateException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.adapter.chat.MessageListAdapter;
import com.normeno.app.ykq.shop.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.message.MessageListContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.message.MessageListPresenter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.ChatActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.util.NotificationHelper;
import com.normeno.app.ykq.shop.diagnosis.util.SoundPlayer;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListFragment extends BaseMVPCompatFragment<MessageListPresenter>
        implements MessageListContract.View {
    @BindView(R.id.srl_msg_list)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.status_msg_list)
    StatusViewLayout mStatusViewLayout;

    @BindView(R.id.rv_msg_list)
    RecyclerView mRecyclerView;

    private MessageListAdapter adapter;
    /**
     * Built while the fragment is constructed, so it runs messages on that thread's looper.
     * onDestroy sets it to null so that client callbacks arriving later are dropped.
     */
    private Handler handler = new MessageHandler(this);
    private final EMConnectionListener connectionListener = new ConnectionStateListener(this);

    public MessageListPresenter newPresenter() {
        return MessageListPresenter.newInstance();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static MessageListFragment newInstance() {
        Bundle args = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initImmersionBar() {
        if(getActivity() != null){
            ImmersionBar.with(this)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true,0.2f).fitsSystemWindows(true)
                    .init();
        }
    }

    /**
     * The order matters. The status bar and views are set up first, and the client listeners are
     * registered last, so a callback can only reach a configured fragment.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initImmersionBar();

        if (mStatusViewLayout != null) {
            mStatusViewLayout.setOnRetryListener(new RetryClickListener(this));
            // Sets the text the status layout shows when showFinished switches it to the empty
            // state.
            mStatusViewLayout.setEmptyText("这里是空的~");
        }

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        initRefreshLayout();
        // Registered here and removed in onDestroy; the connection listener holds the fragment
        // only weakly.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * 初始化下拉刷新
     */
    private void initRefreshLayout() {
        if (mRefreshLayout == null) return;

        setRefreshLayout(mRefreshLayout);

        // A pull-down reloads from the first page with the loading dialog. fetchData also clears
        // the no-more-data flag first, so paging can resume.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                fetchData(true, true);
            }
        });

        // Load-more asks the presenter for the next page. It shows no dialog and leaves the
        // no-more-data flag as it is.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchData(false, false);
            }
        });
    }

    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
        // The first load runs once the loading dialog exists, but it does not show the dialog.
        fetchData(true, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_list;
    }

    //跳转登录面
    private void goToLogin() {
        navigateTo(LoginActivity.class);
        // Finishes every other activity, so the back button cannot return to screens of the
        // session that was dropped.
        ActivityStack.getInstance().finishAllExcept(LoginActivity.class);
    }

    /**
     * isRefresh picks the first page or the next one and resets the footer's end-of-data state.
     * showLoadingDialog only decides whether the dialog is shown. Nothing is requested while the
     * presenter is null.
     */
    private void fetchData(boolean isRefresh, boolean showLoadingDialog) {
        if (isRefresh && mRefreshLayout != null)
            mRefreshLayout.setNoMoreData(false);
        if (showLoadingDialog) showLoading("加载中");
        if (presenter != null) {
            presenter.loadMessageList(context, isRefresh);
        }
    }

    /**
     * Skips the request while a load is running, so repeated triggers do not stack requests.
     */
    public void refreshIfIdle(boolean showLoadingDialog) {
        if (!isLoading())
            fetchData(true, showLoadingDialog);
    }

    @Override
    public void showLoadMoreFinished() {
        if (mRefreshLayout != null) mRefreshLayout.finishLoadMore();
    }

    @Override
    public void showRefreshState(boolean isRefresh) {
        if (mRefreshLayout != null) mRefreshLayout.finishRefresh();
    }

    @Override
    public void showFinished() {
        // Shows the empty state and ends the load-more spinner, but only when both views are still
        // bound.
        if (mStatusViewLayout != null && mRefreshLayout != null) {
            mStatusViewLayout.showEmpty();
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void showMessageList(List<HomeMessageListBean> list, int cur, boolean isRefresh) {
        // An empty list leaves the status view as it was. The adapter and the unread badge are
        // still updated.
        if (!list.isEmpty() && mStatusViewLayout != null)
            mStatusViewLayout.showContent();
        updateAdapter(list);
        updateUnreadBadge();
    }

    /**
     * @param list 更新适配器
     */
    private void updateAdapter(final List<HomeMessageListBean> list) {
        // The first call creates the adapter on this list and attaches the click handler. Later
        // calls only ask the existing adapter to redraw its current data.
        if (adapter == null) {
            adapter = new MessageListAdapter(list);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens a chat only while the client is connected. Otherwise an RxBus event
                    // with code 200 is posted instead.
                    if (EMClient.getInstance().isConnected()) {
                        if (list == null || list.isEmpty()) return;
                        HomeMessageListBean bean = list.get(position);
                        // Both the physician's client id and the inquiry id are required to open
                        // ChatActivity. Without them, a toast is shown.
                        if (bean != null && !TextUtils.isEmpty(bean.physicianEasemobId) &&
                                !TextUtils.isEmpty(bean.inquiryId)) {
                            // The row's unread count is set to zero before updateUnreadBadge runs,
                            // so the badge already reflects this conversation as read.
                            if (bean.unReadMessageNum > 0) {
                                bean.unReadMessageNum = 0;
                                MessageListFragment.this.adapter.notifyItemChanged(position);
                            }
                            ChatActivity.start(getActivity(), bean.physicianEasemobId, bean.inquiryId);
                            updateUnreadBadge();
                        } else {
                            showToast("缺少聊天id");
                        }
                    } else {
                        // IM 未连接时通知重新登录
                        Bundle bundle = new Bundle();
                        bundle.putInt("code", 200);
                        RxBus.getInstance().postWithCode(10010, bundle);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    //根据环信的未读消息更新角标
    private void updateUnreadBadge() {
        // With no adapter or no rows, the method returns without posting, so the badge keeps its
        // previous state.
        if (adapter == null || adapter.getData().isEmpty()) return;
        int count = 0;
        Bundle bundle = new Bundle();
        // The loop stops at the first row that makes the total positive. For counts [0, 3, 5], it
        // stops at 3 and isShow becomes true. All zeros give false.
        for (HomeMessageListBean messageListBean : adapter.getData()) {
            count += messageListBean.unReadMessageNum;
            if (count > 0) {
                break;
            }
        }
        if (count > 0) {
            bundle.putBoolean("isShow", true);
        } else {
            bundle.putBoolean("isShow", false);
        }
        // The event is posted with true or false, so listeners can both show and hide the badge.
        RxBus.getInstance().postWithCode(10008, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoundPlayer.stop();
        // Removes the same listener instances that initView registered, so the client holds no
        // references to this fragment afterwards.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        if (handler != null) {
            // Drops queued new-message and disconnect work before the field is cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ImmersionBar.with(this).destroy();
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            LogUtils.log("收到消息");
            // Only the first message of each batch is forwarded, so each batch causes one refresh
            // and one alert.
            EMMessage message = messages.get(0);
            LogUtils.log("Message-->", (Object) ("收到消息" + message.getUserName() + message.getType()));
            // Logs the push extension attribute, which falls back to an empty string when it is
            // absent.
            LogUtils.log(message.getStringAttribute("em_apns_ext", ""));
            // Read once: onDestroy can clear the field on the main thread meanwhile.
            Handler current = handler;
            if (current != null) {
                // Moves the work onto the handler's looper thread, where MessageHandler case 0
                // refreshes the list and alerts the user.
                current.obtainMessage(0, message).sendToTarget();
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            LogUtils.log("收到透传消息");
            if (list == null || list.size() <= 0) return;
            for (EMMessage msg : list) {
                if (msg == null) continue;
                // 透传消息
                JSONObject jsonObject = new JSONObject();
                // The attribute lookups can throw HyphenateException, which the catch absorbs. The
                // finally block still reports each command message, with whatever fields were
                // already set.
                try {
                    String type = msg.getStringAttribute("type");
                    String inquiryId = msg.getStringAttribute("inquiryId");
                    DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
                    // Stays empty when no store info is saved, so the report still has an emid
                    // key.
                    String emid = "";
                    if (bean != null) {
                        emid = bean.getEaseMoUserId();
                    }
                    jsonObject.put("alias", "收到透传消息");
                    jsonObject.put("emid", emid);
                    jsonObject.put("type", type);
                    jsonObject.put("inquiryId", inquiryId);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    EventReporter.reportToMonitor("em_cmdMsg_receive", jsonObject);
                }
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            LogUtils.log("收到已读回执");
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {
            LogUtils.log("收到已送达回执");
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
            LogUtils.log("消息被撤回");
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //收到变更。
            LogUtils.log("消息状态变动");
        }
    };


    /**
     * Holds the fragment weakly, so the status view's retry button does not keep a destroyed
     * fragment alive. A tap after the fragment is collected does nothing.
     */
    static class RetryClickListener implements View.OnClickListener {
        private WeakReference<MessageListFragment> fragmentRef;

        public RetryClickListener(MessageListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onClick(View v) {
            MessageListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.fetchData(true, true);
            }
        }
    }

    private static class ConnectionStateListener implements EMConnectionListener {
        private WeakReference<MessageListFragment> fragmentRef;

        public ConnectionStateListener(MessageListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onConnected() {

        }

        /**
         * Every disconnect is reported to the monitor first. The error code is then handed to the
         * fragment's handler, if both still exist.
         */
        @Override
        public void onDisconnected(int error) {
            JSONObject jsonObject = new JSONObject();
            try {
                DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
                String emid = "";
                if (bean != null) {
                    emid = bean.getEaseMoUserId();
                }
                jsonObject.put("alias", "环信帐号链接异常");
                jsonObject.put("emid", emid);
                jsonObject.put("error", error);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                EventReporter.reportToMonitor("em_connect_fail", jsonObject);
            }
            MessageListFragment fragment = fragmentRef.get();
            // Reads the handler field once, because onDestroy may set it to null between the check
            // and the send.
            Handler current = fragment == null ? null : fragment.handler;
            if (current != null) {
                current
                        .obtainMessage(1, error)
                        .sendToTarget();
            }
        }
    }

    /**
     * Receives the what codes used in this file: 0 carries an EMMessage and 1 carries an Integer
     * error code. Messages that arrive after the fragment has been collected are ignored.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<MessageListFragment> fragmentRef;

        public MessageHandler(MessageListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MessageListFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            switch (msg.what) {


                case 0:
                    EMMessage emMessage = (EMMessage) msg.obj;
                    // Each new message triggers a silent reload from the first page. There is no
                    // loading dialog.
                    fragmentRef.get().fetchData(true, false);
                    // The system notification, and the sound when enabled in preferences, are only
                    // used while the app is in the background.
                    if (!MyApplication.getInstance().isAppInForeground()) {
                        NotificationHelper.showMessageNotification(fragmentRef.get().context, emMessage);
                        if (AppPreferences.getInstance().isNotificationSoundEnabled()) {
                            SoundPlayer.play(fragmentRef.get().context.getApplicationContext(), R.raw.im_notification_sound, false);
                        }
                    }
                    // Runs in both foreground and background, after the optional notification.
                    EaseUI.getInstance().getNotifier().vibrateAndPlayTone(emMessage);
                    break;
                case 1:
                    int errorCode = (int) msg.obj;
                    // Only these two error codes send the user to login. Any other disconnect
                    // error is ignored here, after the report above.
                    if (errorCode == EMError.USER_REMOVED) {//用户被移除
                        ToastUtils.show("IM:帐号已经被移除");
                        fragment.goToLogin();

                    } else if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {//用户在其他设备登录
                        ToastUtils.show("IM:帐号在其他设备登录");
                        fragment.goToLogin();

                    }
                    break;
            }
        }
    }

}
