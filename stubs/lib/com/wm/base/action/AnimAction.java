package com.wm.base.action;

/**
 * Stand-in for com.wm.base.action.AnimAction, part of the app maker's unpublished base module:
 * window animation styles for dialogs and popups (framework styles, as the module's own are not
 * available).
 */
public interface AnimAction {

    /** Scales in and out from the centre. */
    int ANIM_SCALE = android.R.style.Animation_Dialog;

    /** Slides in from and out to the bottom. */
    int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
}
