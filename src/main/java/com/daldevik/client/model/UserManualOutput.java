/*
 * Gson model of one manual entry: each field is filled from the JSON key named in its
 * @SerializedName and is read back through its getter.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * One user manual entry. content is HTML.
 */
public class UserManualOutput {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("title")
    private String title = null;

    @SerializedName("content")
    private String content = null;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
