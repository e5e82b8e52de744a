/*
 * Keeps the draft post between the add-post screens. It is Serializable so it can travel in a
 * Bundle or Intent, which works only if the Category and MediaInput objects in its lists are
 * serializable too.
 */
package com.daldevik.newzgram.models;

import com.daldevik.client.model.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The post being written, shared by the add-post fragments. The lists start empty and are edited
 * in place by those screens.
 */
public class AddPost implements Serializable {

    private String title;
    private String description;
    /**
     * The getters return these live lists, not copies, so a screen's add and remove calls change
     * this draft directly.
     */
    private List<Category> categories = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private List<MediaInput> medias = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * The setters replace the list reference, so passing null makes later getters return null
     * instead of an empty list.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<MediaInput> getMedias() {
        return medias;
    }

    public void setMedias(List<MediaInput> medias) {
        this.medias = medias;
    }
}
