package com.solrolor.home.utils;

import java.io.File;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Creates the folder and any missing parents. Returns whether the folder exists afterwards.
     */
    public static boolean createFolderIfNotExists(String path) {
        File folder = new File(path);
        if (folder.isDirectory()) {
            return true;
        }
        return folder.mkdirs();
    }

    /**
     * Deletes the image files (.jpg, .jpeg, .png, .webp) directly inside dir. Subfolders and other
     * files are left alone.
     */
    public static void deleteImagesInDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                file.delete();
            }
        }
    }
}
