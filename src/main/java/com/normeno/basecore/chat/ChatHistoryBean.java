package com.normeno.basecore.chat;

import java.util.List;

/**
 * One page of the chat history endpoint, newest first: each record holds the JSON array of its bodies
 * ([{"type":"txt","msg"}|{"type":"img","url","size":{"width","height"}}|{"type":"audio","url","length"}]) and the JSON
 * object of its attributes. Fewer records than the page size means the last page.
 */
public class ChatHistoryBean {

    public List<ChatHistoryItemBean> list;

    public static class ChatHistoryItemBean {
        public String msgId;
        public String msgFrom;
        public String msgTo;
        /**
         * msgBodies and msgExt stay raw JSON strings, and callers parse them.
         */
        public String msgBodies;
        public String msgExt;
        public long msgTimestamp;
    }
}
