/*
 * Gathers sign-up fields through void setters, except username, which is set through a chained
 * method that returns this.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Sign-up request body. Only one of email and phone is normally set; a null one is left out of
 * the JSON.
 */
@SuppressWarnings("unused")
public class SignupInput {

    @SerializedName("username")
    private String username = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("phone")
    private String phone = null;

    @SerializedName("password")
    private String password = null;

    /**
     * Sent under its own key; the class does not check it against password.
     */
    @SerializedName("password_confirmation")
    private String passwordConfirmation = null;

    /**
     * Returns this so a body can be started as new SignupInput().username(...) and then filled by
     * the setters.
     */
    public SignupInput username(String username) {
        this.username = username;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }
}
