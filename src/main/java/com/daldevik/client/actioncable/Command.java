/*
 * Holds a command name, a data string and an identifier, which is stored as the Gson JSON of a
 * Channel built from the given name. getIdentifier parses that JSON back and returns its
 * getChannel value.
 */
package com.daldevik.client.actioncable;

import com.google.gson.Gson;

public class Command
{
    private String command;
    private String identifier;
    private String data;

    public Command(){}

    public Command(String command, String identifier)
    {
        this.command = command;

        Channel channel = new Channel(identifier);
        this.identifier = new Gson().toJson(channel);
    }

    public void setCommand(String command){ this.command = command; }

    public String getIdentifier()
    {
        Channel channel = new Gson().fromJson(this.identifier, Channel.class);
        return channel.getChannel();
    }

    public void setData(String data) {
        this.data = data;
    }
}
