// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnDismissListener: told when the picker closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
