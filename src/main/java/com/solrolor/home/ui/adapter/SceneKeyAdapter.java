/*
 * Shows scene keys, each with an enabled or disabled icon and name color taken from its light
 * flag, and an overlay when it has no scene id. Through the library's DraggableModule the items
 * can be dragged. setTargetPosition marks one position and redraws it, and convert then plays a
 * short shrink-and-return pulse on that row.
 */
package com.solrolor.home.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.solrolor.home.R;
import com.solrolor.home.model.menu.SceneKeyUI;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SceneKeyAdapter extends BaseQuickAdapter<SceneKeyUI, BaseViewHolder> implements DraggableModule {

    /**
     * -1 marks that no row is targeted, and no layout position ever equals it. The value stays set
     * after the pulse, so any later rebind of the same position, for example after scrolling,
     * plays the pulse again.
     */
    private int targetPosition = -1;

    public SceneKeyAdapter(int layoutResId, @Nullable List<SceneKeyUI> data) {
        super(layoutResId, data);
    }

    public void setTargetPosition(int position) {
        targetPosition = position;
        notifyItemChanged(position); // 通知目标位置已更新
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, SceneKeyUI sceneKey) {
        // TextUtils.isEmpty treats both null and "" as empty, so a key with no scene id shows the
        // overlay. INVISIBLE keeps the overlay's space in the layout.
        AppCompatImageView ivDisable = baseViewHolder.getView(R.id.ivDisable);
        ivDisable.setVisibility(TextUtils.isEmpty(sceneKey.sceneId) ? View.VISIBLE : View.INVISIBLE);
        AppCompatImageView ivIcon = baseViewHolder.getView(R.id.iv);
        ivIcon.setImageResource(sceneKey.light ? R.drawable.scene_enable : R.drawable.scene_disable);
        AppCompatTextView tvName = baseViewHolder.getView(R.id.tvName);
        tvName.setTextColor(sceneKey.light ? tvName.getContext().getColor(R.color.scene_key) : tvName.getContext().getColor(R.color.scene_key_off));
        tvName.setText(sceneKey.name);
        // 触发动画效果
        if (baseViewHolder.getLayoutPosition() == targetPosition) {
            applyScaleAnimation(baseViewHolder.itemView);
        }
    }

    /**
     * Scales the view on both axes from 1 to 0.9 and back to 1. The two animators are started one
     * after the other on the same thread, so they run side by side with the default duration.
     */
    private void applyScaleAnimation(View target) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.9f, 1f);

        scaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        scaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        scaleX.start();
        scaleY.start();
    }
}
