/*
 * Loads the message list page by page from HomeMessageRepository for the stored drug store's organ
 * sign. It merges each page with the local Hyphenate chat conversations to fill in unread counts,
 * last message digest and time, and appends the page to an accumulated list. The fields pageNum
 * and messages carry paging state between calls, and a refresh resets both once its response
 * arrives. The view receives the whole accumulated list each time, together with a paging state
 * callback.
 */
package com.normeno.app.ykq.shop.diagnosis.presenter.message;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.normeno.app.ykq.shop.diagnosis.bean.chat.HomeMessageListBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.message.MessageListContract;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ErrorObserver;
import com.normeno.app.ykq.shop.diagnosis.network.observer.ProgressSubscriber;
import com.normeno.app.ykq.shop.diagnosis.repository.message.HomeMessageRepository;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.rx.ResultTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageListPresenter extends BasePresenter<MessageListContract.Api, MessageListContract.View> {

    /**
     * pageNum is the next page a load-more call will request. pageSize is fixed at 20 and also
     * decides whether a page counts as full.
     */
    private int pageNum = 1, pageSize = 20;
    /**
     * Holds every page loaded since the last successful refresh. The same list instance is handed
     * to the view on each success.
     */
    List<HomeMessageListBean> messages = new ArrayList<>();

    public MessageListPresenter() {
    }

    public static MessageListPresenter newInstance() {
        return new MessageListPresenter();
    }

    @Override
    protected MessageListContract.Api createModel() {
        // Delegates to createRepository, so a subclass can override the repository used as the
        // model.
        return createRepository();
    }

    protected HomeMessageRepository createRepository() {
        return HomeMessageRepository.create();
    }

    public void loadMessageList(final Context context, final boolean refresh) {
        // Without a view, a model and a stored organ sign, the call returns with no request and no
        // view callback.
        if (view == null || model == null) {
            return;
        }
        DrugStoreBean bean = AppPreferences.getInstance().getDrugStoreInfo();
        if (bean == null || TextUtils.isEmpty(bean.getOrganSign())) {
            return;
        }
        // A refresh always requests page 1, whatever pageNum holds. A load-more requests the
        // stored pageNum.
        requestManager.add(model.fetchMessageList(bean.getOrganSign(), refresh ? 1 : pageNum,
                pageSize)

                .compose(new ResultTransformer<List<HomeMessageListBean>>())
                .subscribe(new ProgressSubscriber<List<HomeMessageListBean>>((MvpView) view, false) {
                               @Override
                               public void onSuccess(List<HomeMessageListBean> result) {
                                   // The reset happens only on success, so a failed refresh leaves
                                   // the earlier pages and page number in place.
                                   if (refresh) {
                                       pageNum = 1;
                                       messages.clear();
                                   }
                                   // Empty result: on refresh the list is finished; on load-more
                                   // the load-more ends. A short page (fewer than 20) is
                                   // treated the same as load-more, and a full page of 20 means
                                   // more may follow.
                                   if (result == null || result.isEmpty()) {
                                       if (refresh) {
                                           view.showFinished();
                                       } else {
                                           view.showLoadMoreFinished();
                                       }
                                   } else if (result.size() < pageSize) {
                                       view.showLoadMoreFinished();
                                   } else {
                                       view.showRefreshState(true);
                                   }
                                   // The counter advances after every success, including an empty
                                   // page. For example, a refresh fetches page 1, sets pageNum to
                                   // 1 and then to 2, and the next load-more asks for page 2.
                                   pageNum++;


                                   // The conversations are the ones held locally by the Hyphenate
                                   // chat client, keyed by conversation id. Unread counts and last
                                   // messages come from there, not from the server response.
                                   Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
                                   // The merge is skipped when the page or the conversation map is
                                   // empty. The entries are then added with their server values
                                   // unchanged.
                                   if (!result.isEmpty() && conversations != null && !conversations.isEmpty()) {
                                       // 获取未读消息数量
                                       synchronized (conversations) {
                                           for (EMConversation conversation : conversations.values()) {
                                               //没有聊天纪录的会话跳过
                                               if (conversation.getLastMessage() == null) {
                                                   continue;
                                               }
                                               // The conversation id is compared with each entry's
                                               // physicianEasemobId. Every entry in the page with
                                               // that id is updated, not just the first.
                                               String id = conversation.conversationId();
                                               for (HomeMessageListBean message : result) {
                                                   if (message.physicianEasemobId != null && message
                                                           .physicianEasemobId.equals
                                                           (id)) {
                                                       // 这些状态不显示未读数和消息摘要
                                                       if (3 == message.status || 5 == message.status
                                                               || 7 == message.status || 8 == message.status) {
                                                           // For these statuses, the time and unread count are
                                                           // forced to 0 while completedLastMsg is left as
                                                           // received.
                                                           message.messageTime = 0L;
                                                           message.unReadMessageNum = 0;
                                                       } else {
                                                           // 其他状态显示未读消息数量
                                                           message.unReadMessageNum = conversation
                                                                   .getUnreadMsgCount();
                                                           // 最后一条消息内容
                                                           message.completedLastMsg = EaseCommonUtils
                                                                   .getMessageDigest(conversation
                                                                           .getLastMessage(), context);
                                                           // The time is taken from the same last message as
                                                           // the digest, so both describe one message.
                                                           message.messageTime = conversation
                                                                   .getLastMessage().getMsgTime();
                                                       }
                                                   }
                                               }
                                           }
                                       }
                                   }
                                   // Only the new page goes through the merge. Entries from
                                   // earlier pages keep the counts they got when they were loaded.
                                   messages.addAll(result);
                                   // The full accumulated list is passed, not just the new page.
                                   // The view gets the refresh flag to tell a reload from an
                                   // append.
                                   view.showMessageList(messages, 0, refresh);
                               }
                           }

                        , new ErrorObserver((MvpView) view) {
                            @Override
                            protected void onError(Throwable t, String errorMsg) {
                                // A failed load gets only the base error handling. pageNum and
                                // messages stay unchanged, so a retry requests the same page.
                                super.onError(t, errorMsg);
                            }
                        }));
    }
}
