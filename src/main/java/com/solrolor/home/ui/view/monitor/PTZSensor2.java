/*
 * A joystick: a rocker image moves with the finger inside a circular background, and the drag
 * direction becomes one of four direction codes or a stop code. A listener set through
 * setOnTouchListener is stored and gets each background touch first; if it consumes the event, the
 * rocker does not move. Movement flows onTouch, onTouchMove, calcAngle, dispatchAction, update,
 * and update reports a code only when the direction index changes. Release or cancel recenters the
 * rocker and reports stop.
 */
package com.solrolor.home.ui.view.monitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrolor.home.R;

public class PTZSensor2 extends RelativeLayout implements View.OnTouchListener {

    private ImageView mBgIv, mRockerIv;
    private View.OnTouchListener mOnTouchListener;
    /**
     * These are the codes sent to the listener, picked by the direction index; stop is at index 4.
     */
    private final int[] mAction = {0x0, 0x3, 0x1, 0x2, 0xF};
    // 0：上， 1：右， 2：下， 3：左，4：停止
    private int mCurrentIndex = -1;
    private SensorActionListener mListener;

    public PTZSensor2(Context context) {
        super(context);
        init(context);
    }

    public PTZSensor2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PTZSensor2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ptz_sensor2, this);
        mBgIv = view.findViewById(R.id.display_ptz_bg_iv);
        mRockerIv = view.findViewById(R.id.display_ptz_rocker_iv);
        mBgIv.setOnTouchListener(this);
        // The index is already -1 and no listener is set yet, so this call sends nothing.
        update(-1);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is kept for onTouch instead of being attached to this layout.
        this.mOnTouchListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Posting runs after layout so measured sizes are known, and this re-centers the rocker on
        // each measure pass. The nested post shows the rocker only after that translation is set.
        mRockerIv.post(new Runnable() {
            @Override
            public void run() {
                mRockerIv.setTranslationX(mBgIv.getMeasuredWidth() / 2f - mRockerIv.getMeasuredWidth() / 2f);
                mRockerIv.setTranslationY(mBgIv.getMeasuredHeight() / 2f - mRockerIv.getMeasuredHeight() / 2f);
                mRockerIv.post(new Runnable() {
                    @Override
                    public void run() {
                        mRockerIv.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mOnTouchListener != null && mOnTouchListener.onTouch(v, event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mRockerIv.setTranslationX(mBgIv.getMeasuredWidth() / 2f - mRockerIv.getMeasuredWidth() / 2f);
            mRockerIv.setTranslationY(mBgIv.getMeasuredHeight() / 2f - mRockerIv.getMeasuredHeight() / 2f);
            update(-1);
        } else {
            float x = event.getX();
            float y = event.getY();
            onTouchMove(x, y);
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming here.
        return true;
    }

    private void onTouchMove(float eventX, float eventY) {

        // At the exact center this distance is 0, so dX and dY are not finite. The else branch
        // below then ignores them.
        float distance = (float) Math.sqrt(Math.pow(eventX - mBgIv.getMeasuredWidth() / 2f, 2)
                + Math.pow(eventY - mBgIv.getMeasuredHeight() / 2f, 2));

        float dX = (eventX - mBgIv.getMeasuredWidth() / 2f) / distance;
        float dY = (eventY - mBgIv.getMeasuredHeight() / 2f) / distance;

        // This shrinks the background radius to the rocker's travel radius; for a 200-wide
        // background and a 60-wide rocker, it is (100-30)/100 = 0.7.
        float correctW = (mBgIv.getMeasuredWidth() / 2f - mRockerIv.getMeasuredWidth() / 2f)
                / (mBgIv.getMeasuredWidth() / 2f);

        float h = mBgIv.getMeasuredWidth() / 2f * dX;
        float v = mBgIv.getMeasuredHeight() / 2f * dY;
        float x, y;
        // Outside the travel circle, the rocker is clamped to its edge. With those sizes and a
        // 200-wide layout, a touch at (200,100) gives distance 100 and h 100, so x = 100+70-30 =
        // 140 and the rocker center sits 70 from the middle.
        if (distance >= (mBgIv.getMeasuredWidth() / 2f - mRockerIv.getMeasuredWidth() / 2f)) {
            x = getMeasuredWidth() / 2f + h * correctW - mRockerIv.getMeasuredWidth() / 2f;
            y = getMeasuredHeight() / 2f + v * correctW - mRockerIv.getMeasuredHeight() / 2f;
        } else {
            x = eventX - mRockerIv.getMeasuredWidth() / 2f;
            y = eventY - mRockerIv.getMeasuredHeight() / 2f;
        }
        mRockerIv.setTranslationX(x);
        mRockerIv.setTranslationY(y);

        // Within half a rocker width of the center, no direction is dispatched and the last one
        // stays in effect. The angle uses the rocker center, which lies on the finger's ray.
        if (mRockerIv.getMeasuredWidth() > 0 && distance >= mRockerIv.getMeasuredWidth() / 2) {
            float angle = calcAngle(x + mRockerIv.getMeasuredWidth() / 2f,
                    y + mRockerIv.getMeasuredHeight() / 2f);
            dispatchAction(angle);
        }
    }

    private void dispatchAction(float angle) {
        int index = -1;
        // Screen y points down, so 270 degrees is up; each 90-degree sector is centered on an
        // axis. For example, 300 maps to up, 45 to right, 135 to down and 225 to left.
        if (angle > 225 && angle <= 315) {
            // 向上移动
            index = 0;
        } else if ((angle > 315 && angle <= 360) || (angle >= 0 && angle <= 45)) {
            // 向右移动
            index = 1;
        } else if (angle > 45 && angle <= 135) {
            // 向下移动
            index = 2;
        } else if (angle > 135 && angle <= 225) {
            // 向左移动
            index = 3;
        }
        update(index);
    }

    private void update(int index) {
        // mCurrentIndex changes even without a listener, so a listener set later hears nothing
        // until the next change.
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
            if (mListener != null) {
                if (index < 0) {
                    index = 4;
                }
                mListener.onActionChange(mAction[index]);
            }
        }
    }

    private float calcAngle(float curX, float curY) {
        float x = curX - mBgIv.getMeasuredWidth() / 2;
        float y = curY - mBgIv.getMeasuredHeight() / 2;

        double angleHudu;
        // This gives an angle in [0, 360) one quadrant at a time; for example, x = -10 and y = -10
        // gives pi + atan(1), or 225 degrees. At x = 0 with y <= 0 the result is 270.
        if (x != 0) {
            float dA = Math.abs(y / x);
            if (x > 0) {
                if (y >= 0) {
                    angleHudu = Math.atan(dA);
                } else {
                    angleHudu = 2 * Math.PI - Math.atan(dA);
                }

            } else {
                if (y >= 0) {
                    angleHudu = Math.PI - Math.atan(dA);
                } else {
                    angleHudu = Math.PI + Math.atan(dA);
                }
            }
        } else { //x==0
            if (y > 0) {
                angleHudu = Math.PI / 2;
            } else {
                angleHudu = 3 * Math.PI / 2;
            }
        }
        /**
         * 弧度转度
         */
        return (float) (angleHudu * 180 / Math.PI);
    }

    public void setListener(SensorActionListener listener) {
        mListener = listener;
    }

    /**
     * Receives one of the mAction codes on each change of direction or stop.
     */
    public interface SensorActionListener {

        void onActionChange(int action);
    }
}
