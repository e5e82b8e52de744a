/*
 * Gson model for one page of conversations together with its page_info; both fields stay null when
 * the response omits them.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ConversationsPage {

    @SerializedName("page_info")
    private PageInfo pageInfo = null;

    @SerializedName("conversations")
    private List<ConversationsOutput> conversations = null;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<ConversationsOutput> getConversations() {
        return conversations;
    }

    /**
     * The conversation lists compare element by element through ConversationsOutput.equals, so
     * unread counts play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConversationsPage that = (ConversationsPage) o;
        return Objects.equals(this.pageInfo, that.pageInfo) &&
                Objects.equals(this.conversations, that.conversations);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pageInfo, conversations);
    }


    /**
     * Builds multi-line debug text with one field per line, page info first.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConversationsPage {\n");

        sb.append("    pageInfo: ").append(toIndentedString(pageInfo)).append("\n");
        sb.append("    conversations: ").append(toIndentedString(conversations)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Keeps nested output indented: each newline inside a value's text gains four spaces, and a
     * null field prints as null.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
