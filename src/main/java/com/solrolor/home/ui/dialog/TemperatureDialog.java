/*
 * Builds a dialog that lets the user pick one string from a 3D wheel and reports the pick on
 * confirm. The Builder inflates the layout once in its constructor and keeps the wheel and the two
 * text views. Its chained setters fill the wheel, move its selection and set the texts. Pressing
 * the confirm button closes the dialog, reads the item at the wheel's current index as text and
 * hands it to the registered OnListener, if any.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.cncoderx.wheelview.Wheel3DView;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.wm.base.BaseDialog;

import java.util.List;

public class TemperatureDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final Wheel3DView mWheelview;
        private final AppCompatTextView title, subTitle;
        private OnListener onListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_temperature);
            mWheelview = findViewById(R.id.wheelview);
            title = findViewById(R.id.title);
            subTitle = findViewById(R.id.subTitle);
            findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    dismiss();
                    // The value is read from the wheel's own state after dismiss(), so it is
                    // whatever index the user left it on. setData should have filled the wheel
                    // first, since the item is fetched by that index.
                    String item = mWheelview.getItem(mWheelview.getCurrentIndex()).toString();
                    // With no listener set, the click only closes the dialog.
                    if (onListener != null) {
                        onListener.onConfirm(item);
                    }
                }
            });
        }

        public Builder setData(List<String> data) {
            if (mWheelview != null) {
                mWheelview.setEntries(data);
            }
            return this;
        }

        public Builder setCurrentIndex(int index) {
            if (mWheelview != null) {
                mWheelview.setCurrentIndex(index);
            }
            return this;
        }

        /**
         * Behaves exactly like setCurrentIndex; both move the wheel and return this Builder for
         * chaining.
         */
        public Builder setPosition(int index) {
            if (mWheelview != null) {
                mWheelview.setCurrentIndex(index);
            }
            return this;
        }

        public Builder setTitle(String content){
            if (title != null) {
                title.setText(content);
            }
            return this;
        }

        public Builder setSubTitle(String content){
            if (subTitle != null) {
                subTitle.setText(content);
            }
            return this;
        }

        public Builder setOnListener(OnListener onListener) {
            this.onListener = onListener;
            return this;
        }
    }

    public interface OnListener {
        /**
         * 选择回调
         * @param content                   content
         */
        void onConfirm(String content);
    }
}
