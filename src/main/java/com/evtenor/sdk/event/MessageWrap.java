/*
 * Immutable string-key wrapper; each getInstance call returns a new object.
 */
package com.evtenor.sdk.event;

public class MessageWrap {
    public final String key;

    public static MessageWrap getInstance(String key) {
        return new MessageWrap(key);
    }

    private MessageWrap(String key) {
        this.key = key;
    }
}
