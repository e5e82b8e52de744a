package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error body of a failed request, also filled in locally for network failures. type starts at -1
 * and keeps that value when the JSON has no "type" (or a null one), which tells the parser to use
 * the HTTP status instead.
 */
public class ErrorMessage {

    @SerializedName("type")
    private int type = -1;

    @SerializedName("error")
    private String error = null;

    @SerializedName("errors")
    private List<String> errors = null;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<String> getErrors() {
        return errors;
    }
}
