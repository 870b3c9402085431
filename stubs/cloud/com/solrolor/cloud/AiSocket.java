/*
 * Cloud stand-in: the AI scene assistant, a WebSocket (RFC 6455, text frames) at /scene/api/ws/ai/<userId>, default
 * port 8000. A plain rule-based assistant: it answers chat_input with text, asks for the room's devices (match_scene)
 * when the request is about a scene and builds the scene from the devices in the context the app sends back, switches
 * devices named in "turn on/off" requests (device_status), and keeps each user's chat history.
 */
package com.solrolor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AiSocket {

    private final CloudState state;
    private final String fileBase;
    private final Map<String, List<JSONObject>> history = new HashMap<>();
    private ServerSocket server;
    private final List<Socket> open = new ArrayList<>();

    AiSocket(CloudState state, String fileBase) {
        this.state = state;
        this.fileBase = fileBase;
    }

    void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    synchronized (open) {
                        open.add(s);
                    }
                    Thread c = new Thread(() -> serve(s), "cloud-ai-connection");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "cloud-ai-accept");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException ignored) {
                    // closing anyway
                }
            }
        }
    }

    /** One client: the upgrade handshake, then frames until close. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String request = readHead(in);
            String path = request.split(" ").length > 1 ? request.split(" ")[1] : "";
            String key = request.replaceAll("(?is).*\\r\\nSec-WebSocket-Key:\\s*([^\\r]+)\\r\\n.*", "$1").trim();
            if (!path.startsWith("/scene/api/ws/ai/") || key.equals(request.trim())) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            Session session = new Session(path.substring("/scene/api/ws/ai/".length()).split("[/?]")[0], out);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                if (b0 < 0) {
                    return;
                }
                int b1 = in.readUnsignedByte();
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = in.readUnsignedShort();
                } else if (len == 127) {
                    len = in.readLong();
                }
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                byte[] data = new byte[(int) len];
                in.readFully(data);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    session.frame(8, data);
                    return;
                } else if (opcode == 9) {
                    session.frame(10, data);
                } else if (opcode == 0 || opcode == 1 || opcode == 2) {
                    message.write(data);
                    if ((b0 & 0x80) != 0) {
                        String text = message.toString(StandardCharsets.UTF_8);
                        message.reset();
                        session.onText(text);
                    }
                }
            }
        } catch (IOException | NoSuchAlgorithmException | RuntimeException e) {
            // the connection ends
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        while (!sb.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            sb.append((char) c);
        }
        return sb.toString();
    }

    /** The assistant's side of one connection. */
    private final class Session {
        final String userId;
        final OutputStream out;
        String pendingScene;
        JSONObject context;
        int audioBytes;

        Session(String userId, OutputStream out) {
            this.userId = userId;
            this.out = out;
        }

        synchronized void frame(int opcode, byte[] data) throws IOException {
            ByteArrayOutputStream f = new ByteArrayOutputStream();
            f.write(0x80 | opcode);
            if (data.length < 126) {
                f.write(data.length);
            } else if (data.length < 65536) {
                f.write(126);
                f.write(data.length >> 8);
                f.write(data.length);
            } else {
                f.write(127);
                for (int i = 7; i >= 0; i--) {
                    f.write((int) ((long) data.length >> (8 * i)));
                }
            }
            f.write(data);
            out.write(f.toByteArray());
            out.flush();
        }

        void send(String type, JSONObject payload) throws IOException {
            JSONObject m = new JSONObject(true);
            m.put("type", type);
            m.put("payload", payload);
            frame(1, m.toJSONString().getBytes(StandardCharsets.UTF_8));
        }

        void stage(String stage, String text) throws IOException {
            JSONObject p = new JSONObject(true);
            if (text != null) {
                p.put("text", text);
            }
            JSONObject meta = new JSONObject();
            meta.put("stage", stage);
            p.put("meta_data", meta);
            send("text_reply", p);
        }

        void say(String text) throws IOException {
            for (String part : text.split("(?<=[.!?]) ")) {
                stage("streaming", part + " ");
            }
            remember("assistant", text);
        }

        void onText(String text) throws IOException {
            JSONObject m = JSON.parseObject(text);
            String type = m.getString("type");
            String raw = m.getString("payload");
            JSONObject p = raw == null || !raw.trim().startsWith("{") ? new JSONObject() : JSON.parseObject(raw);
            switch (String.valueOf(type)) {
                case "chat_input":
                    chat(String.valueOf(p.getString("text")));
                    break;
                case "context":
                    context = p;
                    if (pendingScene != null) {
                        buildScene();
                    }
                    break;
                case "text_input":
                    if ("speech_request".equals(p.getString("text"))) {
                        audioBytes = 0;
                        stage("speech_start", null);
                    } else if ("speech_complete".equals(p.getString("text"))) {
                        stage("final_transcript", "");
                        say("I received " + audioBytes + " bytes of audio, but I can only understand typed messages.");
                        stage("conversation_complete", null);
                    } else {
                        stage("conversation_complete", null);
                    }
                    break;
                case "voice_chunk":
                    audioBytes += Base64.getDecoder().decode(String.valueOf(p.getString("audio"))).length;
                    break;
                case "query_chat_history": {
                    long since = System.currentTimeMillis() - Math.max(1, p.getIntValue("days")) * 86400000L;
                    JSONArray list = new JSONArray();
                    synchronized (history) {
                        for (JSONObject c : history.getOrDefault(userId, new ArrayList<>())) {
                            if (c.getLongValue("timestamp") >= since) {
                                list.add(c);
                            }
                        }
                    }
                    JSONObject reply = new JSONObject();
                    reply.put("user_id", userId);
                    reply.put("conversation", list);
                    send("query_reply", reply);
                    break;
                }
                case "clear_chat_history":
                    synchronized (history) {
                        history.remove(userId);
                    }
                    stage("clear_chat_history_success", null);
                    break;
                default:
                    break;
            }
        }

        private void chat(String text) throws IOException {
            remember("user", text);
            String t = text.toLowerCase(Locale.ROOT);
            if (t.contains("scene") || t.contains("mode") || t.contains("场景") || t.contains("模式")) {
                pendingScene = text;
                say("Let me look at the devices in your room and build a scene for \"" + text + "\".");
                stage("match_scene", null);
                return;
            }
            boolean on = t.matches(".*\\b(turn|switch) on\\b.*|.*\\bopen\\b.*|.*打开.*");
            boolean off = t.matches(".*\\b(turn|switch) off\\b.*|.*\\bclose\\b.*|.*关闭.*");
            if ((on || off) && context != null) {
                JSONArray hit = new JSONArray();
                StringBuilder names = new StringBuilder();
                for (JSONObject dev : devices()) {
                    String name = String.valueOf(dev.getString("devName")).toLowerCase(Locale.ROOT);
                    String kind = kind(dev.getString("devType"));
                    boolean named = t.contains(name) || t.contains("light") && "灯光".equals(kind)
                            || t.contains("curtain") && "窗帘".equals(kind) || t.contains("music") && "音乐".equals(kind)
                            || t.contains("all");
                    String status = named ? target(dev, on) : null;
                    if (status != null) {
                        JSONObject e = new JSONObject(true);
                        e.put("设备ID", dev.getString("devId"));
                        e.put("设备类型", kind);
                        e.put("设备名称", dev.getString("devName"));
                        e.put("设备状态", status);
                        hit.add(e);
                        names.append(names.length() == 0 ? "" : ", ").append(dev.getString("devName"));
                    }
                }
                if (!hit.isEmpty()) {
                    JSONObject info = new JSONObject(true);
                    info.put("用户ID", userId);
                    info.put("家庭ID", context.getString("houseId"));
                    info.put("设备列表", hit);
                    JSONObject p = new JSONObject();
                    p.put("device_info", info);
                    send("device_status", p);
                    say("Switching " + (on ? "on" : "off") + ": " + names + ".");
                    stage("conversation_complete", null);
                    return;
                }
            }
            if (t.matches(".*\\b(hi|hello|hey)\\b.*|.*你好.*")) {
                say("Hello! I can build a scene from the devices in your room, or switch devices on and off.");
            } else if (context != null && (t.contains("device") || t.contains("设备"))) {
                StringBuilder sb = new StringBuilder();
                for (JSONObject dev : devices()) {
                    sb.append(sb.length() == 0 ? "" : ", ").append(dev.getString("devName"));
                }
                say(sb.length() == 0 ? "I found no devices in this room." : "This room has: " + sb + ".");
            } else {
                say("You said \"" + text + "\". Ask me to create a scene, for example \"create a reading scene\", "
                        + "or to turn a device on or off.");
            }
            stage("conversation_complete", null);
        }

        private List<JSONObject> devices() {
            JSONArray list = context == null ? null : context.getJSONArray("devices");
            return list == null ? new ArrayList<>() : list.toJavaList(JSONObject.class);
        }

        /** The scene: lights and switches on or off, curtains open or closed, by the mood the request names. */
        private void buildScene() throws IOException {
            String request = pendingScene;
            pendingScene = null;
            String t = request.toLowerCase(Locale.ROOT);
            String mood = t.matches(".*(sleep|night|bed|睡).*") ? "Sleep" : t.matches(".*(movie|film|tv|影).*") ? "Movie"
                    : t.matches(".*(leave|away|out|离).*") ? "Away" : t.matches(".*(read|work|study|读).*") ? "Reading" : "Welcome";
            boolean lightsOn = "Reading".equals(mood) || "Welcome".equals(mood);
            boolean curtainsOpen = "Welcome".equals(mood);
            stage("user_analysis", "You asked for: " + request);
            stage("modeling", null);
            stage("generate_scene_begin", null);
            JSONArray cmd = new JSONArray();
            StringBuilder actions = new StringBuilder();
            for (JSONObject dev : devices()) {
                boolean curtain = "窗帘".equals(kind(dev.getString("devType")));
                String status = target(dev, curtain ? curtainsOpen : lightsOn);
                if (status == null) {
                    continue;
                }
                JSONObject c = new JSONObject();
                c.put("devId", dev.getString("devId"));
                c.put("devStatus", status);
                c.put("sleep", "0");
                c.put("type", "1");
                c.put("conditionAll", "0");
                c.put("devCondition", new JSONArray());
                c.put("effectTime", "");
                cmd.add(c);
                actions.append(actions.length() == 0 ? "" : "; ").append(dev.getString("devName")).append(curtain
                        ? (curtainsOpen ? " opens" : " closes") : (lightsOn ? " turns on" : " turns off"));
            }
            stage("generate_scene_end", null);
            String roomName = context.getString("roomName") == null ? "your room" : context.getString("roomName");
            String narrative = cmd.isEmpty() ? "There are no devices in " + roomName + " that a scene can control."
                    : mood + " scene for " + roomName + ": " + actions + ".";
            String image = fileBase + "/images/ai_scene_" + mood.toLowerCase(Locale.ROOT) + ".png";
            JSONObject scene = new JSONObject();
            scene.put("sceName", mood);
            scene.put("remark", narrative);
            scene.put("bgImgUrl", image);
            scene.put("cmd", cmd);
            synchronized (state) {
                state.aiScenes.put(Long.parseLong(userId), scene);
            }
            stage("narrative_generation", narrative);
            remember("assistant", narrative);
            stage("scene_image", image);
            stage("conversation_complete", null);
        }

        private void remember(String role, String content) {
            synchronized (history) {
                List<JSONObject> list = history.computeIfAbsent(userId, k -> new ArrayList<>());
                JSONObject c = list.isEmpty() ? null : list.get(list.size() - 1);
                if (c == null || System.currentTimeMillis() - c.getLongValue("timestamp") > 600000L) {
                    c = new JSONObject(true);
                    c.put("title", "user".equals(role) ? content : "Conversation");
                    c.put("room_name", context == null ? "" : context.getString("roomName"));
                    c.put("chat_history", new JSONArray());
                    list.add(c);
                }
                c.put("timestamp", System.currentTimeMillis());
                JSONObject e = new JSONObject(true);
                e.put("role", role);
                e.put("content", content);
                c.getJSONArray("chat_history").add(e);
            }
        }
    }

    static String kind(String devType) {
        String t = String.valueOf(devType);
        if (t.matches("013[0-4]|010[1-6]|0113|0115")) {
            return "灯光";
        }
        if (t.matches("0109|0147|0148|0108|0112|0114")) {
            return "窗帘";
        }
        if ("0603".equals(t) || "0614".equals(t)) {
            return "音乐";
        }
        return "设备";
    }

    /** The full status that switches a device on or off, built from its current status; null when it has none. */
    static String target(JSONObject dev, boolean on) {
        String type = String.valueOf(dev.getString("devType"));
        String s = dev.getString("devStatus");
        String flag = on ? "01" : "00";
        if (type.matches("010[1-7]")) {
            return flag;
        }
        if (type.matches("0109|0147|0148")) {
            return on ? "0564" : "0500";
        }
        if (type.matches("0108|0112|0114")) {
            return on ? "0101" : "0100";
        }
        if (s == null) {
            return null;
        }
        if ("0130".equals(type) && s.length() == 24) {
            return s.substring(0, 18) + flag + s.substring(20);
        }
        if (("0131".equals(type) || "0133".equals(type) && s.endsWith("01")) && s.length() == 24) {
            return flag + s.substring(2);
        }
        if (type.matches("0132|0133") && s.length() == 24) {
            return s.substring(0, 8) + flag + s.substring(10);
        }
        if ("0134".equals(type) && s.length() == 40) {
            return "0100" + s.substring(4, 16) + flag + s.substring(18);
        }
        return null;
    }
}
