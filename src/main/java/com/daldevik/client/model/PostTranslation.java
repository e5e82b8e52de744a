package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A post's title and content translated by the server. Either getter is null when its key is
 * absent.
 */
public class PostTranslation {

    @SerializedName("translated_title")
    private String translatedTitle = null;

    @SerializedName("translated_content")
    private String translatedContent = null;

    public String getTranslatedTitle() {
        return translatedTitle;
    }

    public String getTranslatedContent() {
        return translatedContent;
    }
}
