package com.solrolor.home.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrolor.cloud.CloudState;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;

@RunWith(RobolectricTestRunner.class)
public class SceneEditTest {

    @Test
    public void explore() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        int houseId = SignedIn.withGateway(app, "sam@example.com", "0101", "0130");
        CloudState state = Cloud.start().state();
        System.out.println("XX " + app.describe());
        app.click(R.id.ivAdd);
        System.out.println("XX " + app.describe());
        app.click(R.id.name);
        EditText field = AppDriver.dialog().findViewById(R.id.et_input_message);
        field.setText("Evening");
        app.clickInDialog(R.id.tv_ui_confirm);
        System.out.println("XX " + app.describe());
        app.click(R.id.addAction);
        System.out.println("XX " + app.describe());
        app.waitFor(() -> app.texts().contains("Wall switch"), 5000);
        app.clickText("Wall switch");
        System.out.println("XX " + app.describe());
        app.clickText("On");
        System.out.println("XX " + app.describe());
        app.clickText("Save");
        app.waitFor(() -> !state.records("scene").isEmpty(), 10000);
        System.out.println("XX " + app.describe());
        System.out.println("XX " + state.records("scene"));
        app.waitFor(() -> app.current() instanceof com.solrolor.home.ui.activity.MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("Evening"), 10000);
        System.out.println("XX " + app.describe() + AppDriver.toast());
        app.click(R.id.ivOne);
        System.out.println("XX " + app.describe());
        androidx.recyclerview.widget.RecyclerView list = app.view(R.id.recyclerView);
        app.click(list.getChildAt(0).findViewById(R.id.sceneExe));
        app.waitFor(() -> "01".equals(state.devices(houseId).get(0).getString("devStatus")), 10000);
        System.out.println("XX " + app.describe() + AppDriver.toast());
        Thread.sleep(2000);
        app.settle();
        System.out.println("XX " + app.describe() + AppDriver.toast());
    }
}
