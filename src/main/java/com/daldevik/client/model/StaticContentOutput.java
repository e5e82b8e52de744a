package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Support texts shown from the menu. Each getter is null when its key is absent.
 */
public class StaticContentOutput {

    @SerializedName("terms")
    private String terms = null;

    @SerializedName("legals")
    private String legals = null;

    @SerializedName("about")
    private String about = null;

    public String getTerms() {
        return terms;
    }

    public String getLegals() {
        return legals;
    }

    public String getAbout() {
        return about;
    }
}
