package com.daldevik.client.model;

/**
 * Body of endpoints whose answer the app ignores. Any JSON object parses into it; no member is
 * read.
 */
public class SuccessMessage {
}
