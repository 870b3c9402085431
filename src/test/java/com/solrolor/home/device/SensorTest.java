/*
 * Signs one account in with five sensors and visits each in turn through one shared app: a
 * temperature and humidity history chart, two presence sensors, a radar sensor and a fall radar.
 * Each visit opens its device from the Devices tab, changes a setting on screen and then reads the
 * resulting attribute from the cloud's device record through params, which parses that record's
 * params JSON. Every visit ends with enough back presses to return to the Devices tab, so the next
 * visit can open its own device.
 */
package com.solrolor.home.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.body.BodyAreaActivity;
import com.solrolor.home.ui.activity.body.BodyFallAlarmAreaSetActivity;
import com.solrolor.home.ui.activity.body.BodyMonitorActivity;
import com.solrolor.home.ui.activity.body.BodySetRunActivity;
import com.solrolor.home.ui.activity.body.BodySetStudyActivity;
import com.solrolor.home.ui.activity.security.TemperatureHumidityActivity;
import com.solrolor.home.ui.more.BodyCommonInfoActivity;
import com.solrolor.home.ui.more.BodyFallInfoActivity;
import com.solrolor.home.ui.more.BodyInfoActivity;
import com.solrolor.home.ui.more.BodyStudyActivity;

/** A temperature and humidity sensor's history; presence and fall sensors and their settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")   // the start command's screen: the five sensors fit on the Devices tab
public class SensorTest {

    /**
     * Account seeded by withDevices; every helper looks its sensor up under this name.
     */
    private static final String ACCOUNT = "sensor@example.com";

    @Test
    public void theSensorsShowTheirReadingsAndTakeTheirSettings() throws Exception {
        // One device of each of the five types is created, each with its default name, which
        // openDevice uses below.
        AppDriver app = SignedIn.withDevices(ACCOUNT, "0401", "0402", "0403", "0404", "0406");
        temperatureHistory(app);
        presence(app);
        learning(app);
        radar(app);
        fall(app);
    }

    /** Today's readings drawn as a temperature curve and a humidity curve; a tapped point shows its reading. */
    private static void temperatureHistory(AppDriver app) throws Exception {
        String sensor = SignedIn.device(ACCOUNT, "0401").getString("devId");
        // Two readings are reported; the chart then holds three points, the first being an earlier
        // 23.5 and 45.0 reading the cloud already held.
        Cloud.start().deviceReport(sensor, "24.0;50.0");
        Cloud.start().deviceReport(sensor, "25.5;55.0");
        SignedIn.openDevice(app, "Temperature and humidity sensor");
        assertTrue(app.current() instanceof TemperatureHumidityActivity);
        LineChart chart = app.view(R.id.chart);
        // Waits until the data has arrived and the curve holds all three points, so values never
        // reads a partial set.
        app.waitFor(() -> chart.getData() != null && curve(chart).getEntryCount() == 3, 10000);
        assertEquals(List.of(23.5f, 24.0f, 25.5f), values(chart));
        assertTrue(app.texts().containsAll(List.of("25.5", "55.0")));
        // Tapping the humidity button swaps the curve in data set 0, so values now returns
        // humidity: 45.0, 50.0, 55.0.
        app.tap(app.view(R.id.rbtnFumi), 5, 5);
        assertEquals(List.of(45.0f, 50.0f, 55.0f), values(chart));
        // A tap at x = 0 and mid-height selects the first point, whose temperature 23.5 and
        // humidity 45.0 are then shown.
        app.tap(chart, 0, chart.getHeight() / 2f);
        assertTrue(app.texts().containsAll(List.of("23.5", "45.0")));
        app.back();
    }

    /** A presence sensor's report, then its detection area and sensitivity. */
    private static void presence(AppDriver app) throws Exception {
        String sensor = SignedIn.device(ACCOUNT, "0402").getString("devId");
        SignedIn.openDevice(app, "Presence sensor");
        assertTrue(app.current() instanceof BodyMonitorActivity);
        // The report is a current timestamp, then a payload after the semicolon; the screen must
        // turn it into presence, activity, direction and the figure 5.
        Cloud.start().deviceReport(sensor, System.currentTimeMillis() + ";f1010105");
        app.waitFor(() -> app.texts().containsAll(List.of("Someone present", "Active", "Approaching", "5")), 10000);
        app.clickText("More");
        assertTrue(app.current() instanceof BodyInfoActivity);
        app.clickText("Detection area");
        assertTrue(app.current() instanceof BodyAreaActivity);
        // Choosing Up to 3 m returns to BodyInfoActivity and stores detectionArea "02" in the
        // cloud.
        app.clickText("Up to 3 m");
        app.waitFor(() -> app.current() instanceof BodyInfoActivity && app.texts().contains("Up to 3 m"), 10000);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        assertEquals("02", params(sensor).getString("detectionArea"));
        Thread.sleep(1100);
        app.clickText("Sensitivity");
        app.clickText("Low");
        // Sensitivity Low is stored as humanSensitive "01", and the screen label follows.
        app.waitFor(() -> "01".equals(params(sensor).getString("humanSensitive")), 10000);
        app.waitFor(() -> app.texts().contains("Low"), 10000);
        app.back();
        app.back();
    }

    /** A learning presence sensor's motion threshold (out of range refused) and its learning of the still room. */
    private static void learning(AppDriver app) throws Exception {
        String sensor = SignedIn.device(ACCOUNT, "0403").getString("devId");
        SignedIn.openDevice(app, "Presence sensor (learning)");
        app.clickText("More");
        assertTrue(app.current() instanceof BodyStudyActivity);
        app.clickText("Motion range");
        assertTrue(app.current() instanceof BodySetRunActivity);
        app.click(R.id.c2);
        app.typeInDialog(R.id.et_input_message, "300");
        app.clickInDialog(R.id.tv_ui_confirm);
        // 300 is refused with the failure toast.
        assertEquals("Operation failed", AppDriver.toast());
        // an empty field is refused the same way
        Thread.sleep(1100);
        // The toast count is taken first, because the earlier Operation failed toast would satisfy
        // the text check on its own.
        int toasts = ShadowToast.shownToastCount();
        app.click(R.id.c2);
        app.typeInDialog(R.id.et_input_message, "");
        app.clickInDialog(R.id.tv_ui_confirm);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Operation failed", AppDriver.toast());
        Thread.sleep(1100);
        app.click(R.id.c2);
        app.typeInDialog(R.id.et_input_message, "120");
        app.clickInDialog(R.id.tv_ui_confirm);
        // 120 typed arrives in the cloud as "78", its two-digit hexadecimal form, while the screen
        // shows 120.
        app.waitFor(() -> "78".equals(params(sensor).getString("motionTriggerLimit")), 10000);
        app.waitFor(() -> app.texts().contains("120"), 10000);
        app.back();

        Thread.sleep(1100);
        app.clickText("Learn the environment");
        app.clickInDialog(R.id.tv_ui_confirm);
        // Confirming starts learning: setSelfStudy becomes "01" and BodySetStudyActivity counts
        // down, already at 119 s.
        app.waitFor(() -> app.current() instanceof BodySetStudyActivity && app.texts().contains("119 s"), 10000);
        assertEquals("01", params(sensor).getString("setSelfStudy"));
        app.advance(Duration.ofSeconds(121));      // the two minutes of learning
        app.waitFor(() -> app.current() instanceof BodyStudyActivity, 10000);
        app.waitFor(() -> "Learning succeeded".equals(AppDriver.toast()), 10000);
        // When the countdown ends, the screen returns to BodyStudyActivity and setSelfStudy is
        // "04".
        assertEquals("04", params(sensor).getString("setSelfStudy"));
        app.back();
        app.back();
    }

    /** A radar sensor's speed threshold, from its common settings. */
    private static void radar(AppDriver app) throws Exception {
        String sensor = SignedIn.device(ACCOUNT, "0404").getString("devId");
        SignedIn.openDevice(app, "Radar sensor");
        app.clickText("More");
        assertTrue(app.current() instanceof BodyCommonInfoActivity);
        app.clickText("Speed threshold");
        assertTrue(app.current() instanceof BodyAreaActivity);
        app.clickText("Level 2");
        app.waitFor(() -> app.current() instanceof BodyCommonInfoActivity, 10000);
        // Level 2 is stored as speedLimit "02".
        app.waitFor(() -> "02".equals(params(sensor).getString("speedLimit")), 10000);
        app.back();
        app.back();
    }

    /** A fall radar with no mounting height asks for it first; then its alarm area. */
    private static void fall(AppDriver app) throws Exception {
        String sensor = SignedIn.device(ACCOUNT, "0406").getString("devId");
        SignedIn.openDevice(app, "Fall radar");
        // With no mounting height set, a dialog opens first; confirming it leads to
        // BodyFallInfoActivity.
        app.waitFor(() -> AppDriver.dialog() != null, 5000);
        app.clickInDialog(R.id.tv_ui_confirm);
        assertTrue(app.current() instanceof BodyFallInfoActivity);
        app.clickText("Mounting height");
        app.clickText("2.4 m");
        app.waitFor(() -> params(sensor).getString("highSet") != null, 10000);
        // highSet holds the float's IEEE 754 bits as hex, so parsing in base 16 and then
        // intBitsToFloat gives back 2.4, compared within 0.001.
        assertEquals(2.4f, Float.intBitsToFloat(Integer.parseInt(params(sensor).getString("highSet"), 16)), 0.001f);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()) && app.texts().contains("2.4 m"), 10000);
        // the alarm area: 0.6 m to the left, the other sides as shown (0.5 m)
        Thread.sleep(1100);
        app.clickText("Alarm area");
        assertTrue(app.current() instanceof BodyFallAlarmAreaSetActivity);
        app.clickText("Left");
        app.clickText("0.6 m");
        app.clickText("Save");
        app.waitFor(() -> params(sensor).getString("alarmAreaParamSet") != null, 10000);
        // alarmAreaParamSet is four 8-digit hex floats in a row: the left side first, then the
        // three unchanged sides, all equal.
        assertEquals("3f19999a" + "3f000000".repeat(3), params(sensor).getString("alarmAreaParamSet"));
        app.back();
        app.back();
        app.back();
    }

    private static LineDataSet curve(LineChart chart) {
        // The chart shows one data set at a time; index 0 is the curve on screen.
        return chart.getData().getDataSets().get(0);
    }

    private static List<Float> values(LineChart chart) {
        // Collects each entry's Y value in index order, reading the chart afresh on every call.
        List<Float> out = new java.util.ArrayList<>();
        for (int i = 0; i < curve(chart).getEntryCount(); i++) {
            out.add(curve(chart).getEntryForIndex(i).getY());
        }
        return out;
    }

    /** The device's attributes as the cloud holds them. */
    private static com.alibaba.fastjson.JSONObject params(String devId) {
        try {
            // params is itself a JSON string inside the device record, hence the second parse;
            // get() fails if no record has this devId.
            return JSON.parseObject(Cloud.start().state().records("device").stream()
                    .filter(d -> devId.equals(d.getString("devId"))).findFirst().get().getString("params"));
        } catch (java.io.IOException e) {
            // records can throw IOException; rethrowing it as an AssertionError spares callers
            // from declaring it.
            throw new AssertionError(e);
        }
    }
}
