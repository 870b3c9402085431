// Stand-in for RxPermissions' com.tbruyelle.rxpermissions3.RxPermissions (tbruyelle/RxPermissions, not served by
// Maven Central), without RxJava: request returns a Request whose subscribe gets true when every permission is
// granted and false otherwise. Permissions already granted (checkSelfPermission) answer at once; the rest are asked
// for through the activity's permission request, by a headless fragment that receives the result.
package com.tbruyelle.rxpermissions3;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.function.Consumer;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;

    private final FragmentActivity activity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        this.activity = activity;
    }

    public Request request(String... permissions) {
        return new Request(permissions);
    }

    /**
     * One permission request; it is made when subscribe is called.
     */
    public class Request {
        private final String[] permissions;

        Request(String[] permissions) {
            this.permissions = permissions;
        }

        public void subscribe(Consumer<Boolean> onResult) {
            boolean granted = true;
            for (String permission : permissions) {
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                onResult.accept(true);
                return;
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.onResult = onResult;
            fragment.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    /**
     * Headless fragment that receives the answer to the permission request.
     */
    public static class RxPermissionsFragment extends Fragment {
        Consumer<Boolean> onResult;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || onResult == null) return;
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Consumer<Boolean> callback = onResult;
            onResult = null;
            callback.accept(granted);
        }
    }
}
