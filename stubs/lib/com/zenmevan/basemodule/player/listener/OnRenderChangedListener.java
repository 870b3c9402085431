// Stand-in for the camera SDK's com.zenmevan.basemodule.player.listener.OnRenderChangedListener: paging, selection,
// zoom and gesture changes of a split render view.
package com.zenmevan.basemodule.player.listener;

public interface OnRenderChangedListener {

    void onPageChanged(int pageCount, int page, int splitMode, int screenIndex);

    void onSingleClicked(int pageCount, int page, int splitMode, int screenIndex);

    void onDoubleClicked(int pageCount, int page, int splitMode, int screenIndex);

    void onScroll(int direction);

    void onScaleZoomBack(float scaleX, float scaleY, float scaleZ);

    void onSelectScreenChanged(boolean byPage, int oldIndex, int newIndex);

    void onScreenVisibilityChanged(int changeType, int[] oldShown, int[] newShown, int[] newHidden);

    void onFrameSizeChange(int screenIndex);

    void onCruiseStop();

    int getScene4PanoramaDoubleTap();
}
