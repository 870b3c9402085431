/*
 * Static helpers that each create and start a new property animation on a view. They cover a
 * horizontal slide in or out by the view's own width, vertical slides by fixed dp distances, a
 * typing effect for text, a grow-in scale, and a looping breathing scale. The breathing animator
 * is stored in the view's tag so stopAnimOfBreathe can cancel it later. No helper other than
 * stopAnimOfBreathe touches an animation already running on the view.
 */
package com.solrolor.home.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public class AnimUtils {

    public static void showWithAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // Slides in from the right by the view's width. If the view has not been laid out yet, the
        // width is 0 and no movement is seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), 0);
        animator.setDuration(300);
        animator.start();
    }

    public static void hideWithAnimation(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only at the end. Cancelling the animator still calls onAnimationEnd, so
                // the view is hidden in that case too.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public static void startTextAnimation(TextView textView, String content) {
        // Linear over 3 s, so a 30-character text reveals about one character every 100 ms. The
        // last frame shows the whole string.
        ValueAnimator animator = ValueAnimator.ofInt(0, content.length());
        animator.setDuration(3000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int length = (int) animation.getAnimatedValue();
            String text = content.substring(0, length);
            textView.setText(text);
        });
        animator.start();
    }

    public static void animUpByBottomView(View layout) {
        // Rises into place from 80 dp below. animDownByBottomView is the reverse.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", ViewUtils.dp2px(layout.getContext(), 80.0F), 0);
        animator.setDuration(500);
        animator.start();
    }

    public static void animDownByBottomView(View layout) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", 0, ViewUtils.dp2px(layout.getContext(), 80.0F));
        animator.setDuration(500);
        animator.start();
    }

    public static void animBottomByTopView(View layout) {
        // Drops into place from 60 dp above. animUpByTopView is the reverse.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", -ViewUtils.dp2px(layout.getContext(), 60.0F), 0);
        animator.setDuration(500);
        animator.start();
    }

    public static void animUpByTopView(View layout) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", 0, -ViewUtils.dp2px(layout.getContext(), 60.0F));
        animator.setDuration(500);
        animator.start();
    }

    public static void scaleViewValue(AppCompatImageView image) {
        // Grows from 10% to full size over 500 ms and ends at scale 1.
        ValueAnimator animator = ValueAnimator.ofFloat(0.1F, 1.0F);
        animator.addUpdateListener(animation -> {
            float factor = (float) animation.getAnimatedValue();
            image.setScaleX(factor);
            image.setScaleY(factor);
        });
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public static void scaleBreatheOfAI(AppCompatImageView image, int id) {
        // Goes 0.8 → 1.0 → 0.8 every 2 s and repeats until cancelled.
        ValueAnimator animator = ValueAnimator.ofFloat(0.8F, 1.0F, 0.8F);
        animator.addUpdateListener(animation -> {
            float factor = (float) animation.getAnimatedValue();
            image.setScaleX(factor);
            image.setScaleY(factor);
        });
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        // id must be a resource id for setTag. The tag holds only the latest animator, so stop the
        // previous one before starting again with the same id.
        image.setTag(id, animator);
    }

    public static void stopAnimOfBreathe(AppCompatImageView imageView, int id) {
        ValueAnimator animator = (ValueAnimator) imageView.getTag(id);
        if (animator != null) {
            // Cancelling leaves the scale wherever it was. The tag is not cleared, so repeated
            // calls cancel the same animator again.
            animator.cancel();
        }
    }
}
