/*
 * Collects the fields of a post to create or edit, through setters only. The lists are stored by
 * reference, not copied, so a caller that changes a list after setting it changes the body too.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body for creating or editing a post. The media and thumb ids are ids of uploaded documents.
 */
@SuppressWarnings("unused")
public class PostInput {

    @SerializedName("title")
    private String title = null;

    @SerializedName("description")
    private String description = null;

    /**
     * A single document id kept apart from mediaIds; nothing in this class requires it to be one
     * of them.
     */
    @SerializedName("thumb_id")
    private Integer thumbId = null;

    @SerializedName("media_ids")
    private List<Integer> mediaIds = null;

    @SerializedName("category_ids")
    private List<Integer> categoryIds = null;

    /**
     * Tags go as plain strings, whereas categories are sent by numeric id.
     */
    @SerializedName("tags")
    private List<String> tags = null;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbId(Integer thumbId) {
        this.thumbId = thumbId;
    }

    public void setMediaIds(List<Integer> mediaIds) {
        this.mediaIds = mediaIds;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
