/*
 * Counters for one post, filled by Gson. commentsCount has the only setter, so the comment count
 * is the one value that can be adjusted on the client copy.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Counters of a post and the signed-in user's marks on it. markedValid and markedInvalid are null
 * when nobody is signed in.
 */
public class PostStats {

    @SerializedName("views_count")
    private Integer viewsCount = null;

    @SerializedName("valid_count")
    private Integer validCount = null;

    @SerializedName("invalid_count")
    private Integer invalidCount = null;

    @SerializedName("comments_count")
    private Integer commentsCount = null;

    /**
     * The two marks are held independently; the class does not enforce that at most one of them is
     * true.
     */
    @SerializedName("marked_valid")
    private Boolean markedValid = null;

    @SerializedName("marked_invalid")
    private Boolean markedInvalid = null;

    public Integer getViewsCount() {
        return viewsCount;
    }

    public Integer getValidCount() {
        return validCount;
    }

    public Integer getInvalidCount() {
        return invalidCount;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    /**
     * Changes only this local object; nothing here updates the count on the server.
     */
    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Boolean getMarkedValid() {
        return markedValid;
    }

    public Boolean getMarkedInvalid() {
        return markedInvalid;
    }
}
