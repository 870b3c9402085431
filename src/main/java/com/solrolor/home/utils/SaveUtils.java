package com.solrolor.home.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies captured pictures and recorded videos into the phone's album (MediaStore), so they show
 * in the gallery. The source file is left in place.
 */
public class SaveUtils {

    /**
     * Copies the JPEG at path into the album's Pictures. Returns whether the copy succeeded.
     */
    public static boolean saveImgFileToAlbum(Context context, String path) {
        return saveToAlbum(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/jpeg", Environment.DIRECTORY_PICTURES);
    }

    /**
     * Copies the MP4 at path into the album's Movies. Returns whether the copy succeeded.
     */
    public static boolean saveVideoToAlbum(Context context, String path) {
        return saveToAlbum(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "video/mp4", Environment.DIRECTORY_MOVIES);
    }

    private static boolean saveToAlbum(Context context, String path, Uri collection, String mimeType, String directory) {
        File source = new File(path);
        if (!source.isFile()) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        }
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                resolver.delete(uri, null, null);
                return false;
            }
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
