package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson alone reads these fields. deviceInput is sent as "device_type" and deviceToken as "udid".
 */
@SuppressWarnings("unused")
public class DeviceInput {

    @SerializedName("device_type")
    private Integer deviceInput = null;

    @SerializedName("udid")
    private String deviceToken = null;

    public void setDeviceInput(Integer deviceInput) {
        this.deviceInput = deviceInput;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
