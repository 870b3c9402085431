// Stand-in for the camera SDK's com.zenmevan.basemodule.listener.RenderListener: what the renderer reports to its player.
package com.zenmevan.basemodule.listener;

public interface RenderListener {

    void onOSDTextureAvailable2(String path, long timeStamp);
}
