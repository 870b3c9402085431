/*
 * Cloud stand-in: the HTTP faces. The account server (default port 8089, /smarthomeauth/...) registers accounts by
 * phone or e-mail with codes it "sends" by printing them and keeping them in the outbox (registering and resetting a
 * password need the account's code checked first), checks codes, signs in,
 * resets passwords, signs out, deletes accounts and lists regions. The file server (default port 8088) takes image
 * uploads and serves the files behind every image URL the stand-in hands out.
 */
package com.solrolor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class AccountServer {

    private final CloudState state;
    private final Responder responder;
    private final String fileBase;
    private final SecureRandom random = new SecureRandom();
    private HttpServer accounts;
    private HttpServer files;

    AccountServer(CloudState state, Responder responder, String fileBase) {
        this.state = state;
        this.responder = responder;
        this.fileBase = fileBase;
    }

    void start(int accountPort, int filePort) throws IOException {
        accounts = HttpServer.create(new InetSocketAddress("127.0.0.1", accountPort), 0);
        accounts.createContext("/smarthomeauth/", this::account);
        accounts.start();
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", filePort), 0);
        files.createContext("/", this::file);
        files.start();
    }

    void stop() {
        if (accounts != null) {
            accounts.stop(0);
        }
        if (files != null) {
            files.stop(0);
        }
    }

    // ---------------------------------------------------------------- accounts

    private void account(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath().substring("/smarthomeauth".length());
        JSONObject res;
        synchronized (state) {
            res = accountCall(path, p, ex.getRequestHeaders().getFirst("token"));
        }
        byte[] body = res.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(res.getIntValue("code") == 404 ? 404 : 200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject accountCall(String path, Map<String, String> p, String token) {
        String username = p.get("username");
        JSONObject user = username == null ? null : state.users.get(username);
        switch (path) {
            case "/oauth/token": {
                if (user == null) {
                    return result(400, "no such user", null);
                }
                if (!user.getString("password").equals(p.get("password"))) {
                    return result(5, "wrong password", null);
                }
                String old = user.getString("devUuid");
                user.put("devUuid", p.get("devUuid"));
                user.put("accessToken", state.newToken());
                if (old != null && !old.equals(p.get("devUuid"))) {
                    responder.pushUser(user.getLongValue("userId"), "authorization", 200, "signed in on another device");
                }
                JSONObject digihome = new JSONObject();
                digihome.put("userId", user.getLongValue("userId"));
                digihome.put("username", username);
                digihome.put("devUuid", user.getString("devUuid"));
                digihome.put("nickName", user.getString("nickName"));
                JSONObject data = new JSONObject();
                data.put("accessToken", user.getString("accessToken"));
                data.put("digihome", digihome);
                return result(1, "ok", data);
            }
            case "/sms/sendCode":
                if (p.get("phoneNo") == null || !p.get("phoneNo").matches("\\d{5,15}")) {
                    return result(11, "invalid phone number", null);
                }
                return send("sms", p.get("phoneNo"), "+" + p.get("smsAreaCode") + " " + p.get("phoneNo"));
            case "/email/sendEmail":
                if (username == null || !username.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return result(11, "invalid e-mail address", null);
                }
                return send("email", username, username);
            case "/sms/checkCode":
                return check(p.get("phoneNo"), p.get("verifyCode"));
            case "/email/checkEmail":
                return check(username, p.get("emailCode"));
            case "/oauth/register":
            case "/oauth/registerByEmail":
                if (username == null || p.get("password") == null) {
                    return result(10, "missing parameter", null);
                }
                if (user != null) {
                    return result(40, "account exists", null);
                }
                if (!state.verified.remove(username)) {
                    return result(0, "verify the code first", null);
                }
                state.createUser(username, p.get("password"));
                return result(1, "ok", null);
            case "/oauth/resetPwd":
                if (user == null) {
                    return result(6, "no such user", null);
                }
                if (!state.verified.remove(username)) {
                    return result(0, "verify the code first", null);
                }
                user.put("password", p.get("newPassword"));
                return result(1, "ok", null);
            case "/oauth/logout":
                if (user != null && user.getString("accessToken") != null && user.getString("accessToken").equals(token)) {
                    user.remove("accessToken");
                }
                return result(1, "ok", null);
            case "/oauth/deleteUser":
                if (user == null || token == null || !token.equals(user.getString("accessToken"))) {
                    return result(401, "not signed in", null);
                }
                deleteUser(user);
                return result(1, "ok", null);
            case "/oauth/getArea":
                return result(1, "ok", areas());
            default:
                return result(404, "no such endpoint", null);
        }
    }

    private JSONObject send(String channel, String account, String to) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        state.codes.put(account, code);
        JSONObject sent = new JSONObject();
        sent.put("channel", channel);
        sent.put("to", account);
        sent.put("code", code);
        sent.put("time", System.currentTimeMillis());
        state.outbox.add(sent);
        System.out.println("[cloud] " + ("sms".equals(channel) ? "SMS" : "e-mail") + " to " + to + ": your verification code is " + code);
        return result(1, "ok", null);
    }

    private JSONObject check(String account, String code) {
        if (account == null || code == null || !code.equals(state.codes.get(account))) {
            return result(0, "invalid code", null);
        }
        state.codes.remove(account);
        state.verified.add(account);
        return result(1, "ok", null);
    }

    /** The account goes, with its memberships and the homes it created. */
    private void deleteUser(JSONObject user) {
        long uid = user.getLongValue("userId");
        for (JSONObject m : state.where("member", "userId", uid)) {
            int houseId = m.getIntValue("houseId");
            state.remove("member", houseId + ":" + uid);
            JSONObject house = state.get("house", houseId);
            if (house != null && house.getLongValue("createdBy") == uid) {
                for (long other : state.memberIds(houseId)) {
                    state.remove("member", houseId + ":" + other);
                }
                for (String table : new String[]{"room", "device", "scene", "group", "automation", "devBind", "security"}) {
                    state.table(table).values().removeIf(r -> r.getIntValue("houseId") == houseId);
                }
                state.remove("house", houseId);
                state.gateways.remove(houseId);
            }
        }
        state.bump("houseList", "all");
        state.users.remove(user.getString("username"));
    }

    private static JSONObject areas() {
        String[][] list = {{"US", "United States", "美国", "美國", "الولايات المتحدة", "1", "3"},
                {"SG", "Singapore", "新加坡", "新加坡", "سنغافورة", "65", "2"},
                {"AE", "United Arab Emirates", "阿联酋", "阿聯酋", "الإمارات", "971", "4"},
                {"GB", "United Kingdom", "英国", "英國", "المملكة المتحدة", "44", "3"}};
        JSONArray areas = new JSONArray();
        for (String[] a : list) {
            JSONObject e = new JSONObject();
            e.put("countryCode", a[0]);
            e.put("countryNameEn", a[1]);
            e.put("countryName", a[2]);
            e.put("countryNameTw", a[3]);
            e.put("countryNameAr", a[4]);
            e.put("smsAreaCode", a[5]);
            e.put("serverType", Integer.parseInt(a[6]));
            areas.add(e);
        }
        JSONObject data = new JSONObject();
        data.put("areaListVer", 1L);
        data.put("areaList", areas);
        return data;
    }

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    /** Query string and body fields: form, JSON or multipart. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || text.startsWith("{")) {
            JSONObject json = JSON.parseObject(text);
            for (String k : json.keySet()) {
                p.put(k, json.get(k) == null ? null : String.valueOf(json.get(k)));
            }
        } else if (type.contains("multipart/")) {
            for (Part part : multipart(body, type)) {
                if (part.filename == null) {
                    p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
        } else {
            form(text, p);
        }
        return p;
    }

    private static void form(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    private static List<Part> multipart(byte[] body, String contentType) {
        List<Part> parts = new java.util.ArrayList<>();
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                part.name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                part.filename = headers.contains("filename=") ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
                int dataEnd = next - 2;
                part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, dataEnd));
                parts.add(part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/digihome/file/appUploadImg")) {
            upload(ex);
            return;
        }
        byte[] data;
        String type = "image/png";
        synchronized (state) {
            data = state.files.get(path);
        }
        if (data != null) {
            type = path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : type;
        } else if ("GET".equals(ex.getRequestMethod()) && (path.startsWith("/icons/") || path.startsWith("/images/"))) {
            data = png(path);
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject res;
        Part file = null;
        String username = null;
        for (Part part : multipart(body, type)) {
            if (part.filename != null) {
                file = part;
            } else if ("username".equals(part.name)) {
                username = new String(part.data, StandardCharsets.UTF_8);
            }
        }
        synchronized (state) {
            if (file == null || file.data.length == 0) {
                res = result(0, "no file", null);
            } else if (username == null || !state.users.containsKey(username)) {
                res = result(12, "no such user", null);
            } else {
                String ext = file.filename.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
                String path = "/files/" + state.nextId("file", 1) + ext;
                state.files.put(path, file.data);
                JSONObject data = new JSONObject();
                data.put("imgUrl", fileBase + path);
                res = result(1, "ok", data);
            }
        }
        byte[] out = res.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A 64x64 PNG in a colour taken from the file name, so each icon looks different. */
    static byte[] png(String name) {
        int w = 64;
        int rgb = name.hashCode() & 0xffffff | 0x404040;
        if (name.contains("off_")) {
            rgb = 0xb0b0b0;
        }
        byte[] raw = new byte[w * (w * 3 + 1)];
        for (int y = 0; y < w; y++) {
            int row = y * (w * 3 + 1);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
