package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of notifications plus its paging data. Either getter returns null when its key is absent.
 */
public class NotificationsPage {

    @SerializedName("page_info")
    private PageInfo pageInfo = null;

    @SerializedName("notifications")
    private List<NotificationOutput> notifications = null;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<NotificationOutput> getNotifications() {
        return notifications;
    }
}
