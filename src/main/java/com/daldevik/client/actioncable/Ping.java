/*
 * Carries a type and a message, set only through the two-argument constructor.
 */
package com.daldevik.client.actioncable;

public class Ping
{
    private String type;
    private String message;

    public Ping(){}

    public Ping(String type, String message)
    {
        this.type = type;
        this.message = message;
    }
}
