package com.daldevik.newzgram.models;

import com.daldevik.client.model.DocumentOuput;

/**
 * One picked or captured medium of a post. It is handed to ImageUpload as JSON and read back there
 * as a DocumentOuput, so the file path, caption, type (media_type) and upload flags live in the
 * fields it inherits.
 */
public class MediaInput extends DocumentOuput {

    private DocumentOuput uploadedDocument;

    /**
     * 0 for an image, 1 for a video.
     */
    public int getType() {
        return getMediaType() == null ? 0 : getMediaType();
    }

    public void setType(int type) {
        setMediaType(type);
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    /**
     * The server's document once the upload succeeded, or the post's own media in edit mode.
     */
    public DocumentOuput getUploadedDocument() {
        return uploadedDocument;
    }

    public void setUploadedDocument(DocumentOuput uploadedDocument) {
        this.uploadedDocument = uploadedDocument;
    }
}
