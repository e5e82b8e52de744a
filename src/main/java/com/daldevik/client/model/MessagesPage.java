package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of chat messages plus its paging data. Either getter returns null when its key is absent.
 */
public class MessagesPage {

    @SerializedName("page_info")
    private PageInfo pageInfo = null;

    @SerializedName("messages")
    private List<MessageOutput> messages = null;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<MessageOutput> getMessages() {
        return messages;
    }
}
