package com.wm.base.action;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for com.wm.base.action.KeyboardAction, part of the app maker's unpublished base
 * module: shows and hides the soft keyboard for a view.
 */
public interface KeyboardAction {

    default void showKeyboard(View view) {
        InputMethodManager manager = ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    default void hideKeyboard(View view) {
        InputMethodManager manager = ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
