package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Replaces the user's interests with the given category ids.
 */
@SuppressWarnings("unused")
public class InterestsInput {

    @SerializedName("category_ids")
    private List<Integer> categoryIds = null;

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }
}
