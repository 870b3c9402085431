/*
 * Serializable music entry with public duration, name, singer and url strings. toString quotes
 * each value, so a null field prints as 'null'.
 */
package com.evtenor.sdk.entity.xz;

import java.io.Serializable;

/**
 * 小致音乐实体类
 */
public class XZMusic  implements Serializable {
    private static final long serialVersionUID = 1400158937904141924L;

    /**
     * Kept as text, so it must be parsed before any arithmetic.
     */
    public String duration;

    public String name;

    public String singer;

    public String url;

    @Override
    public String toString() {
        return "XZMusic{" +
                "duration='" + duration + '\'' +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
