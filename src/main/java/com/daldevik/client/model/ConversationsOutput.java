/*
 * Gson model for one conversation in a list: its id, start time, the other participant, the latest
 * message and an unread count. unreadCount and lastMessage have setters, so a client can change a
 * conversation in place without fetching it again.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

public class ConversationsOutput {

    @SerializedName("id")
    private String id = null;

    @SerializedName("created_at")
    private DateTime createdAt = null;

    @SerializedName("other_user")
    private UserShort otherUser = null;

    @SerializedName("last_message")
    private MessageOutput lastMessage = null;

    @SerializedName("unread_count")
    private Integer unreadCount = null;

    public String getId() {
        return id;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    /**
     * Mutates this object in place; unreadCount is not part of equals or hashCode, so changing it
     * does not move the object within a hash-based collection.
     */
    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public UserShort getOtherUser() {
        return otherUser;
    }

    public MessageOutput getLastMessage() {
        return lastMessage;
    }

    /**
     * lastMessage is part of equals and hashCode, so replacing it while this object is in a
     * HashSet or is a HashMap key leaves it filed under its old hash.
     */
    public void setLastMessage(MessageOutput lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Two conversations whose id, createdAt, otherUser and lastMessage all match are equal even
     * when their unread counts differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConversationsOutput that = (ConversationsOutput) o;
        return Objects.equals(this.id, that.id) &&
                Objects.equals(this.createdAt, that.createdAt) &&
                Objects.equals(this.otherUser, that.otherUser) &&
                Objects.equals(this.lastMessage, that.lastMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, createdAt, otherUser, lastMessage);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConversationsOutput {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
        sb.append("    otherUser: ").append(toIndentedString(otherUser)).append("\n");
        sb.append("    lastMessage: ").append(toIndentedString(lastMessage)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
