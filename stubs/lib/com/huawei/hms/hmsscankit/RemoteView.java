// Stand-in for HMS Scan Kit's com.huawei.hms.hmsscankit.RemoteView (Huawei's repository only, not Maven Central).
// The real view shows the camera and decodes what it sees; the camera is a device that is not here, so this View
// draws the viewfinder frame on a dark background, and a decoded value is handed in from outside:
//
//     RemoteView.deliverScanResult("QWA0123456789")
//
// passes HmsScan(QRCODE_SCAN_TYPE, value) to the result callback of the RemoteView that is resumed (between its
// onResume and onPause), as the camera would, and returns false when none is.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends View {
    private static RemoteView resumed;

    private final Rect boundingBox;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnResultCallback onResultCallback;
    private OnLightVisibleCallBack onLightVisibleCallBack;

    private RemoteView(Context context, Rect boundingBox) {
        super(context);
        this.boundingBox = boundingBox;
        setBackgroundColor(Color.DKGRAY);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Hands a decoded value to the resumed RemoteView's result callback.
     */
    public static boolean deliverScanResult(String originalValue) {
        RemoteView view = resumed;
        if (view == null || view.onResultCallback == null) return false;
        view.onResultCallback.onResult(new HmsScan[]{new HmsScan(HmsScan.QRCODE_SCAN_TYPE, originalValue)});
        return true;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        onResultCallback = callback;
    }

    /**
     * Kept for the torch hint; with no camera the light level never changes.
     */
    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        onLightVisibleCallBack = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (boundingBox != null) {
            canvas.drawRect(boundingBox, framePaint);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = this;
    }

    public void onPause() {
        if (resumed == this) resumed = null;
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (resumed == this) resumed = null;
    }

    public static class Builder {
        private Activity activity;
        private Rect boundingBox;

        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        /**
         * The code types to look for; unused, as nothing is decoded here.
         */
        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(activity, boundingBox);
        }
    }
}
