/*
 * Adapts CountDownTimer to a settable OnCallback, forwarding begin, tick and finish events to it
 * and ignoring them while none is set.
 */
package com.solrolor.home.utils;

public class ControlCountDown extends CountDownTimer {

    private OnCallback onCallback;

    public ControlCountDown() {
        // The default runs for 2000 ms with 1000 ms ticks, so it ticks near 2000 and 1000 ms left
        // and then finishes.
        super(2000, 1000);
    }
    public ControlCountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setOnCallback(OnCallback onCallback){
        this.onCallback = onCallback;
    }

    @Override
    public void onBegin(long millisInFuture) {
        if(onCallback != null){
            onCallback.onBegin(millisInFuture);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(onCallback != null){
            onCallback.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if(onCallback != null){
            onCallback.onFinish();
        }
    }

    public interface OnCallback{
        void onBegin(long millisInFuture);
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
