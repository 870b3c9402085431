// Stand-in for WheelView's com.cncoderx.wheelview.OnWheelChangedListener (cncoderx/WheelView, not served by
// Maven Central): told when the user turns the wheel to another entry.
package com.cncoderx.wheelview;

public interface OnWheelChangedListener {
    void onChanged(WheelView view, int oldIndex, int newIndex);
}
