package com.solrolor.home.chart;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one line of IncomeBean values on a LineChart. The x of each point is its index in the
 * list, so a selected entry's x leads back to the record it came from.
 */
public class LineChartManager {

    private final LineChart lineChart;

    public LineChartManager(LineChart lineChart) {
        this.lineChart = lineChart;
    }

    /**
     * Replaces the chart's data with one line in the given colour. The line's label is the name
     * with the unit (℃ for temperature, % for humidity) and the dates it covers: the first to the
     * last date for a week, the first date for a day. An empty list clears the chart.
     */
    public void showLineChart(boolean isTemp, boolean isWeek, List<IncomeBean> list, String name, int color) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            entries.add(new Entry(i, (float) list.get(i).getValue()));
        }
        StringBuilder label = new StringBuilder(name);
        label.append(isTemp ? "(℃)" : "(%)");
        if (!list.isEmpty()) {
            label.append(' ').append(list.get(0).getDateLabel());
            if (isWeek && list.size() > 1) {
                label.append(" - ").append(list.get(list.size() - 1).getDateLabel());
            }
        }
        LineDataSet dataSet = new LineDataSet(entries, label.toString());
        dataSet.setColor(color);
        lineChart.setData(new LineData(dataSet));
        lineChart.invalidate();
    }
}
