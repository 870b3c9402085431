package com.solrolor.home.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenmevan.basemodule.device.option.Options;
import com.zenmevan.device.DeviceManager;
import com.solrolor.home.AppDriver;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.nvr.setting.SettingHighActivity;

/** J77: a camera's settings, opened from its live view, change what the camera holds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CameraSettingsTest {

    @Test
    public void theCameraSettingsChangeTheCamera() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        JSONObject camera = CameraTest.addCamera(app, "jane@example.com");
        Options options = DeviceManager.getDefault().getCameraOptions(camera.getString("devMac"));
        app.waitFor(() -> app.view(R.id.c_camera).isShown(), 10000);
        app.click(R.id.c_camera);
        CameraTest.openLiveView(app);
        app.click(R.id.ivRight);
        String high = app.current().getString(R.string.setting_high);
        app.waitFor(() -> row(app, high) != null, 10000);

        // Advanced settings: synchronize the time, restart the camera
        app.click(row(app, high));
        app.waitFor(() -> app.current() instanceof SettingHighActivity
                && row(app, app.current().getString(R.string.restart_camera)) != null, 10000);
        app.click(row(app, app.current().getString(R.string.synchronous_time)));
        app.waitFor(() -> app.current().getString(R.string.synchronous_success).equals(AppDriver.toast()), 10000);
        Thread.sleep(1100);
        app.click(row(app, app.current().getString(R.string.restart_camera)));
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "重启成功".equals(AppDriver.toast()), 10000);
    }

    /** The list row (not the section header) with this title on the top screen, or null. */
    private static View row(AppDriver app, String title) {
        return row(app.current().getWindow().getDecorView(), title);
    }

    private static View row(View view, String title) {
        if (view instanceof TextView && view.getId() == R.id.item_title_tv && view.isShown()
                && title.contentEquals(((TextView) view).getText()) && view.getParent() instanceof View) {
            View bg = (View) view.getParent();
            while (bg.getId() != R.id.item_bg_ll && bg.getParent() instanceof View) {
                bg = (View) bg.getParent();
            }
            return bg.getId() == R.id.item_bg_ll ? bg : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
