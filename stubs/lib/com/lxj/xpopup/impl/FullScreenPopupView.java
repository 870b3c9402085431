// Stand-in for XPopup's com.lxj.xpopup.impl.FullScreenPopupView: a popup that fills the activity's content.
package com.lxj.xpopup.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(@NonNull Context context) {
        super(context);
    }
}
