package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body with the verification pin the user typed.
 */
@SuppressWarnings("unused")
public class VerificationPinInput {

    @SerializedName("pin")
    private String pin = null;

    public void setPin(String pin) {
        this.pin = pin;
    }
}
