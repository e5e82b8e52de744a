package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of posts plus its paging data. Either getter returns null when its key is absent.
 */
public class PostsPage {

    @SerializedName("page_info")
    private PageInfo pageInfo = null;

    @SerializedName("posts")
    private List<PostOutput> posts = null;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<PostOutput> getPosts() {
        return posts;
    }
}
