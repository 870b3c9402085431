/*
 * Immutable wrapper around a Message. getInstance builds a new wrapper on every call rather than
 * returning a shared one.
 */
package com.evtenor.sdk.event;

//传递消息
public class MessageReceiverData {
    public final Message message;

    public static MessageReceiverData getInstance(Message message) {
        return new MessageReceiverData(message);
    }

    private MessageReceiverData(Message message) {
        this.message = message;
    }
}
