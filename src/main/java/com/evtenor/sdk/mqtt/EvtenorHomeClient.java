/*
 * Keeps one MQTT session for the signed-in user and turns the server's replies into cached state
 * and EventBus events. connect reads the stored host and calls SmartMqtt. SmartMqtt reports back
 * through onActionSuccess, onActionFailure and connectionLost, which start the heartbeat,
 * subscribe the user topic or schedule a backoff reconnect. Outgoing requests queue on a
 * single-thread executor, publish to the forward topic and then re-subscribe the user and house
 * topics if those have not been acknowledged. Incoming payloads are parsed on ThreadPoolManager,
 * routed by their api field into SPUtils, GatewayManager and version storage, and then posted.
 * initialize must run before getInstance, and disconnect is the only path that sets
 * manuallyClosed, which stops the reconnect loop.
 */
package com.evtenor.sdk.mqtt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvishew.xlog.XLog;
import com.evtenor.sdk.callback.ConnectStatusCallback;
import com.evtenor.sdk.entity.automation.AutomationInfo;
import com.evtenor.sdk.entity.bind.MultiDeviceBind;
import com.evtenor.sdk.entity.device.DeviceInfo;
import com.evtenor.sdk.entity.device.DeviceStatus;
import com.evtenor.sdk.entity.device.Gateway;
import com.evtenor.sdk.entity.home.HouseInfo;
import com.evtenor.sdk.entity.member.UserInfo;
import com.evtenor.sdk.entity.music.MenuGroup;
import com.evtenor.sdk.entity.music.MusicMenu;
import com.evtenor.sdk.entity.music.MusicMenuGroupUpdate;
import com.evtenor.sdk.entity.music.MusicZigbeeData;
import com.evtenor.sdk.entity.music.SongMenuAdd;
import com.evtenor.sdk.entity.room.RoomInfo;
import com.evtenor.sdk.entity.scene.SceneGroup;
import com.evtenor.sdk.entity.scene.SceneInfo;
import com.evtenor.sdk.entity.scene.SceneKeyList;
import com.evtenor.sdk.entity.security.Security;
import com.evtenor.sdk.entity.speak.SpeakCommand;
import com.evtenor.sdk.entity.speak.SpeakContent;
import com.evtenor.sdk.entity.speak.VoiceCommand;
import com.evtenor.sdk.entity.xz.XZMusic;
import com.evtenor.sdk.entity.xz.XZPic;
import com.evtenor.sdk.event.Message;
import com.evtenor.sdk.event.MessageReceiverData;
import com.evtenor.sdk.http.Host;
import com.evtenor.sdk.manager.GatewayManager;
import com.evtenor.sdk.utils.PinyinUtil;
import com.evtenor.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

/**
 * Work runs on four kinds of thread: the single-thread executorService for sends and unsubscribes,
 * one scheduler for heartbeats, one for reconnects, and ThreadPoolManager for parsing replies. The
 * status, close flag and foreground flag are atomic or volatile because those threads read them.
 */
public final class EvtenorHomeClient implements IMqttCallBack, IEvtenorHomeControl {

    /**
     * Upper bound in seconds for the reconnect backoff. The delay is min(2^attempts, 30), so
     * attempts 1 to 4 wait 2, 4, 8 and 16 s, and attempt 5 would be 32 s but is capped to 30, as
     * is every later attempt.
     */
    private static final int MAX_RECONNECT_DELAY_SEC = 30;
    /**
     * The heartbeat first runs 10 s after startHeartbeat and then 30 s after each run ends,
     * because it is scheduled with a fixed delay.
     */
    private static final long HEARTBEAT_INTERVAL_SEC = 30;

    /**
     * volatile so the double-checked locking in initialize publishes a fully built instance to
     * threads that read it without the lock.
     */
    private static volatile EvtenorHomeClient instance;
    /**
     * All sends and the disconnect work share this one thread, so they run in submission order.
     * Because each send sleeps 300 ms before publishing, back-to-back sends are spaced at least
     * that far apart.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    private long mUserId;
    private String mUserName;
    /**
     * Only read and written through its getter and setter in this class.
     */
    private String appMacFromXZ;
    /**
     * Set true by a successful connect and by setHasNetwork. While it is false, every send method
     * logs and drops its message.
     */
    private boolean hasNetwork = false;
    /**
     * Starts true. While it is false, connect returns at once, heartbeat ticks do nothing, sends
     * are dropped and scheduleReconnect schedules nothing.
     */
    private final AtomicBoolean isForeground = new AtomicBoolean(true);
    private final ScheduledExecutorService heartbeatScheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> heartbeatTask;
    /**
     * Wall-clock milliseconds of the last payload containing appPing. startHeartbeat resets it to
     * now so the timeout counts from the start of the session.
     */
    private long lastHeartbeatAckTime = 0;
    /**
     * 30 + 10 = 40 seconds. A heartbeat tick that finds no appPing reply within that window
     * triggers scheduleReconnect.
     */
    private final long HEARTBEAT_TIMEOUT_SEC = HEARTBEAT_INTERVAL_SEC + 10;
    private final ScheduledExecutorService reconnectScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Backoff exponent. It grows by one on each scheduleReconnect that reaches scheduling and is
     * reset to 0 only on a successful connect.
     */
    private int reconnectAttempts = 0;
    private ScheduledFuture<?> reconnectTask;

    /**
     * True after disconnect until the next connect. While true, scheduleReconnect returns without
     * touching the status, so failures and lost connections do not reconnect.
     */
    private volatile boolean manuallyClosed = false;
    /**
     * Moves DISCONNECT to CONNECTING in connect, to CONNECTED on the connect ack, and back to
     * DISCONNECT in scheduleReconnect or disconnect. connect's guard and isConnected both read it.
     */
    private final AtomicReference<ConnectStatus> connectStatus = new AtomicReference<>(ConnectStatus.DISCONNECT);

    /**
     * Topic this client has subscribed for the user, the house and the media link. An empty string
     * means none, and unsubscribeTopic resets a field to empty when it unsubscribes the matching
     * topic.
     */
    private String mSubscribeTopicUser;
    private String mSubscribeHouse;
    private String mSubscribeXZ;
    /**
     * One-shot listener: each path that reports success or failure calls it at most once and then
     * sets it to null, so later events go unreported until it is set again.
     */
    private ConnectStatusCallback mConnectStatusCallback;

    /**
     * Topics whose subscribe request is out but not yet acknowledged. subscribeToTopic adds to it,
     * and the subscribe ack or an unsubscribe removes from it.
     */
    private final Set<String> SUBSCRIBE_PENDING_SET = ConcurrentHashMap.newKeySet();
    /**
     * Topics the broker has acknowledged. The send methods re-subscribe a user or house topic
     * missing from here, and connectionLost empties it so the first send after a drop subscribes
     * again.
     */
    private final Set<String> SUBSCRIBE_SUCCESS_SET = ConcurrentHashMap.newKeySet();

    /**
     * Registers this object as SmartMqtt's callback receiver, so every connect, subscribe, publish
     * and message event lands in the overrides below.
     */
    private EvtenorHomeClient(Application context) {

        SmartMqtt.getInstance()
                .init(context)
                .setIMqttCallBack(this);
        SUBSCRIBE_PENDING_SET.clear();
        SUBSCRIBE_SUCCESS_SET.clear();
        mSubscribeTopicUser = "";
        mSubscribeHouse = "";
        mSubscribeXZ = "";
    }

