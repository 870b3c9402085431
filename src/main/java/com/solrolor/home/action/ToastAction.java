/*
 * Gives implementers toast shortcuts that forward straight to the Toaster library; the toastDebug
 * variants forward to its debugShow.
 */
package com.solrolor.home.action;

import com.hjq.toast.Toaster;

public interface ToastAction {

    default void toast(CharSequence text) {
        Toaster.show(text);
    }

    /**
     * Overload resolution sends an int argument here rather than to toast(Object).
     */
    default void toast(int id) {
        Toaster.show(id);
    }

    default void toast(Object object) {
        Toaster.show(object);
    }

    default void toastDebug(CharSequence text) {
        Toaster.debugShow(text);
    }

    default void toastDebug(int id) {
        Toaster.debugShow(id);
    }
}
