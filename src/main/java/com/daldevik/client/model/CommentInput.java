/*
 * Holds a comment's text; content(...) returns this, so the body is built and passed in one
 * expression.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a new comment.
 */
@SuppressWarnings("unused")
public class CommentInput {

    @SerializedName("content")
    private String content = null;

    public CommentInput content(String content) {
        this.content = content;
        return this;
    }
}
