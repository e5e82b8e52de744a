package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-in request body. The caller sets one of email, phone or username plus the password; the
 * others stay null and are left out of the JSON.
 */
@SuppressWarnings("unused")
public class SigninInput {

    @SerializedName("email")
    private String email = null;

    @SerializedName("phone")
    private String phone = null;

    @SerializedName("username")
    private String username = null;

    @SerializedName("password")
    private String password = null;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
