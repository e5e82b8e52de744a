package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A news category. id is a String (a JSON number is read into it as text); callers parse it with
 * Integer.parseInt, except the local "All" entry whose id is "".
 */
public class Category implements Serializable {

    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    public Category id(String id) {
        this.id = id;
        return this;
    }

    public Category name(String name) {
        this.name = name;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
