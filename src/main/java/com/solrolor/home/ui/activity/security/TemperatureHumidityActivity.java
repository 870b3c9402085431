/*
 * Displays a device's temperature and humidity history as a line chart, plus a summary of one
 * reading. The week and day buttons send queryTempHumList through EvtenorHomeClient. The reply
 * arrives in onSmartHomeServiceDataCallback, which replaces mTempHumRecords with the sorted
 * records and redraws through showChart. The temperature and humidity tabs redraw the stored
 * records without a new query. Tapping a chart point copies that record into the summary texts, so
 * all three paths share mTempHumRecords.
 */
package com.solrolor.home.ui.activity.security;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.solrolor.home.R;
import com.solrolor.home.aop.SingleClick;
import com.solrolor.home.app.BaseDeviceActivity;
import com.solrolor.home.chart.IncomeBean;
import com.solrolor.home.chart.LineChartManager;
import com.solrolor.home.model.TempHumList;
import com.solrolor.home.model.TempHumRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TemperatureHumidityActivity extends BaseDeviceActivity implements OnChartValueSelectedListener {

    private LineChart chart;
    private RadioGroup rgTabType;
    private AppCompatTextView tvDataTime;
    private AppCompatTextView tvTemperature;
    private AppCompatTextView tvFumidity;

    private LineChartManager lineChartManager;
    /**
     * Holds the records from the latest successful query in sorted order; only the data callback
     * refills it, and showChart and onValueSelected read it.
     */
    private List<TempHumRecord> mTempHumRecords;
    private RadioButton rbtnWeek;
    private RadioButton rbtnTemp;

    @Override
    protected void initData() {
        mTempHumRecords = new ArrayList<>();
        chart.setOnChartValueSelectedListener(this);
        lineChartManager = new LineChartManager(chart);

        // A tab change sends no query; it re-plots the stored records using the other reading.
        rgTabType.setOnCheckedChangeListener((group, checkedId) -> {
            View viewById = group.findViewById(checkedId);
            // only react to user presses, not programmatic checks
            if (viewById != null && !viewById.isPressed()) {
                return;
            }
            if (checkedId == R.id.rbtnTemp) {
                showChart(true);
            } else if (checkedId == R.id.rbtnFumi) {
                showChart(false);
            }
        });
        // Views bound in initNewView must already exist here. The first load follows the week
        // button's checked state from the layout, and nothing is drawn until the reply reaches the
        // data callback.
        queryTempHumList(rbtnWeek.isChecked());
    }

    private void queryTempHumList(boolean isWeek) {
        EvtenorHomeClient.getInstance().queryTempHumList(mDevice.getDevMac(), isWeek);
    }

    /**
     * Builds one chart point per record in list order, taking temperature when isTemp is true and
     * humidity otherwise. The last record also fills the three summary texts, with its full date
     * and time. With no records, the summary texts keep their old values and an empty list goes to
     * the chart.
     */
    private void showChart(boolean isTemp) {
        List<IncomeBean> incomeBeans = new ArrayList<>();
        for (int i = 0; i < mTempHumRecords.size(); i++) {
            TempHumRecord tempHumRecord = mTempHumRecords.get(i);
            if (i == mTempHumRecords.size() - 1) {
                tvFumidity.setText(tempHumRecord.getHumidity());
                tvTemperature.setText(tempHumRecord.getTemperature());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
                String format = sdf.format(new Date(tempHumRecord.getRecordTime()));
                tvDataTime.setText(format);
            }
            IncomeBean incomeBean = new IncomeBean();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
            String format = sdf.format(new Date(tempHumRecord.getRecordTime()));
            incomeBean.setTime(tempHumRecord.getRecordTime());
            incomeBean.setDateLabel(format);
            // Temperature is parsed even in humidity mode, so a non-numeric temperature throws in
            // either mode; when the data callback is the caller, its catch handles the exception.
            double value = Double.parseDouble(tempHumRecord.getTemperature());
            if (!isTemp) {
                value = Double.parseDouble(tempHumRecord.getHumidity());
            }
            incomeBean.setValue(value);
            incomeBeans.add(incomeBean);
        }

        // Orange is used for the temperature curve and purple for humidity; the week button's
        // checked state is also passed to LineChartManager.
        int colorId = getColor(R.color.orange);
        if (!isTemp) {
            colorId = getColor(R.color.purple);
        }
        lineChartManager.showLineChart(isTemp, rbtnWeek.isChecked(), incomeBeans, isTemp ? "温度曲线" : "湿度曲线", colorId);
    }

    @Override
    protected int setView() {
        return R.layout.activity_temperature_humidity;
    }

    @Override
    protected void initNewView() {
        tvTemperature = findViewById(R.id.tvTemperature);
        tvFumidity = findViewById(R.id.tvFumidity);
        chart = findViewById(R.id.chart);
        rgTabType = findViewById(R.id.rgTabType);
        tvDataTime = findViewById(R.id.tvDataTime);
        rbtnTemp = findViewById(R.id.rbtnTemp);
        rbtnWeek = findViewById(R.id.rbtnWeek);
        rbtnWeek.setOnClickListener(v -> queryTempHumList(true));
        RadioButton rbtnDay = findViewById(R.id.rbtnDay);
        rbtnDay.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                queryTempHumList(false);
            }
        });

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The entry's x value is used as an index into mTempHumRecords. The int cast truncates a
        // fractional x, and the size check skips points whose x lies past the end of the list.
        if (mTempHumRecords.size() > (int) e.getX()) {
            TempHumRecord tempHumRecord = mTempHumRecords.get((int) e.getX());
            tvFumidity.setText(tempHumRecord.getHumidity());
            tvTemperature.setText(tempHumRecord.getTemperature());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            String format = sdf.format(new Date(tempHumRecord.getRecordTime()));
            tvDataTime.setText(format);
        }

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onSmartHomeServiceDataCallback(String api, String ver, String json, String clientId, int code, String msg, String data) {
        if ("queryTempHumList".equals(api)) {
            if (code == 1) {
                try {
                    TempHumList tempHumList = JSON.parseObject(data, TempHumList.class);
                    if (tempHumList != null) {
                        List<TempHumRecord> tempHumRecord = tempHumList.getTempHumRecord();
                        // Old records are cleared on every parse that gives a non-null list, so a
                        // reply with no records redraws an empty chart.
                        mTempHumRecords.clear();
                        if (tempHumRecord != null && tempHumRecord.size() > 0) {
                            // Records are sorted by TempHumRecord's natural order, and showChart
                            // takes the last record in that order for the summary.
                            Collections.sort(tempHumRecord);
                            mTempHumRecords.addAll(tempHumRecord);
                        }
                        showChart(rbtnTemp.isChecked());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mTempHumRecords.clear();
                    chart.clear();
                }
            }
        }
    }
}
