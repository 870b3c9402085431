/*
 * Singleton wrapper around Paho's MqttAndroidClient. init must run before connect, because it
 * builds the shared connect options and the listener objects. Those listeners forward client
 * events, connect results and publish results to one IMqttCallBack, tagged with ACTION_CONNECT,
 * ACTION_SUBSCRIBE or ACTION_PUBLISH. connect reuses the current client while the server URI
 * matches, and otherwise disposes of it and creates a new one. sendData, subscribe and unsubscribe
 * are skipped with only a log line when not connected. Failures are logged and reported to the
 * callback rather than thrown.
 */
package com.evtenor.sdk.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.util.Arrays;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

class SmartMqtt {
    /**
     * 添加日志
     */
    public static boolean isDebug = true;
    private final String TAG = "Mqtt";
    /**
     * Action codes passed to IMqttCallBack so that one listener can tell connect, subscribe and
     * publish results apart.
     */
    public static final int ACTION_CONNECT = 301;
    public static final int ACTION_SUBSCRIBE = 401;
    public static final int ACTION_PUBLISH = 501;
    private Context mContext;

    /**
     * Returns null until init has run, because the options are created there.
     */
    public MqttConnectOptions getMqttConnectOptions() {
        return mqttConnectOptions;
    }

    private MqttConnectOptions mqttConnectOptions;

    /**
     * Null before the first connect, and set back to null by disconnect once a connected client is
     * released.
     */
    private MqttAndroidClient client;

    /**
     * 消息回调
     */
    private MqttCallback mCallBack;

    private IMqttActionListener mSendCallBack;

    private IMqttActionListener mConCallBack;

    /**
     * The single listener. Every forwarding listener checks it for null, so events that arrive
     * while it is unset are dropped.
     */
    private IMqttCallBack iMqttCallBack;

    private static boolean isInit = false;


    private SmartMqtt() {
    }

    /**
     * The holder class creates the instance lazily, on first access, with thread safety from class
     * initialization.
     */
    public static SmartMqtt getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keeps the application context so the singleton does not hold a shorter-lived context. A
     * clean session starts with no stored session state. With automatic reconnect off,
     * connectionLost is the signal for the caller to call connect again. setMaxInflight caps
     * unacknowledged outgoing messages at 10.
     */
    public SmartMqtt init(Context context) {
        mContext = context.getApplicationContext();
        mqttConnectOptions = new MqttConnectOptions();
        mqttConnectOptions.setCleanSession(true);
        //关闭自动重连
        mqttConnectOptions.setAutomaticReconnect(false);
        //心跳是60秒
        mqttConnectOptions.setKeepAliveInterval(60);
        //连接超时是10秒
        mqttConnectOptions.setConnectionTimeout(10);
        mqttConnectOptions.setMaxInflight(10);

        // Every listener built here only forwards to iMqttCallBack. They are created once and
        // shared by every client that connect creates.
        mCallBack = new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                if (iMqttCallBack != null)
                    iMqttCallBack.connectionLost(cause);
            }


