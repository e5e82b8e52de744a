/*
 * Gson model for a translated comment as the server returns it, with each field read under its
 * SerializedName key. Only the translated content and comment id have getters; the other fields
 * matter only to equality, hashing and the debug text that toString builds.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CommentTranslation {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("language_code")
    private String languageCode = null;

    @SerializedName("translated_title")
    private String translatedTitle = null;

    @SerializedName("translated_content")
    private String translatedContent = null;

    @SerializedName("comment_id")
    private Integer commentId = null;

    public String getTranslatedContent() {
        return translatedContent;
    }

    public Integer getCommentId() {
        return commentId;
    }

    /**
     * Compares all five fields with Objects.equals, so two nulls match; the getClass check means a
     * subclass instance is never equal to this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentTranslation that = (CommentTranslation) o;
        return Objects.equals(this.id, that.id) &&
                Objects.equals(this.languageCode, that.languageCode) &&
                Objects.equals(this.translatedTitle, that.translatedTitle) &&
                Objects.equals(this.translatedContent, that.translatedContent) &&
                Objects.equals(this.commentId, that.commentId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, languageCode, translatedTitle, translatedContent, commentId);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class CommentTranslation {\n");

        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    languageCode: ").append(toIndentedString(languageCode)).append("\n");
        sb.append("    translatedTitle: ").append(toIndentedString(translatedTitle)).append("\n");
        sb.append("    translatedContent: ").append(toIndentedString(translatedContent)).append("\n");
        sb.append("    commentId: ").append(toIndentedString(commentId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents every line after the first by four spaces, so a nested value's multi-line toString
     * stays under its field; a null value prints as the text null.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