    /**
     * Throws IllegalStateException until initialize has run. Internal code also calls this, for
     * example the heartbeat task and scheduleReconnect.
     */
    public static EvtenorHomeClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("EvtenorHomeClient must be initialized first");
        }

        return instance;
    }

    /**
     * Double-checked locking: only the first call builds the client and initialises SmartMqtt with
     * its context, and later calls are ignored even if they pass a different Application.
     */
    public static void initialize(Application context) {
        if (instance == null) {
            synchronized (EvtenorHomeClient.class) {
                if (instance == null) {
                    instance = new EvtenorHomeClient(context);
                }
            }
        }

    }

    public String getAppMacFromXZ() {
        return appMacFromXZ;
    }

    public void setAppMacFromXZ(String appMacFromXZ) {
        this.appMacFromXZ = appMacFromXZ;
    }

    public long getUserId() {
        return mUserId;
    }

    public void setUserId(long mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public boolean isHasNetwork() {
        return hasNetwork;
    }

    public void setHasNetwork(boolean hasNetwork) {
        this.hasNetwork = hasNetwork;
    }

    public boolean isForeground() {
        return isForeground.get();
    }

    public void setForeground(boolean foreground) {
        isForeground.set(foreground);
    }

    /**
     * Returns "QU_APP-AN-<username>-<id>". The id is the first 12 hex characters of a dashless
     * random UUID, stored under key "uuid" in the "HomeSdk" preferences on first use and reused
     * afterwards. For example, username u1 with a stored id 3f2a9c0d1b7e gives
     * QU_APP-AN-u1-3f2a9c0d1b7e. connect builds its own client id and does not call this.
     */
    public static String getDevUUID(Context context, String username) {
        SharedPreferences spf = context.getApplicationContext().getSharedPreferences(
                "HomeSdk",
                Context.MODE_PRIVATE
        );
        String uuid = spf.getString("uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            // A dashless random UUID is 32 hex characters, so this branch cuts it to 12.
            uuid = UUID.randomUUID().toString().replace("-", "");
            if (uuid.length() > 12) {
                uuid = uuid.substring(0, 12);
            }
            spf.edit().putString("uuid", uuid).apply();
        }
        return String.format(Locale.getDefault(), "%s-%s-%s",
                "QU_APP-AN",
                username, uuid);
    }

    /**
     * Replaces any pending listener. It fires once, on the next connect success, connect failure
     * or connection loss.
     */
    public void setConnectStatusCallback(ConnectStatusCallback connectStatusCallback) {
        this.mConnectStatusCallback = connectStatusCallback;
    }

    /**
     * Synchronized, so concurrent callers see a consistent status. It does nothing while already
     * connecting or connected, in the background, with a user id below 1 or with an empty user
     * name. Calling it clears manuallyClosed, which re-enables automatic reconnects after a
     * disconnect.
     */
    public synchronized void connect(String userName, long userId) {
        ConnectStatus connectStatus = this.connectStatus.get();
        if (connectStatus == ConnectStatus.CONNECTING
                || connectStatus == ConnectStatus.CONNECTED
                || !isForeground.get()
                || userId < 1
                || TextUtils.isEmpty(userName)
        ) {
            return;
        }

        manuallyClosed = false;
        mUserName = userName;
        mUserId = userId;
        // The server address and credentials come from the host JSON kept in SPUtils, not from the
        // arguments.
        Host host = JSON.parseObject(SPUtils.getInstance().getHost(), Host.class);
        // The client id depends only on the user id: user 42 connects as QU_APP-AN_42, so two
        // sessions of the same user share an id.
        final String clientId = String.format("QU_APP-AN_%s", userId);
        XLog.enableThreadInfo().e("连接mqtt--clientId:" + clientId + "\t" + host.getMqtt() + "\t" + host.getName());
        // Set before the library call, so any connect that arrives before a callback changes the
        // status is rejected by the guard above.
        this.connectStatus.set(ConnectStatus.CONNECTING);
        SmartMqtt.getInstance()
                .connect(host.getMqtt(), clientId, host.getName(),
                        host.getPassword());

    }

    /**
     * Called after a connect failure, after a subscribe or publish failure reported with a
     * Throwable, on connection loss and on heartbeat timeout. The retry itself is just a delayed
     * call to connect.
     */
    public synchronized void scheduleReconnect() {
        if (manuallyClosed) {
            return;
        }
        // The status drops to DISCONNECT, which lets the guard in connect pass a later call. In
        // the background nothing is scheduled.
        connectStatus.set(ConnectStatus.DISCONNECT);
        if (!EvtenorHomeClient.getInstance().isForeground()) {
            return;
        }
        // Example: the third failure in a row makes reconnectAttempts 3 and the delay min(8, 30) =
        // 8 seconds.
        reconnectAttempts++;
        int delay = Math.min((int) Math.pow(2, reconnectAttempts), MAX_RECONNECT_DELAY_SEC);
        XLog.e("延迟  " + delay + " 秒再连接mqtt reconnectAttempts:" + reconnectAttempts);
        // Cancels any reconnect still waiting, so at most one delayed connect is pending, and it
        // always carries the newest delay.
        stopReconnect();
        // The lambda reads mUserName and mUserId when it runs, and connect's own guards still
        // apply then, so a client that is already connected or in the background does nothing.
        reconnectTask = reconnectScheduler.schedule(
                () -> connect(mUserName, mUserId),
                delay, TimeUnit.SECONDS);

    }

    /**
     * Started on each connect ack. Each foreground tick sends a heartbeat and then checks how long
     * ago an appPing reply was seen. scheduleReconnect does not cancel this task, so until a reply
     * arrives or stopHeartbeat runs, each later tick that still exceeds the window calls
     * scheduleReconnect again.
     */
    private void startHeartbeat() {
        // Cancels the previous task so a reconnect never leaves two heartbeat loops running.
        stopHeartbeat();
        lastHeartbeatAckTime = System.currentTimeMillis();
        heartbeatTask = heartbeatScheduler.scheduleWithFixedDelay(() -> {
            if (EvtenorHomeClient.getInstance().isForeground()) {
                EvtenorHomeClient.getInstance().heartBeat();
                // Example: connect at t=0 with replies stopping after the tick at 10 s. The tick
                // at 40 s sees about 30 s elapsed, which is under 40 s, and the tick at 70 s sees
                // about 60 s and reconnects.
                if ((System.currentTimeMillis() - lastHeartbeatAckTime) > HEARTBEAT_TIMEOUT_SEC * 1000) {
                    XLog.e("--------心跳超时了");
                    scheduleReconnect();
                }
            }

        }, 10, HEARTBEAT_INTERVAL_SEC, TimeUnit.SECONDS);
    }

    /**
     * cancel(true) interrupts a tick that is running. The field is cleared so startHeartbeat and
     * later stops see no task.
     */
    private synchronized void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatTask.cancel(true);
            heartbeatTask = null;
        }
    }

    /**
     * Same pattern for the pending delayed connect. A reconnect task that has already run is
     * harmless to cancel.
     */
    private synchronized void stopReconnect() {
        if (reconnectTask != null) {
            reconnectTask.cancel(true);
            reconnectTask = null;
        }
    }

    /**
     * The status and flag change at once under the lock, so connect, scheduleReconnect and the
     * send checks see the closed state right away. The unsubscribes and the library disconnect
     * queue behind any sends already waiting on the executor.
     */
    public synchronized void disconnect() {
        manuallyClosed = true;
        stopReconnect();
        stopHeartbeat();
        connectStatus.set(ConnectStatus.DISCONNECT);
        executorService.execute(() -> {
            // Each unsubscribe also resets its field to empty, so after this block all three topic
            // fields are empty.
            if (!TextUtils.isEmpty(mSubscribeHouse)) {
                unsubscribeTopic(mSubscribeHouse);
            }
            if (!TextUtils.isEmpty(mSubscribeTopicUser)) {
                unsubscribeTopic(mSubscribeTopicUser);
            }
            if (!TextUtils.isEmpty(mSubscribeXZ)) {
                unsubscribeTopic(mSubscribeXZ);
            }
            SmartMqtt.getInstance().disconnect();
        });

    }

    /**
     * Unsubscribes the selected house topic and the user topic, and only for ids above
     * 0.
     */
    public void cancelAllSubscribe() {
        // The topics are rebuilt from the stored selected house id and the current user id, not
        // from the fields. A house field naming a different house therefore stays subscribed and
        // set.
        int selectHouseId = SPUtils.getInstance().getSelectHouseId();
        if (selectHouseId > 0) {
            XLog.e("取消家庭订阅:%d", selectHouseId);
            unsubscribeTopic("digihome/app/family/" + selectHouseId);
        }

        long userId = EvtenorHomeClient.getInstance().getUserId();
        if (userId > 0) {
            XLog.e("取消用户订阅:%d", userId);
            unsubscribeTopic("digihome/app/" + userId);

        }
    }

    /**
     * Both must agree. The library may report connected while the status has already dropped to
     * DISCONNECT, for example inside disconnect before the queued library disconnect runs.
     */
    public boolean isConnected() {
        return SmartMqtt.getInstance().isConnected() && connectStatus.get() == ConnectStatus.CONNECTED;
    }


    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {

    }

    /**
     * Dispatches by action code. Only connect and subscribe acks change state here.
     */
    @Override
    public void onActionSuccess(int action, IMqttToken token) {
        switch (action) {
            case SmartMqtt.ACTION_CONNECT: // 连接
                // Resetting the exponent means the next drop starts the backoff again at 2
                // seconds.
                reconnectAttempts = 0;
                connectStatus.set(ConnectStatus.CONNECTED);
                hasNetwork = true;
                // A reconnect queued before this ack arrived is cancelled so it does not fire on a
                // live session.
                stopReconnect();
                startHeartbeat();
                XLog.e("连接mqtt成功，开始订阅用户主题：%s", mUserId);
                //连接成功后首先先订阅用户主题
                executorService.execute(() -> subscribeUserTopic(mUserId));
                // Runs right after the connect ack, without waiting for the user topic subscribe
                // to be acknowledged.
                queryDevUuidByUserId();
                if (mConnectStatusCallback != null) {
                    mConnectStatusCallback.onConnectSuccess();
                    mConnectStatusCallback = null;
                }

                break;
            case SmartMqtt.ACTION_SUBSCRIBE: // 订阅
                if (token != null) {
                    // A token with no topic list is ignored. Otherwise each acknowledged topic
                    // moves from pending to success, which stops the send methods from
                    // re-subscribing it.
                    String[] topics = token.getTopics();
                    if (topics != null) {
                        for (String topic : topics) {
                            SUBSCRIBE_PENDING_SET.remove(topic);
                            SUBSCRIBE_SUCCESS_SET.add(topic);
                        }
                    }
                }
                break;
        }
    }

    /**
     * This overload receives a Throwable. Each of its three handled actions ends in
     * scheduleReconnect, including subscribe and publish failures.
     */
    @Override
    public void onActionFailure(int action, IMqttToken iMqttToken, Throwable throwable) {
        switch (action) {
            case SmartMqtt.ACTION_CONNECT: // 连接
                XLog.e("----------------------------连接失败-----------------------------", throwable);
                // Only an MqttException carries a reason code. Any other cause leaves the listener
                // in place and unnotified, but the reconnect is still scheduled.
                if (throwable != null && throwable instanceof MqttException) {
                    MqttException paramExc = (MqttException) throwable;
                    int err = paramExc.getReasonCode();
                    if (mConnectStatusCallback != null) {
                        mConnectStatusCallback.onConnectFail(err);
                        mConnectStatusCallback = null;
                    }
                }

                scheduleReconnect();
                break;
            case SmartMqtt.ACTION_SUBSCRIBE: // 订阅
                XLog.e("提交失败");
                scheduleReconnect();
                break;
            case SmartMqtt.ACTION_PUBLISH: // 发布
                XLog.e("发布失败");
                scheduleReconnect();
                break;
            default:
                break;
        }
    }

    /**
     * This overload receives an Exception. Only a connect failure reconnects, and it notifies the
     * listener without a reason code, while subscribe and publish failures are only logged.
     */
    @Override
    public void onActionFailure(int action, Exception e) {
        switch (action) {
            case SmartMqtt.ACTION_CONNECT: // 连接
                XLog.e("连接失败", e);
                // Scheduled before the listener is told, so a listener that reads the state
                // already sees DISCONNECT, unless the client was closed manually.
                scheduleReconnect();
                if (mConnectStatusCallback != null) {
                    mConnectStatusCallback.onConnectFail();
                    mConnectStatusCallback = null;
                }
                break;
            case SmartMqtt.ACTION_SUBSCRIBE: // 订阅
                XLog.e("订阅失败", e);
                break;
            case SmartMqtt.ACTION_PUBLISH: // 发布
                XLog.e("发布消息失败", e);
                break;
            default:
                break;
        }
    }


    /**
     * On loss the heartbeat stops first so it cannot trigger a second reconnect. The pending set
     * is kept, but clearing the success set forces the user and house topics to be re-subscribed
     * by the next send.
     */
    @Override
    public void connectionLost(Throwable cause) {
        XLog.e("--------连接丢失------------", cause);
        stopHeartbeat();
        scheduleReconnect();
        SUBSCRIBE_SUCCESS_SET.clear();
        if (mConnectStatusCallback != null) {
            mConnectStatusCallback.onConnectFail();
            mConnectStatusCallback = null;
        }
    }


    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // Empty messages and null payloads are dropped before any decoding.
        if (message == null || message.getPayload() == null) {
            return;
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String msg = new String(message.getPayload());
        if (!TextUtils.isEmpty(msg)) {
            // Any payload containing the text appPing anywhere counts as a heartbeat reply and
            // refreshes the ack time. Such payloads skip the JSON log but are still parsed like
            // every other payload.
            if (msg.contains("appPing")) {
                lastHeartbeatAckTime = System.currentTimeMillis();
            } else {
                XLog.json(msg);
            }
            getRespondData(msg);
        }
    }


    /**
     * Not synchronized itself; the synchronized helpers it calls guard the sets. The field points
     * at the new topic before the broker acknowledges it. For example, house 7 subscribes
     * digihome/app/family/7 and, if the field held family/3, unsubscribes that one first.
     */
    public void subscribeHouseTopic(int houseId) {
        // The previous house topic is dropped first unless it already is the new house topic.
        if (!TextUtils.isEmpty(mSubscribeHouse) && !mSubscribeHouse.equals("digihome/app/family/" + houseId)) {
            unsubscribeTopic(mSubscribeHouse);
        }
        String topic = "digihome/app/family/" + houseId;
        mSubscribeHouse = topic;
        subscribeToTopic(topic, 0);

    }


    /**
     * Builds the same string subscribeHouseTopic uses, so passing the current house id resets
     * mSubscribeHouse to empty and drops the topic from both sets.
     */
    public void unsubscribeHouseTopic(int houseId) {
        String topic = "digihome/app/family/" + houseId;
        // unsubscribeTopic clears the field only when it names this topic.
        unsubscribeTopic(topic);
    }


    /**
     * Called from the connect ack and from the send methods when the user field is empty. User 42
     * subscribes digihome/app/42, and the id is not checked here.
     */
    private void subscribeUserTopic(long userId) {

        String topic = "digihome/app/" + userId;
        mSubscribeTopicUser = topic;
        subscribeToTopic(topic, 0);
    }


    /**
     * One library unsubscribe covers every topic passed. Local state is then cleared for each one:
     * whichever of the three fields names it is reset to empty, and it leaves both sets. This
     * happens whether or not the broker confirms the unsubscribe.
     */
    private synchronized void unsubscribeTopic(String... topic) {
        SmartMqtt.getInstance().unsubscribe(topic);
        for (String s : topic) {
            XLog.e(s);
            if (!TextUtils.isEmpty(mSubscribeHouse) && mSubscribeHouse.equals(s)) {
                mSubscribeHouse = "";
            }
            if (!TextUtils.isEmpty(mSubscribeTopicUser) && mSubscribeTopicUser.equals(s)) {
                mSubscribeTopicUser = "";
            }
            if (!TextUtils.isEmpty(mSubscribeXZ) && mSubscribeXZ.equals(s)) {
                mSubscribeXZ = "";
            }
            SUBSCRIBE_PENDING_SET.remove(s);
            SUBSCRIBE_SUCCESS_SET.remove(s);
        }
    }


    /**
     * Subscribes any topic at QoS 0. The topic is tracked in the pending and success sets but not
     * in any of the three fields, so disconnect does not unsubscribe it.
     */
    public void subscribeTopic(String topic) {
        subscribeToTopic(topic, 0);
    }

    /**
     * Example: mac A1B2 gives digihome/media/link/A1B2, the same topic sendBoxMessage publishes to
     * for that mac.
     */
    public void subscribeTopicByXZ(String mac) {
        // The field is set at once, and the subscribe runs later on the executor with the topic
        // built here.
        final String topic = String.format("digihome/media/link/%s", mac);
        mSubscribeXZ = topic;
        executorService.execute(() -> subscribeToTopic(topic, 0));

    }


    /**
     * Runs at once on the caller's thread, not on the executor, so it is not ordered after a
     * subscribe that subscribeTopicByXZ still has queued.
     */
    public void unsubscribeTopicByXZ(String mac) {
        String topic = String.format("digihome/media/link/%s", mac);
        unsubscribeTopic(topic);
    }

    /**
     * The topic is marked pending before the request goes out, so an ack that comes back quickly
     * always finds it in the set. Every caller in this class passes QoS 0.
     */
    private synchronized void subscribeToTopic(final String subscriptionTopic, int qos) {

        SUBSCRIBE_PENDING_SET.add(subscriptionTopic);
        SmartMqtt.getInstance().subscribe(subscriptionTopic, qos);
    }

    /**
     * Synchronized only while enqueuing; the checks run later on the executor. A message found
     * with no network, in the background or disconnected is logged and dropped, with no retry.
     * After publishing, the block keeps the user and house subscriptions alive.
     */
    synchronized void sendMessage(final String msg) {
        executorService.execute(() -> {
            if (!hasNetwork) {
                XLog.e("没有网络");
                return;
            }
            if (!isForeground.get()) {
                XLog.e("在后台不能发送消息");
                return;
            }
            // The drop needs all three conditions. While the status is CONNECTING, or after a
            // manual close, the send goes on even if the library reports not connected. Unlike the
            // two methods below, this one does not start a reconnect.
            if (!SmartMqtt.getInstance().isConnected() && !manuallyClosed && connectStatus.get() == ConnectStatus.DISCONNECT) {
                XLog.e("在发送消息的时候，mqtt没有连接的话");
                return;
            }
            try {
                // The sleep holds the single executor thread, so it delays every queued send. An
                // interrupt only prints the trace and the publish still happens.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Publishes with SmartMqtt's two-argument sendData. The subscription checks below run
            // only after the publish call returns.
            SmartMqtt.getInstance().sendData(msg, "digihome/svr/forward");
            if (!TextUtils.isEmpty(mSubscribeTopicUser)) {
                // The user topic is re-subscribed when it is set but has no ack on record. That is
                // the case after connectionLost empties the success set.
                if (!SUBSCRIBE_SUCCESS_SET.contains(mSubscribeTopicUser)) {
                    XLog.d("订阅用户主题:%s", mSubscribeTopicUser);
                    subscribeTopic(mSubscribeTopicUser);
                } else {
                    XLog.d("用户主题已存在---:%s", mSubscribeTopicUser);
                }

            } else {
                XLog.e("~~~没有用户主题:%s", mUserId);
                // Example: with an empty field and mUserId 42, this subscribes digihome/app/42 and
                // stores it in the field.
                subscribeUserTopic(mUserId);
            }
            if (!TextUtils.isEmpty(mSubscribeHouse)) {
                if (!SUBSCRIBE_SUCCESS_SET.contains(mSubscribeHouse)) {
                    XLog.d("订阅家庭主题:%s", mSubscribeHouse);
                    subscribeTopic(mSubscribeHouse);
                } else {
                    XLog.d("家庭主题已存在===~~~:%s", mSubscribeHouse);

                }
            } else {
                XLog.e("没有家庭主题~~~%d", SPUtils.getInstance().getSelectHouseId());
                // Example: with no house field and stored selected house 5, this subscribes
                // digihome/app/family/5. If a different house topic was subscribed and recorded,
                // subscribeHouseTopic drops it first.
                subscribeHouseTopic(SPUtils.getInstance().getSelectHouseId());
            }
        });

    }


    /**
     * 以qos=1发布消息，未连接时重新连接mqtt
     */
    synchronized void sendMustArrivedMessage(final String msg) {
        // Same checks and subscription upkeep as sendMessage, except for the disconnected case.
        // That case calls connect instead of only logging, and the message that found the client
        // disconnected is not queued for later.
        executorService.execute(() -> {
            if (!hasNetwork) {
                XLog.e("没有网络");
                return;
            }
            if (!isForeground.get()) {
                XLog.e("在后台不能发送消息");
                return;
            }
            if (!SmartMqtt.getInstance().isConnected() && !manuallyClosed && connectStatus.get() == ConnectStatus.DISCONNECT) {
                XLog.e("在发送消息的时候，mqtt没有连接的话则重新连接mqtt");
                // connect runs here on the executor thread and applies its own guards. The
                // foreground and user checks can still make it return without connecting.
                connect(mUserName, mUserId);
                return;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The extra argument 1 is the QoS level. Publishing and subscription upkeep are
            // otherwise identical to sendMessage.
            SmartMqtt.getInstance().sendData(msg, "digihome/svr/forward", 1);
            if (!TextUtils.isEmpty(mSubscribeTopicUser)) {
                if (!SUBSCRIBE_SUCCESS_SET.contains(mSubscribeTopicUser)) {
                    XLog.e("订阅用户主题:%s", mSubscribeTopicUser);
                    subscribeTopic(mSubscribeTopicUser);
                } else {
                    XLog.d("用户主题已存在---:%s", mSubscribeTopicUser);
                }

            } else {
                XLog.e("~~~没有用户主题:%s", mUserId);
                subscribeUserTopic(mUserId);
            }
            if (!TextUtils.isEmpty(mSubscribeHouse)) {
                if (!SUBSCRIBE_SUCCESS_SET.contains(mSubscribeHouse)) {
                    XLog.d("订阅家庭主题:%s", mSubscribeHouse);
                    subscribeTopic(mSubscribeHouse);
                } else {
                    XLog.d("家庭主题已存在===~~~:%s", mSubscribeHouse);

                }
            } else {
                XLog.e("没有家庭主题~~~%d", SPUtils.getInstance().getSelectHouseId());
                subscribeHouseTopic(SPUtils.getInstance().getSelectHouseId());
            }
        });

    }

    /**
     * Publishes to the media link topic for the given mac instead of the forward topic. It
     * reconnects on a dropped link like sendMustArrivedMessage, and it does no subscription
     * upkeep.
     */
    synchronized void sendBoxMessage(final String msg, String mac) {
        executorService.execute(() -> {
            if (!hasNetwork) {
                XLog.e("没有网络");
                return;
            }
            if (!isForeground.get()) {
                XLog.e("在后台不能发送消息");
                return;
            }
            if (!SmartMqtt.getInstance().isConnected() && !manuallyClosed && connectStatus.get() == ConnectStatus.DISCONNECT) {
                XLog.e("在发送消息的时候，mqtt没有连接的话则重新连接mqtt");
                connect(mUserName, mUserId);
                return;

            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The mac is formatted with the default locale, which does not change a %s argument.
            SmartMqtt.getInstance().sendData(msg, String.format(Locale.getDefault(), "digihome/media/link/%s", mac));
        });

    }

    /**
     * controlType以02或者03开头且devStatus不为全0的设备用于情景
     */
    public List<DeviceInfo> getEnableSceneControlDevices(List<DeviceInfo> devices) {
        // Builds a new list and leaves the input untouched. A null input list would throw in the
        // for-each. Example: control type 0201 with a non-zero status is kept, 0102 is skipped,
        // and a device with an empty or null control type is skipped.
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (DeviceInfo deviceInfo : devices) {
            if (!TextUtils.isEmpty(deviceInfo.getControlType()) && (deviceInfo.getControlType().startsWith("02")
                    || deviceInfo.getControlType().startsWith("03"))) {
                // A null or empty status, or the all-zero literal, excludes a device even when its
                // type matches.
                if (!TextUtils.isEmpty(deviceInfo.getDevStatus()) && !deviceInfo.getDevStatus().equals("0000000000000000000000000000000000000000")) {
                    deviceInfos.add(deviceInfo);
                }
            }
        }
        return deviceInfos;
    }


    /**
     * controlType第3、4位为01或者03且devStatus不为全0的设备用于自动化条件
     */
    public List<DeviceInfo> getEnableAutomationIfControlDevices(List<DeviceInfo> devices) {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (DeviceInfo deviceInfo : devices) {
            // The length check guarantees that substring(2) starts with the third character.
            // Example: 0103 leaves 03 and is kept, 0102 leaves 02 and is skipped, and the
            // three-character 010 is skipped.
            if (!TextUtils.isEmpty(deviceInfo.getControlType()) && deviceInfo.getControlType().length() >= 4) {
                if (deviceInfo.getControlType().substring(2).startsWith("01") || deviceInfo.getControlType().substring(2).startsWith("03")) {
                    if (!TextUtils.isEmpty(deviceInfo.getDevStatus()) && !deviceInfo.getDevStatus().equals("0000000000000000000000000000000000000000")) {
                        deviceInfos.add(deviceInfo);
                    }
                }

            }
        }
        return deviceInfos;
    }

    /**
     * controlType第3、4位为02或者03且devStatus不为全0的设备用于自动化执行
     */
    public List<DeviceInfo> getEnableAutomationThenControlDevices(List<DeviceInfo> devices) {
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        for (DeviceInfo deviceInfo : devices) {
            // Mirrors the condition list's test with 02 in place of 01. For example, 0303 passes
            // here, in the condition list and in the scene list, while 0101 passes only the
            // condition list.
            if (!TextUtils.isEmpty(deviceInfo.getControlType()) && deviceInfo.getControlType().length() >= 4) {

                if (deviceInfo.getControlType().substring(2).startsWith("02") || deviceInfo.getControlType().substring(2).startsWith("03")) {
                    if (!TextUtils.isEmpty(deviceInfo.getDevStatus()) && !deviceInfo.getDevStatus().equals("0000000000000000000000000000000000000000")) {
                        deviceInfos.add(deviceInfo);
                    }
                }

            }
        }
        return deviceInfos;
    }


    /**
     * 处理主题应答
     */
    private void getRespondData(String respond) {
        // Parsing runs on ThreadPoolManager so the MQTT callback returns quickly. A payload that
        // is not a JSON object makes the outer parseObject throw inside the task. Only the default
        // branch of the api switch has its own try/catch.
        ThreadPoolManager.getInstance().execute(() -> {
            JSONObject jsonObject = JSONObject.parseObject(respond);
            String respondMediaType = jsonObject.getString("mediaType");
            // A non-empty mediaType takes a separate path and returns, skipping the api handling.
            // Types other than image and audio are dropped without an event.
            if (!TextUtils.isEmpty(respondMediaType)) {
                if (respondMediaType.equals("image")) {//生图
                    XZPic xzPic = new XZPic();
                    String payload = jsonObject.getString("payload");
                    if (!TextUtils.isEmpty(payload)) {
                        JSONObject payloadObj = JSONObject.parseObject(payload);
                        String prompt = payloadObj.getString("prompt");
                        if (prompt != null) {
                            xzPic.prompt = prompt;
                        }
                        String url = payloadObj.getString("url");
                        if (url != null) {
                            xzPic.url = url;
                        }
                    }
                    // An image reply always posts an XZPic, with prompt and url left at their
                    // defaults when the payload or its fields are missing.
                    EventBus.getDefault().post(xzPic);
                } else if (respondMediaType.equals("audio")) {//歌单
                    String payload = jsonObject.getString("payload");
                    if (!TextUtils.isEmpty(payload)) {
                        JSONObject payloadObj = JSONObject.parseObject(payload);
                        String musicData = payloadObj.getString("musicData");
                        if (!TextUtils.isEmpty(musicData)) {
                            // The audio branch posts a bare List of XZMusic, and only when it is
                            // non-empty. EventBus delivers it by the List type, not by an element
                            // type.
                            List<XZMusic> xzMusicList = JSONArray.parseArray(musicData, XZMusic.class);
                            if (xzMusicList != null && !xzMusicList.isEmpty()) {
                                EventBus.getDefault().post(xzMusicList);
                            }
                        }
                    }
                }
                return;
            }
            // Envelope fields are copied when present, so subscribers can tell replies apart by
            // api, version and client id.
            Message msg = new Message();
            String api = jsonObject.getString("api");
            if (api != null) {
                msg.setApi(api);
            }
            String data = jsonObject.getString("data");
            if (data != null) {
                msg.setJson(data);
            }

            String ver = jsonObject.getString("ver");
            if (ver != null) {
                msg.setVer(ver);
            }
            String clientId = jsonObject.getString("clientId");
            if (clientId != null) {
                msg.setClientId(clientId);
            }
            // Without both an api and a non-empty data string nothing is posted. Envelope fields
            // set above are discarded.
            if (TextUtils.isEmpty(data) || api == null) {
                return;
            }

            switch (api) {
                case "devAddEnableAck":
                    //这个主题下，无需提取参数，直接post
                    EventBus.getDefault().post(MessageReceiverData.getInstance(msg));
                    break;
                case "appPing":
                    // 心跳应答，无需提取具体参数
                    break;
                default:
                    try {
                        // Only a data value that is itself a JSON object is handled. Arrays and
                        // plain values parse without error but fall through with no event.
                        Object parse = JSON.parse(data);
                        if (parse instanceof JSONObject) {
                            JSONObject dataObj = JSONObject.parseObject(data);
                            if (dataObj != null) {
                                Integer code = dataObj.getInteger("code");
                                if (code != null) {
                                    msg.setCode(code);
                                }
                                String msg1 = dataObj.getString("msg");
                                if (msg1 != null) {
                                    msg.setMsg(msg1);
                                }
                                String dataContent = dataObj.getString("data");
                                if (dataContent != null) {
                                    msg.setData(dataContent);
                                    // A missing code becomes 0, which none of the code checks
                                    // below accept, so nothing is cached.
                                    int codeInt = 0;

                                    if (code != null) {
                                        codeInt = code;
                                    }

                                    // queryUserGateway is accepted with code 1 or 7 and bypasses
                                    // the generic cache. Every other api is cached only with code
                                    // 1. Example: queryRoom with code 1 replaces the room list,
                                    // while queryRoom with code 2 caches nothing but still posts
                                    // the event.
                                    if ("queryUserGateway".equals(api) && (codeInt == 1 || codeInt == 7)) {
                                        dealWithQueryUserGateway(dataContent);
                                    } else {
                                        if (codeInt == 1) {
                                            saveDataToDatabase(api, dataContent);
                                            // Receives the whole inner object, not just its data,
                                            // and runs after the api handler has stored the data.
                                            Version.saveVersions(api, dataObj);
                                            if ("appGetMusicGroup".equals(api)) {
                                                setMusicVersion(dataContent);
                                            } else if ("getSongList".equals(api)) {
                                                // The version setters run after saveDataToDatabase,
                                                // which has already stored the same reply's list.
                                                setSongVersion(dataContent);
                                            } else if ("svrGwStatus".equals(api)) {
                                                GatewayManager.getInstance().getGateway().setGatewayStatus(dataContent);
                                            }
                                        }
                                    }

                                }
                                // Posted after all caching has run on this same thread, so
                                // subscribers that read SPUtils see the new data. It is posted
                                // even when the inner data field is absent.
                                EventBus.getDefault().post(MessageReceiverData.getInstance(msg));
                            }
                        }
                    } catch (Exception e) {
                        // A handler exception skips the post, so subscribers get no event for that
                        // reply.
                        e.printStackTrace();
                    }
                    break;
            }

        });
    }


    /**
     * Stores the song-list version per background-music mac, and only when both fields are
     * present. A getSongList reply that passes code 1 reaches here right after dealWithSongs.
     */
    private void setSongVersion(String dataContent) {
        JSONObject jsonObject = JSONObject.parseObject(dataContent);
        if (jsonObject != null) {
            Long songListVer = jsonObject.getLong("songListVer");
            String backMusicMac = jsonObject.getString("backMusicMac");
            if (songListVer != null && backMusicMac != null) {
                XLog.e("backMusicMac:" + backMusicMac + " songListVer:" + songListVer);
                SPUtils.getInstance().setMusicSongsVersion(backMusicMac, songListVer);
            }
        }


    }


    /**
     * Stores the menu-group version per device id. A null parse result throws on getString, and
     * the catch swallows it, as it does any other parse error.
     */
    private void setMusicVersion(String dataContent) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(dataContent);
            String devId = jsonObject.getString("devId");
            Integer musicGroupListVersion = jsonObject.getInteger("musicGroupListVersion");
            if (devId != null && musicGroupListVersion != null) {
                XLog.e("devId:" + devId + " musicGroupListVersion" + musicGroupListVersion);
                SPUtils.getInstance().setMusicZigbeeSongMenuVersion(devId, musicGroupListVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes a successful reply to the handler for its api, and unknown apis are ignored. The
     * handlers follow one pattern: query replaces the whole stored list, add appends, update
     * replaces the entry with a matching id and delete removes one matching entry. An update or
     * delete with no match saves the list unchanged.
     */
    private void saveDataToDatabase(String api, String dataContent) {

        switch (api) {
            case "queryHouse": //查询家庭
                dealWithHouseQuery(dataContent);
                break;
            case "addHouse":       //添加家庭
                dealWithHouseAdd(dataContent);
                break;
            case "updateHouse": //修改家庭
                dealWithHouseUpdate(dataContent);
                break;
            case "deleteHouse"://删除家庭
                dealWithHouseDelete(dataContent);
                break;
            case "queryRoom":  //查询房间
                dealWithRoomQuery(dataContent);
                break;
            case "addRoom":    //添加房间 返回的房间信息只有新增的房间
                dealWithRoomAdd(dataContent);
                break;
            case "updateRoom": //修改房间
                dealWithRoomUpdate(dataContent);
                break;
            case "deleteRoom"://删除房间
                dealWithRoomDelete(dataContent);
                break;
            case "queryScene":
                dealWithSceneQuery(dataContent);
                break;
            case "addScene":
                dealWithSceneAdd(dataContent);
                break;
            case "updateScene":
                dealWithSceneUpdate(dataContent);
                break;
            case "deleteScene":
                dealWithSceneDelete(dataContent);
                break;
            case "batchDeleteScene":
                dealWithSceneBatchDelete(dataContent);
                break;

            case "queryGroup":
                dealWithSceneGroupQuery(dataContent);
                break;
            case "addGroup":
                dealWithSceneGroupAdd(dataContent);
                break;
            case "updateGroup":
                dealWithSceneGroupUpdate(dataContent);
                break;
            case "deleteGroup":
                dealWithSceneGroupDelete(dataContent);
                break;
            case "queryAutomation":
                dealWithAutomationQuery(dataContent);
                break;
            case "addAutomation":
                dealWithAutomationAdd(dataContent);
                break;
            case "updateAutomation":
                dealWithAutomationUpdate(dataContent);
                break;
            case "deleteAutomation":
                dealWithAutomationDelete(dataContent);
                break;
            case "queryDevBind":
                dealWithDevBindQuery(dataContent);
                break;
            case "addDevBind":
                dealWithDevBindAdd(dataContent);
                break;
            case "updateDevBind":
                dealWithDevBindUpdate(dataContent);
                break;
            case "deleteDevBind":
                dealWithDevBindDelete(dataContent);
                break;
            case "houseMemberList":
                dealWithMemberQuery(dataContent);
                break;
            case "addMember":
                dealWithMemberAdd(dataContent);
                break;
            case "updateMember":
                dealWithMemberUpdate(dataContent);
                break;
            case "deleteMember":
                dealWithMemberDelete(dataContent);
                break;
            case "boundDevice":
                dealWithDeviceBound(dataContent);
                break;
            case "createDeviceFolder":
                dealWithCreateFolder(dataContent);
                break;
            // Both apis carry a full device object and share one replace-by-id handler.
            case "svrDevAttributeSet":
            case "updateDevice":
                dealWithDeviceUpdate(dataContent);
                break;
            case "queryDevice":
                dealWithDeviceQuery(dataContent);
                break;
            case "unboundDevice":
                dealWithDeviceUnbound(dataContent);
                break;
            case "querySecurity":
                dealWithQuerySecurity(dataContent);
                break;
            case "queryDeviceStatus":
                dealWithQueryDeviceStatus(dataContent);
                break;
            case "svrDevControl"://控制指令
                dealWithSvrControl(dataContent);
                break;
            case "svrQueryDevInfo"://上报设备的版本，信号，电量
                dealWithQueryDeviceInfo(dataContent);
                break;
            case "queryScenePanel":
                dealWithScenePanelQuery(dataContent);
                break;
            case "queryDeviceOtaFile":
                // The OTA reply is stored as its raw JSON string, without parsing.
                SPUtils.getInstance().setOtaFile(dataContent);
                break;
            case "appGetMusicGroup": //获取歌单分组
                dealWithMusicGet(dataContent);
                break;
            case "appDelMusicGroup": //删除歌单
                dealWithMusicDelete(dataContent);
                break;
            case "getSongList": //获取某一个具体的列表
                dealWithSongs(dataContent);
                break;
            case "boundGateway": //绑定网关
                dealWithBoundGateway(dataContent);
                break;
            case "deleteUserGateway": //解绑网关
                dealWithUnboundGateway(dataContent);
                break;
            case "queryVoiceCommand": //获取自定义口令
                dealWithQueryVoiceCommand(dataContent);
                break;
            case "getVCList": //获取自定义口令列表
                dealWithGetVCList(dataContent);
                break;
            case "addVoiceCommand": //添加自定义口令
                dealWithAddVoiceCommand(dataContent);
                break;
            case "deleteVoiceCommand": //删除自定义口令
                dealWithDeleteVoiceCommand(dataContent);
                break;
            case "updateVoiceCommand": //修改自定义口令
                dealWithUpdateVoiceCommand(dataContent);
                break;
            default:
                break;
        }
    }

    private void refreshMusicSong(int musicGroupId, List<MenuGroup> musicGroupList, List<MusicMenu> musicMenuList) {
    }

    /**
     * Marks the bound gateway with user type "1" before it becomes GatewayManager's current
     * gateway.
     */
    private void dealWithBoundGateway(String dataContent) {
        Gateway gateway = JSON.parseObject(dataContent, Gateway.class);
        if (gateway != null) {
            gateway.setUserType("1");
            GatewayManager.getInstance().setGateway(gateway);
        }
    }

    /**
     * The gateway object from the reply becomes the current gateway as given; nothing is cleared
     * here.
     */
    private void dealWithUnboundGateway(String dataContent) {
        Gateway gateway = JSON.parseObject(dataContent, Gateway.class);
        if (gateway != null) {
            GatewayManager.getInstance().setGateway(gateway);
        }
    }

    /**
     * Keeps only the first gateway of the list. An empty list clears the current gateway, and a
     * reply that does not parse to a list leaves it unchanged.
     */
    private void dealWithQueryUserGateway(String dataContent) {
        XLog.e("查询用户网关");
        List<Gateway> gateways = JSONObject.parseArray(dataContent, Gateway.class);
        if (gateways != null) {
            if (gateways.isEmpty()) {
                GatewayManager.getInstance().setGateway(null);
            } else {
                GatewayManager.getInstance().setGateway(gateways.get(0));
            }

        }
    }

    /**
     * Replaces the first stored command with the same vcId. With no match the stored list is saved
     * as it was, and the new command is not added.
     */
    private void dealWithUpdateVoiceCommand(String dataContent) {
        VoiceCommand voiceCommand = JSONObject.parseObject(dataContent, VoiceCommand.class);
        if (voiceCommand != null) {
            List<VoiceCommand> voiceCommands = SPUtils.getInstance().getVoiceCommand();
            if (voiceCommands != null) {
                for (int i = 0; i < voiceCommands.size(); i++) {
                    if (voiceCommand.getVcId() == voiceCommands.get(i).getVcId()) {
                        voiceCommands.set(i, voiceCommand);
                        break;
                    }
                }
                SPUtils.getInstance().setVoiceCommand(voiceCommands);
            }
        }
    }

    /**
     * The backward scan with break removes only the last entry carrying that vcId.
     */
    private void dealWithDeleteVoiceCommand(String dataContent) {
        JSONObject jsonObject = JSONObject.parseObject(dataContent);
        if (jsonObject != null) {
            Integer vcId = jsonObject.getInteger("vcId");
            if (vcId != null) {
                List<VoiceCommand> voiceCommands = SPUtils.getInstance().getVoiceCommand();
                if (voiceCommands != null) {

                    for (int i = voiceCommands.size() - 1; i >= 0; i--) {
                        if (voiceCommands.get(i).getVcId() == vcId.intValue()) {
                            voiceCommands.remove(voiceCommands.get(i));
                            break;
                        }
                    }
                    SPUtils.getInstance().setVoiceCommand(voiceCommands);
                }
            }
        }
    }

    /**
     * Appends to the stored list as returned by SPUtils, with no lookup for an existing entry with
     * the same id.
     */
    private void dealWithAddVoiceCommand(String dataContent) {
        VoiceCommand voiceCommand = JSONObject.parseObject(dataContent, VoiceCommand.class);
        if (voiceCommand != null) {
            List<VoiceCommand> voiceCommands = SPUtils.getInstance().getVoiceCommand();
            voiceCommands.add(voiceCommand);
            SPUtils.getInstance().setVoiceCommand(voiceCommands);
        }

    }

    private void dealWithQueryVoiceCommand(String dataContent) {
        List<VoiceCommand> commands = JSON.parseArray(dataContent, VoiceCommand.class);
        if (commands != null) {
            SPUtils.getInstance().setVoiceCommand(commands);
        }

    }

    /**
     * Collects commandList entries only from commands whose voiceOrAcType is "6". When none match,
     * the stored pool is left unchanged, not emptied.
     */
    private void dealWithGetVCList(String dataContent) {
        List<SpeakCommand> speakCommands = JSON.parseArray(dataContent, SpeakCommand.class);
        if (speakCommands != null && speakCommands.size() > 0) {
            List<SpeakContent> mSpeakContents = new ArrayList<>();
            for (SpeakCommand speakCommand : speakCommands) {
                if ("6".equals(speakCommand.getVoiceOrAcType())) {
                    mSpeakContents.addAll(speakCommand.getCommandList());
                }
            }
            if (mSpeakContents.size() > 0) {
                SPUtils.getInstance().setPoolFromVirtual(mSpeakContents);
            }

        }
    }


    /**
     * Security data is cached only when the reply's houseId equals the currently selected house;
     * replies for other houses are ignored.
     */
    private void dealWithQuerySecurity(String value) {
        JSONObject jsonObject = JSONObject.parseObject(value);
        if (jsonObject == null) {
            return;
        }
        Integer houseId = jsonObject.getInteger("houseId");
        if (houseId != null && SPUtils.getInstance().getSelectHouseId() == houseId) {
            String securityList = jsonObject.getString("securityList");
            if (securityList != null) {
                List<Security> securities = JSON.parseArray(securityList, Security.class);
                if (securities != null) {
                    SPUtils.getInstance().setSecurityList(securities);
                }
            }
        }
    }

    /**
     * Requires backMusicMac and songList. The songs are stored under that mac after PinyinUtil
     * sorts them in place, and the sort is skipped for zero or one song.
     */
    private void dealWithSongs(String data) {
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject == null) {
            return;
        }

        String backMusicMac = jsonObject.getString("backMusicMac");
        if (backMusicMac == null) {
            return;
        }

        String songListString = jsonObject.getString("songList");
        if (songListString == null) {
            return;
        }
        List<MusicZigbeeData> songs = JSONArray.parseArray(songListString, MusicZigbeeData.class);
        if (songs != null) {
            if (songs.size() > 1) {
                long startTime = System.currentTimeMillis();
                PinyinUtil.sortSongs(songs);
                long time = System.currentTimeMillis() - startTime;
                XLog.e("耗时：%d", time);
            }
            SPUtils.getInstance().setSongs(backMusicMac, songs);
        }

    }

    /**
     * Ids are compared as strings, so a reply's Integer matches however the stored group id is
     * typed. The backward scan removes only the last matching group, and any exception is printed
     * and swallowed.
     */
    private void dealWithMusicDelete(String dataContent) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(dataContent);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                if (TextUtils.isEmpty(devId)) {
                    return;
                }
                List<MenuGroup> musicMenuGroups = SPUtils.getInstance().getMusicMenuGroup(devId);
                if (musicMenuGroups != null && musicMenuGroups.size() > 0) {
                    Integer musicGroupId = jsonObject.getInteger("musicGroupId");
                    if (musicGroupId != null) {
                        for (int i = musicMenuGroups.size() - 1; i >= 0; i--) {
                            if (String.valueOf(musicGroupId).equals(String.valueOf(musicMenuGroups.get(i).getMusicGroupId()))) {
                                musicMenuGroups.remove(musicMenuGroups.get(i));
                                break;
                            }
                        }
                        SPUtils.getInstance().setMusicMenuGroup(devId, musicMenuGroups);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dealWithMusicAdd(String dataContent) {
        try {
            SongMenuAdd songMenuAdd = JSONObject.parseObject(dataContent, SongMenuAdd.class);
            if (songMenuAdd != null) {
                String devId = songMenuAdd.getDevId();
                if (TextUtils.isEmpty(devId)) return;
                List<MenuGroup> groupList = SPUtils.getInstance().getMusicMenuGroup(devId);
                MenuGroup musicMenuGroup = new MenuGroup();
                musicMenuGroup.setMusicGroupName(songMenuAdd.getMusicGroupName());
                musicMenuGroup.setMusicGroupId((int) songMenuAdd.getMusicGroupId());
                if (groupList != null) {
                    groupList.add(musicMenuGroup);
                    SPUtils.getInstance().setMusicMenuGroup(devId, groupList);
                } else {
                    List<MenuGroup> musicMenuGroups = new ArrayList<>();
                    musicMenuGroups.add(musicMenuGroup);
                    SPUtils.getInstance().setMusicMenuGroup(devId, musicMenuGroups);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dealWithMusicUpdate(String dataContent) {
        try {
            MusicMenuGroupUpdate musicMenuGroupUpdate = JSON.parseObject(dataContent, MusicMenuGroupUpdate.class);
            if (musicMenuGroupUpdate != null) {
                String devId = musicMenuGroupUpdate.getDevId();
                if (devId == null) return;
                List<MenuGroup> musicMenuGroups = SPUtils.getInstance().getMusicMenuGroup(devId);
                if (musicMenuGroups == null) return;
                if (musicMenuGroupUpdate.getType() != 0) {//不是修改
                    return;
                }
                int musicMenuId = musicMenuGroupUpdate.getMusicGroupId();
                for (int i = musicMenuGroups.size() - 1; i >= 0; i--) {
                    MenuGroup musicMenuGroup = musicMenuGroups.get(i);
                    if (musicMenuId == musicMenuGroup.getMusicGroupId()) {
                        musicMenuGroup.setMusicGroupName(musicMenuGroupUpdate.getMusicGroupName());
                        break;
                    }
                }
                SPUtils.getInstance().setMusicMenuGroup(devId, musicMenuGroups);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the whole menu-group list for the device, and only when both devId and the list are
     * present.
     */
    private void dealWithMusicGet(String dataContent) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(dataContent);
            if (jsonObject != null) {
                String devId = jsonObject.getString("devId");
                String musicGroupList = jsonObject.getString("musicGroupList");
                if (devId != null && musicGroupList != null) {
                    List<MenuGroup> musicMenuGroups = JSON.parseArray(musicGroupList, MenuGroup.class);
                    if (musicMenuGroups != null) {
                        SPUtils.getInstance().setMusicMenuGroup(devId, musicMenuGroups);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An object reply upserts one panel by devId, and an array reply replaces all panels. Example:
     * with [A, B] stored, a reply for B replaces B and a reply for C appends C. A reply with a
     * null devId never matches and is appended.
     */
    private void dealWithScenePanelQuery(String dataContent) {
        try {
            Object parse = JSON.parse(dataContent);
            if (parse instanceof JSONObject) {
                SceneKeyList sceneKeyList = JSON.parseObject(dataContent, SceneKeyList.class);
                if (sceneKeyList != null) {
                    List<SceneKeyList> sceneKeyLists = SPUtils.getInstance().getSceneKeyList();
                    if (sceneKeyLists != null && sceneKeyLists.size() > 0) {
                        boolean has = false;
                        for (int i = sceneKeyLists.size() - 1; i >= 0; i--) {
                            if (sceneKeyList.getDevId() != null && sceneKeyList.getDevId().equals(sceneKeyLists.get(i).getDevId())) {
                                has = true;
                                sceneKeyLists.set(i, sceneKeyList);
                                break;
                            }
                        }
                        if (!has) {
                            sceneKeyLists.add(sceneKeyList);
                        }
                    } else {
                        sceneKeyLists = new ArrayList<>();
                        sceneKeyLists.add(sceneKeyList);
                    }

                    SPUtils.getInstance().setSceneKeyList(sceneKeyLists);
                }
            } else if (parse instanceof JSONArray) {
                List<SceneKeyList> sceneKeyLists = JSON.parseArray(dataContent, SceneKeyList.class);
                if (sceneKeyLists != null) {
                    SPUtils.getInstance().setSceneKeyList(sceneKeyLists);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Patches only the first device whose devId matches, and only the fields present in the reply.
     * The list is written back only if a value actually differed. Example: battery 80 against a
     * stored "80" counts as no change, because the number is compared as its string.
     */
    private void dealWithQueryDeviceInfo(String dataContent) {
        JSONObject jsonObject = JSONObject.parseObject(dataContent);
        if (jsonObject == null) {
            return;
        }
        String devId = jsonObject.getString("devId");
        if (devId == null) {
            return;
        }
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList == null || deviceList.size() <= 0) {
            return;
        }
        boolean change = false;
        for (DeviceInfo deviceInfo : deviceList) {
            if (devId.equals(deviceInfo.getDevId())) {
                String version = jsonObject.getString("version");
                if (version != null && !version.equals(deviceInfo.getVersion())) {
                    change = true;
                    deviceInfo.setVersion(version);
                }
                Integer zbSignal = jsonObject.getInteger("zbSignal");
                if (zbSignal != null && !zbSignal.equals(deviceInfo.getZbSignal())) {
                    change = true;
                    deviceInfo.setZbSignal(zbSignal);
                }
                Integer battery = jsonObject.getInteger("battery");
                if (battery != null && !String.valueOf(battery).equals(deviceInfo.getBattery())) {
                    change = true;
                    deviceInfo.setBattery(String.valueOf(battery));
                }
                String isOnline = jsonObject.getString("isOnline");
                if (isOnline != null && !isOnline.equals(deviceInfo.getIsOnline())) {
                    change = true;
                    deviceInfo.setIsOnline(isOnline);
                }
                if (change) {
                    XLog.e("after:version:%s \nzbSignal:%s  \nbattery:%s  \nisOnline:%s", deviceInfo.getVersion(), deviceInfo.getZbSignal(), deviceInfo.getBattery(), deviceInfo.getIsOnline());
                }
                break;
            }
        }
        if (change) {
            XLog.e("发生改变了保存到本地");
            SPUtils.getInstance().setDeviceList(deviceList);
        }


    }


    /**
     * Writes the reported status into the last matching device. The list is saved even when no
     * device matched.
     */
    private void dealWithSvrControl(String dataContent) {
        JSONObject jsonObject = JSONObject.parseObject(dataContent);
        if (jsonObject == null) {
            return;
        }
        String devId = jsonObject.getString("devId");
        String devStatus = jsonObject.getString("devStatus");//设备目前的状态
        if (devId == null || devStatus == null) {
            return;
        }
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList == null) {
            return;
        }
        for (int i = deviceList.size() - 1; i >= 0; i--) {
            if (devId.equals(deviceList.get(i).getDevId())) {
                deviceList.get(i).setDevStatus(devStatus);
                break;
            }
        }
        SPUtils.getInstance().setDeviceList(deviceList);
    }

    /**
     * Unlike the single-match deletes, there is no break here, so every device with that devMac is
     * removed.
     */
    private void dealWithDeviceUnbound(String dataContent) {
        JSONObject jsonObject = JSONObject.parseObject(dataContent);
        if (jsonObject == null) {
            return;
        }
        String devMac = jsonObject.getString("devMac");
        if (devMac == null) {
            return;
        }
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceList == null) {
            return;
        }
        for (int i = deviceList.size() - 1; i >= 0; i--) {
            if (devMac.equals(deviceList.get(i).getDevMac())) {
                deviceList.remove(deviceList.get(i));
            }
        }
        SPUtils.getInstance().setDeviceList(deviceList);
    }


    /**
     * Merges each reported status into the first stored device with the same devId. A null status
     * or online value in the reply does not overwrite the stored one, and the list is saved only
     * if something changed.
     */
    private void dealWithQueryDeviceStatus(String dataContent) {
        List<DeviceStatus> deviceStatuses = JSON.parseArray(dataContent, DeviceStatus.class);
        List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
        if (deviceStatuses != null && deviceStatuses.size() > 0 && deviceList != null && deviceList.size() > 0) {
            boolean change = false;
            for (DeviceStatus deviceStatus : deviceStatuses) {
                for (DeviceInfo deviceInfo : deviceList) {
                    if (deviceInfo.getDevId().equals(deviceStatus.getDevId())) {
                        if (deviceStatus.getDevStatus() != null && !deviceStatus.getDevStatus().equals(deviceInfo.getDevStatus())) {
                            deviceInfo.setDevStatus(deviceStatus.getDevStatus());
                            change = true;
                        }
                        if (deviceStatus.getIsOnline() != null && !deviceStatus.getIsOnline().equals(deviceInfo.getIsOnline())) {
                            deviceInfo.setIsOnline(deviceStatus.getIsOnline());
                            change = true;
                        }
                        break;
                    }
                }
            }
            if (change) {
                SPUtils.getInstance().setDeviceList(deviceList);
            }

        }
    }

    /**
     * Only an object reply is applied, and an array is ignored. The reply replaces the last stored
     * device with the same devId, so every stored entry must have a non-null devId for the equals
     * call.
     */
    private void dealWithDeviceUpdate(String dataContent) {
        Object parse = JSON.parse(dataContent);

        if (parse instanceof JSONObject) {
            DeviceInfo deviceInfo = JSON.parseObject(dataContent, DeviceInfo.class);
            if (deviceInfo != null) {
                List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
                if (deviceList != null) {
                    for (int i = deviceList.size() - 1; i >= 0; i--) {
                        if (deviceList.get(i).getDevId().equals(deviceInfo.getDevId())) {
                            deviceList.set(i, deviceInfo);
                            break;
                        }
                    }
                    SPUtils.getInstance().setDeviceList(deviceList);
                }
            }


        }


    }


    /**
     * The new folder entry goes to index 0, ahead of all stored devices.
     */
    private void dealWithCreateFolder(String dataContent) {
        DeviceInfo deviceInfo = JSON.parseObject(dataContent, DeviceInfo.class);
        if (deviceInfo != null) {
            List<DeviceInfo> deviceInfos = new ArrayList<>();
            deviceInfos.add(deviceInfo);
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList != null) {
                deviceInfos.addAll(deviceList);
            }
            SPUtils.getInstance().setDeviceList(deviceInfos);

        }


    }

    /**
     * The reply's devices go in front of the stored ones as given, with no lookup against existing
     * entries.
     */
    private void dealWithDeviceBound(String dataContent) {
        List<DeviceInfo> deviceInfos = JSON.parseArray(dataContent, DeviceInfo.class);
        if (deviceInfos != null) {
            List<DeviceInfo> deviceInfoList = new ArrayList<>(deviceInfos);
            List<DeviceInfo> deviceList = SPUtils.getInstance().getDeviceList();
            if (deviceList != null) {
                deviceInfoList.addAll(deviceList);
            }
            SPUtils.getInstance().setDeviceList(deviceInfoList);

        }
    }

    private void dealWithDeviceQuery(String dataContet) {
        List<DeviceInfo> deviceInfos = JSON.parseArray(dataContet, DeviceInfo.class);
        if (deviceInfos != null) {
            SPUtils.getInstance().setDeviceList(deviceInfos);
        }
    }


    /**
     * The id comes from the reply's nested user object as a string and is compared with each
     * stored user id converted by String.valueOf.
     */
    private void dealWithMemberDelete(String dataContent) {
        JSONObject jsonObject = JSONObject.parseObject(dataContent);
        if (jsonObject != null) {
            String user = jsonObject.getString("user");
            if (user != null) {
                JSONObject userJsonObject = JSONObject.parseObject(user);
                if (userJsonObject != null) {
                    String userId = userJsonObject.getString("userId");
                    List<UserInfo> userInfos = SPUtils.getInstance().getMemberList();
                    if (userInfos != null) {

                        for (int i = userInfos.size() - 1; i >= 0; i--) {
                            UserInfo.UserDTO userDTO = userInfos.get(i).getUser();
                            if (userDTO != null && userId.equals(String.valueOf(userDTO.getUserId()))) {
                                userInfos.remove(userInfos.get(i));
                                break;
                            }
                        }
                        SPUtils.getInstance().setMemberList(userInfos);
                    }
                }
            }
        }
    }

    /**
     * When the updated member is the user stored in SPUtils, GatewayManager also gets the member's
     * type as a string, so role changes for the current user reach the gateway state.
     */
    private void dealWithMemberUpdate(String dataContent) {
        UserInfo memberInfo = JSON.parseObject(dataContent, UserInfo.class);
        if (memberInfo != null && memberInfo.getUser() != null) {
            List<UserInfo> userInfos = SPUtils.getInstance().getMemberList();
            if (userInfos != null) {
                for (int i = userInfos.size() - 1; i >= 0; i--) {
                    UserInfo.UserDTO user = userInfos.get(i).getUser();
                    if (user != null && user.getUserId() == memberInfo.getUser().getUserId()) {
                        if (memberInfo.getUser().getUserId() == SPUtils.getInstance().getUserId()) {
                            GatewayManager.getInstance().setUerType(String.valueOf(memberInfo.getType()));
                        }
                        userInfos.set(i, memberInfo);
                        break;
                    }
                }
                SPUtils.getInstance().setMemberList(userInfos);
            }
        }
    }

    /**
     * Appends only when a stored member list exists; otherwise the new member is not cached.
     */
    private void dealWithMemberAdd(String dataContent) {
        UserInfo memberInfo = JSON.parseObject(dataContent, UserInfo.class);
        if (memberInfo != null && memberInfo.getUser() != null) {
            List<UserInfo> userInfos = SPUtils.getInstance().getMemberList();
            if (userInfos != null) {
                userInfos.add(memberInfo);
                SPUtils.getInstance().setMemberList(userInfos);
            }
        }
    }

    private void dealWithMemberQuery(String dataContent) {
        List<UserInfo> userInfos = JSON.parseArray(dataContent, UserInfo.class);
        if (userInfos != null) {
            SPUtils.getInstance().setMemberList(userInfos);
        }


    }

    /**
     * Removes the last binding with the given devBindId and saves the list, even when nothing
     * matched.
     */
    private void dealWithDevBindDelete(String dataContent) {
        JSONObject jsonObject = JSONObject.parseObject(dataContent);
        if (jsonObject != null) {
            Integer devBindId = jsonObject.getInteger("devBindId");

            if (devBindId != null) {
                List<MultiDeviceBind> multiDeviceBinds = SPUtils.getInstance().getMultiDeviceBindList();
                if (multiDeviceBinds != null) {

                    for (int i = multiDeviceBinds.size() - 1; i >= 0; i--) {
                        if (devBindId.intValue() == multiDeviceBinds.get(i).getDevBindId()) {
                            multiDeviceBinds.remove(multiDeviceBinds.get(i));
                            break;
                        }
                    }
                    SPUtils.getInstance().setMultiDeviceBindList(multiDeviceBinds);
                }
            }
        }
    }

    /**
     * Replaces the last stored binding whose devBindId equals the reply's.
     */
    private void dealWithDevBindUpdate(String dataContent) {
        MultiDeviceBind deviceBind = JSON.parseObject(dataContent, MultiDeviceBind.class);
        if (deviceBind != null) {
            List<MultiDeviceBind> multiDeviceBinds = SPUtils.getInstance().getMultiDeviceBindList();
            if (multiDeviceBinds != null) {
                for (int i = multiDeviceBinds.size() - 1; i >= 0; i--) {
                    if (deviceBind.getDevBindId() == multiDeviceBinds.get(i).getDevBindId()) {
                        multiDeviceBinds.set(i, deviceBind);
                        break;
                    }
                }
                SPUtils.getInstance().setMultiDeviceBindList(multiDeviceBinds);
            }
        }

    }

    /**
     * Appends only when a stored binding list exists.
     */
    private void dealWithDevBindAdd(String dataContent) {
        MultiDeviceBind deviceBind = JSON.parseObject(dataContent, MultiDeviceBind.class);
        if (deviceBind != null) {
            List<MultiDeviceBind> multiDeviceBinds = SPUtils.getInstance().getMultiDeviceBindList();
            if (multiDeviceBinds != null) {
                multiDeviceBinds.add(deviceBind);
                SPUtils.getInstance().setMultiDeviceBindList(multiDeviceBinds);
            }
        }
    }

    private void dealWithDevBindQuery(String dataContet) {
        List<MultiDeviceBind> multiDeviceBinds = JSON.parseArray(dataContet, MultiDeviceBind.class);
        if (multiDeviceBinds != null) {
            SPUtils.getInstance().setMultiDeviceBindList(multiDeviceBinds);
        }
    }


    /**
     * Removes the last automation with the given id and saves the list, even when nothing matched.
     */
    private void dealWithAutomationDelete(String dataContet) {
        JSONObject jsonObject = JSONObject.parseObject(dataContet);
        if (jsonObject != null) {
            Integer automationId = jsonObject.getInteger("automationId");

            if (automationId != null) {
                List<AutomationInfo> automationInfos = SPUtils.getInstance().getAutomationList();
                if (automationInfos != null) {

                    for (int i = automationInfos.size() - 1; i >= 0; i--) {
                        if (automationId.intValue() == automationInfos.get(i).getAutomationId()) {
                            automationInfos.remove(automationInfos.get(i));
                            break;
                        }
                    }
                    SPUtils.getInstance().setAutomationList(automationInfos);
                }
            }
        }
    }

    /**
     * Replaces the last stored automation whose automationId equals the reply's.
     */
    private void dealWithAutomationUpdate(String dataContet) {
        AutomationInfo automationInfo = JSON.parseObject(dataContet, AutomationInfo.class);
        if (automationInfo != null) {
            List<AutomationInfo> automationInfos = SPUtils.getInstance().getAutomationList();
            if (automationInfos != null) {
                for (int i = automationInfos.size() - 1; i >= 0; i--) {
                    if (automationInfo.getAutomationId() == automationInfos.get(i).getAutomationId()) {
                        automationInfos.set(i, automationInfo);
                        break;
                    }
                }
                SPUtils.getInstance().setAutomationList(automationInfos);
            }
        }
    }

    /**
     * Appends only when a stored automation list exists.
     */
    private void dealWithAutomationAdd(String dataContet) {
        AutomationInfo automationInfo = JSON.parseObject(dataContet, AutomationInfo.class);
        if (automationInfo != null) {
            List<AutomationInfo> automationInfos = SPUtils.getInstance().getAutomationList();
            if (automationInfos != null) {
                automationInfos.add(automationInfo);
                SPUtils.getInstance().setAutomationList(automationInfos);
            }
        }
    }

    private void dealWithAutomationQuery(String dataContet) {
        List<AutomationInfo> automationInfos = JSON.parseArray(dataContet, AutomationInfo.class);
        if (automationInfos != null) {
            SPUtils.getInstance().setAutomationList(automationInfos);
        }
    }


    /**
     * Skips the save when the stored list is missing or empty. Otherwise it removes the last group
     * whose id equals the reply's groupId.
     */
    private void dealWithSceneGroupDelete(String dataContet) {
        JSONObject jsonObject = JSONObject.parseObject(dataContet);
        if (jsonObject != null) {
            Long groupId = jsonObject.getLong("groupId");
            if (groupId != null) {
                List<SceneGroup> sceneGroups = SPUtils.getInstance().getSceneGroupList();
                if (sceneGroups != null && !sceneGroups.isEmpty()) {
                    for (int i = sceneGroups.size() - 1; i >= 0; i--) {
                        if (groupId.equals(sceneGroups.get(i).getGroupId())) {
                            sceneGroups.remove(sceneGroups.get(i));

                            break;
                        }

                    }
                    SPUtils.getInstance().setSceneGroupList(sceneGroups);
                }
            }
        }
    }

    /**
     * Replaces the last stored scene group whose groupId equals the reply's.
     */
    private void dealWithSceneGroupUpdate(String dataContet) {
        SceneGroup sceneGroup = JSON.parseObject(dataContet, SceneGroup.class);
        if (sceneGroup != null) {
            List<SceneGroup> sceneGroups = SPUtils.getInstance().getSceneGroupList();
            if (sceneGroups != null) {
                for (int i = sceneGroups.size() - 1; i >= 0; i--) {
                    if (sceneGroup.getGroupId() == sceneGroups.get(i).getGroupId()) {
                        sceneGroups.set(i, sceneGroup);
                        break;
                    }

                }
                SPUtils.getInstance().setSceneGroupList(sceneGroups);
            }

        }

    }

    private void dealWithSceneGroupAdd(String dataContet) {
        SceneGroup sceneGroup = JSON.parseObject(dataContet, SceneGroup.class);
        if (sceneGroup != null) {
            List<SceneGroup> sceneGroups = SPUtils.getInstance().getSceneGroupList();
            if (sceneGroups != null) {
                sceneGroups.add(sceneGroup);
                SPUtils.getInstance().setSceneGroupList(sceneGroups);
            }

        }

    }

    private void dealWithSceneGroupQuery(String dataContet) {
        List<SceneGroup> sceneGroups = JSON.parseArray(dataContet, SceneGroup.class);
        if (sceneGroups != null) {
            SPUtils.getInstance().setSceneGroupList(sceneGroups);
        }
    }


    /**
     * For each id in the reply array, removes the last scene with that id. Ids with no match are
     * skipped, and the list is saved once at the end.
     */
    private void dealWithSceneBatchDelete(String dataContet) {
        List<Integer> sceIds = JSON.parseArray(dataContet, Integer.class);
        if (sceIds != null && sceIds.size() > 0) {
            List<SceneInfo> sceneInfos = SPUtils.getInstance().getSceneList();
            if (sceneInfos != null && !sceneInfos.isEmpty()) {
                for (Integer sceId : sceIds) {
                    for (int i = sceneInfos.size() - 1; i >= 0; i--) {
                        if (sceId.equals(sceneInfos.get(i).getSceId())) {
                            sceneInfos.remove(sceneInfos.get(i));
                            break;
                        }
                    }
                }
                SPUtils.getInstance().setSceneList(sceneInfos);
            }
        }
    }

    /**
     * Skips the save when the stored scene list is missing or empty.
     */
    private void dealWithSceneDelete(String dataContet) {
        JSONObject jsonObject = JSONObject.parseObject(dataContet);
        if (jsonObject != null) {
            Integer sceId = jsonObject.getInteger("sceId");
            if (sceId != null) {
                List<SceneInfo> sceneInfos = SPUtils.getInstance().getSceneList();
                if (sceneInfos != null && !sceneInfos.isEmpty()) {
                    for (int i = sceneInfos.size() - 1; i >= 0; i--) {
                        if (sceId.equals(sceneInfos.get(i).getSceId())) {
                            sceneInfos.remove(sceneInfos.get(i));
                            break;
                        }
                    }
                    SPUtils.getInstance().setSceneList(sceneInfos);
                }
            }
        }
    }

    /**
     * Replaces the last stored scene whose sceId equals the reply's.
     */
    private void dealWithSceneUpdate(String dataContet) {
        SceneInfo sceneInfo = JSON.parseObject(dataContet, SceneInfo.class);
        if (sceneInfo != null) {
            List<SceneInfo> sceneInfos = SPUtils.getInstance().getSceneList();
            if (sceneInfos != null) {
                for (int i = sceneInfos.size() - 1; i >= 0; i--) {
                    if (sceneInfo.getSceId() == sceneInfos.get(i).getSceId()) {
                        sceneInfos.set(i, sceneInfo);
                        break;
                    }
                }
                SPUtils.getInstance().setSceneList(sceneInfos);
            }

        }

    }

    /**
     * Appends only when a stored scene list exists.
     */
    private void dealWithSceneAdd(String dataContet) {
        SceneInfo sceneInfo = JSON.parseObject(dataContet, SceneInfo.class);
        if (sceneInfo != null) {
            List<SceneInfo> sceneInfos = SPUtils.getInstance().getSceneList();
            if (sceneInfos != null) {
                sceneInfos.add(sceneInfo);
                SPUtils.getInstance().setSceneList(sceneInfos);
            }

        }

    }

    private void dealWithSceneQuery(String dataContet) {
        List<SceneInfo> sceneInfoList = JSON.parseArray(dataContet, SceneInfo.class);
        if (sceneInfoList != null) {
            SPUtils.getInstance().setSceneList(sceneInfoList);
        }
    }


    /**
     * Removes the last room with the given roomId and saves the list, even when nothing matched.
     */
    private void dealWithRoomDelete(String dataContet) {
        JSONObject jsonObject = JSONObject.parseObject(dataContet);
        if (jsonObject != null) {
            Integer roomId = jsonObject.getInteger("roomId");
            if (roomId != null) {
                List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
                if (roomInfos != null) {

                    for (int i = roomInfos.size() - 1; i >= 0; i--) {
                        if (roomId.equals(roomInfos.get(i).getRoomId())) {
                            roomInfos.remove(roomInfos.get(i));
                            break;
                        }
                    }
                    SPUtils.getInstance().setRoomList(roomInfos);
                }
            }
        }
    }

    /**
     * The reply's roomId must be non-null, because equals is called on it for each stored room.
     */
    private void dealWithRoomUpdate(String dataContet) {
        RoomInfo roomInfo = JSON.parseObject(dataContet, RoomInfo.class);
        if (roomInfo != null) {
            List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
            if (roomInfos != null) {

                for (int i = roomInfos.size() - 1; i >= 0; i--) {
                    if (roomInfo.getRoomId().equals(roomInfos.get(i).getRoomId())) {
                        roomInfos.set(i, roomInfo);
                        break;
                    }
                }
                SPUtils.getInstance().setRoomList(roomInfos);
            }

        }

    }

    private void dealWithRoomAdd(String dataContet) {
        RoomInfo roomInfo = JSON.parseObject(dataContet, RoomInfo.class);
        if (roomInfo != null) {
            List<RoomInfo> roomInfos = SPUtils.getInstance().getRoomList();
            if (roomInfos != null) {
                roomInfos.add(roomInfo);
                SPUtils.getInstance().setRoomList(roomInfos);
            }

        }

    }

    private void dealWithRoomQuery(String dataContet) {
        List<RoomInfo> roomInfoList = JSON.parseArray(dataContet, RoomInfo.class);
        if (roomInfoList != null) {
            SPUtils.getInstance().setRoomList(roomInfoList);
        }
    }


    private void dealWithHouseQuery(String dataContet) {
        List<HouseInfo> houseInfos = JSON.parseArray(dataContet, HouseInfo.class);
        if (houseInfos != null) {
            SPUtils.getInstance().setHouseList(houseInfos);

        }
    }

    /**
     * New houses go to index 0, so the latest one is listed first.
     */
    private void dealWithHouseAdd(String dataContet) {
        HouseInfo houseInfo = JSON.parseObject(dataContet, HouseInfo.class);
        if (houseInfo != null) {
            List<HouseInfo> houseInfos = SPUtils.getInstance().getHouseList();
            if (houseInfos != null) {
                houseInfos.add(0, houseInfo);
                SPUtils.getInstance().setHouseList(houseInfos);
            }

        }
    }

    /**
     * Replaces the last stored house whose houseId equals the reply's.
     */
    private void dealWithHouseUpdate(String dataContet) {
        HouseInfo houseInfo = JSON.parseObject(dataContet, HouseInfo.class);
        if (houseInfo != null) {
            List<HouseInfo> houseInfos = SPUtils.getInstance().getHouseList();
            if (houseInfos != null) {
                for (int i = houseInfos.size() - 1; i >= 0; i--) {
                    if (houseInfo.getHouseId() == houseInfos.get(i).getHouseId()) {
                        houseInfos.set(i, houseInfo);
                        break;
                    }
                }
                SPUtils.getInstance().setHouseList(houseInfos);
            }

        }
    }

    /**
     * If the bound gateway belongs to the deleted house, the gateway is cleared before the house
     * leaves the stored list.
     */
    private void dealWithHouseDelete(String dataContet) {
        JSONObject jsonObject = JSONObject.parseObject(dataContet);
        if (jsonObject != null) {
            Integer houseId = jsonObject.getInteger("houseId");
            if (houseId != null) {
                if (GatewayManager.getInstance().hasBindGateway()) {
                    if (houseId.equals(GatewayManager.getInstance().getGateway().getHouseId())) {
                        XLog.e("删除的家庭与当前网关相同");
                        GatewayManager.getInstance().setGateway(null);
                    }
                }

                List<HouseInfo> houseInfos = SPUtils.getInstance().getHouseList();
                if (houseInfos != null) {

                    for (int i = houseInfos.size() - 1; i >= 0; i--) {
                        if (houseId.equals(houseInfos.get(i).getHouseId())) {
                            houseInfos.remove(houseInfos.get(i));
                            break;
                        }
                    }
                    SPUtils.getInstance().setHouseList(houseInfos);
                }
            }
        }
    }
}
