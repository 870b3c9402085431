// Stand-in for the camera SDK's com.zenmevan.core.listener.AnimationCallback: the renderer's animation ends.
package com.zenmevan.core.listener;

public interface AnimationCallback {

    void onAnimationEnd(int flag);
}
