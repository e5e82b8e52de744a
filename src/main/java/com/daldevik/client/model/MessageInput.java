/*
 * Gson model for a message a client sends: text, type code, optional document id, conversation id
 * and an action string. Each setter returns this so calls can chain, for example new
 * MessageInput().body(text).conversationId(7).type(1).
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class MessageInput {

    @SerializedName("body")
    private String body = null;

    @SerializedName("message_type")
    private Integer type = null;

    @SerializedName("document_id")
    private Integer documentId = null;


    @SerializedName("conversation_id")
    private Integer conversationId = null;

    @SerializedName("action")
    private String action = null;

    public MessageInput body(String body) {
        this.body = body;
        return this;
    }

    /**
     * Takes a primitive int, so a conversation id set through here is never null; it is boxed into
     * the Integer field.
     */
    public MessageInput conversationId(int conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public MessageInput documentId(Integer documentId) {
        this.documentId = documentId;
        return this;
    }

    public MessageInput action(String action) {
        this.action = action;
        return this;
    }

    public String getBody() {
        return body;
    }

    public MessageInput type(Integer type) {
        this.type = type;
        return this;
    }

    /**
     * Only body and type take part in equality and hashing, so two inputs with the same text and
     * type but different conversations or documents are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MessageInput that = (MessageInput) o;
        return Objects.equals(this.body, that.body) &&
                Objects.equals(this.type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(body, type);
    }


    /**
     * Prints only body and type; conversation, document and action do not appear.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class MessageInput {\n");

        sb.append("    body: ").append(toIndentedString(body)).append("\n");
        sb.append("    type: ").append(toIndentedString(type)).append("\n");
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
