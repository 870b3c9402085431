/*
 * Offers a bottom-anchored 3D wheel picker that reports each wheel change to a listener as an
 * index and its item text. The constructor starts the wheel at index 0 and installs a change
 * handler. That handler reads the listener field at event time, so setListener may be called after
 * construction. setData replaces the wheel entries and setPosition moves the current index.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import com.cncoderx.wheelview.Wheel3DView;
import com.solrolor.home.R;
import com.wm.base.BaseDialog;

import java.util.List;

public class NumberPickerDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {


        private OnListener onListener;

        private final Wheel3DView mWheelview;

        public Builder(Context context) {
                super(context);
                setContentView(R.layout.dialog_numberpicker);
                mWheelview = findViewById(R.id.mWheelview);
                mWheelview.setCurrentIndex(0);
            mWheelview.setOnWheelChangedListener((wheel,wheelId,index)-> {
                // A negative index or an item with empty text is dropped, so the listener receives
                // only positions with non-empty text.
                if(index >= 0){
                    String item = wheel.getItem(index).toString();
                    if(item.length() > 0) {
                        if (onListener != null) {
                            onListener.onSelectItem(index, item);
                        }
                    }
                }
            });
            setAnimStyle(ANIM_BOTTOM);
            setGravity(Gravity.BOTTOM);
        }

        public Builder setData(List<String> data) {
            if(mWheelview != null){
                mWheelview.setEntries(data);
            }
            return this;
        }
        public Builder setPosition(int position){
            if(mWheelview != null) {
                mWheelview.setCurrentIndex(position);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            onListener = listener;
            return this;
        }
    }

    public interface OnListener {
        /**
         * 选择回调
         */
        void onSelectItem(int index,String item);

    }
}