            @Override
            public void messageArrived(String topic, MqttMessage message) {
                if (iMqttCallBack != null)
                    iMqttCallBack.messageArrived(topic, message);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                if (iMqttCallBack != null)
                    iMqttCallBack.deliveryComplete(token);
            }
        };

        mSendCallBack = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (iMqttCallBack != null)
                    iMqttCallBack.onActionSuccess(ACTION_PUBLISH, asyncActionToken);

            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (iMqttCallBack != null)
                    iMqttCallBack.onActionFailure(ACTION_PUBLISH, asyncActionToken, exception);
            }
        };

        mConCallBack = new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                if (iMqttCallBack != null)
                    iMqttCallBack.onActionSuccess(ACTION_CONNECT, asyncActionToken);
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                if (iMqttCallBack != null)
                    iMqttCallBack.onActionFailure(ACTION_CONNECT, asyncActionToken, exception);
            }
        };
        isInit = true;
        return this;
    }

    public void setIMqttCallBack(IMqttCallBack IMqttCallBack) {
        this.iMqttCallBack = IMqttCallBack;
    }

    public void removeIMqttCallBack() {
        this.iMqttCallBack = null;
    }

    public void connect(String serverURI, String clientId, String user, String password) {
        XLog.e("serverURI:" + serverURI + "\tuser:" + user + "\tclientId:" + clientId);
        mqttConnectOptions.setUserName(user);
        mqttConnectOptions.setPassword(password.toCharArray());
        if (client == null || !serverURI.equals(client.getServerURI())) {
            if (client != null) {
                // A connected old client goes through disconnect(), which releases it
                // asynchronously and nulls the field. An unconnected one is closed and
                // unregistered at once.
                if (client.isConnected()) disconnect(); else releaseClient(client);
            }
            XLog.e(" new MqttAndroidClient  \u5e76\u8bbe\u7f6e\u56de\u8c03");
            client = new MqttAndroidClient(mContext, serverURI, clientId, new MemoryPersistence());
            client.setCallback(mCallBack);

        }
        try {
            // Results arrive asynchronously through mConCallBack with a token. A synchronous
            // MqttException is reported instead through the two-argument onActionFailure overload.
            client.connect(mqttConnectOptions, null, mConCallBack);
        } catch (MqttException e) {
            XLog.e("\u8fde\u63a5mqtt error:" + e.getMessage());
            if (iMqttCallBack != null)
                iMqttCallBack.onActionFailure(ACTION_CONNECT, e);
            e.printStackTrace();
        }
    }

    /**
     * Uses QoS 0.
     */
    public void sendData(String message, String topic) {
        sendData(message, topic, 0);
    }

    public void sendData(String message, String topic, int qos) {
        // A null or empty message is dropped without any callback. Messages containing "appPing"
        // are not JSON-logged, which keeps ping traffic out of the log.
        if (TextUtils.isEmpty(message)) return;
        if (!message.contains("appPing")) {
            XLog.json(message);
        }


        // getBytes uses the platform default charset, which is UTF-8 on Android.
        sendData(message.getBytes(), topic, qos);
    }

    public void sendData(byte[] message, String topic, int qos) {
        // When not connected, the message is lost. Only a log line is written, and iMqttCallBack
        // is not told.
        if (!isConnected()) {
            XLog.e("\u6ca1\u6709\u8fde\u63a5\uff0c\u4e0d\u80fd\u53d1\u9001");
            return;
        }
        MqttMessage msg = new MqttMessage(message);
        msg.setQos(qos);//发布信息的质量
        msg.setRetained(false);
        if (mSendCallBack == null) {
            mSendCallBack = new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    XLog.e("sendData  Success");
                    if (iMqttCallBack != null)
                        iMqttCallBack.onActionSuccess(ACTION_PUBLISH, asyncActionToken);

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    XLog.e("sendData  onFailure");
                    if (iMqttCallBack != null)
                        iMqttCallBack.onActionFailure(ACTION_PUBLISH, asyncActionToken, exception);
                }
            };
        }

        try {
            // Async outcomes go through mSendCallBack as ACTION_PUBLISH. A thrown exception is
            // reported through the two-argument onActionFailure.
            client.publish(topic, msg, null, mSendCallBack);
        } catch (Exception e) {
            XLog.e("\u53d1\u9001\u4e3b\u9898\u51fa\u9519\uff1a%s", topic);
            if (iMqttCallBack != null)
                iMqttCallBack.onActionFailure(ACTION_PUBLISH, e);
            e.printStackTrace();
        }
    }


    /**
     * Takes any number of topics in one request. The outcome is only logged and never forwarded to
     * iMqttCallBack.
     */
    public void unsubscribe(final String... topic) {

        if (!isConnected()) {
            XLog.e("\u9700\u8981\u53cd\u8ba2\u9605\u65f6mqtt\u672a\u8fde\u63a5");
            return;
        }

        try {
            client.unsubscribe(topic).setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    XLog.e("\u53d6\u6d88\u8ba2\u9605\u6210\u529f:" + Arrays.toString(topic));
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    XLog.e("\u53d6\u6d88\u8ba2\u9605\u5931\u8d25" + Arrays.toString(topic), exception);
                }
            });
        } catch (Exception e) {
            XLog.e("\u53d6\u6d88\u8ba2\u9605\u5931\u8d25", e);
        }
    }

    /**
     * Sends an unsubscribe for the topic, then the subscribe, without waiting for the first to
     * finish. The unsubscribe outcome is only logged. Only the subscribe result reaches
     * iMqttCallBack as ACTION_SUBSCRIBE.
     */
    public void subscribe(final String topic, int qs) {
        if (!isConnected()) {
            XLog.e("\u5728\u63d0\u4ea4\u4e3b\u9898\u65f6\uff0cmqtt\u6ca1\u6709\u8fde\u63a5");
            return;
        }
        try {
            XLog.e("\u8bf7\u6c42\u53cd\u8ba2\u9605\uff1a%s", topic);
            client.unsubscribe(topic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    XLog.e("\u53cd\u8ba2\u9605\u6210\u529f\uff1a%s", topic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    XLog.e("\u53cd\u8ba2\u9605\u5931\u8d25\uff1a" + topic, exception);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            XLog.e("\u8bf7\u6c42\u8ba2\u9605\uff1a%s", topic);
            client.subscribe(topic, qs, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    XLog.e("\u8ba2\u9605\u6210\u529f\uff1a" + topic);
                    if (iMqttCallBack != null)
                        iMqttCallBack.onActionSuccess(ACTION_SUBSCRIBE, asyncActionToken);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    // Guards the failure report, so an exception thrown by the listener is printed
                    // instead of escaping this callback.
                    try {
                        XLog.e("\u8ba2\u9605\u5931\u8d25:" + topic, exception);
                        if (iMqttCallBack != null)
                            iMqttCallBack.onActionFailure(ACTION_SUBSCRIBE, asyncActionToken, exception);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });

        } catch (MqttException e) {
            XLog.e("subscribe \u8ba2\u9605\u51fa\u9519 : %s --> exception: %s", topic, e.getMessage());
            if (iMqttCallBack != null)
                iMqttCallBack.onActionFailure(ACTION_SUBSCRIBE, e);
            e.printStackTrace();
        }
    }

    /**
     * False both before the first connect and after disconnect has nulled the client.
     */
    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    /**
     * Acts only on a connected client. A client that exists but is not connected is left untouched
     * here.
     */
    public void disconnect() {
        XLog.e("\u51c6\u5907\u65ad\u5f00\u8fde\u63a5");
        if (client != null && client.isConnected()) {
            final MqttAndroidClient oldClient = client;
            // The service drops the connection on disconnect, so only the receiver and the
            // binding are released: close() would look the handle up again and could close a new
            // client's connection to the same server under the same client id.
            try {
                client.disconnect().setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        XLog.e("\u65ad\u5f00\u8fde\u63a5\u6210\u529f");
                        oldClient.unregisterResources();
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        XLog.e("\u65ad\u5f00\u8fde\u63a5\u5931\u8d25", exception);
                        oldClient.unregisterResources();
                    }
                });
            } catch (MqttException e) {
                XLog.e("\u65ad\u5f00\u8fde\u63a5\u5931\u8d25", e);
                oldClient.unregisterResources();
            }
            // The field is cleared right away, before the async disconnect finishes. A following
            // connect therefore creates a fresh client, and the callbacks act on the captured
            // oldClient.
            client = null;
        }
    }

    /**
     * Used by connect only for a client that is not connected, closing it before releasing its
     * receiver and binding.
     */
    private void releaseClient(MqttAndroidClient oldClient) {
        oldClient.close();
        oldClient.unregisterResources();
    }

    private static class Holder {
        private static final SmartMqtt INSTANCE = new SmartMqtt();
    }

}
