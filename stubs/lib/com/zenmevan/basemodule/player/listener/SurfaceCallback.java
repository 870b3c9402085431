// Stand-in for the camera SDK's com.zenmevan.basemodule.player.listener.SurfaceCallback: the render surface's size.
package com.zenmevan.basemodule.player.listener;

public interface SurfaceCallback {

    void onSurfaceCreated(int width, int height);

    default void onSurfaceChanged(int width, int height) {
    }
}
