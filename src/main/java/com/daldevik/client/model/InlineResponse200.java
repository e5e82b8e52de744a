/*
 * Gson model pairing users listed under to_follow with contacts listed under to_invite. Both lists
 * start empty rather than null. Gson builds the object through its default constructor, so a key
 * missing from the JSON leaves that list empty, though an explicit JSON null still replaces it.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class InlineResponse200 {

    @SerializedName("to_follow")
    private List<UserShort> toFollow = new ArrayList<UserShort>();

    @SerializedName("to_invite")
    private List<Contacts> toInvite = new ArrayList<>();

    public List<UserShort> getToFollow() {
        return toFollow;
    }

    public List<Contacts> getToInvite() {
        return toInvite;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The lists compare element by element, so two responses with both lists empty are equal.
        InlineResponse200 that = (InlineResponse200) o;
        return Objects.equals(this.toFollow, that.toFollow) &&
                Objects.equals(this.toInvite, that.toInvite);
    }

    @Override
    public int hashCode() {
        return Objects.hash(toFollow, toInvite);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class InlineResponse200 {\n");

        sb.append("    toFollow: ").append(toIndentedString(toFollow)).append("\n");
        sb.append("    toInvite: ").append(toIndentedString(toInvite)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * A null list prints as null; otherwise each newline in its text gains four spaces of indent.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
