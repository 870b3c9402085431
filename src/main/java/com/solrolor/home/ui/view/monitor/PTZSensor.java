/*
 * Implements a joystick. Touching the background image moves a rocker image that follows the
 * finger but is held inside a circle within the background. The rocker's direction from the centre
 * is reduced to one of four sectors. Each change of sector, including release back to the centre,
 * is reported once to SensorActionListener as a code from mAction. Touches arrive through the
 * background image, and an outside listener set with setOnTouchListener gets the first chance to
 * consume each one. mCurrentIndex holds the last reported sector, so further moves inside the same
 * sector are not reported again.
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

public class PTZSensor extends RelativeLayout implements View.OnTouchListener {
    private ImageView mBgIv;
    private ImageView mRockerIv;

    /**
     * Indexes 0 to 3 match the sectors from determineDirection (up, right, down, left). Index 4 is
     * used for -1, the released state.
     */
    private final int[] mAction = new int[]{0, 3, 1, 2, 15};

    private SensorActionListener mListener;

    /**
     * Starts at 0 as a field default, until init sets it to -1.
     */
    private int mCurrentIndex;

    private OnTouchListener mOnTouchListener;

    public PTZSensor(Context context) {
        super(context);
        init(context);
    }

    public PTZSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PTZSensor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ptz_sensor, this);
        mBgIv = view.findViewById(R.id.display_ptz_bg_iv);
        mRockerIv = view.findViewById(R.id.display_ptz_rocker_iv);
        mBgIv.setOnTouchListener(this);
        // No listener exists yet, so this only sets mCurrentIndex to -1 and reports nothing. That
        // lets a first move into sector 0 be reported later.
        update(-1);
    }

    public void setmBgIv(int id) {
        mBgIv.setImageResource(id);
        // Returns to the released state. If a listener is set and the state was not already -1,
        // the listener receives the released code.
        update(-1);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is kept rather than attached to this layout. onTouch of the background
        // image consults it first.
        mOnTouchListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Posted so it runs after layout, when both images have their measured sizes. The rocker
        // is shown in a second post, only after it has been centred. This repeats on every measure
        // pass.
        mRockerIv.post(new Runnable() {
            @Override
            public void run() {
                //将摇杆居中于背景图
                mRockerIv.setTranslationX(mBgIv.getMeasuredWidth() / 2.0F - mRockerIv.getMeasuredWidth() / 2.0F);
                mRockerIv.setTranslationY(mBgIv.getMeasuredHeight() / 2.0F - mRockerIv.getMeasuredHeight() / 2.0F);
                mRockerIv.post(new Runnable() {
                    @Override
                    public void run() {
                        mRockerIv.setVisibility(VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // If the outside listener consumes the event, the rocker stays where it is and nothing is
        // reported.
        if (mOnTouchListener != null && mOnTouchListener.onTouch(v, event)) {
            return true;
        }
        // Up or cancel recentres the rocker and reports -1. Every other action moves the rocker to
        // the finger. Returning true keeps the rest of the gesture coming to this listener.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //重置摇杆的位置
            mRockerIv.setTranslationX(mBgIv.getMeasuredWidth() / 2.0F - mRockerIv.getMeasuredWidth() / 2.0F);
            mRockerIv.setTranslationY(mBgIv.getMeasuredHeight() / 2.0F - mRockerIv.getMeasuredHeight() / 2.0F);
            update(-1);
        } else {
            float x = event.getX();
            float y = event.getY();
            onTouchMove(x, y);
        }
        return true;
    }

    /**
     * 摇杆跟踪用户的实际触摸位置  且限制摇杆只能位于背景图内
     */
    private void onTouchMove(float eventX, float eventY) {
        //取到摇杆中心位于背景图，中心的xy偏移量
        float xDiff = eventX - mBgIv.getMeasuredWidth() / 2.0F;
        // Event coordinates are relative to the background image, because the listener is attached
        // to it.
        float yDiff = eventY - mBgIv.getMeasuredHeight() / 2.0F;

        //当前摇杆的位置x,y偏移量z的长度；或者说xy的长度
        float dis = (float) Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));

        //xDiff,yDiff结合三角运算，再乘以背景图的长度或宽度，就可以得到x,y的偏移量
        float xDiffRatio = xDiff / dis;
        float yDiffRatio = yDiff / dis;
        // The fraction of the background's half-width that the rocker centre may travel. A 200 px
        // background with a 60 px rocker gives (100 - 30) / 100 = 0.7, so the rocker centre can
        // move 70 px.
        float xyRatio = (mBgIv.getMeasuredWidth() / 2.0F - mRockerIv.getMeasuredWidth() / 2.0F)
                / (mBgIv.getMeasuredWidth() / 2.0F);
        // Scaled separately by width and by height, so on a non-square background the limit is an
        // ellipse.
        float bgRatioXDiff = mBgIv.getMeasuredWidth() / 2.0F * xDiffRatio * xyRatio;
        float bgRatioYDiff = mBgIv.getMeasuredHeight() / 2.0F * yDiffRatio * xyRatio;

        float xOffset;
        float yOffset;

        //判断摇杆是否已经脱离背景图
        if (dis >= mBgIv.getMeasuredWidth() / 2.0F - mRockerIv.getMeasuredWidth() / 2.0F) {
            xOffset = getMeasuredWidth() / 2.0F + bgRatioXDiff - mRockerIv.getMeasuredWidth() / 2.0F;
            yOffset = getMeasuredHeight() / 2.0F + bgRatioYDiff - mRockerIv.getMeasuredHeight() / 2.0F;
        } else {
            xOffset = eventX - mRockerIv.getMeasuredWidth() / 2.0F;
            yOffset = eventY - mRockerIv.getMeasuredHeight() / 2.0F;
        }
        mRockerIv.setTranslationX(xOffset);
        mRockerIv.setTranslationY(yOffset);

        //如果摇杆位于背景图的0，0节点则不回调
        if (mRockerIv.getMeasuredWidth() > 0 && dis >= mRockerIv.getMeasuredWidth() / 2) {
            //获取摇杆的中点相对于顶布局的距离
            float x = xOffset + mRockerIv.getMeasuredWidth() / 2.0F;
            float y = yOffset + mRockerIv.getMeasuredHeight() / 2.0F;
            float angle = calcAngle(x, y);
            dispatchAction(angle);
        }
    }

    private void dispatchAction(float angle) {
        update(determineDirection(angle));
    }

    /**
     * The angle is in degrees from +x toward +y, and screen y grows downward. So 225-315 is up,
     * 315-45 right, 45-135 down and 135-225 left.
     */
    private int determineDirection(float angle) {
        // Upper bounds are inclusive. A rocker straight above the centre gives 270, so 0. Straight
        // right gives 0, so 1.
        if (angle > 225 && angle <= 315) {
            return 0;
        } else if ((angle > 315 && angle <= 360) || (angle >= 0 && angle <= 45)) {
            return 1;
        } else if (angle > 45 && angle <= 135) {
            return 2;
        } else if (angle > 135 && angle <= 225) {
            return 3;
        } else {
            return -1;
        }
    }

    private void update(int currentIndex) {
        // A sector equal to the last one is dropped, so the listener hears only changes.
        if (currentIndex == mCurrentIndex) return;
        mCurrentIndex = currentIndex;
        // -1 selects index 4. Every other index maps to its own entry.
        if (mListener != null) mListener.onActionChange(mAction[currentIndex < 0 ? 4 : currentIndex]);
    }

    private float calcAngle(float x, float y) {
        // Offsets from the background's centre, found with integer division of the measured size.
        // atan of |y1/x1| is placed in the correct quadrant so the result lies in [0, 360). For
        // example, x1 = -10, y1 = 10 gives 180 - 45 = 135.
        float abs, x1 = x - mBgIv.getMeasuredWidth() / 2, y1 = y - mBgIv.getMeasuredHeight() / 2;
        double angle;
        if (x1 != 0) {
            abs = Math.abs(y1 / x1);
            if (x1 > 0) {
                if (y1 >= 0) angle = Math.atan(abs);
                else angle = 2 * Math.PI - Math.atan(abs);
            } else {
                if (y1 >= 0) angle = Math.PI - Math.atan(abs);
                else angle = Math.PI + Math.atan(abs);
            }
        } else {
            // When x1 and y1 are both 0 this returns 270. The dead zone keeps that case from
            // normally reaching here.
            if (y1 > 0) {
                angle = Math.PI / 2;
            } else {
                angle = 3 * Math.PI / 2;
            }
        }
        return (float) (angle * 180.0F / Math.PI);
    }

    public interface SensorActionListener {
        /**
         * Receives an entry of mAction, never an index.
         */
        void onActionChange(int action);
    }

    public void setListener(SensorActionListener listener) {
        // Setting a listener does not replay the current sector. Only later changes arrive.
        this.mListener = listener;
    }
}
