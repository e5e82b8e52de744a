package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The short form of a user found in lists, posts, comments, notifications and conversations.
 * Fields are null when their key is absent.
 */
public class UserShort {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("username")
    private String username = null;

    @SerializedName("profile_picture")
    private DocumentOuput profilePicture = null;

    @SerializedName("country")
    private Country country = null;

    @SerializedName("following")
    private Boolean following = null;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public DocumentOuput getProfilePicture() {
        return profilePicture;
    }

    public Country getCountry() {
        return country;
    }

    public Boolean getFollowing() {
        return following;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }
}
