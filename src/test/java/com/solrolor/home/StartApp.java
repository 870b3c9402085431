package com.solrolor.home;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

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
 * target/screens. Then it reads simple commands from standard input, a line each, as a user's touches (on the view
 * a finger can touch: shown, inside the window, in the dialog or popup on top if one is; points in the pixels of the
 * saved PNG of that window): {@code click <id>}, {@code type <id> <text>}, {@code text <visible text>},
 * {@code long <visible text>}, {@code tap <x> <y>}, {@code swipe <x> <y> <x2> <y2>}, {@code drag <x> <y> <x2> <y2>},
 * {@code slide <id> <value>}, {@code scroll down|up}, {@code scan <text>} (a QR code with that text held to the
 * camera), {@code wifi <network>} and {@code photo <image file>} (the system screen the app waits on answered),
 * {@code back}, {@code wait <seconds>}, and as the house: {@code report <device name> <state>},
 * {@code lockrequest <lock name>}; {@code quit}.
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        Result result = JUnitCore.runClasses(Host.class);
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
            CloudStandin cloud = CloudStandin.start();
            SPUtils.getInstance().setHost(cloud.hostJson());
            AppDriver app = new AppDriver(true);
            app.launch(LauncherActivity.class);
            show(app);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                String[] words = line.trim().split("\\s+", 3);
                String rest = line.trim().substring(words[0].length()).trim();
                try {
                    View screen = app.window().getRootView();
                    switch (words[0]) {
                        case "click": app.click(app.shown(id(app, words[1]))); break;
                        case "type": app.type((android.widget.EditText) app.shown(id(app, words[1])), words.length > 2 ? words[2] : ""); break;
                        case "text": app.clickText(rest); break;
                        case "long": app.longClickText(rest); break;
                        case "tap": app.tap(screen, numbers(rest)[0], numbers(rest)[1]); break;
                        case "swipe": case "drag":
                            float[] p = numbers(rest);
                            app.swipe(screen, p[0], p[1], p[2], p[3], words[0].equals("drag"));
                            break;
                        case "slide": app.slideTo(app.shown(id(app, words[1])), Integer.parseInt(words[2])); break;
                        case "scroll":
                            float x = screen.getWidth() / 2f;
                            float h = screen.getHeight();
                            app.swipe(screen, x, h * (words[1].equals("up") ? 0.3f : 0.7f), x, h * (words[1].equals("up") ? 0.7f : 0.3f), false);
                            break;
                        case "scan": com.huawei.hms.hmsscankit.RemoteView.deliverScanResult(rest); app.settle(); break;
                        case "wifi": AppDriver.joinWifi(rest); app.answerSystemScreen(null); break;
                        case "photo": app.answerSystemScreen(new Intent().setData(Uri.fromFile(new File(rest).getAbsoluteFile()))); break;
                        case "report":
                            int last = rest.lastIndexOf(' ');
                            cloud.deviceReport(device(cloud, rest.substring(0, last)), rest.substring(last + 1));
                            cloud.settle();
                            app.settle();
                            break;
                        case "lockrequest": cloud.lockRequest(device(cloud, rest)); cloud.settle(); app.settle(); break;
                        case "back": app.back(); break;
                        case "wait": wait(app, Long.parseLong(words[1])); break;
                        default: System.out.println("commands: click <id> | type <id> <text> | text <visible text> | long <visible text>"
                                + " | tap <x> <y> | swipe <x> <y> <x2> <y2> | drag <x> <y> <x2> <y2> | slide <id> <value> | scroll down|up"
                                + " | scan <text> | wifi <network> | photo <image file> | report <device name> <state>"
                                + " | lockrequest <lock name> | back | wait <s> | quit");
                    }
                } catch (RuntimeException | AssertionError e) {
                    System.out.println("! " + e.getMessage());
                }
                show(app);
            }
            cloud.stop();
        }

        /** Points of the window on top, x y ..., in the pixels of its saved PNG. */
        private static float[] numbers(String text) {
            String[] words = text.split("\\s+");
            float[] p = new float[words.length];
            for (int i = 0; i < words.length; i++) {
                p[i] = Float.parseFloat(words[i]);
            }
            return p;
        }

        /** The id of the device the app shows by this name, as the stand-in holds it. */
        private static String device(CloudStandin cloud, String name) {
            return cloud.state().records("device").stream().filter(d -> name.equals(d.getString("devName"))).findFirst()
                    .orElseThrow(() -> new AssertionError("no device named '" + name + "'")).getString("devId");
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

        /** The screen settles (a tab's page slides in, as the user looks), then it is drawn, printed and saved. */
        private void show(AppDriver app) {
            if (app.current() != null) {
                app.advance(Duration.ofMillis(600));
            }
            if (app.current() == null) {
                System.out.println("== the app has closed");
                return;
            }
            File png = app.save(new File("target/screens/" + (++shots) + "-"
                    + app.current().getClass().getSimpleName() + ".png"));
            System.out.println("== " + app.describe());
            java.util.List<String> onTop = app.textsOnTop();
            if (onTop != null) {
                System.out.println("   on top: " + onTop + ", saved " + app.save(app.window().getRootView(),
                        new File(png.getPath().replace(".png", "-top.png"))).getPath());
            }
            if (app.systemScreen() != null) {
                System.out.println("   system screen waited on: " + app.systemScreen().getAction());
            }
            if (AppDriver.toast() != null) {
                System.out.println("   toast: " + AppDriver.toast());
            }
            System.out.println("   saved " + png.getPath());
        }
    }
}
