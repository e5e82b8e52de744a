package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

/**
 * Paging data shared by every page wrapper. Each getter returns null when its key is absent, and
 * the presenters unbox page, total_pages and more_available without a check.
 */
public class PageInfo {

    @SerializedName("page")
    private Integer page = null;

    @SerializedName("total_pages")
    private Integer totalPages = null;

    @SerializedName("timestamp")
    private DateTime timestamp = null;

    @SerializedName("more_available")
    private Boolean moreAvailable = null;

    @SerializedName("total_records")
    private Integer totalRecords = null;

    public Integer getPage() {
        return page;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    /**
     * The callers send this back as the next request's timestamp through toString(), which prints
     * ISO-8601 in the device's zone.
     */
    public DateTime getTimestamp() {
        return timestamp;
    }

    public Boolean getMoreAvailable() {
        return moreAvailable;
    }

    public Integer getTotalRecords() {
        return totalRecords;
    }
}
