package com.daldevik.client.model;

/**
 * One contact to invite, as listed in InlineResponse200.to_invite. The app reads none of its
 * members.
 */
public class Contacts {
}
