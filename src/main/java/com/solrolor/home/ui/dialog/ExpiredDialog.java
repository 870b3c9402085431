package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.View;

import com.cncoderx.wheelview.Wheel3DView;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.wm.base.BaseDialog;

import java.util.List;

/**
 * 有效期选择
 * <p>
 * Bottom wheel for picking how long a temporary member keeps access. Confirm closes the dialog and
 * hands the picked position to the listener; cancel just closes it.
 */
public final class ExpiredDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final Wheel3DView mWheelView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.expired_dialog);
            setAnimStyle(ANIM_BOTTOM);
            mWheelView = findViewById(R.id.wv_expired);
            View cancelView = findViewById(R.id.tv_expired_cancel);
            View confirmView = findViewById(R.id.tv_expired_confirm);
            cancelView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
        }

        /**
         * The wheel starts on the first entry.
         */
        public Builder setData(List<String> data) {
            mWheelView.setEntries(data);
            mWheelView.setCurrentIndex(0);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_expired_confirm) {
                dismiss();
                if (mListener != null) {
                    mListener.onSelected(mWheelView.getCurrentIndex());
                }
            } else if (viewId == R.id.tv_expired_cancel) {
                dismiss();
            }
        }
    }

    public interface OnListener {

        /**
         * 选择回调
         *
         * @param position 选中的条目位置
         */
        void onSelected(int position);
    }
}
