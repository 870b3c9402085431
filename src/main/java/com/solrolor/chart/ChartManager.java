/*
 * Runs one voice-chat session over a WebSocket and routes its traffic. createWebSocket opens the
 * socket with device and client headers, and the listener sends JSON text frames (hello, tts, stt,
 * mcp) to handlers that post ChartEvent or ActiveEvent on EventBus. Binary frames go to the Opus
 * player. currentWs and sessionId are shared by all callbacks: a frame from a socket that is no
 * longer current is ignored, and nothing beyond hello is sent until a hello reply supplies the
 * session id. init must run before getInstance, and onMacChanged must supply mac and uuid before a
 * connection can be made. Abnormal closes reconnect with capped exponential backoff, and a
 * heartbeat pings the live session.
 */
package com.solrolor.chart;

import com.solrolor.home.R;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.solrolor.chart.event.ActiveEvent;
import com.solrolor.chart.event.ChartEvent;
import com.solrolor.chart.model.HeaderStore;
import com.solrolor.chart.model.HttpManager;
import com.solrolor.chart.model.Label;
import com.solrolor.chart.utils.CalculateUtils;
import com.solrolor.chart.utils.IpAddressHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton whose state is touched from the caller's thread, OkHttp's WebSocket
 * callback threads, the heartbeat executor thread and the main-looper handler, which is why the
 * flags are atomics or volatile.
 */
public class ChartManager {
    //服务地址
    private static final String wsUrl = "wss://api.tenclass.net/xiaozhi/v1/";
    //采样率
    private static final int sampleRate = 24000;
    //声道
    private final static int channels = 1;
    //重连间隔最大限制
    private static final int MAX_RECONNECT_DELAY_SEC = 30;


    //音频组装与播放
    private OpusAudioPlayer opusAudioPlayer;
    //音频录制
    private AudioRecorderManager audioRecorderManager;
    //账户是否已经登录
    private final AtomicBoolean userConnected = new AtomicBoolean(false);
    //是否前后台
    private final AtomicBoolean isForeground = new AtomicBoolean(true);
    //是否唤醒
    private final AtomicBoolean isWakeup = new AtomicBoolean(false);
    //定时器
    private final ScheduledExecutorService heartbeatScheduler = Executors.newSingleThreadScheduledExecutor();
    //显示连接
    private final AtomicBoolean showConnected = new AtomicBoolean(false);
    /**
     * Main-looper handler used only to post delayed reconnect runnables, so each scheduled
     * doConnect runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    //重连次数
    private final AtomicInteger reconnectAttempts = new AtomicInteger(0);
    //请求头 必需参数
    private String uuid, mac, wsToken = "test-token", sessionId = "";
    //主动断开websocket连接
    private Boolean cancelSessionFlag = false;
    //是否中文
    private int languageFlag = 0;
    /**
     * True from record() until stop(), so binary audio from the server is dropped while the user
     * is speaking.
     */
    private volatile boolean disableIncomingAudio = false;
    /**
     * Weak keys let a registered fragment be collected without being removed first; the Void
     * values carry nothing, the map is used as a set.
     */
    private final Map<Fragment, Void> fragmentListeners = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Volatile so the double-checked locking in init publishes a fully built instance to other
     * threads.
     */
    private static volatile ChartManager instance;
    //全局webSocket连接对象
    private WebSocket currentWs;
    private final OkHttpClient client;
    //心跳
    private ScheduledFuture<?> heartbeatTask;
    //避免内存泄漏
    private Context appContext;

    /**
     * Pending delayed reconnect, kept so stopReconnect can remove it from the handler queue before
     * another one is posted.
     */
    private Runnable reconnectRunnable;
    /**
     * Set after replying to tools/list, cleared in startRecording.
     */
    private boolean suppressUserText;

    /**
     * Keeps only the application context so the singleton does not hold an activity.
     */
    private ChartManager(Application application) {
        appContext = application.getApplicationContext();
        client = HttpManager.getClient();
    }

    /**
     * 0 makes dealWithMcp send the Chinese wake text; any other value sends the English one.
     */
    public void setLanguageFlag(int languageFlag) {
        this.languageFlag = languageFlag;
    }

    /**
     * @return ChartManager
     */
    public static ChartManager getInstance() {
        // init(Application) must have run first; there is no lazy creation here.
        if (instance == null) {
            throw new IllegalStateException("ChartManager must be initialized first");
        }
        return instance;
    }

