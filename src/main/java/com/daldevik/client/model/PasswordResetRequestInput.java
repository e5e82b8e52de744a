package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a password reset pin by email or by phone. The one left null is not sent.
 */
public class PasswordResetRequestInput {

    @SerializedName("email")
    private String email = null;

    @SerializedName("phone")
    private String phone = null;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
