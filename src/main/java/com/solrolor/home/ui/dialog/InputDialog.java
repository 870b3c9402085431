package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.wm.base.BaseDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 *    desc   : 输入对话框
 * <p>
 * One-line input in the CommonDialog frame: title, optional subtitle, the input field and the
 * cancel and confirm buttons. Confirm closes the dialog and hands the text, as typed, to the
 * listener.
 */
public final class InputDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> implements TextWatcher {

        private final TextView mSubTitleView;
        private final EditText mInputView;
        private final TextView mCountView;

        /** 最大输入长度 */
        private int mMaxLength;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.input_dialog);
            mSubTitleView = findViewById(R.id.tv_input_subtitle);
            mInputView = findViewById(R.id.et_input_message);
            mCountView = findViewById(R.id.tv_input_count);
        }

        /**
         * Line under the title, for example the allowed range.
         */
        public Builder setSubTitle(CharSequence text) {
            mSubTitleView.setText(text);
            mSubTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setHint(CharSequence text) {
            mInputView.setHint(text);
            return this;
        }

        /**
         * Text the field starts with; the cursor goes to its end.
         */
        public Builder setContent(CharSequence text) {
            mInputView.setText(text);
            mInputView.setSelection(mInputView.getText().length());
            return this;
        }

        /**
         * Limits the input to maxLength characters and shows the count, for example "12/40", under
         * the field while typing.
         */
        public Builder addTextChange(int maxLength) {
            mMaxLength = maxLength;
            addFilter(new InputFilter.LengthFilter(maxLength));
            mInputView.addTextChangedListener(this);
            mCountView.setVisibility(View.VISIBLE);
            afterTextChanged(mInputView.getText());
            return this;
        }

        /**
         * Only input that keeps the whole text matching regex is accepted; other keystrokes are
         * dropped. "\\d*" allows digits only.
         */
        public Builder setInputRegex(String regex) {
            Pattern pattern = Pattern.compile(regex);
            addFilter((source, start, end, dest, dstart, dend) -> {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return pattern.matcher(result).matches() ? null : "";
            });
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        private void addFilter(InputFilter filter) {
            List<InputFilter> filters = new ArrayList<>(Arrays.asList(mInputView.getFilters()));
            filters.add(filter);
            mInputView.setFilters(filters.toArray(new InputFilter[0]));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            mCountView.setText(s.length() + "/" + mMaxLength);
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog(), mInputView.getText().toString());
                }
            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog, String content);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }

    /**
     * The listener form the numeric range screens implement as an anonymous class; it is an
     * OnListener and is called the same way.
     */
    public interface OnDialogListener extends OnListener {
    }
}
