package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson alone reads these fields. deviceType is sent as "device_type" and deviceToken as "udid".
 */
@SuppressWarnings("unused")
public class DeviceInput {

    @SerializedName("device_type")
    private Integer deviceType = null;

    @SerializedName("udid")
    private String deviceToken = null;

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
