/*
 * Shows a steering-wheel control that turns direction codes into movement callbacks and a rotated
 * indicator image. Each code first updates the indicator and then calls the matching listener
 * method if one is set, so the indicator responds even without a listener. The stop code hides the
 * indicator, and the four direction codes show it turned that way. Codes outside the mapping
 * change nothing. The close icon dismisses the dialog.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.ui.view.SteeringWheelView;
import com.wm.base.BaseDialog;

public class SweeperDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        /**
         * Read each time a direction arrives, so it can be set or replaced after construction.
         */
        private OnDirectionListener onDirectionListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_sweeper);
            setAnimStyle(ANIM_BOTTOM);
            AppCompatImageView ivClose = findViewById(R.id.ivClose);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            SteeringWheelView view = findViewById(R.id.view);
            AppCompatImageView wheel_touch_show = findViewById(R.id.wheel_touch_show);

            // 15: 停止, 0: 上, 3: 右, 1: 下, 2: 左
            view.setListener(direction -> {
                // Stop hides the indicator but keeps its last rotation; the next direction sets a
                // fresh angle.
                if (direction == 15) {
                    wheel_touch_show.setVisibility(View.INVISIBLE);
                    if(onDirectionListener != null){
                        onDirectionListener.toStop();
                    }
                } else if (direction == 0) {
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    // Rotation is clockwise from the unrotated image, which the right case uses at
                    // 0 degrees; up is -90, down 90 and left 180.
                    wheel_touch_show.setRotation(-90.0F);
                    if(onDirectionListener != null){
                        onDirectionListener.toTop();
                    }
                } else if (direction == 3) {
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(0.0F);
                    if(onDirectionListener != null){
                        onDirectionListener.toRight();
                    }
                } else if (direction == 1) {
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(90.0F);
                    if(onDirectionListener != null){
                        onDirectionListener.toBottom();
                    }
                } else if (direction == 2) {
                    wheel_touch_show.setVisibility(View.VISIBLE);
                    wheel_touch_show.setRotation(180.0F);
                    if(onDirectionListener != null){
                        onDirectionListener.toLeft();
                    }
                }


            });
        }

       public Builder setOnDirectionListener(OnDirectionListener onDirectionListener) {
            this.onDirectionListener = onDirectionListener;
            return this;
        }
    }

    public interface OnDirectionListener{
        /**
         * 朝上移动
         */
        void toTop();

        /**
         * 朝右移动
         */
        void toRight();

        /**
         * 朝下移动
         */
        void toBottom();

        /**
         * 朝左移动
         */
        void toLeft();

        /**
         * 停止移动
         */
        void toStop();
     }
}
