package com.solrolor.home;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.evtenor.sdk.utils.SPUtils;
import com.solrolor.cloud.CloudStandin;
import com.solrolor.home.ui.LauncherActivity;

/**
 * The start command's launcher: it plays the host. It starts the cloud stand-in, stores the Host setting that
 * points the app at it, and starts the app (SmartApplication, then
 * LauncherActivity) under Robolectric, prints each screen it reaches and saves a PNG of it under
 * target/screens. Then it reads simple commands from standard input, a line each, as a user's touches:
 * {@code click <id>}, {@code type <id> <text>}, {@code text <visible text>} (a tap on the view showing it, on the screen or
 * in a dialog or popup on top), {@code scan <text>} (a QR code with that text held to the camera), {@code back}, {@code wait <seconds>}, {@code quit}.
 */
public class StartApp {
    /** The Host setting, handed to the app's sandbox as a system property. */
    static final String HOST_SETTING = "cloud.host";

    public static void main(String[] args) throws Exception {
        CloudStandin cloud = CloudStandin.start();
        System.setProperty(HOST_SETTING, cloud.hostJson());
        Result result = JUnitCore.runClasses(Host.class);
        cloud.stop();
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w400dp-h720dp-xhdpi")
    public static class Host {
        private int shots;

        @Test
        public void run() throws Exception {
            SPUtils.getInstance().setHost(System.getProperty(HOST_SETTING));
            AppDriver app = new AppDriver();
            app.launch(LauncherActivity.class);
            show(app);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                String[] words = line.trim().split("\\s+", 3);
                try {
                    switch (words[0]) {
                        case "click": app.click(id(app, words[1])); break;
                        case "type": app.type(id(app, words[1]), words.length > 2 ? words[2] : ""); break;
                        case "text": app.clickText(line.trim().substring(4).trim()); break;
                        case "scan": com.huawei.hms.hmsscankit.RemoteView.deliverScanResult(line.trim().substring(4).trim()); app.settle(); break;
                        case "back": app.back(); break;
                        case "wait": wait(app, Long.parseLong(words[1])); break;
                        default: System.out.println("commands: click <id> | type <id> <text> | text <visible text> | scan <text> | back | wait <s> | quit");
                    }
                } catch (RuntimeException | AssertionError e) {
                    System.out.println("! " + e.getMessage());
                }
                show(app);
            }
        }

        /** Lets the seconds pass in real time (replies from the stand-in arrive) and on the app's clock. */
        private static void wait(AppDriver app, long seconds) throws InterruptedException {
            for (int i = 0; i < seconds * 10; i++) {
                Thread.sleep(100);
                app.advance(Duration.ofMillis(100));
            }
        }

        private static int id(AppDriver app, String name) {
            return app.current().getResources().getIdentifier(name, "id", app.current().getPackageName());
        }

        private void show(AppDriver app) {
            if (app.current() == null) {
                System.out.println("== the app has closed");
                return;
            }
            File png = app.save(new File("target/screens/" + (++shots) + "-"
                    + app.current().getClass().getSimpleName() + ".png"));
            System.out.println("== " + app.describe());
            if (AppDriver.toast() != null) {
                System.out.println("   toast: " + AppDriver.toast());
            }
            System.out.println("   saved " + png.getPath());
        }
    }
}
