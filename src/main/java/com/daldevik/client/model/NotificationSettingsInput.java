/*
 * Carries up to seven notification switches to the server, with one setter per switch and no
 * getters. Boxed Boolean fields give each switch three states: true, false, and null for a switch
 * the caller never set.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Notification settings update body, with the same keys as NotificationSettingsOutput. Switches
 * left null are not sent.
 */
@SuppressWarnings("unused")
public class NotificationSettingsInput {

    /**
     * Keys must stay equal to NotificationSettingsOutput's so a setting read through one class can
     * be written back through the other; renaming a key on one side alone breaks that pairing.
     */
    @SerializedName("notifications_enabled")
    private Boolean notificationsEnabled = null;

    @SerializedName("notify_new_posts")
    private Boolean notifyNewPosts = null;

    @SerializedName("notify_new_followers")
    private Boolean notifyNewFollowers = null;

    @SerializedName("notify_new_tags")
    private Boolean notifyNewTags = null;

    @SerializedName("notify_new_comments")
    private Boolean notifyNewComments = null;

    @SerializedName("notify_new_replies")
    private Boolean notifyNewReplies = null;

    @SerializedName("notify_new_post_markings")
    private Boolean notifyNewPostMarkings = null;

    /**
     * Passing null returns the field to unset rather than to false.
     */
    public void setNotificationsEnabled(Boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public void setNotifyNewPosts(Boolean notifyNewPosts) {
        this.notifyNewPosts = notifyNewPosts;
    }

    public void setNotifyNewFollowers(Boolean notifyNewFollowers) {
        this.notifyNewFollowers = notifyNewFollowers;
    }

    public void setNotifyNewTags(Boolean notifyNewTags) {
        this.notifyNewTags = notifyNewTags;
    }

    public void setNotifyNewComments(Boolean notifyNewComments) {
        this.notifyNewComments = notifyNewComments;
    }

    public void setNotifyNewReplies(Boolean notifyNewReplies) {
        this.notifyNewReplies = notifyNewReplies;
    }

    public void setNotifyNewPostMarkings(Boolean notifyNewPostMarkings) {
        this.notifyNewPostMarkings = notifyNewPostMarkings;
    }
}