    /**
     * Reconnects only while the user is marked connected and the app is in the foreground;
     * otherwise nothing is scheduled and the counter is unchanged. Delays run 2^attempts seconds
     * capped at 30: attempts 0,1,2,3,4 give 1,2,4,8,16 s, attempt 5 gives 32 which is capped to
     * 30, and every later attempt stays at 30.
     */
    private void scheduleReconnect() {
        if (userConnected.get() && isForeground.get()) {
            // Cancels any pending retry so at most one reconnect is queued at a time.
            stopReconnect();
            // 计算延迟时间（指数退避算法）
            double requestDelay = Math.pow(2, reconnectAttempts.get());
            requestDelay = requestDelay > MAX_RECONNECT_DELAY_SEC ? MAX_RECONNECT_DELAY_SEC : requestDelay;
            long delaySec = (long) requestDelay;
            XLog.i("延迟 " + delaySec + " 秒再连接WebSocket，重连次数: " + reconnectAttempts.get());
            reconnectRunnable = this::doConnect;
            handler.postDelayed(reconnectRunnable, delaySec * 1_000);
            // Incremented after posting, so the delay just used came from the old count and the
            // next failure waits twice as long.
            reconnectAttempts.incrementAndGet();
        }
    }

    /**
     * Safe to call when nothing is pending; clears the field so a later stop does not remove a
     * runnable twice.
     */
    private void stopReconnect() {
        if (reconnectRunnable != null) {
            handler.removeCallbacks(reconnectRunnable);
            reconnectRunnable = null;
        }
    }

    /**
     * Stops the previous task first so only one heartbeat runs. The first run is after 10 s, then
     * 30 s after each run ends (fixed delay, not fixed rate). In the background the run is skipped
     * but the task stays scheduled.
     */
    private void startHeartbeat(WebSocket ws) {
        stopHeartbeat(); // 重置旧任务
        heartbeatTask = heartbeatScheduler.scheduleWithFixedDelay(() -> {
            XLog.i( "开始发送心跳");
            if (isForeground.get()) {
                // The task is bound to the socket it was started for; if that socket has since
                // been replaced, the socket is cancelled and this run sends nothing.
                if (currentWs != ws) {
                    XLog.e("=====不是同一个ws");
                    ws.cancel();
                    return;
                }
                // Goes through canSend, so no ping is sent without a session id and live socket.
                sendPing();
            }
        }, 10, 30, TimeUnit.SECONDS);
    }

