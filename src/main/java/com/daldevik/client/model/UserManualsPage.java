package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of user manuals plus its paging data. Either getter returns null when its key is absent.
 */
public class UserManualsPage {

    @SerializedName("page_info")
    private PageInfo pageInfo = null;

    @SerializedName("manuals")
    private List<UserManualOutput> manuals = null;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<UserManualOutput> getManuals() {
        return manuals;
    }
}
