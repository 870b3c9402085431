// Stand-in for the camera SDK's com.zenmevan.core.view.ILoadingMask: per-screen loading indicators over a render view.
package com.zenmevan.core.view;

public interface ILoadingMask {

    void showLoading(int index);

    void hideLoading(int index);

    boolean isLoadingShow(int index);

    void setPage(int page);

    void setSplit(int splitMode);
}
