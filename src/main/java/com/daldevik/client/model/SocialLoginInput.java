package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body carrying a Facebook access token, for login and for connecting an account.
 */
@SuppressWarnings("unused")
public class SocialLoginInput {

    @SerializedName("access_token")
    private String accessToken = null;

    public SocialLoginInput accessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
