package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of users plus its paging data. Either getter returns null when its key is absent.
 */
public class UsersPage {

    @SerializedName("page_info")
    private PageInfo pageInfo = null;

    @SerializedName("users")
    private List<UserShort> users = null;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<UserShort> getUsers() {
        return users;
    }
}
