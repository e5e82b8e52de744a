package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the username check. getUsername() is null when "username" is absent.
 */
public class CheckUsername {

    @SerializedName("username")
    private String username = null;

    public String getUsername() {
        return username;
    }
}