    /**
     * Synchronized because it is reached from callback threads and from disconnect; cancel(true)
     * may interrupt a ping in progress.
     */
    private synchronized void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel(true);
            heartbeatTask = null;
        }
    }

    /**
     * This flag gates both doConnect and scheduleReconnect; clearing it also clears showConnected.
     */
    public void setUserConnected(boolean isConnected) {
        userConnected.set(isConnected);
        if (!isConnected) {
            showConnected.set(false);
        }
    }

    public boolean getUserConnected() {
        return userConnected.get();
    }

    public void setWakeup(boolean isWakeup1) {
        isWakeup.set(isWakeup1);
    }

    /**
     * Gates connecting, reconnect scheduling and heartbeat pings.
     */
    public void setForeground(Boolean isForeground1) {
        isForeground.set(isForeground1);
    }

    //添加界面
    public void addFragmentListener(Fragment fragment) {
        if (fragment != null) {
            fragmentListeners.put(fragment, null);
        }
    }

    //移除界面
    public void removeFragmentListener(Fragment fragment) {
        if (fragment != null) {
            fragmentListeners.remove(fragment);
        }
    }

    //初始化音频播放
    public void initData() {
        opusAudioPlayer = new OpusAudioPlayer();
        opusAudioPlayer.init();
    }

    //发送录音
    public void startRecording() {
        if (audioRecorderManager == null) {
            audioRecorderManager = new AudioRecorderManager(appContext);
        }
        suppressUserText = false;
        if (currentWs != null) {
            audioRecorderManager.setWebSocket(currentWs);
            audioRecorderManager.startRecording();
        }
    }

    public void stopRecording() {
        if (audioRecorderManager != null) {
            audioRecorderManager.stopRecording();
        }
    }

    //重连跟直接调用连接
    private void doConnect() {
        XLog.e( "--doConnect-------");
        if (currentWs != null) {
            currentWs.close(1000, "reconnecting");
        }
        if (!isForeground.get()||!userConnected.get()) {
            return;
        }
        createWebSocket();
    }

    //负责初始化连接
    public synchronized void connect() {
        stopReconnect();
        doConnect();
    }

    //主动断开连接
    public synchronized void disconnect() {
        stopHeartbeat();
        sessionId = "";
        if (currentWs != null) {
            XLog.e( "主动断开连接");
            currentWs.close(1000, "User closed");
        }
    }

    /**
     * @param newMac  ： mac
     * @param account : 当前APP登录账户
     */
    public void onMacChanged(String newMac, String account) {
        this.uuid = CalculateUtils.coverAccountToUUID(account);
        this.mac = newMac;
        XLog.e("设置mac:" + mac + "\nuuid:" + uuid);
        if (!newMac.equals(HeaderStore.mac) || !uuid.equals(HeaderStore.uuid)) {
            HeaderStore.mac = newMac;
            HeaderStore.uuid = uuid;
            if (currentWs != null) {
                XLog.e("-----重连使用新 mac--------");
                disconnect();
                if (userConnected.get()) {
                    createWebSocket();
                }
            }
        }
    }


    /**
     * Without mac and uuid it returns without a socket and schedules no retry. currentWs is
     * assigned here synchronously, before any callback, so each callback can compare its socket
     * against it. wsToken is read at this moment, so a token set later applies only to the next
     * socket.
     */
    private void createWebSocket() {
        XLog.e("创建 WebSocket 并监听");
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(uuid)) {
            XLog.e("缺少数据：mac：" + mac + "\tuuid:" + uuid);
            return;
        }
        Request request = new Request.Builder()
                .url(wsUrl)
                .header("Device-Id", mac)
                .header("Client-Id", uuid)
                .header("Protocol-Version", "1")
                .header("Authorization", wsToken)
                .build();
        currentWs = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(@NonNull WebSocket ws, @NonNull Response response) {
                // A socket that opens after being superseded is cancelled without touching shared
                // state.
                if (ws != currentWs) {
                    XLog.i("旧连接，立刻干掉");
                    ws.cancel();
                    return;
                }
                // A session id kept from an earlier connection restarts the heartbeat at once;
                // otherwise it starts when the hello reply arrives.
                if (!TextUtils.isEmpty(sessionId)) {
                    startHeartbeat(ws);
                }
                // A successful open resets backoff so the next failure waits 1 s again.
                reconnectAttempts.set(0);
                stopReconnect();
                XLog.e("ws打开了：" + response.request().url().toString());
                EventBus.getDefault().post(new ChartEvent(1, ""));
                if (opusAudioPlayer != null) {
                    opusAudioPlayer.start();
                }
            }

            @Override
            public void onMessage(@NonNull WebSocket ws, @NonNull String text) {
                super.onMessage(ws, text);
                if (ws != currentWs) return;
                // While a stop is requested, every text frame answers with abort and is otherwise
                // dropped.
                if (cancelSessionFlag) {
                    abort();
                    return;
                }
                XLog.json(text);
                JSONObject jsonObject = JSONObject.parseObject(text);
                if (jsonObject != null) {
                    String type = jsonObject.getString("type");
                    // Frames without a type, or with a type other than these four, are ignored.
                    if (type != null) {
                        //小智播放对象
                        if ("hello".equals(type)) {
                            dealWithHello(jsonObject, ws);
                        } else if ("tts".equals(type)) {
                            dealWithTTSFromAI(jsonObject);
                        } else if ("stt".equals(type)) {
                            //识别的用户文本
                            dealWithUserVoice(jsonObject);
                        } else if ("mcp".equals(type)) {
                            dealWithMcp(jsonObject);
                        }
                    }
                }
            }


            @Override
            public void onMessage(@NonNull WebSocket ws, @NonNull ByteString bytes) {
                if (ws != currentWs) {
                    XLog.e("接收返回的语音数据，但是不是同一个ws");
                    return;
                }
                if (opusAudioPlayer != null) {
                    // The player is started on every binary frame before feeding it; dealWithVoice
                    // may still drop the data.
                    opusAudioPlayer.start();
                }
                dealWithVoice(bytes);
            }

            @Override
            public void onClosed(@NonNull WebSocket ws, int code, @NonNull String reason) {
                super.onClosed(ws, code, reason);
                if (ws != currentWs) {
                    XLog.e("不是同一个");
                    return;
                }
                if (opusAudioPlayer != null) {
                    opusAudioPlayer.stop();
                }
                stopHeartbeat();
                // Cleared so isConnect and canSend turn false for the closed socket.
                currentWs = null;
                XLog.e("onClosed\tcode:" + code + "\treason:" + reason);
                // 1000 is the WebSocket normal-closure code and is treated as a deliberate close;
                // any other code is treated as a drop and reconnects.
                if (code == 1000) {
                    //主动断开
                    EventBus.getDefault().post(new ChartEvent(2, ""));
                } else {
                    scheduleReconnect();
                }
            }

            @Override
            public void onFailure(@NonNull WebSocket ws, @NonNull Throwable t, @Nullable Response response) {
                if (ws != currentWs) {
                    XLog.e("不是同一个ws:");
                    return;
                }
                if (opusAudioPlayer != null) {
                    opusAudioPlayer.stop();
                }
                stopHeartbeat();
                XLog.e("连接异常", t);
                // Failure cancels and forgets the socket, and a reconnect is scheduled whatever
                // the cause.
                if (currentWs != null) {
                    currentWs.cancel();
                    currentWs = null;
                }
                scheduleReconnect();
            }
        });

    }


    /**
     * Replaces appContext with a context built from the given configuration, so later getString
     * calls in dealWithResponse use that configuration's locale.
     */
    public void updateLanguageContext(Context context) {
        // 使用 ConfigurationContext 更新语言环境
        appContext = context.createConfigurationContext(context.getResources().getConfiguration());
    }

    /**
     * Double-checked locking: only the first call creates the instance and later calls are
     * ignored.
     */
    public static void init(Application application) {
        if (instance == null) {
            synchronized (ChartManager.class) {
                if (instance == null) {
                    instance = new ChartManager(application);
                }
            }
        }
    }

    /**
     * True from the moment createWebSocket assigns the socket, before onOpen, until onClosed or
     * onFailure clears it.
     */
    public boolean isConnect() {
        return currentWs != null;
    }

    public String getWsToken() {
        return wsToken;
    }

    public void setWsToken(String token) {
        this.wsToken = token;
    }

    public void getSongUrlsByService(String name, String urlString) {
        HttpUrl parsed = HttpUrl.parse(urlString);
        if (parsed == null) {
            XLog.e("链接地址有错误");
            return;
        }
        if (client == null) {
            return;
        }

        HttpUrl.Builder httpUrlBuilder = parsed.newBuilder();
        // 添加查询参数
        httpUrlBuilder.addQueryParameter("name", name);
        // 构建最终URL字符串
        String urlWithParams = httpUrlBuilder.build().toString();
        Request request = new Request.Builder()
                .url(urlWithParams)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                XLog.e(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String responseString = response.body().string();
                        XLog.e("根据输入的内容获取歌曲的url:\n");
                        if (isJSON(responseString)) {
                            XLog.json(responseString);
                            Object obj = JSON.parse(responseString);
                            if (obj instanceof JSONArray) {
                                JSONArray jsonArray = JSONArray.parseArray(responseString);
                                if (jsonArray == null || jsonArray.isEmpty()) {
                                    return;
                                }
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                if (jsonObject == null) return;
                                String name = jsonObject.getString("name");
                                String url = jsonObject.getString("url");
                                jsonObject.getDouble("duration");
                                if (TextUtils.isEmpty(url)) return;
                                if (!TextUtils.isEmpty(name)) {
                                }
                            }
                        } else {
                            XLog.e(responseString);
                        }
                    }
                }
            }
        });
    }

    /**
     * Null or empty input gives false without parsing; otherwise the result is whether fastjson
     * parses it without a JSONException.
     */
    private boolean isJSON(String responseString) {
        boolean isValidJson = false;
        try {
            if (responseString != null && !TextUtils.isEmpty(responseString)) {
                JSON.parse(responseString);
                isValidJson = true;
            }
        } catch (JSONException e) {
            isValidJson = false;
        }
        return isValidJson;
    }


    /**
     * Builds a device description and POSTs it; a response carrying an activation code is turned
     * into an ActiveEvent by dealWithAppIsActive. The account, its derived uuid, the device mac
     * and a local IP address must all be non-empty, or nothing is sent. The uuid here is local and
     * does not change the uuid field.
     */
    public void optActive(String account, String deviceMac) {
        String uuid = CalculateUtils.coverAccountToUUID(account);
        if (TextUtils.isEmpty(deviceMac) || TextUtils.isEmpty(uuid) || TextUtils.isEmpty(account)) {
            XLog.e("没有获取到账户数据\naccount:" + account + "\nuuid:" + uuid + "\nmac:" + deviceMac);
            return;
        }
        String ipAddress = IpAddressHelper.getCurrentIpAddress(appContext);
        if (TextUtils.isEmpty(ipAddress)) {
            XLog.e("没有获取到本机IP，请检查网络");
            return;
        }
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("version", 2);
        deviceInfo.put("flash_size", 16777216);//Flash 容量,(8388608) (8MB)、(16777216) (16MB)、
        deviceInfo.put("psram_size", 8388608);
        deviceInfo.put("minimum_free_heap_size", 7265024);
        deviceInfo.put("mac_address", deviceMac);
        deviceInfo.put("uuid", uuid);
        deviceInfo.put("chip_model_name", "esp32s3");
        Map<String, Object> data = new HashMap<>();
        data.put("model", 9);
        data.put("cores", 2);
        data.put("revision", 0);
        data.put("features", 20);
        deviceInfo.put("chip_info", data);
        Map<String, Object> application = new HashMap<>();
        application.put("name", "xiaozhi");
        application.put("version", "1.6.0");
        application.put("compile_time", "2025-04-16T12:00:00Z");
        application.put("idf_version", "v5.3.2");
        deviceInfo.put("application", application);

        // Partition entries are serialized by fastjson from Label objects under the labelList key.
        List<Label> partitionTable = new ArrayList<>();
        partitionTable.add(new Label("nvs", 1, 2, 0x00009000, 0x00006000));
        partitionTable.add(new Label("otadata", 1, 0, 0x0000F000, 0x00002000));
        partitionTable.add(new Label("app0", 0, 0, 0x00010000, 0x001E0000));
        partitionTable.add(new Label("app1", 0, 0, 0x001F0000, 0x001E0000));
        partitionTable.add(new Label("spiffs", 1, 130, 0x003D0000, 0x001E0000));
        deviceInfo.put("labelList", partitionTable);

        Map<String, Object> ota = new HashMap<>();
        ota.put("label", "app0");
        deviceInfo.put("ota", ota);

        // 放入board
        Map<String, Object> board = new HashMap<>();
        board.put("type", "lc-esp32-s3");
        board.put("name", account);
        String[] array = new String[]{"wifi", "ble", "psram", "octal_flash"};
        board.put("features", array);
        board.put("ip", ipAddress);
        board.put("mac", deviceMac);
        deviceInfo.put("board", board);

        String json = JSONObject.toJSONString(deviceInfo);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url("https://api.tenclass.net/xiaozhi/ota/")
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                XLog.enableThreadInfo().enableBorder().e("Request failed: " + e.getMessage());

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Non-success responses are closed and ignored; an empty body is also ignored.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        String responseString = response.body().string();
                        if (TextUtils.isEmpty(responseString)) return;
                        dealWithAppIsActive(responseString);
                    }
                }
            }
        });
    }

    /**
     * First clears any pending stop and mutes incoming audio. Then it stops playback and sends
     * abort so the current reply ends before a new listen start is sent, and only then begins
     * recording. abort and start both need a session id, while recording needs only a socket.
     */
    public void record() {
        cancelSessionFlag = false;
        disableIncomingAudio = true;
        if (opusAudioPlayer != null) {
            opusAudioPlayer.stop();
        }
        abort();
        start();
        startRecording();
    }

    private boolean isSilent(byte[] buffer, int len) {
        long sum = 0;
        for (int i = 0; i < len; i += 2) {
            short sample = (short) ((buffer[i] & 0xFF) | (buffer[i + 1] << 8));
            sum += sample * sample;
        }
        double rms = Math.sqrt(sum / (len / 2.0));
        return rms < 100; // 静音阈值
    }

    /**
     * An empty session id leaves sessionId as it was and starts no heartbeat, so canSend stays
     * false when no earlier id exists.
     */
    private void dealWithHello(JSONObject s, WebSocket ws) {
        String session_id = s.getString("session_id");
        if (!TextUtils.isEmpty(session_id)) {
            sessionId = session_id;
            startHeartbeat(ws);
        }
    }

    /**
     * Recognised user speech is posted as a ChartEvent(3) with its text; empty text posts nothing.
     */
    private void dealWithUserVoice(JSONObject jsonObject) {
        if (cancelSessionFlag) {
            abort();
            return;
        }
        // While suppressUserText is true, recognised user text is not posted to the UI.
        if (suppressUserText) return;
        String text = jsonObject.getString("text");
        if (!TextUtils.isEmpty(text)) {
            EventBus.getDefault().post(new ChartEvent(3, text));
        }
    }

    /**
     * The payload is itself a JSON string and is parsed a second time; the method name picks which
     * reply to send, and unknown methods get no reply.
     */
    private void dealWithMcp(JSONObject s) {
        String payload = s.getString("payload");
        if (!TextUtils.isEmpty(payload)) {
            JSONObject payloadJsonObject = JSONObject.parseObject(payload);
            if (payloadJsonObject != null) {
                String method = payloadJsonObject.getString("method");
                if ("initialize".equals(method)) {
                    sendMsgForInitialize();
                } else if ("tools/list".equals(method)) {
                    sendMsgForList();
                    // suppressUserText set here suppresses the stt echo of the wake-up text sent just
                    // below. startRecording clears it again.
                    suppressUserText = true;
                    // compareAndSet sends the wake text at most once per setWakeup(true), even if
                    // tools/list arrives again.
                    if (isWakeup.compareAndSet(true, false)) {
                        XLog.e("----------发送唤醒词-----");
                        String text = languageFlag == 0 ? "你好小龙" : "hi,Joy!";
                        sendTextMsg(text);
                    }
                } else if ("tools/call".equals(method)) {
                    sendMsgForCall();
                }
            }
        }
    }

    /**
     * @param jsonObject 内容 ws返回的,小智语言
     */
    private void dealWithTTSFromAI(JSONObject jsonObject) {

        if (cancelSessionFlag) {
            abort();
            return;
        }
        String state = jsonObject.getString("state");

        if ("sentence_start".equals(state)) {
            String textFromTTS = jsonObject.getString("text");
            if (!TextUtils.isEmpty(textFromTTS)) {
                if (textFromTTS.startsWith("%")) {
                    textFromTTS = dealWithResponse(textFromTTS);
                    if (!TextUtils.isEmpty(textFromTTS)) {
                        EventBus.getDefault().post(new ChartEvent(4, textFromTTS));
                    }
                } else {
                    EventBus.getDefault().post(new ChartEvent(4, textFromTTS));
                }
            }
        } else if ("stop".equals(state)) {
            EventBus.getDefault().post(new ChartEvent(5, ""));
        }
    }

    /**
     * Audio is dropped while a stop is pending or while the user is recording.
     */
    private void dealWithVoice(ByteString bytes) {
        if (cancelSessionFlag || disableIncomingAudio) {
            XLog.e( "cancelSessionFlag:" + cancelSessionFlag + "\tdisableIncomingAudio:" + disableIncomingAudio);
            return;
        }
        //音频组装
        if (opusAudioPlayer != null) {
            opusAudioPlayer.receiveAudioData(bytes.toByteArray());
        }
    }

    /**
     * Matches the whole text exactly, including the "% " prefix and trailing "...". Both light
     * commands share one string, and any other text returns "", which the caller treats as drop.
     */
    private String dealWithResponse(String textFromTTS) {
//                 % smart_home_get_room_list...  获取房屋列表
//                 % smart_home_get_device_list...  获取设备列表
//                 % smart_home_light_set_cct...  灯光色温
//                 % smart_home_light_set_rgb...  灯光调色
//                 % smart_home_music_play...  播放音乐
//                 % smart_home_get_music_list...  获取播放音乐列表
//                 % smart_home_switch_room...  切换房间
//                 % smart_home_airconditioner_control...  空调设置
//                 % smart_home_percentage_curtains_control...  窗帘控制
//                 % smart_home_switch_control...   开关控制
//                 % smart_home_multi_device_control...  多设备控制
//                 % smart_home_send_scene_description...  获取场景描述
//                 % smart_home_scene_flow...  场景执行
        if ("% smart_home_get_room_list...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_room);
        } else if ("% smart_home_get_device_list...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_devices);
        } else if ("% smart_home_light_set_cct...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_light);
        } else if ("% smart_home_light_set_rgb...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_light);
        } else if ("% smart_home_music_play...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_music);
        } else if ("% smart_home_get_music_list...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_music_list);
        } else if ("% smart_home_switch_room...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_switch_house);
        } else if ("% smart_home_airconditioner_control...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_ac);
        } else if ("% smart_home_percentage_curtains_control...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_curtain);
        } else if ("% smart_home_switch_control...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_devices_control);
        } else if ("% smart_home_multi_device_control...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_devices_scene);
        } else if ("% smart_home_send_scene_description...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_scene_pic);
        } else if ("% smart_home_scene_flow...".equals(textFromTTS)) {
            return appContext.getString(R.string.lib_ai_response_scene_process);
        } else {
            return "";
        }

    }

    /**
     * Clearing sessionId blocks all further sends. The player and recorder are released and
     * nulled; initData must run again before playback, while startRecording recreates the recorder
     * on demand. The socket itself is left open.
     */
    public void release() {
        sessionId = "";
        if (opusAudioPlayer != null) {
            opusAudioPlayer.release();
            opusAudioPlayer = null;
        }
        if (audioRecorderManager != null) {
            audioRecorderManager.releaseResources();
            audioRecorderManager = null;
        }
    }

    /**
     * Sends the text as a listen frame with state detect; needs a session id and socket.
     */
    public void sendTextMsg(String s) {
        sendTxt("detect", s);
    }

    public void sendPing() {
        sendTxt("ping", "");
    }

    /**
     * canSend already checks the socket, but currentWs is read again because a callback thread may
     * clear it in between.
     */
    public void start() {
        if (canSend()) {
            Map<String, Object> map = new HashMap<>();
            map.put("session_id", sessionId);
            map.put("type", "listen");
            map.put("state", "start");
            map.put("mode", "manual");
            String jsonString = JSONObject.toJSONString(map);
            XLog.json(jsonString);
            if (currentWs != null) {
                currentWs.send(jsonString);
            }
        }
    }

    /**
     * Stops the microphone and re-enables incoming audio even when nothing can be sent, so
     * playback resumes whether or not the stop frame goes out.
     */
    public void stop() {
        stopRecording();
        disableIncomingAudio = false;
        if (canSend()) {
            Map<String, Object> map = new HashMap<>();
            map.put("session_id", sessionId);
            map.put("type", "listen");
            map.put("state", "stop");
            map.put("mode", "manual");
            String jsonString = JSONObject.toJSONString(map);
            XLog.json(jsonString);
            if (currentWs != null) {
                currentWs.send(jsonString);
            }
        }
    }

    public void abort() {
        if (canSend()) {
            Map<String, Object> map = new HashMap<>();
            map.put("session_id", sessionId);
            map.put("type", "abort");
            map.put("reason", "manual");
            String jsonString = JSONObject.toJSONString(map);
            XLog.json(jsonString);
            if (currentWs != null) {
                currentWs.send(jsonString);
            }
        }
    }

    /**
     * The second argument to toJSONString asks fastjson for pretty-printed output; the text key is
     * always included, as an empty string for pings.
     */
    private void sendTxt(String state, String text) {
        if (canSend()) {
            JSONObject message = new JSONObject();
            message.put("session_id", sessionId);
            message.put("type", "listen");
            message.put("state", state);
            message.put("text", text);
            String jsonString = JSON.toJSONString(message, true);
            XLog.json(jsonString);
            if (currentWs != null) {
                currentWs.send(jsonString);
            }
        }
    }

    /**
     * Replies to the server's initialize request with JSON-RPC id 1, a client info block and an
     * empty tools capability object.
     */
    private void sendMsgForInitialize() {
        if (canSend()) {
            //第一次连接后的调用
            JSONObject message = new JSONObject();

            message.put("type", "mcp");
            message.put("session_id", sessionId);


            JSONObject jsonObject2 = new JSONObject();
            //对方发送的是什么id 就填写什么id
            jsonObject2.put("id", 1);
            jsonObject2.put("jsonrpc", "2.0");

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("protocolVersion", "2024-11-05");

            JSONObject jsonObject4 = new JSONObject();
            jsonObject4.put("name", "android");
            jsonObject4.put("version", "1.0.0");

            jsonObject3.put("serverInfo", jsonObject4);

            JSONObject jsonObject5 = new JSONObject();
            jsonObject5.put("tools", new JSONObject());
            jsonObject3.put("capabilities", jsonObject5);
            jsonObject2.put("result", jsonObject3);
            message.put("payload", jsonObject2);
            String jsonString1 = JSON.toJSONString(message, true);
            XLog.json(jsonString1);
            if (currentWs != null) {
                currentWs.send(jsonString1);
            }
        }
    }

    /**
     * Removes colons from the mac and wraps it, so "AA:BB:CC:DD:EE:FF" gives "qwAABBCCDDEEFF01";
     * an empty or null mac gives "".
     */
    private String getDevId() {
        if (!TextUtils.isEmpty(mac)) {
            return "qw" + mac.replaceAll(":", "") + "01";
        } else {
            return "";
        }
    }

    /**
     * Replies to tools/list with JSON-RPC id 2 and a single tool whose input schema carries the
     * device id from getDevId. Without a mac no reply is sent.
     */
    private void sendMsgForList() {
        if (canSend()) {
            if (TextUtils.isEmpty(mac)) {
                XLog.e("===========no mac==================");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();

            JSONObject jsonObject4Result = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("description", "获取对话设备ID");
            jsonObject2.put("name", "self.get_dialog_device_id");

            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("type", "object");

            JSONObject jsonObject5 = new JSONObject();
            JSONObject jsonObject6 = new JSONObject();
            jsonObject6.put("deviceId", getDevId());
            jsonObject6.put("type", "string");

            jsonObject5.put("deviceId", jsonObject6);
            jsonObject3.put("properties", jsonObject5);

            jsonObject2.put("inputSchema", jsonObject3);
            jsonArray.add(jsonObject2);

            jsonObject4Result.put("tools", jsonArray);

            jsonObject1.put("id", 2);
            jsonObject1.put("jsonrpc", "2.0");
            jsonObject1.put("result", jsonObject4Result);

            jsonObject.put("payload", jsonObject1);
            jsonObject.put("session_id", sessionId);
            jsonObject.put("type", "mcp");

            String jsonString = JSON.toJSONString(jsonObject, true);
            XLog.json(jsonString);
            if (currentWs != null) {
                currentWs.send(jsonString);
            }
        }
    }

    /**
     * Replies to every tools/call with JSON-RPC id 3 and one text content item holding the device
     * id, with isError 0. It does not look at which tool was called, and sends nothing without a
     * mac.
     */
    private void sendMsgForCall() {
        if (canSend()) {
            if (TextUtils.isEmpty(mac)) {
                XLog.e("===========no mac==================");
                return;
            }
            JSONObject message = new JSONObject();
            message.put("session_id", sessionId);
            message.put("type", "mcp");


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", 3);
            jsonObject.put("jsonrpc", "2.0");

            JSONObject jsonObject5 = new JSONObject();
            jsonObject5.put("isError", 0);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject3 = new JSONObject();
            jsonObject3.put("type", "text");
            jsonObject3.put("text", getDevId());
            jsonArray.add(jsonObject3);
            jsonObject5.put("content", jsonArray);

            jsonObject.put("result", jsonObject5);
            message.put("payload", jsonObject);

            String jsonString1 = JSON.toJSONString(message, true);
            XLog.json(jsonString1);
            if (currentWs != null) {
                currentWs.send(jsonString1);
            }
        }
    }

    /**
     * Both a session id from hello and a live socket are needed; every outgoing frame except hello
     * goes through this check.
     */
    private boolean canSend() {
        return !TextUtils.isEmpty(sessionId) && isConnect();
    }

    /**
     * needStop sets the cancel flag even when no socket exists, and it stays set until record().
     * Hello needs only a socket, not a session, because the session id arrives in the reply. It
     * advertises 16 kHz mono Opus in 60 ms frames, and adds the mcp feature only when hasMcp is
     * true.
     */
    public void sendHello(boolean hasMcp, boolean needStop) {
        if (needStop) {
            //主动断开
            cancelSessionFlag = true;
        }
        if (isConnect()) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "hello");
            map.put("version", 1);
            map.put("transport", "websocket");
            if (hasMcp) {
                Map<String, Object> map1 = new HashMap<>();
                map1.put("mcp", true);
                map.put("features", map1);
            }
            Map<String, Object> map2 = new HashMap<>();
            map2.put("format", "opus");
            map2.put("sample_rate", 16000);
            map2.put("channels", 1);
            map2.put("frame_duration", 60);
            map.put("audio_params", map2);
            String jsonString = JSONObject.toJSONString(map);
            XLog.json(jsonString);
            if (currentWs != null) {
                currentWs.send(jsonString);
            }
        }
    }

    //目前没有使用
    private void getWebSocketUrl(String s) {
        JSONObject jsonObject = JSONObject.parseObject(s);
        if (jsonObject == null) return;
        if (jsonObject.getString("websocket") == null) return;
        JSONObject jsonObject1 = JSONObject.parseObject(jsonObject.getString("websocket"));
        if (jsonObject1 == null) return;
        String s1 = jsonObject1.getString("url");
        if (!TextUtils.isEmpty(s1)) {
            XLog.e("Websocket的连接地址:" + s1);
        }
        String token = jsonObject1.getString("token");
        if (token != null) {
            setWsToken(token);
        }
    }

    /**
     * The activation field is itself a JSON string and is parsed again. When it holds a code, an
     * ActiveEvent is posted with that code and the mac field set by onMacChanged, which is not the
     * mac passed to optActive. A missing activation or code posts nothing.
     */
    private void dealWithAppIsActive(String responseString) {
        JSONObject ja = JSONObject.parseObject(responseString);
        if (ja == null) return;
        if (ja.getString("activation") == null) return;
        JSONObject activation = JSONObject.parseObject(ja.getString("activation"));
        if (activation == null) return;
        String code = activation.getString("code");
        if (code != null) {
            XLog.e("-----------APP没有激活,开始激活code:" + code);
            EventBus.getDefault().post(new ActiveEvent(code, mac));
        }
    }





}
