/*
 * Base class for screens with a title bar above a content area. initView inflates activity_base
 * and finds the bar views, then inflates the subclass layout from setView into contentView and
 * calls initNewView. The left bar buttons close the screen, unless clickReturnBeforeFinish returns
 * true, and then run the left listener; the right bar buttons only run the right listener. The
 * setTopLeft and setTopRight methods use the bar views, so they work only after initView has run.
 */
package com.solrolor.home.app;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;

/**
 *    desc   : Activity 业务基类
 */
public abstract class AppBaseActivity extends AppActivity {
    protected LinearLayout baseLinearLayout;
    protected AppCompatTextView tvTitle;
    protected LinearLayout title;
    protected AppCompatTextView tvRight;
    protected AppCompatTextView tvLeft;
    protected AppCompatImageView ivLeft;
    protected AppCompatImageView ivRight;
    protected FrameLayout contentView;
    /**
     * One listener serves both left views and another serves both right views; each setter
     * overwrites the existing one.
     */
    private OnClickListener onClickListenerLeft;
    private OnClickListener onClickListenerTopRight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    protected void initView() {
        baseLinearLayout = findViewById(R.id.baseLinearLayout);
        tvTitle = findViewById(R.id.tvTitle);
        title = findViewById(R.id.title);
        //标题
        tvTitle.setText(setTitle());
        // Hiding uses GONE, so the bar takes up no space; the title text is still set.
        if (!haveTitle()) {
            title.setVisibility(View.GONE);
        }
        tvRight = findViewById(R.id.tvRight);
        tvLeft = findViewById(R.id.tvLeft);

        ivLeft = findViewById(R.id.ivLeft);
        ivRight = findViewById(R.id.ivRight);

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                if (clickReturnBeforeFinish()) {
                    return;
                }
                // finish() runs before the left listener, so the listener acts on an activity that
                // is already finishing.
                finish();
                if (onClickListenerLeft != null) {
                    onClickListenerLeft.onClick();
                }
            }
        });

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                if (clickReturnBeforeFinish()) {
                    return;
                }
                finish();
                if (onClickListenerLeft != null) {
                    onClickListenerLeft.onClick();
                }
            }
        });

        ivRight.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                // Null-checked because there is no right listener until a setter provides one.
                if (onClickListenerTopRight != null) {
                    onClickListenerTopRight.onClick();
                }
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View view) {
                if (onClickListenerTopRight != null) {
                    onClickListenerTopRight.onClick();
                }
            }
        });

        contentView = findViewById(R.id.contentView);
        //设置View
        LayoutInflater.from(this).inflate(setView(), contentView);
        initNewView();
    }

    /**
     * Called once at the end of initView, after the subclass layout is in place.
     */
    protected abstract void initNewView();

    /**
     * 标题文字
     */
    public abstract String setTitle();

    protected abstract int setView();

    /**
     * 是否需要标题布局
     */
    protected boolean haveTitle() {
        return true;
    }

    /**
     * A no-argument callback for the bar buttons, separate from View.OnClickListener.
     */
    public interface OnClickListener {
        /**
         * 单击事件
         */
        void onClick();
    }


    protected  void setTopLeftButton(int imgRes, OnClickListener leftListener) {
        this.onClickListenerLeft = leftListener;
        // The text is cleared so only the icon shows on the left.
        tvLeft.setText("");
        ivLeft.setImageResource(imgRes);
        ivLeft.setVisibility(View.VISIBLE);
    }

    protected void setTopLeftButton(String btnStr, OnClickListener leftListener) {
        this.onClickListenerLeft = leftListener;
        // Only the text changes; the left icon keeps its current image and visibility.
        tvLeft.setText(btnStr);
    }

    protected void setTopRightButton(int imgRes, OnClickListener rightListener) {
        this.onClickListenerTopRight = rightListener;
        // Visibility is left unchanged, so the icon appears only if the layout already shows it.
        ivRight.setImageResource(imgRes);
    }

    protected void setTopRightButton(String str, OnClickListener rightListener) {
        this.onClickListenerTopRight = rightListener;
        // The text replaces the icon on the right.
        ivRight.setVisibility(View.GONE);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(str);
    }

    public void setOnClickListenerLeft(OnClickListener onClickListenerLeft) {
        this.onClickListenerLeft = onClickListenerLeft;
    }

    public void setOnClickListenerTopRight(OnClickListener onClickListenerTopRight) {
        this.onClickListenerTopRight = onClickListenerTopRight;
    }

    /**
     * 单击事件，在finish页面之前生效
     * @return 是否拦截事件
     */
    protected boolean clickReturnBeforeFinish(){
        // Return true to keep the screen open; then neither finish() nor the left listener runs.
        return false;
    }


}
