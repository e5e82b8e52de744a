package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * One notification. notificationType says what happened (0 follow, 3 marked valid, 4 marked
 * invalid, 5 comment, 7 new post) and resourceType what a tap opens (0 or 2 a post, 1 a user).
 * Both are switched on, so they must be present.
 */
public class NotificationOutput {

    @SerializedName("notification_type")
    private Integer notificationType = null;

    @SerializedName("resource_type")
    private Integer resourceType = null;

    @SerializedName("related_user")
    private UserShort relatedUser = null;

    @SerializedName("related_post")
    private PostOutput relatedPost = null;

    @SerializedName("related_comment")
    private CommentOutput relatedComment = null;

    @SerializedName("created_at")
    private DateTime createdAt = null;

    public Integer getNotificationType() {
        return notificationType;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public UserShort getRelatedUser() {
        return relatedUser;
    }

    public PostOutput getRelatedPost() {
        return relatedPost;
    }

    public CommentOutput getRelatedComment() {
        return relatedComment;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }
}
