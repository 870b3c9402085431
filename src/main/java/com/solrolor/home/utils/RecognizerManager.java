/*
 * A process-wide singleton wraps a speech SDK EventManager for recognition. init must run before
 * getInstance. setEventListener with a non-null listener then creates a fresh manager and
 * registers an adapter around the listener, and only after that may loadOfflineEngine, start, stop
 * or cancel be called, since they send commands to that manager. release cancels recognition,
 * unloads the offline engine if it was loaded, unregisters the adapter and drops the manager.
 * clearListener and every new setEventListener call go through release.
 */
package com.solrolor.home.utils;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.RecogEventAdapter;
import com.baidu.aip.asrwakeup3.core.util.MyLogger;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class RecognizerManager {
    private static final String TAG = "RecognizerManager";

    /**
     * 百度语音 SDK 语音识别事件管理器
     */
    private EventManager asr;

    /**
     * 离线命令词引擎是否已加载
     */
    private static boolean isOfflineEngineLoaded = false;

    /**
     * 应用上下文（避免持有 Activity 引用，防止内存泄漏）
     */
    private Context appContext;


    // 单例实例（volatile 保证多线程可见性）
    private static volatile RecognizerManager instance;

    // 弱引用存储监听器（不阻止 Activity 回收）
    private WeakReference<IRecogListener> listenerRef;

    /**
     * 释放时取消注册的事件监听器
     */
    private EventListener eventListener;


    /**
     * 私有构造（防止外部新建实例）
     * @param context 应用上下文（仅保存 ApplicationContext）
     */
    private RecognizerManager(Context context) {
        // 只保存应用上下文，避免持有 Activity 实例
        this.appContext = context.getApplicationContext();
    }

    /**
     * 单例初始化（双重校验锁，线程安全）
     */
    public static void init(Context context) {
        // The first unlocked check skips locking once the instance exists. The second check inside
        // the lock stops two racing callers from both constructing it. The context of later calls
        // is ignored.
        if (instance == null) {
            synchronized (RecognizerManager.class) {
                if (instance == null) {
                    instance = new RecognizerManager(context);
                }
            }
        }
    }

    /**
     * 获取单例实例（需确保已初始化）
     */
    public static RecognizerManager getInstance() {
        if (instance == null) {
            // Thrown whenever init has not yet run.
            throw new IllegalStateException("RecognizerManager must be initialized first");
        }
        return instance;
    }

    /**
     * 设置事件监听器
     * @param listener Activity/Fragment 传入的 IRecogListener 实现类
     */
    public void setEventListener(IRecogListener listener) {
        if (listener != null) {
            // 用弱引用保存监听器（不阻止 Activity 回收）
            this.listenerRef = new WeakReference<>(listener);
            // 释放旧的事件管理器，再创建新的并注册到 SDK
            release();
            // release runs just before this, so an earlier manager is cancelled and unregistered
            // before it is replaced.
            this.asr = EventManagerFactory.create(appContext, "asr");
            this.eventListener = new RecogEventAdapter(listener);
            this.asr.registerListener(this.eventListener);
        } else {
            // 传 null 时清理监听器
            clearListener();
        }
    }

    /**
     * 清理当前监听器并释放资源
     */
    public void clearListener() {
        // Does nothing when no listener is set, so repeated calls are harmless.
        if (this.listenerRef != null) {
            this.listenerRef.clear(); // 清空弱引用
            release();
            this.listenerRef = null;
        }
    }

    /**
     * 获取当前监听器（内部使用）
     */
    private IRecogListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * 加载离线命令词引擎
     * @param params 离线命令词初始化参数
     */
    public void loadOfflineEngine(Map<String, Object> params) {
        // 将参数转为JSON字符串并记录日志
        String paramsJson = new JSONObject(params).toString();
        MyLogger.info(TAG + ".Debug", "离线命令词初始化参数（反馈请带上此行日志）:" + paramsJson);

        // 发送加载命令
        asr.send("asr.kws.load", paramsJson, null, 0, 0);
        // Set after the load command is sent; release reads it to decide whether to send the
        // unload command.
        isOfflineEngineLoaded = true;
    }

    /**
     * 开始语音识别
     *
     * @param params 识别参数
     */
    public void start(Map<String, Object> params) {
        String paramsJson = new JSONObject(params).toString();
        MyLogger.info(TAG + ".Debug", "识别参数（反馈请带上此行日志）" + paramsJson);

        // Payloads are JSON strings built from the map; stop and cancel send an empty object
        // instead.
        asr.send("asr.start", paramsJson, null, 0, 0);
    }

    /**
     * 停止录音
     */
    public void stop() {
        MyLogger.info(TAG, "停止录音");
        asr.send("asr.stop", "{}", null, 0, 0);
    }

    /**
     * 取消语音识别
     */
    public void cancel() {
        MyLogger.info(TAG, "取消识别");
        asr.send("asr.cancel", "{}", null, 0, 0);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Returns early when there is no manager, so only the first of repeated release calls
        // acts.
        if (asr == null) {
            return;
        }
        //取消正在运行的语音识别
        cancel();

        // 释放SDK离线命令词引擎资源
        if (isOfflineEngineLoaded) {
            asr.send("asr.kws.unload", null, null, 0, 0);
            isOfflineEngineLoaded = false;
        }

        // 取消注册监听器
        asr.unregisterListener(eventListener);
        // With the manager cleared, the send methods need a new setEventListener call before use.
        asr = null;
    }

}
