/*
 * Gson model for hashtag search results: a list of tag strings, null when absent.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HashtagOutput {

    @SerializedName("tags")
    private List<String> tags = null;

    public List<String> getTags() {
        return tags;
    }
}
