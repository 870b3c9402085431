// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView: a FrameLayout that show() lays full-size over the
// activity's content (android.R.id.content) and dismiss() takes off again.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;
    private boolean showing;
    private Runnable dismissWithRunnable;
    private WindowInsetsControllerCompat insetsController;
    private boolean lightStatusBarBefore;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // Touches and keys stop here instead of reaching the screen underneath.
        setClickable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * The popup's own layout, inflated into this view before onCreate.
     */
    protected int getImplLayoutId() {
        return 0;
    }

    /**
     * Called once, on the first show, after the layout is inflated.
     */
    protected void onCreate() {
    }

    /**
     * Adds the view at once and without animation, whereas XPopup animates a popup in and out, so
     * in this stub the popup is on screen as soon as show returns.
     */
    public BasePopupView show() {
        if (showing) return this;
        Activity activity = getActivity();
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        insetsController = new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView());
        lightStatusBarBefore = insetsController.isAppearanceLightStatusBars();
        insetsController.setAppearanceLightStatusBars(popupInfo.isLightStatusBar);
        requestFocus();
        EditText editText = popupInfo.autoFocusEditText ? findEditText(this) : null;
        if (editText != null) {
            editText.requestFocus();
            if (popupInfo.autoOpenSoftInput) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return this;
    }

    /**
     * Does nothing while the popup is not on screen.
     */
    public void dismiss() {
        if (!showing) return;
        showing = false;
        insetsController.setAppearanceLightStatusBars(lightStatusBarBefore);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // The runnable runs here, right after the view is removed, while in XPopup it waits until
        // the dismiss animation has finished.
        if (dismissWithRunnable != null) {
            Runnable runnable = dismissWithRunnable;
            dismissWithRunnable = null;
            runnable.run();
        }
    }

    /**
     * Dismisses the popup and then runs the runnable. Called before show, the runnable waits for the
     * popup's next dismiss.
     */
    public void dismissWith(Runnable runnable) {
        dismissWithRunnable = runnable;
        dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
