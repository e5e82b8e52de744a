package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * Reports a post. reason is the index of the chosen reason and is sent as a JSON number.
 */
@SuppressWarnings("unused")
public class ReportPostInput {

    @SerializedName("reason")
    private BigDecimal reason = null;

    public void setReason(BigDecimal reason) {
        this.reason = reason;
    }
}
