/*
 * Turns drags on a joystick background into action codes for a listener. Touches on the background
 * go first to an optional outside listener. Release or cancel recentres the rocker and reports
 * stop, and other events move the rocker toward the finger within a circle. Past a dead zone, the
 * rocker's angle picks one of four 90-degree sectors, and update reports a code only when the
 * sector changes.
 */
package com.solrolor.home.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrolor.home.R;

/**
* @description: 摇杆模拟遥控
*/
public class SteeringWheelView extends RelativeLayout implements View.OnTouchListener {
    // 各方向对应的动作码：上、左、下、右、停止
    private final int[] mAction = {0, 3, 1, 2, 15};

    /**
     * Holds the last sector, 0 to 3, or -1 for stop. init sets -1 before any listener exists, so
     * no callback fires then.
     */
    private int mCurrentIndex;

    private ImageView mBgIv;
    private ImageView mRockerIv;
    private DirectionListener mListener;

    /**
     * This listener is never attached to the layout itself; onTouch consults it first for events
     * on the background image.
     */
    private View.OnTouchListener mOnTouchListener;

    public interface DirectionListener {
        void onActionChange(int action);
    }

    public SteeringWheelView(Context context) {
        super(context);
        init(context);
    }

    public SteeringWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SteeringWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ptz_sensor, this);
        mBgIv = view.findViewById(R.id.display_ptz_bg_iv);
        mRockerIv = view.findViewById(R.id.display_ptz_rocker_iv);

        mBgIv.setOnTouchListener(this);
        update(-1);
    }

    public void setmBgIv(int id) {
        mBgIv.setImageResource(id);
        update(-1);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mOnTouchListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Posting waits until layout has finished, so the measured sizes are final; a 200px
        // background and a 60px rocker give 70px on each axis. The rocker is made visible in a
        // second post, after its translation is set.
        mRockerIv.post(new Runnable() {
            @Override
            public void run() {
                mRockerIv.setTranslationX(mBgIv.getMeasuredWidth() / 2f - mRockerIv.getMeasuredWidth() / 2f);
                mRockerIv.setTranslationY(mBgIv.getMeasuredHeight() / 2f - mRockerIv.getMeasuredHeight() / 2f);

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
        // A true result skips all handling below, including the recentre on release.
        if (mOnTouchListener != null) {
            boolean accept = mOnTouchListener.onTouch(v, event);
            if (accept) return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mRockerIv.setTranslationX(mBgIv.getMeasuredWidth() / 2f - mRockerIv.getMeasuredWidth() / 2f);
            mRockerIv.setTranslationY(mBgIv.getMeasuredHeight() / 2f - mRockerIv.getMeasuredHeight() / 2f);
            update(-1);
            return true;
        }


        float currentPointX = event.getX();
        float currentPointY = event.getY();

        onTouchMove(currentPointX, currentPointY);

        return true;
    }

    /**
     * 拖拽（事件分发）
     */
    private void onTouchMove(float currentPointX, float currentPointY) {
        // Coordinates are in the background image's space. Example: a 200x200 background, a 60x60
        // rocker and this layout the same size; a touch at (200, 100) gives distance 100, perX 1
        // and perY 0.
        float distance = (float) Math.sqrt(Math.pow(currentPointX - mBgIv.getMeasuredWidth() / 2f, 2)
                + Math.pow(currentPointY - mBgIv.getMeasuredHeight() / 2f, 2));
        float perX = (currentPointX - mBgIv.getMeasuredWidth() / 2f) / distance;
        float perY = (currentPointY - mBgIv.getMeasuredHeight() / 2f) / distance;
        // per is the share of the background radius that the rocker centre may travel: (100 - 30)
        // / 100 = 0.7. Then offsetX * per = 70 and x = 100 + 70 - 30 = 140. At distance 0, perX
        // and perY are NaN, but only the pinned branch reads them.
        float per = (mBgIv.getMeasuredWidth() / 2f - (mRockerIv.getMeasuredWidth() / 2f)) / (mBgIv.getMeasuredWidth() / 2f);
        float offsetX = mBgIv.getMeasuredWidth() / 2f * perX;
        float offsetY = mBgIv.getMeasuredHeight() / 2f * perY;

        float x;
        float y;
        // Past 70px in that example (100 - 30), the rocker is pinned to the 70px circle. Closer
        // in, it follows the finger.
        if (distance >= (mBgIv.getMeasuredWidth() / 2f - mRockerIv.getMeasuredWidth() / 2f)) {
            x = getMeasuredWidth() / 2f + offsetX * per - mRockerIv.getMeasuredWidth() / 2f;
            y = getMeasuredHeight() / 2f + offsetY * per - (mRockerIv.getMeasuredHeight()) / 2f;
        }else{
            x = currentPointX - mRockerIv.getMeasuredWidth() / 2f;
            y = currentPointY - mRockerIv.getMeasuredHeight() / 2f;
        }

        mRockerIv.setTranslationX(x);
        mRockerIv.setTranslationY(y);

        // 分发事件
        if (mRockerIv.getMeasuredWidth() > 0 && distance >= mRockerIv.getMeasuredWidth() / 2) {
            float angle = calcAngle(x + mRockerIv.getMeasuredWidth() /2f, y + mRockerIv.getMeasuredHeight() /2f);
            dispatchAction(angle);
        }
    }

    /**
     * 事件分发
     */
    private void dispatchAction(float angle) {
        // Each sector includes its upper bound, so exactly 45 gives 1 and exactly 135 gives 2. Any
        // other value, such as NaN, gives -1.
        int index;
        if (angle > 225 && angle <= 315) {
            index = 0;
        } else if ((angle > 315 && angle <= 360) || (angle >= 0 && angle <= 45)) {
            index = 1;
        } else if (angle > 45 && angle <= 135) {
            index = 2;
        } else if (angle > 135 && angle <= 225) {
            index = 3;
        } else {
            index = -1;
        }

        update(index);
    }

    /**
     * 更新当前状态
     */
    private void update(int index) {
        // The index is stored even when there is no listener, so a listener set later hears
        // nothing until the sector next changes.
        if (index == mCurrentIndex) return;

        mCurrentIndex = index;
        if (mListener == null) return;
        mListener.onActionChange(mAction[index < 0 ? 4 : index]);
    }

    /**
     * 计算杆与X轴的夹角
     */
    private float calcAngle(float x, float y) {
        // Angles run clockwise on screen because y grows downward. Straight below the centre gives
        // 90 degrees, and straight above, or a = 0 with b = 0, gives 270. The centre uses integer
        // halves of the measured size.
        float a = (x - mBgIv.getMeasuredWidth() / 2);
        float b = y - (mBgIv.getMeasuredHeight() / 2);

        double value;
        if (a == 0) {
            value = b > 0 ? Math.PI / 2 : Math.PI * 3 / 2;
        } else {
            float tan = Math.abs(b / a);
            if (a > 0) {
                if (b < 0) {
                    value = Math.PI * 2 - Math.atan(tan);
                } else {
                    value = Math.atan(tan);
                }
            } else {
                if (b < 0) {
                    value = Math.PI + Math.atan(tan);
                } else {
                    value = Math.PI - Math.atan(tan);
                }
            }
        }

        return (float) ((value / Math.PI) * 180);
    }

    public void setListener(DirectionListener listener) {
        mListener = listener;
    }
}
