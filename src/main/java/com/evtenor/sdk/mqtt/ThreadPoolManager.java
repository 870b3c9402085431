package com.evtenor.sdk.mqtt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background worker for message parsing and for the app's cache reads and writes. It runs one task at a time,
 * in the order handed in: the tasks share lists (a screen's cache task clears and refills the list its adapter shows)
 * and messages are taken in the order they came.
 */
public class ThreadPoolManager {

    private final ExecutorService executorService;

    private static class SingletonHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    private ThreadPoolManager() {
        executorService = Executors.newFixedThreadPool(1);
    }

    public static ThreadPoolManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
