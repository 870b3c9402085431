/*
 * Draws three circles in a row at the centre of a target view and pulses each circle's scale from
 * 1.0 down to 0.3 and back. Each circle's pulse is offset in time, so the circles beat one after
 * another. createAnimation starts one looping animator per circle. Each animator update writes
 * that circle's scale into scaleFloats and posts an invalidate, and the target's drawing pass then
 * calls draw to paint the latest scales. The target is held weakly, so once it is collected, sizes
 * read as 0 and invalidates are skipped. setAnimationStatus does nothing until initAnimation has
 * stored the animators.
 */
package com.solrolor.home.ui.view.loading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BallBeatIndicator {
    public static final float SCALE = 1.0f;

    /**
     * One scale per circle, in left-to-right order. Written from the animator callbacks and read
     * by draw.
     */
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE};
    private List<Animator> mAnimators;
    private WeakReference<View> mTarget;

    public void setTarget(View view) {
        mTarget = new WeakReference<>(view);
    }

    public View getTarget() {
        return mTarget != null ? mTarget.get() : null;
    }

    public int getWidth() {
        return getTarget() != null ? getTarget().getWidth() : 0;
    }

    public int getHeight() {
        return getTarget() != null ? getTarget().getHeight() : 0;
    }

    public void postInvalidate() {
        if (getTarget() != null) {
            getTarget().postInvalidate();
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 16.0F;
        // Three diameters plus two gaps (6r + 32) fill the shorter side exactly. For example, a
        // 200x100 view gives (100 - 32) / 6 ≈ 11.3.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;

        // Centre of the leftmost circle, one diameter plus one gap left of centre, so the middle
        // circle sits on the centre. getWidth() / 2 is integer division.
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;

        for (int i = 0; i < 3; i++) {
            // save/restore keeps each circle's translate and scale from adding onto the next
            // circle.
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // Staggered by 120 ms so the circles shrink in sequence rather than together.
        int[] delays = new int[]{120, 240, 360};

        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(SCALE, 0.3f, SCALE);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(animation -> {
                scaleFloats[index] = (float) animation.getAnimatedValue();
                postInvalidate();
            });
            // Animators start as soon as they are created, so initAnimation alone begins the
            // pulsing.
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }

    public void initAnimation() {
        mAnimators = createAnimation();
    }

    public void setAnimationStatus(AnimStatus animStatus) {
        // Called before initAnimation, there is nothing to control.
        if (mAnimators == null) {
            return;
        }
        for (int i = 0, size = mAnimators.size(); i < size; i++) {
            final Animator animator = mAnimators.get(i);
            // The isRunning check keeps START from restarting animators already running. end()
            // jumps to the final value, while cancel() leaves the scale where it stopped.
            final boolean started = animator.isRunning();
            switch (animStatus) {
                case START:
                    if (!started) {
                        animator.start();
                    }
                    break;
                case END:
                    if (started) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (started) {
                        animator.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public enum AnimStatus {
        START, END, CANCEL
    }
}
