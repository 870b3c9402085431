// Stand-in for the camera SDK's com.zenmevan.core.view.GLSurfaceViewOrg, its copy of android.opengl.GLSurfaceView.
// No GL context is made here: the renderer hears of the surface (created once, then changed) after the view gets a
// size, and queued events run on the main thread in place of a GL thread.
package com.zenmevan.core.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GLSurfaceViewOrg extends SurfaceView {

    private GLSurfaceView.Renderer mRenderer;
    private boolean mSurfaceCreated;

    public GLSurfaceViewOrg(Context context) {
        super(context);
    }

    public GLSurfaceViewOrg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing to choose: no GL context is made.
     */
    public void setEGLContextClientVersion(int version) {
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
        if (getWidth() > 0 && getHeight() > 0) {
            post(() -> reportSurface(getWidth(), getHeight()));
        }
    }

    public void queueEvent(Runnable r) {
        post(r);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            post(() -> reportSurface(w, h));
        }
    }

    private void reportSurface(int width, int height) {
        if (mRenderer == null) {
            return;
        }
        if (!mSurfaceCreated) {
            mSurfaceCreated = true;
            mRenderer.onSurfaceCreated(null, null);
        }
        mRenderer.onSurfaceChanged(null, width, height);
    }
}
