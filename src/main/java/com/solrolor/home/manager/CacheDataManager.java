/*
 * Reports and clears the app's cache. The size is the internal cache directory plus the external
 * cache directory, which is counted only while external storage is mounted; the byte total is then
 * turned into a K/M/GB/TB string. Clearing walks the same two directories in the same order. Both
 * walks recurse through subdirectories: sizing adds up file lengths, and deleting removes files
 * but keeps every directory.
 */
package com.solrolor.home.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public final class CacheDataManager {

    /**
     * 获取缓存大小
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is added only when the storage state is exactly MEDIA_MOUNTED.
        // Otherwise the total is the internal cache alone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除文件；目录只删除其中的文件，目录本身保留
    private static boolean deleteDir(File dir) {
        // A null directory gives false and nothing is deleted.
        if (dir == null)
            return false;
        // A plain file is deleted directly, and the result of File.delete is returned.
        if (!dir.isDirectory())
            return dir.delete();

        // A null listing, from an I/O error or a directory that cannot be read, stops the walk at
        // this level.
        String[] children = dir.list();
        if (children == null)
            return false;

        // Each child is recursed into and its result is ignored. Files at any depth are deleted,
        // but no directory is removed, because only non-directories reach delete.
        for (String aChildren : children) {
            deleteDir(new File(dir, aChildren));
        }
        return false;
    }

    // 获取目录大小
    // Context.getExternalFilesDir() --> SDCard/Android/data/你的应用的包名/files/
    // 目录，一般放一些长时间保存的数据
    // Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/
    // 目录，一般存放临时缓存数据
    private static long getFolderSize(File file) {
        long size = 0;
        try {
            // If listFiles returns null, the size is 0. Any exception is swallowed, and the sum
            // gathered so far is returned.
            File[] fileList = file.listFiles();
            if (fileList == null)
                return 0;

            for (File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    size += getFolderSize(aFileList);
                } else {
                    size += aFileList.length();
                }
            }
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        // Each unit step divides by 1024 and rounds half up to two decimals. For example, 1536
        // bytes gives 1.5 and then "1.50K". Anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(kiloByte);
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(megaByte);
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(gigaByte);
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
