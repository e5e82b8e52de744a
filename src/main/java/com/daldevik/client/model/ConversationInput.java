package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Opens (or finds) the conversation with another user, whose id is sent as a string.
 */
@SuppressWarnings("unused")
public class ConversationInput {

    @SerializedName("user_id")
    private String userId = null;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
