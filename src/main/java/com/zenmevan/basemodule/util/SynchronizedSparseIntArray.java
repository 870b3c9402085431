/*
 * A SparseIntArray whose put calls lock on the instance; other inherited methods are not
 * overridden.
 */
package com.zenmevan.basemodule.util;

import android.util.SparseIntArray;

/**
 * SparseIntArray whose put() is synchronized
 */

public class SynchronizedSparseIntArray extends SparseIntArray {

    @Override
    public synchronized void put(int key, int value) {
        super.put(key, value);
    }
}
