/*
 * Gson model holding five server counts, one per key such as most_popular or local. It has getters
 * only, so its values come solely from deserialization, and any of them is null when its key is
 * missing.
 */
package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ExploreCounts {

    @SerializedName("most_popular")
    private Integer mostPopular = null;

    @SerializedName("most_commented")
    private Integer mostCommented = null;

    @SerializedName("most_viewed")
    private Integer mostViewed = null;

    @SerializedName("local")
    private Integer local = null;

    @SerializedName("international")
    private Integer international = null;

    public Integer getMostPopular() {
        return mostPopular;
    }

    public Integer getMostCommented() {
        return mostCommented;
    }

    public Integer getMostViewed() {
        return mostViewed;
    }

    public Integer getLocal() {
        return local;
    }

    public Integer getInternational() {
        return international;
    }
}
