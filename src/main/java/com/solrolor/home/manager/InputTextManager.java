package com.solrolor.home.manager;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 文本输入管理类
 * <p>
 * Ties a button to a group of input fields: the button is enabled only while every field holds
 * some text, and follows each change as the user types.
 */
public final class InputTextManager implements TextWatcher {

    /** 操作按钮的View */
    private final View mView;
    /** TextView集合 */
    private final List<TextView> mViewSet;

    private InputTextManager(View view, List<TextView> viewSet) {
        mView = view;
        mViewSet = viewSet;
    }

    /**
     * The fields and the button all belong to activity's layout.
     */
    public static Builder with(Activity activity) {
        return new Builder();
    }

    /**
     * 检查所有输入框是否都有内容，并设置按钮状态
     */
    private void notifyChanged() {
        for (TextView view : mViewSet) {
            if (TextUtils.isEmpty(view.getText())) {
                mView.setEnabled(false);
                return;
            }
        }
        mView.setEnabled(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        notifyChanged();
    }

    public static final class Builder {

        /** 操作按钮的 View */
        private View mView;
        /** 输入框集合 */
        private final List<TextView> mViewSet = new ArrayList<>();

        private Builder() {
        }

        public Builder addView(TextView view) {
            mViewSet.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mView = view;
            return this;
        }

        /**
         * Starts watching and sets the button's state for the fields' current text.
         */
        public InputTextManager build() {
            InputTextManager manager = new InputTextManager(mView, mViewSet);
            for (TextView view : mViewSet) {
                view.addTextChangedListener(manager);
            }
            manager.notifyChanged();
            return manager;
        }
    }
}
