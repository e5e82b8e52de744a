/*
 * Holds the seven notification switches read from the server. Each switch has a getter and a
 * setter, so a copy can be changed in place and serialised again under the same keys. The fields
 * are boxed Booleans with no defaults, so an absent key leaves its switch null.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's notification switches, also cached in SharedPreferences. Each is null when its key
 * is absent, and the settings screen unboxes all seven.
 */
public class NotificationSettingsOutput {

    /**
     * Initialised to null, not false, so an absent key stays distinguishable from a switch that is
     * off.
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

    public Boolean getNotificationsEnabled() {
        return notificationsEnabled;
    }

    /**
     * Setters change only this object; nothing in the class sends the change to the server.
     */
    public void setNotificationsEnabled(Boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
    }

    public Boolean getNotifyNewPosts() {
        return notifyNewPosts;
    }

    public void setNotifyNewPosts(Boolean notifyNewPosts) {
        this.notifyNewPosts = notifyNewPosts;
    }

    public Boolean getNotifyNewFollowers() {
        return notifyNewFollowers;
    }

    public void setNotifyNewFollowers(Boolean notifyNewFollowers) {
        this.notifyNewFollowers = notifyNewFollowers;
    }

    public Boolean getNotifyNewTags() {
        return notifyNewTags;
    }

    public void setNotifyNewTags(Boolean notifyNewTags) {
        this.notifyNewTags = notifyNewTags;
    }

    public Boolean getNotifyNewComments() {
        return notifyNewComments;
    }

    public void setNotifyNewComments(Boolean notifyNewComments) {
        this.notifyNewComments = notifyNewComments;
    }

    public Boolean getNotifyNewReplies() {
        return notifyNewReplies;
    }

    public void setNotifyNewReplies(Boolean notifyNewReplies) {
        this.notifyNewReplies = notifyNewReplies;
    }

    public Boolean getNotifyNewPostMarkings() {
        return notifyNewPostMarkings;
    }

    /**
     * Last of the seven pairs; a new switch needs a field, getter and setter here, plus the
     * matching field and setter in NotificationSettingsInput.
     */
    public void setNotifyNewPostMarkings(Boolean notifyNewPostMarkings) {
        this.notifyNewPostMarkings = notifyNewPostMarkings;
    }
}
