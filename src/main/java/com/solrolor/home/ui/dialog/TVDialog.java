/*
 * Shows a dialog with a close button and a match button. Both buttons dismiss the dialog, and
 * match then calls clickMatch on the listener if one is set.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.View;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.wm.base.BaseDialog;

public class TVDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * Read at click time, so setOnListener can be called after construction.
         */
        private OnListener onListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_tv);
            View close = findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            View matchTV = findViewById(R.id.matchTV);
            matchTV.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // Dismissal comes first, so the dialog closes even without a listener, and
                    // clickMatch runs after dismiss has been called.
                    dismiss();
                    if(onListener != null){
                        onListener.clickMatch();
                    }
                }
            });
        }

       public Builder setOnListener(OnListener onListener) {
            this.onListener = onListener;
            return this;
        }
    }

    public interface OnListener{
        /**
         * 点击匹配时回调
         */
        void clickMatch();
     }
}
