package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.joda.time.DateTime;

/**
 * A post as returned by the server. Every field is null when its key is absent; the list and
 * detail views dereference stats and created_at without a check.
 */
public class PostOutput {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("description")
    private String description = null;

    @SerializedName("created_at")
    private DateTime createdAt = null;

    @SerializedName("categories")
    private List<Category> categories = null;

    @SerializedName("media")
    private List<DocumentOuput> media = null;

    @SerializedName("thumb")
    private DocumentOuput thumb = null;

    @SerializedName("posted_by")
    private UserShort postedBy = null;

    @SerializedName("stats")
    private PostStats stats = null;

    @SerializedName("tags")
    private List<String> tags = null;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<DocumentOuput> getMedia() {
        return media;
    }

    /**
     * The media shown in lists, normally the first of getMedia().
     */
    public DocumentOuput getThumb() {
        return thumb;
    }

    public UserShort getPostedBy() {
        return postedBy;
    }

    public PostStats getStats() {
        return stats;
    }

    public List<String> getTags() {
        return tags;
    }
}
