/*
 * Base class for list screens. It inflates base_activity_smart, which holds a title bar, a
 * RecyclerView inside a SmartRefreshLayout, a StatusLayout for StatusAction, and an optional
 * bottom button. initView finds the views, styles the list through setRecyclerView, and wires the
 * bar buttons as AppBaseActivity does. It then sets up refresh through initRefreshView. Subclasses
 * say whether pull-to-refresh and load-more are on and supply onRefreshView and onLoadMoreView;
 * the refresh listener calls these and then closes its animation after a fixed delay.
 */
package com.solrolor.home.app;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.solrolor.home.R;
import com.solrolor.home.action.StatusAction;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.ui.view.LinearLayoutManagerWrapper;
import com.solrolor.home.ui.view.SpacesItemDecoration;
import com.solrolor.home.ui.view.StatusLayout;
import com.solrolor.home.utils.ViewUtils;

public abstract class AppSmartRefreshActivity extends AppActivity implements StatusAction {
    /**
     * Set to this in initView; it is null before that.
     */
    protected Context context;
    protected FrameLayout upView;
    private StatusLayout statusLayout;
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout smartRefreshLayout;
    protected AppCompatTextView tvTitle;
    private AppCompatTextView tvRight;
    private AppCompatTextView tvLeft;
    protected AppCompatImageView ivLeft;
    protected AppCompatImageView ivRight;
    protected AppCompatButton btn;
    /**
     * One listener serves both left views and another serves both right views; each setter
     * overwrites the existing one.
     */
    private OnClickListener onClickListenerLeft;
    private OnClickListener onClickListenerTopRight;

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_smart;
    }

    @Override
    protected void initView() {
        context = this;
        upView = findViewById(R.id.upView);
        recyclerView = findViewById(R.id.recyclerView);
        // Called right after the list is found and before the rest of the setup, so an override
        // can replace the layout manager and spacing.
        setRecyclerView();
        statusLayout = findViewById(R.id.statusLayout);
        tvTitle = findViewById(R.id.tvTitle);
        LinearLayout title = findViewById(R.id.title);
        //标题
        tvTitle.setText(setTitle());
        // GONE removes the bar's space; the title text is set either way.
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
                // finish() runs first, so the left listener acts on an activity that is already
                // finishing.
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


        smartRefreshLayout = findViewById(R.id.srl);
        //刷新初始化
        initRefreshView();
        btn = findViewById(R.id.btn);
        // Hidden by default; the click listener below is set either way, but clickBtn can only be
        // reached when the button is visible.
        if (showBottomBtn()) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
        btn.setOnClickListener(view -> clickBtn());
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void clickBtn() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The check covers a pause that happens before initView has assigned the list.
        if (recyclerView != null) {
            //停止滚动
            recyclerView.stopScroll();
        }
    }


    protected void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext()));
        // Every item gets 10 dp of spacing, converted to pixels by ViewUtils.dp2px.
        recyclerView.addItemDecoration(new SpacesItemDecoration(ViewUtils.dp2px(this, 10.0F)));
    }

    /**
     * 刷新初始化
     */
    protected void initRefreshView() {
        //下拉刷新是否开启
        smartRefreshLayout.setEnableRefresh(setEnableRefresh());
        //上拉加载是否开启
        smartRefreshLayout.setEnableLoadMore(setEnableLoadMore());
        //关闭越界回弹
        smartRefreshLayout.setEnableOverScrollBounce(false);
        //设置越界拖动（仿苹果效果）
        smartRefreshLayout.setEnableOverScrollDrag(true);
        //监听刷新
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                onLoadMoreView();
                // The footer closes 1000 ms after onLoadMoreView returns, not when its data
                // arrives; a subclass that loads asynchronously may still be loading at that
                // point.
                refreshLayout.finishLoadMore(1000);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                onRefreshView();
                // The pull-to-refresh header uses the same fixed 1000 ms delay.
                refreshLayout.finishRefresh(1000);
            }
        });
    }

    /**
     * 标题文字
     */
    public abstract String setTitle();

    /**
     * 是否需要标题布局
     */
    protected boolean haveTitle() {
        return true;
    }

    /**
     * 是否需要开启上拉加载
     */
    protected abstract boolean setEnableLoadMore();


    /**
     * Read once by initRefreshView; a different answer later has no effect unless initRefreshView
     * runs again.
     */
    protected abstract boolean setEnableRefresh();

    /**
     * Called from the load-more listener; the footer closes on its timer whatever this method
     * does.
     */
    protected abstract void onLoadMoreView();

    protected abstract void onRefreshView();


    /**
     * A no-argument callback for the bar buttons, separate from View.OnClickListener and from the
     * one in AppBaseActivity.
     */
    public interface OnClickListener {
        /**
         * 单击事件
         */
        void onClick();
    }


    protected void setTopLeftButton(int imgRes, OnClickListener leftListener) {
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
     *
     * @return 是否拦截事件
     */
    protected boolean clickReturnBeforeFinish() {
        // Return true to keep the screen open; then neither finish() nor the left listener runs.
        return false;
    }

    @Override
    public StatusLayout getStatusLayout() {
        // Supplies the layout that StatusAction uses; it is null until initView runs.
        return statusLayout;
    }

    protected boolean showBottomBtn() {
        return false;
    }
}
