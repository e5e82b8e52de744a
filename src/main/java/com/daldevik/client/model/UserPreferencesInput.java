package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Preferences update body. While autoplayVideo is null the body is an empty object.
 */
@SuppressWarnings("unused")
public class UserPreferencesInput {

    @SerializedName("autoplay_video")
    private Boolean autoplayVideo = null;

    public void setAutoplayVideo(Boolean autoplayVideo) {
        this.autoplayVideo = autoplayVideo;
    }
}
