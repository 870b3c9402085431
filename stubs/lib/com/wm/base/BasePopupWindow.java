package com.wm.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Stand-in for com.wm.base.BasePopupWindow, part of the app maker's unpublished base module: a
 * popup built by its Builder from a layout, shown below an anchor view, or next to it where it
 * fits. It is focusable and closes on a touch outside.
 */
public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private BasePopupWindow mPopupWindow;
        private View mContentView;

        private int mAnimStyle;
        private int mGravity = Gravity.TOP | Gravity.START;
        private int mXOffset;

        public Builder(Context context) {
            mContext = context;
        }

        public B setContentView(int id) {
            mContentView = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            return (B) this;
        }

        /** Gravity of the popup against its anchor in showAsDropDown. */
        public B setGravity(int gravity) {
            mGravity = gravity;
            return (B) this;
        }

        public B setAnimStyle(int id) {
            mAnimStyle = id;
            return (B) this;
        }

        public B setXOffset(int offset) {
            mXOffset = offset;
            return (B) this;
        }

        private BasePopupWindow create() {
            mPopupWindow = new BasePopupWindow(mContext);
            mPopupWindow.setContentView(mContentView);
            ViewGroup.LayoutParams params = mContentView.getLayoutParams();
            mPopupWindow.setWidth(params.width);
            mPopupWindow.setHeight(params.height);
            if (mAnimStyle != 0) {
                mPopupWindow.setAnimationStyle(mAnimStyle);
            }
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return mPopupWindow;
        }

        /** Shows the popup below the anchor. */
        public void showAsDropDown(View anchor) {
            if (mPopupWindow == null) {
                create();
            }
            mPopupWindow.showAsDropDown(anchor, mXOffset, 0, mGravity);
        }

        /** Shows the popup at the anchor's left edge, below the anchor, or above it if there is no room below. */
        public void showAtSpecifyLocation(View anchor) {
            if (mPopupWindow == null) {
                create();
            }
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int height = mContentView.getMeasuredHeight();
            int y = location[1] + anchor.getHeight();
            if (y + height > anchor.getResources().getDisplayMetrics().heightPixels) {
                y = location[1] - height;
            }
            mPopupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0] + mXOffset, y);
        }

        public void dismiss() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        }

        public BasePopupWindow getPopupWindow() {
            return mPopupWindow;
        }

        public <V extends View> V findViewById(int id) {
            return mContentView.findViewById(id);
        }

        public Context getContext() {
            return mContext;
        }

        @Override
        public void onClick(View view) {
        }
    }
}
