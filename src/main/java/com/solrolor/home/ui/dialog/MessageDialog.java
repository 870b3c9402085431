/*
 * Builds a confirm dialog on CommonDialog.Builder. The constructor inflates message_dialog as the
 * custom view and keeps its message TextView. Each setter returns the builder so calls can be
 * chained. onClick then routes taps by view id to the optional listener.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.wm.base.BaseDialog;

/**
 *    desc   : 消息对话框
 * <p>
 * Confirm dialog: a title, a message and the cancel and confirm buttons of CommonDialog. Either
 * button closes it and then tells the listener.
 */
public final class MessageDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final TextView mMessageView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            // The message view is looked up inside this layout, so setCustomView has to run before
            // findViewById.
            setCustomView(R.layout.message_dialog);
            mMessageView = findViewById(R.id.tv_message_message);
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        public Builder setMessageColor(int color) {
            mMessageView.setTextColor(color);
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
            // Clicks on any other view id are ignored here.
            if (viewId == R.id.tv_ui_confirm) {
                // autoDismiss runs before the listener is called, on both the confirm and cancel
                // paths.
                autoDismiss();
                // The listener is optional; when it is null the tap still reaches autoDismiss.
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * onCancel has an empty default body, so a caller only has to implement onConfirm.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
