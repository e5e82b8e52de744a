package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An uploaded document (image or video). The same class is the upload request body, the upload
 * response, and the JSON handed to the upload service, so its keys must stay as they are: a
 * MediaInput serialised for the service is read back through them. The public fields are
 * client-side upload state; they are serialised too, under their own names.
 */
public class DocumentOuput implements Serializable {

    @SerializedName("id")
    private Integer id = null;

    @SerializedName("url")
    private String url = null;

    @SerializedName("media_type")
    private Integer mediaType = null;

    @SerializedName("widthpx")
    private Integer widthpx = null;

    @SerializedName("heightpx")
    private Integer heightpx = null;

    @SerializedName("caption")
    private String caption = null;

    @SerializedName("file_path")
    private String filePath = null;

    @SerializedName("device_type")
    private Integer deviceType = null;

    @SerializedName("input")
    private String input = null;

    @SerializedName("input_for_video")
    private String inputForVideo = null;

    public int index;

    public boolean isEdited;

    public boolean isUrl;

    public boolean isUploaded;

    public boolean isUploading;

    public Integer getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 0 for an image, 1 for a video.
     */
    public Integer getMediaType() {
        return mediaType;
    }

    public void setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
    }

    public Integer getWidthpx() {
        return widthpx;
    }

    public Integer getHeightpx() {
        return heightpx;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Path of the local file to upload; only set on the device.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Base64 image data to upload.
     */
    public void setInput(String input) {
        this.input = input;
    }

    /**
     * Base64 video data to upload, on a single line.
     */
    public void setInputForVideo(String inputForVideo) {
        this.inputForVideo = inputForVideo;
    }
}
