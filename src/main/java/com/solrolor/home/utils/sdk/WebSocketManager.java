/*
 * Keeps one app-wide WebSocket session to an AI scene service, sends it JSON messages shaped as a
 * type plus a payload, and routes its replies to a single registered OnListener. Callers get the
 * singleton, set the listener, then call connect with a non-empty id, which becomes the last URL
 * path segment and is reused for reconnects and for filtering history replies. Incoming text
 * frames are dispatched on their type field to audio playback, staged chat updates, device control
 * or history handlers. Connect and the send methods are synchronized on the instance and share two
 * reusable maps; failures and server closes with code 1011 start a capped reconnect.
 */
package com.solrolor.home.utils.sdk;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtenor.sdk.mqtt.EvtenorHomeClient;
import com.nortaza.home.http.model.Conversation;
import com.solrolor.home.other.AppConfig;
import com.solrolor.home.utils.AudioTrackSingleton;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import timber.log.Timber;

public class WebSocketManager {
    private static WebSocketManager instance;
    private WebSocket webSocket;
    private OkHttpClient client;
    /**
     * Set true only in onOpen and cleared by the closing, closed and failure callbacks; every send
     * method checks it before writing to webSocket.
     */
    private boolean isConnected = false;
    /**
     * True from the start of connect until onOpen or onFailure, so a second connect call while a
     * handshake is pending returns at once instead of opening a parallel socket.
     */
    private volatile boolean isConnecting = false;
    private OnListener onListener;
    private String clientId;
    /**
     * Reconnect attempts since the last successful open; onOpen resets it to 0 and reconnect stops
     * calling connect once it reaches 4.
     */
    private int reconnectCount = 0;
    /**
     * Both maps are reused by every send method and cleared before each message is built, which is
     * why those methods are synchronized: two concurrent senders would otherwise overwrite each
     * other's type and payload before serialization.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final Map<String, Object> payload = new LinkedHashMap<>();

    private WebSocketManager() {
        // The 60-second ping interval sends WebSocket pings, so a dead peer is still detected even
        // though reads and writes never time out.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)//不设置了，永远不超时
                .writeTimeout(0, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .pingInterval(60, TimeUnit.SECONDS)
                .build();
    }

    // 单例获取
    public static synchronized WebSocketManager getInstance() {
        // Lazy creation inside a synchronized static method, so concurrent first callers still get
        // the same instance and the same OkHttpClient.
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    // 连接 WebSocket
    public synchronized void connect(String uuid) {
        // A null or empty uuid is ignored, which also makes the reconnect calls in the send
        // methods do nothing when connect was never called with a valid id.
        if (isConnected || isConnecting || TextUtils.isEmpty(uuid)) {
            return;
        }
        clientId = uuid;
        isConnecting = true;
        // The debug and release endpoints differ only in port, and the client id is appended as
        // the final path segment.
        String url = (AppConfig.isDebug() ? "ws://203.0.113.10:8001/scene/api/ws/ai/" : "ws://203.0.113.10:8000/scene/api/ws/ai/") + clientId; // 根据实际 IP 修改
        Timber.e("connect url:%s", url);

        Request request = new Request.Builder().url(url).build();
        // The listener callbacks below run on OkHttp's own threads, not the caller's, so the
        // listener's methods are invoked from a background thread.
        webSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Clearing isConnecting here lets a later reconnect pass the guard in connect, and
                // resetting reconnectCount gives each new session four fresh attempts.
                isConnected = true;
                isConnecting = false;
                reconnectCount = 0;
                Timber.e("Connected to server:%s", response.request().url().toString());
                if (onListener != null) onListener.onConnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {

                JSONObject json = JSONObject.parseObject(text);
                if (json != null) {
                    String type = json.getString("type");
                    // Frames whose type is missing or matches none of these four strings are
                    // dropped without any callback.
                    if ("voice_chunk".equals(type)) {
                        dealWithVoiceData(json);
                    } else if ("text_reply".equals(type)) {
                        dealWithProcessData(json);
                    } else if ("device_status".equals(type)) {
                        dealWithControlDevice(json);
                    } else if ("query_reply".equals(type)) {
                        dealWithReply(json);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Timber.e("Received binary message");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // The listener hears about the close before isConnected is cleared, so a listener
                // that reads isConnected() at this moment still sees true.
                Timber.e("Closing: " + code + " " + reason);
                if (onListener != null)
                    onListener.onError("Closing: " + code + " " + reason);
                isConnected = false;
                // isConnected was cleared just above, so the connect guard lets this reconnect
                // through; a normal 1000 close from close() does not reach this branch.
                if (code == 1011) { // 被服务器主动关闭，尝试重连
                    reconnect();
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Only state and notification are updated here; any reconnect has already been
                // decided in onClosing.
                isConnected = false;
                Timber.e("Closed: " + code + " " + reason);
                if (onListener != null)
                    onListener.onError("onClosed: " + code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Both flags must be cleared before reconnect, otherwise the isConnecting guard in
                // connect would reject the retry.
                isConnected = false;
                isConnecting = false;
                Timber.e("onFailure: %s", t.getMessage());
                if (onListener != null)
                    onListener.onError("onFailure: " + t.getMessage());
                reconnect();
            }
        });
    }


    private void reconnect() {
        // With no network the attempt is skipped without counting, so reconnectCount only grows
        // for attempts actually made.
        if (!EvtenorHomeClient.getInstance().isHasNetwork()) {
            return;
        }
        // Example: after a successful open the count is 0, and failures raise it to 1, 2, 3 and
        // then 4; the fifth failure finds 4 and stops retrying until some later connect succeeds.
        if (reconnectCount < 4) {
            reconnectCount++;
            connect(clientId);
        }
    }

    private void dealWithVoiceData(JSONObject jsonObject) {
        // The payload arrives as a string and is parsed a second time; only its audio field, a
        // Base64 string like the one sendVoiceData builds, is handed to the player.
        String str = jsonObject.getString("payload");
        if (str != null) {
            JSONObject payload = JSON.parseObject(str);
            if (payload != null) {
                String audio = payload.getString("audio");
                if (audio != null) {
                    AudioTrackSingleton.getInstance().playAudio(audio);
                }
            }
        }
    }

    /**
     * 处理历史消息数据
     */
    private void dealWithReply(JSONObject jsonObject) {
        Timber.e("--返回的数据--device_status-%s", jsonObject.toJSONString());
        try {
            String str = jsonObject.getString("payload");
            // Replies are only forwarded when payload.user_id equals the id passed to connect; a
            // missing conversation array throws here and ends in the catch block without a
            // callback.
            if (!TextUtils.isEmpty(str)) {
                JSONObject payload = JSON.parseObject(str);
                String userId = payload.getString("user_id");
                if (userId != null && userId.equals(clientId)) {
                    List<Conversation> conversationList = payload.getJSONArray("conversation").toJavaList(Conversation.class);
                    if (conversationList != null && onListener != null) {
                        onListener.getHistory(conversationList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AI处理分析 数据直接控制设备
     */
    private void dealWithControlDevice(JSONObject jsonObject) {
        Timber.e("--返回的数据--device_status-%s", jsonObject.toJSONString());
        try {
            String str = jsonObject.getString("payload");
            if (!TextUtils.isEmpty(str)) {
                JSONObject payload = JSON.parseObject(str);
                // device_info is itself a JSON string nested inside payload, so it needs its own
                // parse before the user check.
                String deviceInfo = payload.getString("device_info");
                if (!TextUtils.isEmpty(deviceInfo)) {
                    JSONObject deviceInfoJson = JSON.parseObject(deviceInfo);
                    if (deviceInfoJson != null) {
                        String userId = deviceInfoJson.getString("用户ID");
                        // The embedded user id is compared as text with the numeric user id from
                        // the home client, so 42 matches only the string "42"; on a match the
                        // whole payload string, not just device_info, goes to the listener.
                        if (userId != null && userId.equals(String.valueOf(EvtenorHomeClient.getInstance().getUserId()))) {
                            Timber.e("userId:%s", userId);
                            onListener.controlDeviceByAI(str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AI回复过来的数据
     */
    private void dealWithProcessData(JSONObject jsonObject) {
        try {
            Timber.e("--返回的数据---%s", jsonObject.toJSONString());
            String str = jsonObject.getString("payload");

            if (str != null) {
                JSONObject payload = JSON.parseObject(str);
                if (payload != null) {
                    // meta_data is a third level of JSON; its stage field selects the callback,
                    // and a stage matching no branch is ignored.
                    String metaData = payload.getString("meta_data");
                    if (metaData != null) {
                        JSONObject json = JSON.parseObject(metaData);
                        if (json != null) {
                            String stage = json.getString("stage");
                            if ("speech_start".equals(stage)) {
                                if (onListener != null)
                                    onListener.speechStart(true);
                            } else if ("streaming".equals(stage)) {
                                // Streaming text is forwarded even when null or empty, unlike the
                                // final_transcript, narrative and image stages, which skip empty
                                // text.
                                String text = payload.getString("text");
                                if (onListener != null)
                                    onListener.returnMessage(text);
                            } else if ("match_scene".equals(stage)) {
                                if (onListener != null) onListener.matchScene(true);
                            } else if ("final_transcript".equals(stage)) {
                                String text = payload.getString("text");
                                if (!TextUtils.isEmpty(text) && onListener != null) {
                                    onListener.inputMessage(text);
                                }
                            } else if ("conversation_complete".equals(stage)) {
                                if (onListener != null) onListener.complete();
                            } else if ("narrative_generation".equals(stage)) {
                                String text = payload.getString("text");
                                if (!TextUtils.isEmpty(text) && onListener != null) {
                                    onListener.sceneDescribe(text);
                                }
                            } else if ("scene_image".equals(stage)) {
                                String text = payload.getString("text");
                                if (!TextUtils.isEmpty(text) && onListener != null) {
                                    onListener.sceneImage(text);
                                }
                            } else if ("user_analysis".equals(stage)) {
                                // Progress stages become integers: user_analysis 1, modeling 2,
                                // generate_scene_begin 3, generate_scene_end 4, modify_scene_begin
                                // 5.
                                if (onListener != null) onListener.getStage(1);
                            } else if ("modeling".equals(stage)) {
                                if (onListener != null) onListener.getStage(2);
                            } else if ("generate_scene_begin".equals(stage)) {
                                if (onListener != null) onListener.getStage(3);
                            } else if ("generate_scene_end".equals(stage)) {
                                if (onListener != null) onListener.getStage(4);
                            } else if ("modify_scene_begin".equals(stage)) {
                                if (onListener != null) onListener.getStage(5);
                            } else if ("clear_chat_history_success".equals(stage)) {
                                if (onListener != null) onListener.clearHistory(true);
                            } else if ("clear_chat_history_failed".equals(stage)) {
                                if (onListener != null) onListener.clearHistory(false);
                            }

                        }
                    }

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 发送实时语音数据（PCM流）
    public synchronized void sendVoiceData(byte[] pcmData) {
        try {
            // Unlike the other senders this does not try to reconnect; chunks sent while
            // disconnected are logged and lost.
            if (!isConnected() || webSocket == null) {
                Timber.e("Not connected, cannot send data");
                return;
            }
            map.clear();
            payload.clear();
            // NO_WRAP keeps the Base64 text on one line; for example 3 PCM bytes become 4
            // characters and 4 bytes become 8 characters including padding.
            String pcmBase64 = Base64.encodeToString(pcmData, Base64.NO_WRAP);
            payload.put("audio", pcmBase64);
            map.put("type", "voice_chunk");
            map.put("payload", payload);
            Timber.v("-----------------发送语音消息---------------------");
            webSocket.send(JSONObject.toJSONString(map));
        } catch (Exception e) {
            Timber.e("Error creating JSON message :%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shared by the speech start, complete and cancel notices, which all go out as text_input
     * messages whose text is a control word rather than user speech.
     */
    private synchronized void speech(String strVale) {
        try {
            // When disconnected the message is not queued: connect is started and this call
            // returns, so the caller has to send again after onConnect.
            if (!isConnected) {
                Timber.e("ws没有连接上，重新开始连接");
                connect(clientId);
                return;
            }
            payload.clear();
            payload.put("text", strVale);
            map.clear();
            map.put("type", "text_input");
            map.put("payload", payload);
            String jsonStr = JSONObject.toJSONString(map);
            Timber.d("发送的数据:%s", jsonStr);
            send(jsonStr);
        } catch (Exception e) {
            Timber.e("Error creating JSON message :%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 发送文本消息
     */
    public synchronized void sendTextContent(String text) {
        try {
            if (!isConnected) {
                Timber.e("ws没有连接上，重新开始连接");
                connect(clientId);
                return;
            }
            payload.clear();
            payload.put("text", text);
            map.clear();
            map.put("type", "chat_input");
            map.put("payload", payload);
            String jsonStr = JSONObject.toJSONString(map);
            Timber.d("发送的数据:%s", jsonStr);
            send(jsonStr);
        } catch (Exception e) {
            Timber.e("Error creating JSON message :%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取历史会话
     */
    public synchronized void queryHistory() {
        try {
            if (!isConnected) {
                Timber.e("ws没有连接上，重新开始连接");
                connect(clientId);
                return;
            }
            payload.clear();
            // Asks for the last 7 days; the answer arrives later as a query_reply frame handled by
            // dealWithReply.
            payload.put("days", 7);
            map.clear();
            map.put("type", "query_chat_history");
            map.put("payload", payload);
            String jsonStr = JSONObject.toJSONString(map);
            Timber.d("发送的数据:%s", jsonStr);
            send(jsonStr);
        } catch (Exception e) {
            Timber.e("Error creating JSON message :%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 清空历史记录
     */
    public synchronized void clearHistory() {
        try {
            if (!isConnected) {
                Timber.e("ws没有连接上，重新开始连接");
                connect(clientId);
                return;
            }
            payload.clear();
            // Uses the connect id as user_id; success or failure comes back as a text_reply stage
            // that calls clearHistory on the listener.
            payload.put("user_id", clientId);
            map.clear();
            map.put("type", "clear_chat_history");
            map.put("payload", payload);
            String jsonStr = JSONObject.toJSONString(map);
            Timber.d("发送的数据:%s", jsonStr);
            send(jsonStr);
        } catch (Exception e) {
            Timber.e("Error creating JSON message :%s", e.getMessage());
            e.printStackTrace();
        }
    }

    private void send(String jsonStr) {
        // OkHttp's send only queues the text and returns false when the socket is closing, closed
        // or its outgoing queue is full, so true does not mean the server received it.
        boolean success = webSocket.send(jsonStr);
        if (success) {
            Timber.d("消息已排队等待发送");
        } else {
            Timber.e("消息发送失败，可能是连接已关闭");
        }
    }

    /**
     * 发送设备数据给AI服务
     *
     * @param devStatus
     */
    public synchronized void sendDevicesToService(JSONObject devStatus) {
        try {
            if (!isConnected) {
                Timber.e("ws没有连接上，重新开始连接");
                connect(clientId);
                return;
            }
            map.clear();
            payload.clear();
            map.put("type", "context");
            // The caller's object becomes the payload directly, so payload is cleared only to drop
            // the previous message's fields.
            map.put("payload", devStatus);
            String jsonStr = JSONObject.toJSONString(map);
            Timber.d("------发送的数据:%s", jsonStr);
            send(jsonStr);
        } catch (Exception e) {
            Timber.e("Error creating JSON message :%s", e.getMessage());
            e.printStackTrace();
        }
    }

  //============================voice===========================

    /**
     * ================开始说话通知=================
     */
    public void speechStart() {
        Timber.e("-------------speechStart------------");
        // Not synchronized itself; the locking happens in speech.
        speech("speech_request");
    }

    /**
     * ================说话结束通知=================
     */
    public void speechComplete() {
        Timber.e("-------------speechComplete------------");
        speech( "speech_complete");
    }

    /**
     * ================说话取消通知=================
     */
    public void speechCancel() {
        Timber.e("-------------speechCancel------------");
        speech("speech_cancel");
    }


    // 关闭连接
    public void close() {
        if (webSocket != null) {
            // Code 1000 makes onClosing skip the 1011 reconnect branch, so a deliberate close
            // stays closed.
            webSocket.close(1000, "Normal closure");
        }
    }

    // 释放资源
    public void release() {
        close();
        if (client != null) {
            // Shutting down the dispatcher's executor lets its threads end, while the singleton
            // keeps holding this same client.
            client.dispatcher().executorService().shutdown();
        }
    }

    // 检查连接状态
    public boolean isConnected() {
        return isConnected;
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    /**
     * All methods are called from the WebSocket listener thread, so implementations that touch UI
     * must switch threads themselves.
     */
    public interface OnListener {
        void speechStart(boolean result);//说话开始通知

        void inputMessage(String content);//用户输入的内容

        void returnMessage(String content);//AI返回的内容

        void matchScene(boolean result);//匹配场景

        void complete();//本轮对话完成

        void sceneDescribe(String content);//场景描述

        void sceneImage(String content);//场景图片

        /**
         * Receives 1 to 5 as mapped in dealWithProcessData.
         */
        void getStage(int type);

        void clearHistory(boolean success);

        void getHistory(List<Conversation> list);

        void onError(String error);//错误信息

        void onConnect();//连接成功

        /**
         * Receives the full text_reply payload string with device_status type, only after the user
         * id check in dealWithControlDevice has passed.
         */
        void controlDeviceByAI(String jsonStr);//直接控制设备
    }

}
