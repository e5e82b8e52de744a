package com.daldevik.client.actioncable;

import com.daldevik.client.model.MessageOutput;

/**
 * A channel broadcast frame, {"identifier":"...","message":{...}}. Only the message is read.
 */
public class SocketResponse
{
    private MessageOutput message;

    public SocketResponse(){}

    public MessageOutput getMessage() { return message; }
}
