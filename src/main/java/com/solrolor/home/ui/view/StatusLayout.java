package com.solrolor.home.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.RawRes;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.solrolor.home.R;

/**
 * 状态布局（加载中、空数据、错误）
 * <p>
 * FrameLayout around a screen's content. show() lays a status page over the content: an icon or
 * a looping animation, a hint line and an optional tip line. Tapping the page calls the retry
 * listener, if one is set. hide() uncovers the content again. The page is inflated on first use,
 * so show() comes before the setters.
 */
public class StatusLayout extends FrameLayout {

    private ViewGroup mMainLayout;
    private LottieAnimationView mLottieView;
    private TextView mHintView;
    private TextView mTipView;
    private ColorStateList mHintColors;
    private OnRetryListener mListener;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示状态页
     */
    public void show() {
        if (mMainLayout == null) {
            initLayout();
        }
        if (!isShow()) {
            // Kept on top of the content added from XML.
            mMainLayout.bringToFront();
            mMainLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏状态页
     */
    public void hide() {
        if (isShow()) {
            mMainLayout.setVisibility(INVISIBLE);
        }
    }

    public boolean isShow() {
        return mMainLayout != null && mMainLayout.getVisibility() == VISIBLE;
    }

    /**
     * Shows a still icon in place of the animation.
     */
    public void setIcon(Drawable drawable) {
        if (mLottieView.isAnimating()) {
            mLottieView.cancelAnimation();
        }
        mLottieView.setImageDrawable(drawable);
    }

    /**
     * Plays the Lottie animation from res/raw in a loop, e.g. the loading animation.
     */
    public void setAnimResource(@RawRes int id) {
        mLottieView.setAnimation(id);
        mLottieView.setRepeatCount(LottieDrawable.INFINITE);
        if (!mLottieView.isAnimating()) {
            mLottieView.playAnimation();
        }
    }

    /**
     * An empty hint hides the hint line.
     */
    public void setHint(CharSequence text) {
        setHint(text, false);
    }

    /**
     * With warn the hint is shown in red, as a warning; otherwise in its normal colour.
     */
    public void setHint(CharSequence text, boolean warn) {
        mHintView.setText(text);
        mHintView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        if (warn) {
            mHintView.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        } else {
            mHintView.setTextColor(mHintColors);
        }
    }

    /**
     * Second, smaller line under the hint; an empty tip hides it.
     */
    public void setTip(CharSequence text) {
        mTipView.setText(text);
        mTipView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Null makes the page ignore taps.
     */
    public void setOnRetryListener(OnRetryListener listener) {
        mListener = listener;
    }

    private void initLayout() {
        mMainLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.widget_status_layout, this, false);
        mLottieView = mMainLayout.findViewById(R.id.iv_status_icon);
        mHintView = mMainLayout.findViewById(R.id.tv_status_text);
        mTipView = mMainLayout.findViewById(R.id.tv_status_tip);
        mHintColors = mHintView.getTextColors();
        // The page takes every tap, so none reaches the covered content.
        mMainLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRetry(this);
            }
        });
        addView(mMainLayout);
    }

    /**
     * 重试监听
     */
    public interface OnRetryListener {

        /**
         * 点击了重试
         */
        void onRetry(StatusLayout layout);
    }
}
