package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrolor.home.R;
import com.wm.base.BaseDialog;

/**
 *    desc   : 等待加载对话框
 * <p>
 * A spinning progress indicator with an optional message under it, shown in the middle of the
 * screen while a request is on its way.
 */
public final class WaitDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setAnimStyle(ANIM_SCALE);
            mMessageView = findViewById(R.id.tv_wait_message);
        }

        /**
         * An empty message leaves only the indicator.
         */
        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            mMessageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
