/*
 * Shows a volume dialog whose seek bar and text label stay in step. Moving the bar rewrites the
 * label through the music_voice format string, and setProgress writes both the label and the bar.
 * Confirm and cancel clicks arrive through onClick. onClick first calls autoDismiss and then, when
 * a listener is set, passes it either the bar's current progress or a cancel notice. The listener
 * is read at click time, so it can be set any time before the user taps.
 */
package com.solrolor.home.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.wm.base.BaseDialog;

/**
 *    desc   : 音量调节
 */
public class MonitorSetVolumeDialog {

    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        /**
         * Label for the current volume value, written both by the seek bar callback and by
         * setProgress.
         */
        private final TextView tv;
        private SeekBar sbProgress;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.dialog_set_volume);
            tv = findViewById(R.id.tv);
            sbProgress = findViewById(R.id.sbProgress);
            sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for every progress change, whether from a drag or from code; progress
                    // 40, for example, is passed as the format argument of music_voice.
                    tv.setText(getString(R.string.music_voice,progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        public Builder setProgress(int progress){
            // The label is set directly because SeekBar does not notify its listener when the new
            // progress equals the current one, so repeating the current value would otherwise
            // leave the label untouched.
            tv.setText(getString(R.string.music_voice,progress));
            sbProgress.setProgress(progress);
            return Builder.this;
        }

        /**
         * 设置监听
         */
        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                // The value is read from the bar at click time, so it reflects the last drag or
                // setProgress call.
                mListener.onConfirm(getDialog(),sbProgress.getProgress());

            } else if (viewId == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onCancel(getDialog());
            }
        }
    }

    /**
     * 监听事件
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog,int progress);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
