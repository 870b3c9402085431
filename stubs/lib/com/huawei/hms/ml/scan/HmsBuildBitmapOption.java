// Stand-in for HMS Scan Kit's com.huawei.hms.ml.scan.HmsBuildBitmapOption (Huawei's repository only, not Maven
// Central): how ScanUtil.buildBitmap draws a code. Only the defaults are used: black on white with a margin of 1.
package com.huawei.hms.ml.scan;

import android.graphics.Color;

public class HmsBuildBitmapOption {
    private final int bitmapColor;
    private final int bitmapBackgroundColor;
    private final int margin;

    private HmsBuildBitmapOption(int bitmapColor, int bitmapBackgroundColor, int margin) {
        this.bitmapColor = bitmapColor;
        this.bitmapBackgroundColor = bitmapBackgroundColor;
        this.margin = margin;
    }

    public int getBitmapColor() {
        return bitmapColor;
    }

    public int getBitmapBackgroundColor() {
        return bitmapBackgroundColor;
    }

    public int getMargin() {
        return margin;
    }

    public static class Creator {

        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption(Color.BLACK, Color.WHITE, 1);
        }
    }
}
