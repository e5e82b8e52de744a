/*
 * Gson request body for a partial profile update. Callers set only the fields they change, and
 * each setter stores its argument as is. The country id can also be set through the chaining
 * countryId().
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Profile update body. Fields left null are not sent, so the server keeps their old values. A
 * country id of -1 means the country was cleared.
 */
@SuppressWarnings("unused")
public class UserProfileInput {

    @SerializedName("name")
    private String name = null;

    @SerializedName("status_update")
    private String statusUpdate = null;

    @SerializedName("profile_picture_id")
    private Integer profilePictureId = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("phone")
    private String phone = null;

    /**
     * Boolean rather than boolean, so gender has a third state, null, which leaves the stored
     * value as it is.
     */
    @SerializedName("gender")
    private Boolean gender = null;

    @SerializedName("country_id")
    private Integer countryId = null;

    public void setName(String name) {
        this.name = name;
    }

    public void setStatusUpdate(String statusUpdate) {
        this.statusUpdate = statusUpdate;
    }

    public void setProfilePictureId(Integer profilePictureId) {
        this.profilePictureId = profilePictureId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGender(Boolean gender) {
        this.gender = gender;
    }

    public void setCountryId(Integer countryId) {
        this.countryId = countryId;
    }

    /**
     * Same effect as setCountryId, but returns this so calls can be chained, e.g. new
     * UserProfileInput().countryId(-1) to clear the country.
     */
    public UserProfileInput countryId(Integer countryId) {
        this.countryId = countryId;
        return this;
    }
}
