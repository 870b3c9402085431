/*
 * Keeps the current AI chat as a JSON array of ChatMessage in a text file under the app's external
 * files directory, starting a new thread for each operation. Either initChatSession overload first
 * deletes expired .txt files. It then creates a fresh user/station/scene_timestamp.txt file,
 * stores it in the static currentChatFile and reports its path on the main thread.
 * appendMessageAsync and loadCurrentChatAsync work only on that file. Before init completes, an
 * append is skipped and a load returns an empty list.
 */
package com.solrolor.home.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolor.home.bean.ChatMessage;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * AI聊天记录存储工具类
 * 规则：
 * 1. 按 /用户/family/场景_时间戳.txt 存储
 * 2. 只存当前对话
 * 3. 七天自动删除（只删.txt，不删文件夹）
 * 4. 纯工具，无业务逻辑
 */
public class ChatStorage {

    /**
     * One shared Gson instance serializes and parses the message list for every file.
     */
    private static final Gson gson = new Gson();
    // 主线程Handler，用于回调UI
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 存储根目录
    private static final String ROOT_DIR = "chat_history";
    // 7天过期时间（ms）
    private static final long EXPIRE_TIME = 7L * 24 * 60 * 60 * 1000;
    // 当前聊天文件（仅存1条）
    private static File currentChatFile;

    /**
     * 初始化聊天会话（开启新页面/新场景调用一次）
     * 异步读写
     */
    public static void initChatSession(Context context, String userName, String stationName, String sceneName, InitCallback callback) {
        // 开启子线程
        new Thread(() -> {
            // All users' histories live under this one folder, and expired files are purged across
            // all of it.
            File rootDir = new File(context.getExternalFilesDir(null), ROOT_DIR);
            // 删除7天前旧文件
            cleanOldFiles(rootDir);
            // 创建路径：聊天记录/用户/family/
            File userDir = new File(rootDir, userName);
            File familyDir = new File(userDir, stationName);
            if (!familyDir.exists()) {
                familyDir.mkdirs();
            }
            // 场景_时间戳.txt
            String fileName = sceneName + "_" + System.currentTimeMillis() + ".txt";
            // Assigned on this worker thread and read by the append and load threads. A call that
            // runs before this assignment still sees the previous file or null.
            currentChatFile = new File(familyDir, fileName);
            try {
                if (!currentChatFile.exists()) {
                    XLog.e("创建文件是否成功:" + currentChatFile.createNewFile());
                    // 写入新文件
                    try (FileWriter fw = new FileWriter(currentChatFile)) {
                        // Seeding the file with an empty array lets loadMessages parse it as an
                        // empty list, so the first append succeeds.
                        fw.write("[]");
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 回调文件路径
            mainHandler.post(() -> {
                if (callback != null) {
                    // The path is reported even if creating the file threw, since the IOException
                    // is only printed.
                    callback.onInitFinished(currentChatFile.getAbsolutePath());
                }
            });
        }).start();
    }

    /**
     * 初始化聊天会话（从缓存内容直接写入）
     * 异步读写
     */
    public static void initChatSession(Context context, String userName, String stationName,
                                       String sceneName, List<ChatMessage> cacheList, InitCallback callback) {
        new Thread(() -> {
            File rootDir = new File(context.getExternalFilesDir(null), ROOT_DIR);
            cleanOldFiles(rootDir);

            File userDir = new File(rootDir, userName);
            File familyDir = new File(userDir, stationName);
            if (!familyDir.exists()) {
                familyDir.mkdirs();
            }

            String fileName = sceneName + "_" + System.currentTimeMillis() + ".txt";
            currentChatFile = new File(familyDir, fileName);
            try {
                if (!currentChatFile.exists()) {
                    XLog.e("创建文件是否成功: " + currentChatFile.createNewFile());
                    try (FileWriter fw = new FileWriter(currentChatFile)) {

                        // 如果 cacheList 有数据，直接写入
                        if (cacheList != null && !cacheList.isEmpty()) {
                            String json = gson.toJson(cacheList);
                            fw.write(json);
                            XLog.i("初始化写入 " + cacheList.size() + " 条聊天记录");
                        } else {
                            fw.write("[]");
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 回调（主线程）
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onInitFinished(currentChatFile.getAbsolutePath());
                }
            });
        }).start();
    }

    /**
     * 异步追加单条消息
     */
    public static void appendMessageAsync(ChatMessage msg) {
        // 开启子线程，不卡UI
        new Thread(() -> {
            // When no session file exists the message is skipped without notice.
            if (currentChatFile == null || !currentChatFile.exists()) return;
            // 读取 → 添加 → 写入
            synchronized (ChatStorage.class) {
                List<ChatMessage> list = loadMessages(currentChatFile);
                // A file that fails to read or parse is left untouched instead of being
                // overwritten with only this message.
                if (list == null) return;
                list.add(msg);
                saveMessages(currentChatFile, list);
            }
        }).start();
    }

    /**
     * 异步加载当前对话
     */
    public static void loadCurrentChatAsync(LoadCallback callback) {
        // 子线程读取
        new Thread(() -> {
            // Starts empty so the callback always receives a non-null list, even with no session
            // or after a read error.
            List<ChatMessage> list = new ArrayList<>();
            if (currentChatFile != null && currentChatFile.exists()) {
                List<ChatMessage> loaded = loadMessages(currentChatFile);
                if (loaded != null) {
                    list = loaded;
                }
            }
            // 回调到主线程刷新UI
            List<ChatMessage> finalList = list;
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onLoadFinished(finalList);
                }
            });
        }).start();
    }

    // 读取文件（内部方法）
    private static List<ChatMessage> loadMessages(File file) {
        List<ChatMessage> list = new ArrayList<>();
        try (FileReader fr = new FileReader(file)) {
            // The whole file is read in chunks until its end.
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = fr.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            String json = sb.toString();
            // An empty file yields an empty list. Parse or read errors are caught and return
            // null.
            if (!json.isEmpty()) {
                list = gson.fromJson(json, new TypeToken<List<ChatMessage>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    // 写入文件（内部方法）
    private static void saveMessages(File file, List<ChatMessage> list) {
        // FileWriter truncates the file, so the whole list is rewritten each time: adding one
        // message to a 50-message chat writes all 51.
        try (FileWriter fw = new FileWriter(file)) {
            fw.write(gson.toJson(list));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 安全删除：只删 .txt 文件，不删文件夹
     */
    private static void cleanOldFiles(File dir) {
        if (dir == null || !dir.exists()) return;
        long now = System.currentTimeMillis();
        // 用队列遍历，替代递归
        Queue<File> queue = new LinkedList<>();
        queue.add(dir);
        while (!queue.isEmpty()) {
            File cur = queue.poll();
            if (cur == null) continue;
            File[] fileArr = cur.listFiles();
            if (fileArr == null) continue;
            for (File f : fileArr) {
                if (f.isDirectory()) {
                    queue.add(f);
                } else if (f.isFile() && f.getName().endsWith(".txt")) {
                    // Deletes a file last modified more than 604,800,000 ms (seven days) ago.
                    // Because each save rewrites the file, its age counts from the last message
                    // rather than from creation.
                    if (now - f.lastModified() > EXPIRE_TIME) {
                        f.delete();
                    }
                }
            }
        }
    }

    // 加载回调
    public interface LoadCallback {
        void onLoadFinished(List<ChatMessage> list);
    }

    // 初始化回调
    public interface InitCallback {
        void onInitFinished(String filePath);
    }

}
