package com.daldevik.client.actioncable;

/**
 * ActionCable channel identifier, serialised as {"channel":"<name>"}.
 */
public class Channel
{
    private String channel;

    public Channel(){}

    public Channel(String channel)
    {
        this.channel = channel;
    }

    public String getChannel() { return channel; }
}
