/*
 * Gson model for one page of comments: the comments themselves plus page_info. Both stay null when
 * the response omits their key, so callers must check before iterating.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class CommentsPage {

    @SerializedName("comments")
    private List<CommentOutput> comments = null;

    @SerializedName("page_info")
    private PageInfo pageInfo = null;

    public List<CommentOutput> getComments() {
        return comments;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Equal only when the comment lists match element by element and the page info matches too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentsPage that = (CommentsPage) o;
        return Objects.equals(this.comments, that.comments) &&
                Objects.equals(this.pageInfo, that.pageInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(comments, pageInfo);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CommentsPage {\n");

        sb.append("    comments: ").append(toIndentedString(comments)).append("\n");
        sb.append("    pageInfo: ").append(toIndentedString(pageInfo)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * A list prints through its own toString on one line unless its elements' text holds newlines,
     * which then gain four spaces of indent.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
