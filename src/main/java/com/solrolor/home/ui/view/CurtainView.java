/*
 * Shows a curtain as image panels whose widths follow a 0–100 opening progress. The mode is kept
 * in type. In mode 0, a left and a right panel each start from a 160 dp base. Modes 1 and 2 show a
 * single mask panel with a 320 dp base, and c_view is hidden in mode 1 but shown in mode 2.
 * setProgress sends the value to the panels of the current mode. The mode setters swap visibility,
 * reset the base width and reapply the stored progress.
 */
package com.solrolor.home.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solrolor.home.R;
import com.solrolor.home.utils.ViewUtils;

import timber.log.Timber;

public class CurtainView extends ConstraintLayout {

    /**
     * setType stores this value without touching visibility or widths, so the new mode only takes
     * effect through setProgress.
     */
    private int type = 0;

    private AppCompatImageView curtain_left, curtain_right, curtain_mask, c_view;
    private int width, height, progress;
    private final Context context;

    public CurtainView(@NonNull Context context) {
        super(context);
        this.context = context;
        init(context);
    }


    public CurtainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }


    public CurtainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }


    private void init(Context context) {
        Timber.e("init");
        View view = LayoutInflater.from(context).inflate(R.layout.view_curtain, this);
        curtain_left = view.findViewById(R.id.curtain_left);
        curtain_right = view.findViewById(R.id.curtain_right);
        curtain_mask = view.findViewById(R.id.curtain_mask);
        c_view = findViewById(R.id.c_view);


        c_view.setVisibility((VISIBLE));
        curtain_left.setVisibility((VISIBLE));
        curtain_right.setVisibility((VISIBLE));
        curtain_mask.setVisibility((GONE));


        // The base width and the fixed height used on every resize; the width becomes 320 dp in
        // the single-panel modes.
        width = ViewUtils.dp2px(context, 160);
        height = ViewUtils.dp2px(context, 220);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 根据progress(0-100)的比例，实时改变AppCompatImageView的宽度
     */
    private void changeImageWidth(AppCompatImageView imageView, int progress) {
        this.progress = progress;
        // The ratio has a floor of 0.1 but no cap. With the 160 dp base, progress 50 gives 80 dp,
        // progress 0 or 5 gives 16 dp, and 150 gives 240 dp. The height is always reset to 220 dp.
        float ratio = progress / 100f;
        // 避免progress为0时宽度为0
        ratio = ratio < 0.1f ? 0.1f : ratio;
        // computed width
        int newWidth = (int) (width * ratio);
        // This cast needs view_curtain to give the panels LinearLayout parameters; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = newWidth;
        params.height = height;
        imageView.setLayoutParams(params);
        requestLayout();
    }

    public void changeWidthFromAllLeft(int progress) {
        changeImageWidth(curtain_mask, progress);
    }

    public void changeWidthFromAllRight(int progress) {
        changeImageWidth(curtain_mask, progress);
    }

    /**
     * Both panels get the same width, so in mode 0 they open and close together.
     */
    public void changeWidth(int progress) {
        changeImageWidth(curtain_left, progress);
        changeImageWidth(curtain_right, progress);
    }

    public void setRight() {
        type = 2;
        c_view.setVisibility((VISIBLE));
        curtain_left.setVisibility((GONE));
        curtain_right.setVisibility((GONE));
        curtain_mask.setVisibility((VISIBLE));
        width = ViewUtils.dp2px(context, 320);

        changeImageWidth(curtain_mask, progress);
    }

    public void setLeft() {
        type = 1;
        c_view.setVisibility((GONE));
        curtain_left.setVisibility((GONE));
        curtain_right.setVisibility((GONE));
        curtain_mask.setVisibility((VISIBLE));
        width = ViewUtils.dp2px(context, 320);

        changeImageWidth(curtain_mask, progress);
    }

    public void setAll() {
        type = 0;
        c_view.setVisibility((VISIBLE));
        curtain_left.setVisibility((VISIBLE));
        curtain_right.setVisibility((VISIBLE));
        curtain_mask.setVisibility((GONE));
        width = ViewUtils.dp2px(context, 160);

        changeWidth(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // A type other than 0, 1 or 2 only stores the progress.
        if (type == 0) {
            changeWidth(progress);
        } else if (type == 1) {
            changeWidthFromAllLeft(progress);
        } else if (type == 2) {
            changeWidthFromAllRight(progress);
        }
    }
}
