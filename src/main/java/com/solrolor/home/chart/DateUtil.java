package com.solrolor.home.chart;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {
    /*
    将 yyyyMMdd 格式的日期转换为 MM-dd，解析失败返回空串
     */
    public static String formatDateToMD(String dateString) {
        // New formatters are made per call because SimpleDateFormat is not thread-safe. Parsing is
        // lenient by default, so out-of-range digits roll over instead of failing.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd");

        String formattedDate = "";
        try {
            // Parse the input date string
            java.util.Date date = inputFormat.parse(dateString);
            // Format the date to the desired output format
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Same as formatDateToMD but outputs yyyy-MM-dd, and input that cannot be parsed yields an
     * empty string.
     */
    public static String formatDateToYMD(String dateString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

        String formattedDate = "";
        try {
            // Parse the input date string
            java.util.Date date = inputFormat.parse(dateString);
            // Format the date to the desired output format
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

}
