/*
 * Read-only holder for one explore entry: a title, a post count and an int thumbnail, all set once
 * in the constructor.
 */
package com.daldevik.newzgram.models;

public class ExploreCount {

    private String postTitle;
    private int postCount;
    private int postThumb;

    public ExploreCount(String title, int count, int thumb){

        this.postTitle = title;
        this.postCount = count;
        this.postThumb = thumb;
    }

    public String getPostTitle(){
        return postTitle;
    }

    public int getPostCount(){
        return postCount;
    }

    public int getPostThumb(){
        return postThumb;
    }
}
