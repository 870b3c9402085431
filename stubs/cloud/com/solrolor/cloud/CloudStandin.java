/*
 * Cloud stand-in: the app's cloud as one program on 127.0.0.1, for the tests (in-process) and the start command
 * (main). HTTP accounts on 8089, image upload and files on 8088, an embedded MQTT broker (Moquette) on 1883 with the
 * responder and a simulated gateway per home behind it. Ports can be chosen.
 */
package com.solrolor.cloud;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

public final class CloudStandin {

    public static final int HTTP_PORT = 8089;
    public static final int FILE_PORT = 8088;
    public static final int MQTT_PORT = 1883;
    /** The MQTT account the app signs in with (Host.name and Host.password). */
    public static final String MQTT_USER = "standin";
    public static final String MQTT_PASSWORD = "standin";
    /** The account the region servers' Host presets (HostUtils) carry: the start command reaches those by name too. */
    static final String REGION_USER = "YOUR_USERNAME";
    static final String REGION_PASSWORD = "YOUR_PASSWORD";

    private final int httpPort;
    private final int filePort;
    private final int mqttPort;
    private final CloudState state = new CloudState();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cloud-responder");
        t.setDaemon(true);
        return t;
    });
    private final Server broker = new Server();
    private final Responder responder;
    private final AccountServer http;

    private CloudStandin(int httpPort, int filePort, int mqttPort) {
        this.httpPort = httpPort;
        this.filePort = filePort;
        this.mqttPort = mqttPort;
        String fileBase = "http://127.0.0.1:" + filePort;
        responder = new Responder(state, worker, this::publish, fileBase);
        http = new AccountServer(state, responder, fileBase);
    }

    /** Starts on the default ports. */
    public static CloudStandin start() throws IOException {
        return start(HTTP_PORT, FILE_PORT, MQTT_PORT);
    }

    public static CloudStandin start(int httpPort, int filePort, int mqttPort) throws IOException {
        CloudStandin c = new CloudStandin(httpPort, filePort, mqttPort);
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(mqttPort));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        p.setProperty("netty.mqtt.message_size", String.valueOf(1 << 20));
        c.broker.startServer(new MemoryConfig(p), Collections.singletonList(c.new Forward()), null,
                (clientId, user, password) -> password != null
                        && (MQTT_USER.equals(user) && MQTT_PASSWORD.equals(new String(password, StandardCharsets.UTF_8))
                        || REGION_USER.equals(user) && REGION_PASSWORD.equals(new String(password, StandardCharsets.UTF_8))),
                new PermitAllAuthorizatorPolicy());
        c.http.start(httpPort, filePort);
        return c;
    }

    public void stop() {
        http.stop();
        broker.stopServer();
        worker.shutdownNow();
    }

    public CloudState state() {
        return state;
    }

    /** The Host setting (SPUtils.setHost) that points the app at this stand-in. */
    public String hostJson() {
        JSONObject h = new JSONObject(true);
        h.put("flag", 1);  // the local test environment: DebugServer reads "host"
        h.put("host", "http://127.0.0.1:" + httpPort);
        h.put("homeHost", "http://127.0.0.1:" + filePort);
        h.put("mqtt", "tcp://127.0.0.1:" + mqttPort);
        h.put("name", MQTT_USER);
        h.put("password", MQTT_PASSWORD);
        return h.toJSONString();
    }

    /**
     * Set-up for tests: the user binds a gateway to a home and adds devices of these types from its range (or joined by
     * install code or Wi-Fi) to a room, sent to the responder as the app sends boundGateway and, after the devices
     * joined, boundDevice.
     */
    public void bindGateway(long userId, int houseId, String gatewayMac, int roomId, String... devTypes)
            throws InterruptedException {
        JSONObject gateway = new JSONObject();
        gateway.put("houseId", houseId);
        gateway.put("gatewayMac", gatewayMac);
        responder.onPublish(request(userId, "boundGateway", gateway));
        responder.later(0, () -> {
            SimGateway gw = responder.gateway(houseId);
            JSONArray devices = new JSONArray();
            for (String devType : devTypes) {
                // a Zigbee device in range joins by its install code; any other is bound by its type, as from its QR code
                JSONObject dev = new JSONObject();
                dev.put("devType", devType);
                for (JSONObject d : new ArrayList<>(gw.inRange)) {
                    if (!dev.containsKey("devId") && d.getString("devType").equals(devType)) {
                        dev.put("devId", gw.joinBySn(d.getString("deviceSn")).getString("devId"));
                    }
                }
                dev.put("houseId", houseId);
                dev.put("roomId", roomId);
                devices.add(dev);
            }
            responder.onPublish(request(userId, "boundDevice", devices));
        });
        settle();
        settle();
    }

    /** Set-up for tests: the user adds a scene to a home, as the app sends addScene, whose one action sets a device's state. */
    public void addScene(long userId, int houseId, String name, String devId, String devStatus) throws InterruptedException {
        JSONObject cmd = new JSONObject();
        cmd.put("devId", devId);
        cmd.put("devStatus", devStatus);
        cmd.put("sleep", "0");
        cmd.put("type", "1");
        JSONObject scene = new JSONObject();
        scene.put("houseId", houseId);
        scene.put("sceName", name);
        scene.put("groupId", 0);
        scene.put("sceType", 2);
        scene.put("cmd", new JSONArray(Collections.singletonList(cmd)));
        responder.onPublish(request(userId, "addScene", scene));
        settle();
    }

    /** The user's other phone sends one request, as the app sends it (what it changes reaches this app too). */
    public void requestFromOtherApp(long userId, String api, Object data) throws InterruptedException {
        responder.onPublish(request(userId, api, data));
        settle();
    }

    private static String request(long userId, String api, Object data) {
        JSONObject env = new JSONObject(true);
        env.put("api", api);
        env.put("clientId", String.valueOf(userId));
        env.put("ver", "1001");
        env.put("data", data);
        return env.toJSONString();
    }

    /** A device reports a new state by itself (a button pressed on the wall, a door opened). */
    public void deviceReport(String devId, String devStatus) {
        responder.later(0, () -> {
            JSONObject dev = state.get("device", devId);
            if (dev != null) {
                SimGateway gw = responder.gateway(dev.getIntValue("houseId"));
                gw.report(dev, devStatus, true);
                if (SimGateway.isScenePanel(dev.getString("devType")) && devStatus.length() == 4) {
                    responder.runPanelKey(dev, devStatus.substring(0, 2));
                }
            }
        });
    }

    /** A new device of this type joins a home's gateway and is not bound yet (to replace a faulty one). */
    public void deviceJoins(int houseId, String devType) throws InterruptedException {
        responder.later(0, () -> responder.gateway(houseId).joinAnother(devType));
        settle();
    }

    /** A home's gateway goes off or on line. */
    public void gatewayOnline(int houseId, boolean online) {
        responder.later(0, () -> responder.gatewayOnline(houseId, online));
    }

    /** Someone at the door asks a lock for remote unlocking (svrDevInfo "c1"). */
    public void lockRequest(String devId) {
        responder.later(0, () -> {
            JSONObject dev = state.get("device", devId);
            if (dev != null) {
                JSONObject p = new JSONObject();
                p.put("devId", devId);
                p.put("info", "c1");
                responder.gwPush(dev.getIntValue("houseId"), responder.gateway(dev.getIntValue("houseId")).clientId(dev), "svrDevInfo", p);
            }
        });
    }

    /** Whether an MQTT client with this id is connected (the app's is QU_APP-AN_&lt;userId&gt;). */
    public boolean connected(String clientId) {
        for (ClientDescriptor c : broker.listConnectedClients()) {
            if (c.getClientID().equals(clientId)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the responder has handled everything published so far. */
    public void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        worker.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    private void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "cloud-standin");
    }

    /** Hands every request on digihome/svr/forward to the responder. */
    private final class Forward extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "cloud-standin";
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            try {
                if ("digihome/svr/forward".equals(msg.getTopicName())) {
                    responder.onPublish(msg.getPayload().toString(StandardCharsets.UTF_8));
                }
            } finally {
                super.onPublish(msg);
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace(System.out);
        }
    }

    /** Runs the stand-in alone: [httpPort filePort mqttPort], until stopped. */
    public static void main(String[] args) throws Exception {
        CloudStandin c = args.length == 3
                ? start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]))
                : start();
        Runtime.getRuntime().addShutdownHook(new Thread(c::stop));
        System.out.println("[cloud] stand-in ready; Host setting: " + c.hostJson());
        new CountDownLatch(1).await();
    }
}
