/*
 * Gson model for a message as the server returns it: text, type code, optional document URL,
 * sender, conversation, read state and timestamps. Most fields have getters only and are filled by
 * deserialization. body, type and documentUrl can also be changed afterwards through a setter or
 * through chaining methods that return this. readAt has no getter and shows up only in equals,
 * hashCode and toString.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.joda.time.DateTime;

public class MessageOutput {

    @SerializedName("body")
    private String body = null;

    @SerializedName("message_type")
    private Integer type = null;

    @SerializedName("document_url")
    private String documentUrl = null;

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("created_at")
    private DateTime createdAt = null;

    @SerializedName("sender_id")
    private Integer senderId = null;

    @SerializedName("conversation_id")
    private Integer conversationId = null;

    @SerializedName("is_read")
    private Boolean isRead = null;

    @SerializedName("read_at")
    private DateTime readAt = null;

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getBody() {
        return body;
    }

    /**
     * Overwrites the text in place; body is part of equals and hashCode, so doing this to an
     * object used as a hash key leaves it filed under its old hash.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public MessageOutput type(Integer type) {
        this.type = type;
        return this;
    }

    /**
     * Chains like type, as in message.type(2).documentUrl(url); documentUrl is left out of equals
     * and hashCode, so setting it never changes equality.
     */
    public MessageOutput documentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
        return this;
    }
    public Integer getType() {
        return type;
    }

    public Integer getId() {
        return id;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public Integer
    getConversationId() {
        return conversationId;
    }

    /**
     * Returns the boxed Boolean as parsed, which is null when is_read is absent, so unboxing it
     * directly into a boolean can throw a NullPointerException.
     */
    public Boolean getIsRead() {
        return isRead;
    }

    /**
     * Compares every field except documentUrl, so two messages that differ only in document URL
     * are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MessageOutput that = (MessageOutput) o;
        return Objects.equals(this.body, that.body) &&
                Objects.equals(this.type, that.type) &&
                Objects.equals(this.id, that.id) &&
                Objects.equals(this.createdAt, that.createdAt) &&
                Objects.equals(this.senderId, that.senderId) &&
                Objects.equals(this.conversationId, that.conversationId) &&
                Objects.equals(this.isRead, that.isRead) &&
                Objects.equals(this.readAt, that.readAt);
    }

    @Override
    public int hashCode() {
        return Objects.hash(body, type, id, createdAt, senderId, conversationId, isRead, readAt);
    }


    /**
     * Prints every field, documentUrl included, one per line.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class MessageOutput {\n");

        sb.append("    body: ").append(toIndentedString(body)).append("\n");
        sb.append("    message:type: ").append(toIndentedString(type)).append("\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
        sb.append("    senderId: ").append(toIndentedString(senderId)).append("\n");
        sb.append("    conversationId: ").append(toIndentedString(conversationId)).append("\n");
        sb.append("    isRead: ").append(toIndentedString(isRead)).append("\n");
        sb.append("    readAt: ").append(toIndentedString(readAt)).append("\n");
        sb.append("    document_url: ").append(toIndentedString(documentUrl)).append("\n");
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
