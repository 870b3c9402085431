/*
 * Checks whether the heap can still grow by at least a requested number of bytes.
 */
package com.zenmevan.core.util;

import android.util.Log;

public class Memory {

    //50MB
    public static final int MIN_MEMORY = 50 * 1024 * 1024;

    public static boolean hasEnoughMemory(int needMemory) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long usedMemory = Runtime.getRuntime().totalMemory() - freeMemory;
        // Room left is the heap ceiling minus the bytes in use, e.g. a 256 MB max with 100 MB used
        // leaves 156 MB.
        long canUseMemory = maxMemory - usedMemory;
        Log.d("Memory", "hasEnoughMemory: maxMemory = "+maxMemory+", freeMemory = "+freeMemory+", usedMemory = "+usedMemory+", canUseMemory = "+canUseMemory);
        return canUseMemory >= needMemory;
    }

}
