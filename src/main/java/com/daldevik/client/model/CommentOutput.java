package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * A comment on a post. id is a String (a JSON number is read into it as text) and callers parse
 * it with Integer.parseInt.
 */
public class CommentOutput {

    @SerializedName("id")
    private String id = null;

    @SerializedName("content")
    private String content = null;

    @SerializedName("created_at")
    private DateTime createdAt = null;

    @SerializedName("post_id")
    private Integer postId = null;

    @SerializedName("user")
    private UserShort user = null;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Used to swap between the original text and its translation on screen.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public Integer getPostId() {
        return postId;
    }

    public UserShort getUser() {
        return user;
    }
}
