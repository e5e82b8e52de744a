package com.daldevik.client.model;

/**
 * Body of the contacts match request. The app only creates it; no member is set yet, so it is
 * sent as an empty object.
 */
public class SendContactsInput {
}
