/*
 * Profile record filled by Gson, with a getter for each of its eighteen fields and a single
 * setter, for the category list. Nested objects such as the profile picture, the country and the
 * categories are built from their own model classes, so a missing nested key leaves that whole
 * object null rather than empty.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's full profile, also kept in SharedPreferences as the signed-in user. Every field is null
 * when its key is absent; several callers unbox id, sign_in_type and the verified flags without a
 * check.
 */
public class UserFull {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("username")
    private String username = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("phone")
    private String phone = null;

    @SerializedName("gender")
    private Boolean gender = null;

    @SerializedName("status_update")
    private String statusUpdate = null;

    /**
     * Null when the key is absent, so the picture must be checked before getUrl() is called on it.
     */
    @SerializedName("profile_picture")
    private DocumentOuput profilePicture = null;

    @SerializedName("country")
    private Country country = null;

    /**
     * Categories keep String ids, so ids taken from this list for InterestsInput must each be
     * parsed to an Integer.
     */
    @SerializedName("category_list")
    private List<Category> categoryList = null;

    @SerializedName("email_verified")
    private Boolean emailVerified = null;

    @SerializedName("phone_verified")
    private Boolean phoneVerified = null;

    /**
     * A plain Integer rather than an enum, so a value other than those documented on the getter
     * passes through unchanged.
     */
    @SerializedName("sign_in_type")
    private Integer signInType = null;

    @SerializedName("fb_connected")
    private Boolean fbConnected = null;

    /**
     * Counts are boxed Integers; an absent one reads back as null, not 0.
     */
    @SerializedName("followers_count")
    private Integer followersCount = null;

    @SerializedName("following_count")
    private Integer followingCount = null;

    @SerializedName("posts_count")
    private Integer postsCount = null;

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

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * true means male, false female, null not given.
     */
    public Boolean getGender() {
        return gender;
    }

    public String getStatusUpdate() {
        return statusUpdate;
    }

    public DocumentOuput getProfilePicture() {
        return profilePicture;
    }

    public Country getCountry() {
        return country;
    }

    public List<Category> getCategoryList() {
        return categoryList;
    }

    /**
     * Replaces the list reference without copying it, so a list the caller changes later changes
     * this profile too.
     */
    public void setCategoryList(List<Category> categoryList) {
        this.categoryList = categoryList;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public Boolean getPhoneVerified() {
        return phoneVerified;
    }

    /**
     * 1 for an email account, 2 for a phone account.
     */
    public Integer getSignInType() {
        return signInType;
    }

    public Boolean getFbConnected() {
        return fbConnected;
    }

    public Integer getFollowersCount() {
        return followersCount;
    }

    public Integer getFollowingCount() {
        return followingCount;
    }

    public Integer getPostsCount() {
        return postsCount;
    }

    /**
     * Whether the signed-in user follows this user; null when unknown.
     */
    public Boolean getFollowing() {
        return following;
    }
}
