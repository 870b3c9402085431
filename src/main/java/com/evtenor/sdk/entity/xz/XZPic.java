/*
 * Serializable picture entry holding a url and a prompt as public strings.
 */
package com.evtenor.sdk.entity.xz;

import java.io.Serializable;

/**
 * 小致图片
 */
public class XZPic implements Serializable {

    private static final long serialVersionUID = 3139175235951402016L;

    public String url;

    public String prompt;
}
