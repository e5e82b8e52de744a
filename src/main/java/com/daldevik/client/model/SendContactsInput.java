package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the contacts match request: the device's contacts, whose phones and emails the server
 * matches against its users.
 */
public class SendContactsInput {

    @SerializedName("contacts")
    private List<Contacts> contacts = new ArrayList<>();

    public SendContactsInput contacts(List<Contacts> contacts) {
        this.contacts = contacts;
        return this;
    }
}
