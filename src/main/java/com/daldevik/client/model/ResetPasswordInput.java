package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sets a new password using the reset pin. It carries no email or phone.
 */
@SuppressWarnings("unused")
public class ResetPasswordInput {

    @SerializedName("password")
    private String password = null;

    @SerializedName("password_confirmation")
    private String passwordConfirmation = null;

    @SerializedName("pin")
    private String pin = null;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
