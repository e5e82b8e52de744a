package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Session returned by sign-in, sign-up and Facebook login. sid is unboxed when it is saved, so a
 * missing "sid" makes that save throw.
 */
public class SigninOutput {

    @SerializedName("sid")
    private Integer sid = null;

    @SerializedName("utoken")
    private String utoken = null;

    @SerializedName("user")
    private UserFull user = null;

    public Integer getSid() {
        return sid;
    }

    public void setSid(Integer sid) {
        this.sid = sid;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public UserFull getUser() {
        return user;
    }

    public void setUser(UserFull user) {
        this.user = user;
    }
}
