/*
 * Read-only country record filled by Gson from the server's JSON; it has no setters, and each
 * getter returns null when its key is absent.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A country; code is the ISO 3166 two-letter code.
 */
public class Country {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("code")
    private String code = null;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
