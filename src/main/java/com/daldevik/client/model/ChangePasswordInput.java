/*
 * Request body of three password strings, set through setters and read back only by Gson when the
 * body is written, since the class has no getters.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Changes the signed-in user's password. The old password is checked by the server.
 */
@SuppressWarnings("unused")
public class ChangePasswordInput {

    @SerializedName("old_password")
    private String oldPassword = null;

    @SerializedName("new_password")
    private String newPassword = null;

    /**
     * The class does not compare this with newPassword; each setter stores its argument exactly as
     * given.
     */
    @SerializedName("password_confirmation")
    private String passwordConfirmation = null;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPasswordConfirmation(String passwordConfirmation) {
        this.passwordConfirmation = passwordConfirmation;
    }
}
