package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's app preferences, also cached in SharedPreferences. autoplayVideo is null when the
 * key is absent, and callers unbox it.
 */
public class UserPreferencesOutput {

    @SerializedName("autoplay_video")
    private Boolean autoplayVideo = null;

    public UserPreferencesOutput autoplayVideo(Boolean autoplayVideo) {
        this.autoplayVideo = autoplayVideo;
        return this;
    }

    public Boolean getAutoplayVideo() {
        return autoplayVideo;
    }
}
