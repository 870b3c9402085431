package com.solrolor.home.utils;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局返回键管理类（优先级监听）
 */
public class BackPressManager {

    /**
     * Index 0 has the highest priority. Listeners added later are asked first.
     */
    private final List<BackPressListener> listeners = new ArrayList<>();

    /**
     * 添加返回键监听（自动优先级生效）
     */
    public void addListener(BackPressListener listener) {
        // A listener already present keeps its original position instead of being moved to the
        // front.
        if (!listeners.contains(listener)) {
            listeners.add(0, listener); // 后添加的优先
        }
    }

    public void removeListener(BackPressListener listener) {
        listeners.remove(listener);
    }

    /**
     * 初始化接管返回键
     */
    public void attach(AppCompatActivity activity, LifecycleOwner owner) {
        OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
        // The callback is tied to owner's lifecycle and is removed when the owner is destroyed.
        dispatcher.addCallback(owner, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 按优先级依次执行
                for (BackPressListener listener : new ArrayList<>(listeners)) {
                    // The loop iterates a copy, so a listener may remove itself or others during
                    // dispatch.
                    if (listener.onBackPressed()) {
                        return; // 拦截生效
                    }
                }
                //最后无人拦截，默认返回
                setEnabled(false);
                // The callback was disabled just before this call, so the re-dispatch skips it and
                // reaches the next callback or the default finish instead of recursing. It is
                // enabled again afterwards.
                dispatcher.onBackPressed();
                setEnabled(true);
            }
        });
    }

    /**
     * 返回键监听接口
     */
    public interface BackPressListener {
        /**
         * 返回true = 拦截掉默认返回
         * 返回false = 继续传递给下一个监听
         */
        boolean onBackPressed();
    }
}
