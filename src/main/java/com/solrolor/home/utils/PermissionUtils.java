/*
 * Static helpers check and request Android runtime permissions, mainly location, through
 * ContextCompat and ActivityCompat. Checks return a boolean at once. Requests only open the system
 * dialog, and the result arrives later in the activity's permission callback under the given
 * request code. Background location depends on the API level: below Q it counts as granted, and
 * from Q on it is only requested once a foreground location permission is held.
 */
package com.solrolor.home.utils;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Meant to be passed as varargs, e.g. hasPermissions(ctx, ALL_PERMISSIONS), which is true only
     * when both audio recording and camera are granted.
     */
    public static final String[] ALL_PERMISSIONS = {
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA,
    };

    // Check if all permissions are granted
    public static boolean hasPermissions(Context context, String... permissions) {
        // Returns false at the first permission that is not granted; an empty argument list skips
        // the loop and returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing below Q, or while neither fine nor coarse location is granted, so no permission
     * callback arrives in those cases.
     */
    public static void requestBackgroundLocationPermission(Activity activity, int requestCode) {
        // Check if Build.VERSION is Q and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                (hasPermissions(activity, ACCESS_FINE_LOCATION) || hasPermissions(activity, ACCESS_COARSE_LOCATION))) {
            // Request the permission
            ActivityCompat.requestPermissions(activity, new String[]{
                            ACCESS_BACKGROUND_LOCATION},
                    requestCode);
        }
    }

    public static boolean hasForegroundLocationPermission(Context context) {
        int coarseLocationPermissionState =
                ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION);
        int fineLocationPermissionState =
                ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION);
        // Either grant is enough, so coarse alone yields true.
        return coarseLocationPermissionState == PackageManager.PERMISSION_GRANTED ||
                fineLocationPermissionState == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasBackgroundLocationPermission(Context context) {
        // Below Q there is no separate background permission, so the check short-circuits to true
        // without querying.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(context, ACCESS_BACKGROUND_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    public static void requestForegroundLocationPermission(Activity activity, int requestCode) {
        String[] permissions;
        // From Q on, fine and coarse are requested together so the user may grant approximate
        // location only; older levels ask for fine alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    ACCESS_FINE_LOCATION,
                    ACCESS_COARSE_LOCATION,
            };
        } else {
            permissions = new String[]{
                    ACCESS_FINE_LOCATION,
            };
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


    /**
     * Checks if we should show a rationale for the background permission which is only required for
     * Android Q and later.
     *
     * @return {@code true} if we should show a rationale, {@code false} otherwise.
     */
    public static boolean shouldShowBackgroundRationale(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_BACKGROUND_LOCATION);
        }
        return false;
    }
}
