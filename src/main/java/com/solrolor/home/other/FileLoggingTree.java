/*
 * Timber tree that appends each log line to a per-day text file under the app's external
 * Documents/AppLogs directory. After every write it prunes that directory to its seven most
 * recently modified files. log formats the line, writeToFile creates the directory and the day's
 * file on demand and appends to it, and then cleanOldLogs deletes the oldest files. The static
 * getLogDirectory and getLogFiles let other code find and list the same files, newest first.
 */
package com.solrolor.home.other;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class FileLoggingTree extends Timber.Tree{
    // 日志文件目录：<应用外部存储>/files/Documents/AppLogs/
    private static final String LOG_DIR = "AppLogs";

    // 保留最近7个日志文件, 如果需要保留更多, 可调整此值
    private static final int MAX_LOG_DAYS = 7;

    /**
     * The application context is kept rather than the caller's, so a tree planted from an Activity
     * does not keep that Activity reachable.
     */
    private final Context context;

    public FileLoggingTree(Context context){
        this.context = context.getApplicationContext();
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t){
        // Only IOException is caught: a failed write is reported to logcat and the log call
        // returns normally.
        try{
            // 格式化日志内容: [时间] [级别]/[标签]: [消息]
            String logMessage = String.format(Locale.getDefault(),
                    "%s %s/%s: %s",
                    getCurrentTimestamp(),
                    getPriorityString(priority),
                    tag,
                    message);
            writeToFile(logMessage);

            // 日志清理
            cleanOldLogs();

        }catch(IOException e){
            Log.e("FileLoggingTree", "Error while logging into file: " + e.getMessage());
        }
    }

    //获取当前时间戳 格式: yyyy-MM-dd HH:mm:ss.SSS
    private String getCurrentTimestamp(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    //将日志优先级数字转换为字符
    private String getPriorityString(int priority){
        switch(priority){
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                // Any priority outside Log's six levels is written as "?".
                return "?";
        }
    }

    //写入日志到文件
    private void writeToFile(String message) throws IOException{
        // 按日期生成文件名：如 log_yyyy-MM-dd.txt
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // All lines written on the same calendar day go to one file, and the first line after
        // midnight starts a new one.
        String fileName = "log_" + dateFormat.format(new Date()) + ".txt";

        // 创建日志目录
        File dir = getLogDirectory(context);

        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Failed to create log directory");
        }

        // 创建日志文件
        File logFile = new File(dir, fileName);

        if (!logFile.exists() && !logFile.createNewFile()) {
            throw new IOException("Failed to create log file");
        }

        // 追加写入日志
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true))) {

            writer.write(message);

            writer.newLine();

        }
    }

    // 清理旧日志文件
    private void cleanOldLogs(){
        File dir = getLogDirectory(context);
        if (!dir.exists()) return;

        File[] files = dir.listFiles();
        // Nothing is deleted while the directory holds seven or fewer entries; listFiles returns
        // null on an I/O error.
        if (files == null || files.length <= MAX_LOG_DAYS) return;

        // 按修改时间排序（旧→新）
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        Collections.sort(fileList, Comparator.comparingLong(File::lastModified));

        // 删除超出限制的文件
        int deleteCount = fileList.size() - MAX_LOG_DAYS;
        for (int i = 0; i < deleteCount; i++) {
            File oldFile = fileList.get(i);
            if (!oldFile.delete()) {
                Log.e("FileLoggingTree", "Failed to delete old log file: " + oldFile.getName());
            }
        }
    }

    /**
     * 获取日志目录路径
     * @param context 应用上下文
     * @return 日志目录文件对象
     */
    public static File getLogDirectory(Context context) {
        // 使用应用专属外部存储目录
        File baseDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

        // Builds the path without creating it; writeToFile creates the directory on first write.
        return new File(baseDir, LOG_DIR);
    }

    /**
     * 获取所有日志文件列表
     * @param context 应用上下文
     * @return 日志文件列表 List<File>
     */
    public static List<File> getLogFiles(Context context) {
        File dir = getLogDirectory(context);

        if (!dir.exists()){
            return new ArrayList<>();
        }

        File[] files = dir.listFiles();

        if (files == null){
            return new ArrayList<>();
        }

        // 按修改时间排序（新→旧）
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        // Sorted newest first, the reverse of cleanOldLogs. A missing directory and a failed
        // listing both give an empty list.
        fileList.sort(Comparator.comparingLong(File::lastModified).reversed());

        return fileList;
    }
}
