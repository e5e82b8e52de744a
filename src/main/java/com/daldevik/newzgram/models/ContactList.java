package com.daldevik.newzgram.models;

import com.daldevik.client.model.Contacts;

/**
 * A contact as the app lists and stores it: a device contact (id is the device contact id) or a
 * user suggested to follow (id is the user id). The thumbnail is a content Uri or an image URL.
 */
public class ContactList extends Contacts {

    private String thumbnail;

    public ContactList() {
    }

    public ContactList(String id, String name, String thumbnail) {
        super(id, name);
        this.thumbnail = thumbnail;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
