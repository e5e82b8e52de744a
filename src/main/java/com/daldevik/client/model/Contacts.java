package com.daldevik.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One device contact: sent in SendContactsInput.contacts and listed back in
 * InlineResponse200.to_invite. The id is the device's own contact id, so the app matches an answer
 * to what it sent by id. Phones and emails are as written on the device.
 */
public class Contacts {

    @SerializedName("id")
    private String id = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("phone")
    private List<String> phone = new ArrayList<>();

    @SerializedName("email")
    private List<String> email = new ArrayList<>();

    public Contacts() {
    }

    public Contacts(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhone() {
        return phone;
    }

    public List<String> getEmail() {
        return email;
    }
}
