/*
 * Cloud stand-in: the MQTT responder. It takes every request the app publishes on digihome/svr/forward, answers it
 * from the state it holds and relays commands to the simulated gateways. Replies and home events go to each user's
 * topic digihome/app/<userId> with clientId = the user who acted; gateway reports go to digihome/app/family/<houseId>
 * with clientId = the gateway MAC. What the cloud changes in turn carries clientId "cloud", which no app takes for the
 * answer to a request of its own: a home's record goes to each member's topic; what the app keeps for its current home
 * only (the rooms with their device counts, a replaced device) goes on the home topic. Each event reaches each client
 * once; nothing is retained.
 */
package com.solrolor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.LongFunction;

final class Responder {

    final CloudState state;
    final ScheduledExecutorService worker;
    private final BiConsumer<String, String> out;
    private final String fileBase;

    /** One request: its envelope, the sender and its data as object or array. */
    private static final class Req {
        String api;
        String clientId;
        String ver;
        long uid;
        JSONObject user;
        Object raw;
        JSONObject d = new JSONObject();
        JSONArray a = new JSONArray();
    }

    Responder(CloudState state, ScheduledExecutorService worker, BiConsumer<String, String> out, String fileBase) {
        this.state = state;
        this.worker = worker;
        this.out = out;
        this.fileBase = fileBase;
    }

    void onPublish(String payload) {
        worker.execute(() -> {
            synchronized (state) {
                try {
                    handle(payload);
                } catch (RuntimeException e) {
                    System.out.println("[cloud] request failed: " + payload);
                    e.printStackTrace(System.out);
                }
            }
        });
    }

    ScheduledFuture<?> later(long ms, Runnable task) {
        return worker.schedule(() -> {
            synchronized (state) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    SimGateway gateway(int houseId) {
        return state.gateways.computeIfAbsent(houseId, h -> new SimGateway(this, h));
    }

    // ---------------------------------------------------------------- publishing

    private void send(String topic, String api, String clientId, String ver, Object data) {
        JSONObject env = new JSONObject(true);
        env.put("api", api);
        env.put("clientId", clientId);
        env.put("ver", ver);
        env.put("data", data);
        out.accept(topic, env.toJSONString());
    }

    private static JSONObject body(int code, String msg, Object payload, Object... kv) {
        JSONObject b = new JSONObject(true);
        b.put("code", code);
        b.put("msg", msg);
        if (payload != null) {
            b.put("data", payload);
        }
        for (int i = 0; i + 1 < kv.length; i += 2) {
            b.put((String) kv[i], kv[i + 1]);
        }
        return b;
    }

    private void reply(Req q, Object payload, Object... kv) {
        send("digihome/app/" + q.uid, q.api, q.clientId, q.ver, body(1, "ok", payload, kv));
    }

    private void fail(Req q, int code, String msg) {
        send("digihome/app/" + q.uid, q.api, q.clientId, q.ver, body(code, msg, q.raw));
    }

    /** A home event, once on each member's own topic, with the actor as clientId. */
    private void members(Req q, Collection<Long> uids, LongFunction<Object> payload) {
        for (long uid : uids) {
            send("digihome/app/" + uid, q.api, q.clientId, q.ver, body(1, "ok", payload.apply(uid)));
        }
    }

    private void members(Req q, int houseId, Object payload) {
        members(q, state.memberIds(houseId), uid -> payload);
    }

    /** A home event under another api than the request's: a change the cloud made as a result. */
    private void members(Req q, int houseId, String api, Object payload) {
        for (long uid : state.memberIds(houseId)) {
            send("digihome/app/" + uid, api, q.clientId, q.ver, body(1, "ok", payload));
        }
    }

    /** A record the cloud changed in turn, told to each member of the home under the record's own api. */
    private void changed(int houseId, String api, LongFunction<Object> payload) {
        for (long uid : state.memberIds(houseId)) {
            send("digihome/app/" + uid, api, "cloud", "1001", body(1, "ok", payload.apply(uid)));
        }
    }

    void pushUser(long uid, String api, int code, String msg) {
        send("digihome/app/" + uid, api, String.valueOf(uid), "1001", body(code, msg, null));
    }

    /** A report from a home's gateway or devices, on the home topic. */
    void gwPush(int houseId, String clientId, String api, Object payload) {
        send("digihome/app/family/" + houseId, api, clientId, "1001", body(1, "ok", payload));
    }

    void gwRaw(int houseId, String clientId, String api, Object outer) {
        send("digihome/app/family/" + houseId, api, clientId, "1001", outer);
    }

    void log(String table, int houseId, String category, JSONObject rec) {
        long id = state.nextId(table, 1);
        rec.put("logId", id);
        rec.put("houseId", houseId);
        rec.put("category", category);
        rec.putIfAbsent("type", category);
        rec.put("recordTime", System.currentTimeMillis());
        state.put(table, id, rec);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(String payload) {
        JSONObject env = JSON.parseObject(payload);
        Req q = new Req();
        q.api = env.getString("api");
        q.clientId = env.getString("clientId");
        q.ver = env.getString("ver") == null ? "1001" : env.getString("ver");
        q.raw = env.get("data");
        if (q.api == null || q.clientId == null || !q.clientId.matches("\\d+")) {
            return;
        }
        q.uid = Long.parseLong(q.clientId);
        q.user = state.userById(q.uid);
        if (q.raw instanceof JSONObject) {
            q.d = (JSONObject) q.raw;
        } else if (q.raw instanceof JSONArray) {
            q.a = (JSONArray) q.raw;
        } else if (q.raw instanceof String && ((String) q.raw).trim().startsWith("{")) {
            q.d = JSON.parseObject((String) q.raw);
        }
        if ("appPing".equals(q.api)) {
            reply(q, null);
            return;
        }
        if (q.user == null) {
            fail(q, 12, "no such user");
            return;
        }
        JSONObject d = q.d;
        int h = d.getIntValue("houseId");
        switch (q.api) {
            // ---------------- session
            case "queryDevUuidByUserId": {
                JSONObject p = new JSONObject();
                p.put("devUuid", q.user.getString("devUuid"));
                p.put("deviceIconPrefix", fileBase + "/icons/");
                reply(q, p);
                break;
            }
            case "queryHouse": {
                JSONArray list = new JSONArray();
                for (JSONObject m : state.where("member", "userId", q.uid)) {
                    list.add(state.houseInfo(m.getIntValue("houseId"), q.uid));
                }
                reply(q, list, "houseListVersion", state.version("houseList", "all"));
                break;
            }
            case "addMsgToken":
                q.user.put("pushToken", d.getString("token"));
                reply(q, d);
                break;
            case "changeUserHouseStatus":
                q.user.put("selectHouseId", h);
                reply(q, d);
                break;
            case "queryLatestVersion": {
                JSONObject p = new JSONObject();
                p.put("version", state.latestAppVersion);
                p.put("curVersion", d.getString("curVersion"));
                if (compareDotted(state.latestAppVersion, d.getString("curVersion")) > 0) {
                    reply(q, p);
                } else {
                    send("digihome/app/" + q.uid, q.api, q.clientId, q.ver, body(6, "already the latest version", p));
                }
                break;
            }
            case "updateUser": {
                q.user.put("nickName", d.getString("nickName"));
                for (JSONObject m : state.where("member", "userId", q.uid)) {
                    state.bump("memberList", m.getIntValue("houseId"));
                }
                JSONObject p = new JSONObject();
                p.put("username", q.user.getString("username"));
                p.put("nickName", q.user.getString("nickName"));
                reply(q, p);
                break;
            }
            case "uploadFeedback":
                d.put("time", System.currentTimeMillis());
                state.put("feedback", state.nextId("feedback", 1), d);
                reply(q, d);
                break;

            // ---------------- homes
            case "addHouse": {
                for (JSONObject m : state.where("member", "userId", q.uid)) {
                    JSONObject other = state.get("house", m.getIntValue("houseId"));
                    if (other != null && other.getString("name").equals(d.getString("name"))) {
                        fail(q, 7, "name exists");
                        return;
                    }
                }
                JSONObject district = new JSONObject();
                copy(d, district, "districtCode", "districtPath", "districtName", "remark");
                JSONObject house = state.createHouse(q.user, d.getString("name"), d.getString("timezone"), district);
                reply(q, state.houseInfo(house.getIntValue("houseId"), q.uid));
                break;
            }
            case "updateHouse": {
                JSONObject house = state.get("house", h);
                if (house == null) {
                    fail(q, 10, "no such home");
                    return;
                }
                copy(d, house, "name", "timezone", "districtCode", "districtPath", "districtName", "remark");
                state.bump("houseList", "all");
                members(q, state.memberIds(h), uid -> state.houseInfo(h, uid));
                break;
            }
            case "deleteHouse": {
                JSONObject m = state.member(h, q.uid);
                if (m == null) {
                    fail(q, 20, "no permission");
                    return;
                }
                JSONObject p = new JSONObject();
                p.put("houseId", h);
                if (m.getIntValue("type") != 1) {
                    state.remove("member", h + ":" + q.uid);
                    state.bump("memberList", h);
                    state.bump("houseList", "all");
                    reply(q, p);
                    return;
                }
                List<Long> uids = state.memberIds(h);
                for (String table : new String[]{"room", "device", "scene", "group", "automation", "devBind",
                        "security", "voiceCommand", "log", "securityLog", "otaLog"}) {
                    for (JSONObject r : state.where(table, "houseId", h)) {
                        state.table(table).values().remove(r);
                    }
                }
                for (long uid : uids) {
                    state.remove("member", h + ":" + uid);
                }
                state.remove("house", h);
                state.gateways.remove(h);
                state.bump("houseList", "all");
                members(q, uids, uid -> p);
                break;
            }

            // ---------------- rooms
            case "queryRoom": {
                List<JSONObject> rooms = CloudState.sorted(state.where("room", "houseId", h));
                countDevices(h, rooms);
                reply(q, rooms, "roomListVersion", state.version("roomList", h));
                break;
            }
            case "addRoom":
                if (nameTaken("room", "houseId", h, "name", d.getString("name"), null, null)) {
                    fail(q, 7, "name exists");
                    return;
                }
                members(q, h, state.addRoom(h, d.getString("name"), d.getString("type")));
                break;
            case "updateRoom": {
                JSONObject room = state.get("room", d.getString("roomId"));
                if (room == null) {
                    fail(q, 10, "no such room");
                    return;
                }
                int house = room.getIntValue("houseId");
                if (nameTaken("room", "houseId", house, "name", d.getString("name"), "roomId", room.getString("roomId"))) {
                    fail(q, 7, "name exists");
                    return;
                }
                room.put("name", d.getString("name"));
                for (JSONObject dev : devicesIn(house, room.getIntValue("roomId"))) {
                    dev.put("roomName", room.getString("name"));
                }
                state.bump("roomList", house);
                state.bump("devList", house);
                members(q, house, room);
                break;
            }
            case "deleteRoom": {
                JSONObject room = state.remove("room", d.getString("roomId"));
                if (room == null) {
                    fail(q, 10, "no such room");
                    return;
                }
                int house = room.getIntValue("houseId");
                List<JSONObject> left = CloudState.sorted(state.where("room", "houseId", house));
                for (JSONObject dev : devicesIn(house, room.getIntValue("roomId"))) {
                    if (!left.isEmpty()) {
                        dev.put("roomId", left.get(0).getIntValue("roomId"));
                        dev.put("roomName", left.get(0).getString("name"));
                        dev.put("roomType", left.get(0).getString("type"));
                    }
                }
                state.bump("roomList", house);
                state.bump("devList", house);
                JSONObject p = new JSONObject();
                p.put("roomId", room.getIntValue("roomId"));
                members(q, house, p);
                break;
            }
            case "updateSort":
                updateSort(q, h);
                break;

            // ---------------- device records
            case "queryDevice":
                reply(q, CloudState.sorted(state.where("device", "houseId", h)), "devListVersion", state.version("devList", h));
                break;
            case "queryDeviceStatus": {
                JSONArray list = new JSONArray();
                for (JSONObject dev : state.where("device", "houseId", h)) {
                    JSONObject s = new JSONObject();
                    copy(dev, s, "devId", "devStatus", "isOnline");
                    list.add(s);
                }
                reply(q, list);
                break;
            }
            case "updateDevice": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev == null) {
                    fail(q, 10, "no such device");
                    return;
                }
                if (d.containsKey("roomId")) {
                    placeInRoom(dev, d.getIntValue("roomId"));
                }
                copy(d, dev, "devName", "devPwd");
                if (d.containsKey("devIconType")) {
                    dev.put("devIconType", d.getString("devIconType"));
                    dev.put("iconUrl", dev.getString("devType") + "_" + d.getString("devIconType") + ".png");
                }
                state.bump("devList", dev.getIntValue("houseId"));
                members(q, dev.getIntValue("houseId"), dev);
                break;
            }
            case "unboundDevice": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev == null) {
                    fail(q, 10, "no such device");
                    return;
                }
                int house = dev.getIntValue("houseId");
                for (JSONObject same : state.where("device", "devMac", dev.getString("devMac"))) {
                    removeDevice(same);
                }
                members(q, house, dev);
                break;
            }
            case "batchDeleteDevice": {
                JSONArray macs = new JSONArray();
                for (Object id : d.getJSONArray("devIds")) {
                    JSONObject dev = state.get("device", id);
                    if (dev != null) {
                        removeDevice(dev);
                        if (!macs.contains(dev.getString("devMac"))) {
                            macs.add(dev.getString("devMac"));
                        }
                    }
                }
                members(q, h, macs);
                break;
            }
            case "batchMoveDevice":
                for (Object id : d.getJSONArray("devIds")) {
                    JSONObject dev = state.get("device", id);
                    if (dev != null) {
                        placeInRoom(dev, d.getIntValue("roomId"));
                    }
                }
                state.bump("devList", h);
                members(q, h, d);
                break;
            case "createDeviceFolder": {
                JSONObject folder = new JSONObject();
                folder.put("devId", "qw_folder" + state.nextId("folder", 1));
                folder.put("devMac", folder.getString("devId"));
                folder.put("devName", d.getString("folderName"));
                folder.put("devType", "1401");
                folder.put("devPort", "01");
                folder.put("houseId", h);
                folder.put("isShow", "1");
                folder.put("isOnline", "01");
                folder.put("groupId", "0");
                folder.put("sort", -1);
                placeInRoom(folder, d.getIntValue("roomId"));
                state.put("device", folder.getString("devId"), folder);
                state.bump("devList", h);
                members(q, h, folder);
                break;
            }
            case "boundDevice":
                boundDevice(q);
                break;
            case "svrQueryDevInfo": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev != null) {
                    JSONObject p = new JSONObject();
                    copy(dev, p, "devId", "version", "zbSignal", "isOnline");
                    p.put("battery", dev.getString("battery") == null || dev.getString("battery").isEmpty()
                            ? null : dev.getInteger("battery"));
                    gwPush(dev.getIntValue("houseId"), gateway(dev.getIntValue("houseId")).clientId(dev), q.api, p);
                }
                break;
            }
            case "getDeviceIconByDevType": {
                JSONArray icons = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    JSONObject icon = new JSONObject();
                    icon.put("devIconType", String.valueOf(i));
                    icon.put("devIconName", "Style " + i);
                    icon.put("iconUrl", d.getString("devType") + "_" + i + ".png");
                    icons.add(icon);
                }
                JSONObject p = new JSONObject();
                p.put("devType", d.getString("devType"));
                p.put("icons", icons);
                reply(q, p);
                break;
            }
            case "queryNewDevice": {
                JSONArray list = new JSONArray();
                for (JSONObject dev : gateway(h).joined.values()) {
                    if (dev.getString("devType").equals(d.getString("devType")) && state.get("device", dev.getString("devId")) == null
                            && !dev.getString("devMac").equals(d.getString("devMac"))) {
                        list.add(dev);
                    }
                }
                reply(q, list);
                break;
            }
            case "insteadDevice":
                insteadDevice(q);
                break;
            case "getDeviceByDeviceSN": {
                // where the device is bound, one entry a port; without a home the app tells it is not bound
                JSONObject found = findBySn(d.getString("deviceSn"));
                if (found == null) {
                    fail(q, 30, "no such serial number");
                    return;
                }
                JSONArray list = new JSONArray();
                for (JSONObject dev : state.where("device", "devMac", found.getString("devMac"))) {
                    if (state.member(dev.getIntValue("houseId"), q.uid) == null) {
                        fail(q, 7, "device already bound");
                        return;
                    }
                    JSONObject s = new JSONObject();
                    copy(dev, s, "devName", "devPort", "roomName", "remark", "gwMac", "cgwMac");
                    s.put("houseName", state.get("house", dev.getIntValue("houseId")).getString("name"));
                    s.put("hasInstallCode", true);
                    list.add(s);
                }
                if (list.isEmpty()) {
                    JSONObject s = new JSONObject();
                    copy(found, s, "devName", "devPort");
                    list.add(s);
                }
                reply(q, list);
                break;
            }
            case "scanAndAddDevice": {
                int house = houseOfGateway(d.getString("gwMac"));
                JSONObject found = house == 0 ? null : gateway(house).joinBySn(d.getString("deviceSn"));
                if (found == null) {
                    fail(q, 30, "no such serial number");
                } else if (state.get("device", found.getString("devId")) != null) {
                    fail(q, 7, "device already bound");
                } else {
                    JSONArray list = new JSONArray();
                    list.add(found);
                    reply(q, list);
                }
                break;
            }
            case "queryTempHumList":
                queryTempHum(q);
                break;
            case "getDeviceData": {
                JSONObject p = new JSONObject();
                p.put("devId", d.getString("devId"));
                p.put("dateType", d.containsKey("searchType") ? d.getString("searchType")
                        : d.containsKey("month") ? "month" : d.containsKey("year") ? "year" : "day");
                JSONArray list = new JSONArray();
                for (JSONObject rec : state.where("energy", "devId", d.getString("devId"))) {
                    if (p.getString("dateType").equals(rec.getString("dateType"))) {
                        list.add(rec);
                    }
                }
                p.put("list", list);
                reply(q, p);
                break;
            }
            case "queryLockAlias": {
                JSONObject p = new JSONObject();
                p.put("devId", d.getString("devId"));
                JSONArray list = new JSONArray();
                for (String no : SimGateway.LOCK_USERS) {
                    JSONObject a = state.get("lockAlias", d.getString("devId") + ":" + no);
                    JSONObject e = new JSONObject();
                    e.put("lockUserNo", no);
                    e.put("lockAlias", a == null ? "" : a.getString("lockAlias"));
                    list.add(e);
                }
                p.put("lockAliasList", list);
                reply(q, p);
                break;
            }
            case "addLockAlias":
                for (int i = 0; i < q.a.size(); i++) {
                    JSONObject a = q.a.getJSONObject(i);
                    state.put("lockAlias", a.getString("devId") + ":" + a.getString("lockUserNo"), a);
                }
                reply(q, q.a);
                break;
            case "getUserCustomData": {
                JSONArray list = new JSONArray();
                for (JSONObject c : state.where("customData", "houseId", h)) {
                    if (c.getLongValue("userId") == q.uid && (!d.containsKey("type") || d.getString("type").equals(c.getString("type")))) {
                        JSONObject e = new JSONObject();
                        copy(c, e, "type", "customData");
                        list.add(e);
                    }
                }
                reply(q, list);
                break;
            }
            case "addUserCustomData":
                for (int i = 0; i < q.a.size(); i++) {
                    JSONObject c = q.a.getJSONObject(i);
                    c.put("userId", q.uid);
                    state.put("customData", q.uid + ":" + c.getIntValue("houseId") + ":" + c.getString("type"), c);
                }
                reply(q, q.a.size() == 1 ? q.a.getJSONObject(0) : q.a);  // the app reads the one entry it sent
                break;

            // ---------------- device control (relayed to the gateway)
            case "svrDevControl":
            case "svrDevParameterSet": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev == null) {
                    fail(q, 10, "no such device");
                    return;
                }
                gateway(dev.getIntValue("houseId")).command(dev, d.getString("cmdContent"));
                if ("svrDevParameterSet".equals(q.api)) {
                    reply(q, d);
                }
                break;
            }
            case "svrDevAttributeSet": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev == null) {
                    fail(q, 10, "no such device");
                    return;
                }
                JSONObject params = dev.getString("params") == null ? new JSONObject() : JSON.parseObject(dev.getString("params"));
                JSONObject set = d.getJSONObject("params");
                if (set != null) {
                    params.putAll(set);
                    params.remove("uniqueId");
                }
                dev.put("params", params.toJSONString());
                state.bump("devList", dev.getIntValue("houseId"));
                // the requester's app tells its own change (clientId) from another member's
                members(q, dev.getIntValue("houseId"), dev);
                if (set != null && "03".equals(set.getString("setSelfStudy"))) {
                    // a presence sensor told its learning time is over reports it has learned the still room ("04")
                    later(500, () -> {
                        JSONObject learned = JSON.parseObject(dev.getString("params"));
                        learned.put("setSelfStudy", "04");
                        dev.put("params", learned.toJSONString());
                        gwPush(dev.getIntValue("houseId"), gateway(dev.getIntValue("houseId")).clientId(dev), q.api, dev);
                    });
                }
                break;
            }
            case "svrInfraredControl": {
                // the IR device sends the key; the cloud keeps what was sent
                JSONObject sent = new JSONObject();
                copy(d, sent, "devId", "btnNum");
                sent.put("time", System.currentTimeMillis());
                state.put("infrared", state.nextId("infrared", 1), sent);
                reply(q, d);
                break;
            }
            case "svrMatchAC": {
                reply(q, d);
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev != null) {
                    gateway(dev.getIntValue("houseId")).match(dev, d.getString("cmdContent"));
                }
                break;
            }
            case "svrDevSkillGroup":
                reply(q, d);
                break;
            case "svrRemoteUnlock": {
                JSONObject dev = state.get("device", d.getString("devId"));
                JSONObject m = dev == null ? null : state.member(dev.getIntValue("houseId"), q.uid);
                if (m == null) {
                    fail(q, 20, "no permission");
                } else if (m.getLongValue("expireTime") > 0 && m.getLongValue("expireTime") < System.currentTimeMillis()) {
                    fail(q, 26, "permission expired");
                } else if (d.getIntValue("isAuth") != 1) {
                    fail(q, 0, "unlock rejected");
                } else {
                    JSONObject log = new JSONObject();
                    log.put("executeId", dev.getString("devId"));
                    log.put("devId", dev.getString("devId"));
                    log.put("createdBy", q.user.getString("username"));
                    log.put("logContent", "unlock");
                    log("log", dev.getIntValue("houseId"), "08", log);
                    reply(q, d);
                    gateway(dev.getIntValue("houseId")).report(dev, "e1", false);
                }
                break;
            }
            case "svrDevPersonalAttr": {
                JSONObject dev = state.get("device", d.getString("devId"));
                JSONObject p = new JSONObject();
                p.put("devId", d.getString("devId"));
                p.put("params", dev == null ? "{}" : dev.getString("params"));
                reply(q, p);
                break;
            }
            case "getTVList": {
                JSONObject p = new JSONObject();
                p.put("devId", d.getString("devId"));
                JSONArray list = new JSONArray();
                boolean sets = "2".equals(d.getString("type"));
                for (JSONObject t : state.where(sets ? "tvSet" : "tvShow", "devId", d.getString("devId"))) {
                    list.add(t);
                }
                if (!sets) {
                    // the TV's channels (128 on), each with the remote's button number bound to it, if any
                    list.clear();
                    for (int i = 0; i < SimGateway.TV_CHANNELS; i++) {
                        JSONObject bound = state.get("tvShow", d.getString("devId") + ":" + (128 + i));
                        JSONObject c = new JSONObject();
                        c.put("channelNum", String.valueOf(128 + i));
                        c.put("btnNum", bound == null ? "" : bound.getString("btnNum"));
                        list.add(c);
                    }
                }
                p.put(sets ? "tvSet" : "tvShow", list);
                reply(q, p);
                break;
            }
            case "updateTVBtnName": {
                JSONObject t = state.get("tvSet", d.getString("devId") + ":" + d.getString("tvSetId"));
                if (t == null) {
                    t = new JSONObject();
                    copy(d, t, "devId", "tvSetId");
                    state.put("tvSet", d.getString("devId") + ":" + d.getString("tvSetId"), t);
                }
                t.put("btnName", d.getString("btnName"));
                reply(q, t);
                break;
            }
            case "bindTVBtn":
                for (JSONObject t : state.where("tvShow", "devId", d.getString("devId"))) {
                    state.table("tvShow").values().remove(t);
                }
                for (int i = 0; d.getJSONArray("channelList") != null && i < d.getJSONArray("channelList").size(); i++) {
                    JSONObject c = d.getJSONArray("channelList").getJSONObject(i);
                    c.put("devId", d.getString("devId"));
                    state.put("tvShow", d.getString("devId") + ":" + c.getString("channelNum"), c);
                }
                reply(q, d);
                break;

            // ---------------- gateway and pairing
            case "queryUserGateway": {
                JSONArray list = new JSONArray();
                SimGateway gw = state.gateways.get(h);
                JSONObject m = state.member(h, q.uid);
                if (gw != null && gw.bound) {
                    list.add(gw.gateway(m == null ? "2" : String.valueOf(m.getIntValue("type"))));
                }
                reply(q, list);
                break;
            }
            case "boundGateway":
                boundGateway(q, h);
                break;
            case "deleteUserGateway": {
                SimGateway gw = state.gateways.get(h);
                if (gw == null || !gw.bound) {
                    fail(q, 10, "no gateway");
                    return;
                }
                for (JSONObject dev : state.where("device", "houseId", h)) {
                    if (gw.mac.equals(dev.getString("gwMac"))) {
                        removeDevice(dev);
                    }
                }
                JSONObject log = new JSONObject();
                log.put("gatewayMac", gw.mac);
                log.put("logContent", "02");
                log("gatewayLog", h, "gw", log);
                gw.stopPairing();
                state.gateways.remove(h);
                state.bump("houseList", "all");
                changed(h, "updateHouse", uid -> state.houseInfo(h, uid));
                JSONObject p = new JSONObject();
                p.put("houseId", h);
                members(q, h, p);
                break;
            }
            case "updateGatewayPushFlag": {
                SimGateway gw = state.gateways.get(houseOfGateway(d.getString("gatewayMac")));
                if (gw != null) {
                    gw.pushFlag = d.getIntValue("pushFlag");
                }
                JSONObject p = new JSONObject();
                copy(d, p, "gatewayMac", "pushFlag");
                reply(q, p);
                break;
            }
            case "svrCoordinatorParam": {
                SimGateway gw = state.gateways.get(h);
                if (gw == null || !gw.bound) {
                    fail(q, 10, "no gateway");
                    return;
                }
                gw.backupTime = System.currentTimeMillis();
                state.bump("houseList", "all");
                reply(q, d);
                break;
            }
            case "devAddEnable": {
                int house = houseOfGateway(d.getString("gatewayMac"));
                if (house == 0) {
                    fail(q, 10, "no such gateway");
                } else if ("01".equals(d.getString("networkStatus"))) {
                    gateway(house).startPairing();
                } else {
                    gateway(house).stopPairing();
                }
                break;
            }

            // ---------------- scenes, groups, scene panels
            case "queryScene":
                reply(q, scenes(h), "scenesListVersion", state.version("scenesList", h));
                break;
            case "addScene":
            case "updateScene":
                saveScene(q, h);
                break;
            case "deleteScene": {
                JSONObject scene = deleteScene(q, d.getString("sceId"));
                if (scene == null) {
                    fail(q, 10, "no such scene");
                    return;
                }
                JSONObject p = new JSONObject();
                p.put("sceId", scene.getIntValue("sceId"));
                members(q, scene.getIntValue("houseId"), p);
                break;
            }
            case "batchDeleteScene": {
                JSONArray ids = new JSONArray();
                for (Object id : d.getJSONArray("sceIds")) {
                    if (deleteScene(q, id) != null) {
                        ids.add(Integer.valueOf(String.valueOf(id)));
                    }
                }
                members(q, h, ids);
                break;
            }
            case "copyFunc": {
                JSONObject copyOf = d.getJSONObject("payload");
                JSONObject source = state.get("scene", copyOf.getString("sceId"));
                if (source == null) {
                    fail(q, 10, "no such scene");
                    return;
                }
                if (nameTaken("scene", "houseId", h, "sceName", copyOf.getString("sceName"), null, null)) {
                    fail(q, 7, "name exists");
                    return;
                }
                JSONObject scene = JSON.parseObject(source.toJSONString());
                scene.put("sceId", (int) state.nextId("scene", 1));
                scene.put("sceName", copyOf.getString("sceName"));
                scene.put("sort", state.where("scene", "houseId", h).size());
                state.put("scene", scene.getIntValue("sceId"), scene);
                state.bump("scenesList", h);
                sceneLog(q, scene, "05");
                JSONObject p = new JSONObject();
                p.put("type", 1);
                p.put("data", scene);
                members(q, h, p);
                // the app's SDK keeps no copy in its scene cache: the list follows
                pushScenes(h);
                break;
            }
            case "svrSceExec": {
                String sceId = q.raw instanceof String && !d.containsKey("sceneId") ? (String) q.raw : d.getString("sceneId");
                JSONObject scene = state.get("scene", sceId);
                if (scene == null) {
                    fail(q, 10, "no such scene");
                    return;
                }
                // isPlayMusic 0: the scene runs without its music (the actions of its music players)
                runScene(scene, q.user.getString("username"), !"0".equals(d.getString("isPlayMusic")));
                reply(q, q.raw);
                break;
            }
            case "queryLastSceneLog": {
                JSONObject params = d.getJSONObject("params");
                int house = params.getIntValue("houseId");
                List<JSONObject> logs = logs("log", house, "01", null);
                if (params.containsKey("groupId")) {
                    logs.removeIf(l -> {
                        JSONObject s = state.get("scene", l.getString("executeId"));
                        return s == null || s.getIntValue("groupId") != params.getIntValue("groupId");
                    });
                }
                reply(q, page(logs, d.getIntValue("pageNum"), d.getIntValue("pageSize"), "type", "01"));
                break;
            }
            case "sceneSnapshot": {
                JSONArray cmd = new JSONArray();
                for (Object roomId : d.getJSONArray("roomIds")) {
                    for (JSONObject dev : devicesIn(h, Integer.parseInt(String.valueOf(roomId)))) {
                        String ct = dev.getString("controlType");
                        if ("1".equals(dev.getString("isShow")) && ct != null && (ct.startsWith("02") || ct.startsWith("03"))) {
                            cmd.add(deviceCmd(dev.getString("devId"), dev.getString("devStatus"),
                                    dev.getString("devType").startsWith("02") ? "2" : "1"));
                        }
                    }
                }
                if (cmd.isEmpty()) {
                    fail(q, 74, "no devices in the rooms");
                    return;
                }
                JSONObject p = new JSONObject();
                p.put("houseId", h);
                p.put("cmd", cmd);
                reply(q, p);
                break;
            }
            case "querySceneAlias":
                reply(q, sceneAliases(d.getString("sceId")));
                break;
            case "addSceneAlias": {
                JSONObject a = new JSONObject();
                a.put("sceAliasId", (int) state.nextId("sceneAlias", 1));
                a.put("sceAlias", d.getString("sceAlias"));
                a.put("sceId", d.getIntValue("sceId"));
                a.put("houseId", h);
                state.put("sceneAlias", a.getIntValue("sceAliasId"), a);
                // the new alias only: the app adds it to the list it shows
                JSONObject p = sceneAliases(d.getString("sceId"));
                p.getJSONArray("sceAliasList").removeIf(e -> ((JSONObject) e).getIntValue("sceAliasId") != a.getIntValue("sceAliasId"));
                reply(q, p);
                break;
            }
            case "deleteSceneAlias": {
                JSONObject a = state.remove("sceneAlias", d.getString("sceAliasId"));
                if (a == null) {
                    fail(q, 10, "no such alias");
                    return;
                }
                JSONObject p = new JSONObject();
                p.put("sceAliasId", a.getIntValue("sceAliasId"));
                p.put("sceId", a.getIntValue("sceId"));
                reply(q, p);
                break;
            }
            case "getIconByType": {
                JSONArray icons = new JSONArray();
                String kind = d.getIntValue("type") == 3 ? "scene_bg_" : "scene_icon_";
                for (int i = 1; i <= 6; i++) {
                    JSONObject icon = new JSONObject();
                    icon.put("iconUrl", fileBase + "/icons/" + kind + i + ".png");
                    icon.put("iconSeries", String.valueOf((i + 1) / 2));
                    icons.add(icon);
                }
                JSONObject p = new JSONObject();
                p.put("type", d.getIntValue("type"));
                p.put("icons", icons);
                reply(q, p);
                break;
            }
            case "queryGroup":
                reply(q, groups(h), "groupListVersion", state.version("groupList", h));
                break;
            case "addGroup":
            case "updateGroup": {
                boolean add = "addGroup".equals(q.api);
                if (nameTaken("group", "houseId", h, "groupName", d.getString("groupName"), add ? null : "groupId", d.getString("groupId"))) {
                    fail(q, 7, "name exists");
                    return;
                }
                JSONObject g = add ? new JSONObject() : state.get("group", d.getString("groupId"));
                if (g == null) {
                    fail(q, 10, "no such group");
                    return;
                }
                if (add) {
                    g.put("groupId", (int) state.nextId("group", 1));
                    g.put("houseId", h);
                    g.put("type", d.getString("type"));
                    g.put("sort", state.where("group", "houseId", h).size());
                    g.put("createdBy", q.user.getString("username"));
                    state.put("group", g.getIntValue("groupId"), g);
                }
                g.put("groupName", d.getString("groupName"));
                g.put("sceneNum", state.where("scene", "groupId", g.getIntValue("groupId")).size());
                state.bump("groupList", h);
                members(q, h, g);
                break;
            }
            case "deleteGroup": {
                JSONObject g = state.remove("group", d.getString("groupId"));
                if (g == null) {
                    fail(q, 10, "no such group");
                    return;
                }
                for (JSONObject s : state.where("scene", "groupId", g.getIntValue("groupId"))) {
                    s.put("groupId", 0);
                }
                state.bump("groupList", g.getIntValue("houseId"));
                state.bump("scenesList", g.getIntValue("houseId"));
                JSONObject p = new JSONObject();
                p.put("groupId", g.getIntValue("groupId"));
                pushScenes(g.getIntValue("houseId"));
                members(q, g.getIntValue("houseId"), p);
                break;
            }
            case "batchMoveGroup":
                for (Object id : d.getJSONArray("sceIds")) {
                    JSONObject s = state.get("scene", id);
                    if (s != null) {
                        s.put("groupId", d.getIntValue("groupId"));
                    }
                }
                state.bump("scenesList", h);
                state.bump("groupList", h);
                pushScenes(h);
                members(q, h, d);
                break;
            case "queryScenePanel":
                if (d.containsKey("devId")) {
                    reply(q, scenePanel(d.getString("devId")));
                } else {
                    JSONArray list = new JSONArray();
                    for (JSONObject dev : state.where("device", "houseId", h)) {
                        if (SimGateway.isScenePanel(dev.getString("devType"))) {
                            list.add(scenePanel(dev.getString("devId")));
                        }
                    }
                    reply(q, list);
                }
                break;
            case "boundScenePanelButton":
            case "deleteScenePanelButton": {
                JSONArray buttons = d.getJSONArray("buttonList");
                for (int i = 0; buttons != null && i < buttons.size(); i++) {
                    JSONObject b = buttons.getJSONObject(i);
                    String key = d.getString("devId") + ":" + b.getString("button");
                    if ("boundScenePanelButton".equals(q.api)) {
                        JSONObject old = state.get("panelButton", key);
                        b.put("devId", d.getString("devId"));
                        if (b.getString("buttonName") == null && old != null) {
                            b.put("buttonName", old.getString("buttonName"));
                        }
                        state.put("panelButton", key, b);
                    } else {
                        JSONObject old = state.get("panelButton", key);
                        if (old != null) {
                            old.remove("sceId");
                        }
                    }
                }
                members(q, h, d);
                break;
            }
            case "updateSceneButton": {
                String key = d.getString("devId") + ":" + d.getString("button");
                JSONObject b = state.get("panelButton", key);
                if (b == null) {
                    b = new JSONObject();
                    b.put("devId", d.getString("devId"));
                    b.put("button", d.getString("button"));
                    state.put("panelButton", key, b);
                }
                b.put("buttonName", d.getString("buttonName"));
                reply(q, b);
                break;
            }

            // ---------------- automations
            case "queryAutomation":
                reply(q, state.where("automation", "houseId", h), "automationListVersion", state.version("automationList", h));
                break;
            case "addAutomation":
            case "updateAutomation": {
                boolean add = "addAutomation".equals(q.api);
                JSONObject old = add ? null : state.get("automation", d.getString("automationId"));
                if (!add && old == null) {
                    fail(q, 10, "no such automation");
                    return;
                }
                if (add) {
                    d.put("automationId", (int) state.nextId("automation", 1));
                }
                if (old != null && d.getString("open") != null && !d.getString("open").equals(old.getString("open"))) {
                    // the automation log: turned on (02) or off (03)
                    JSONObject log = new JSONObject();
                    log.put("executeId", String.valueOf(d.getIntValue("automationId")));
                    log.put("createdBy", q.user.getString("username"));
                    log.put("logContent", "1".equals(d.getString("open")) ? "02" : "03");
                    log("log", h, "02", log);
                }
                d.remove("username");
                state.put("automation", d.getIntValue("automationId"), d);
                state.bump("automationList", h);
                members(q, h, d);
                break;
            }
            case "deleteAutomation": {
                JSONObject a = state.remove("automation", d.getString("automationId"));
                if (a == null) {
                    fail(q, 10, "no such automation");
                    return;
                }
                state.bump("automationList", a.getIntValue("houseId"));
                JSONObject p = new JSONObject();
                p.put("automationId", a.getIntValue("automationId"));
                members(q, a.getIntValue("houseId"), p);
                break;
            }

            // ---------------- device bindings: multi-control (2), links (3), light groups (4)
            case "queryDevBind":
                reply(q, state.where("devBind", "houseId", h), "devBindListVersion", state.version("devBindList", h));
                break;
            case "addDevBind":
            case "updateDevBind":
                saveDevBind(q, h);
                break;
            case "deleteDevBind": {
                JSONObject b = state.remove("devBind", d.getString("devBindId"));
                if (b == null) {
                    fail(q, 10, "no such binding");
                    return;
                }
                int house = b.getIntValue("houseId");
                JSONObject group = state.remove("device", "qw_group" + b.getIntValue("devBindId"));
                if (group != null) {
                    members(q, house, "unboundDevice", group);
                }
                state.bump("devBindList", house);
                state.bump("devList", house);
                JSONObject p = new JSONObject();
                p.put("devBindId", b.getIntValue("devBindId"));
                members(q, house, p);
                break;
            }

            // ---------------- members and messages
            case "houseMemberList": {
                JSONArray list = new JSONArray();
                for (JSONObject m : state.where("member", "houseId", h)) {
                    list.add(state.userInfo(m));
                }
                reply(q, list, "memberListVersion", state.version("memberList", h));
                break;
            }
            case "sendAddMemberMsg":
                sendInvitation(q, h);
                break;
            case "queryMsgPageList": {
                List<JSONObject> msgs = state.where("message", "userId", q.uid);
                msgs.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("updatedTime")).reversed());
                reply(q, page(msgs, d.getIntValue("pageNum"), d.getIntValue("pageSize")));
                break;
            }
            case "addMember": {
                long memberId = d.getLongValue("memberId");
                if (state.get("house", h) == null || state.userById(memberId) == null) {
                    fail(q, 12, "no such user");
                    return;
                }
                if (state.member(h, memberId) == null) {
                    state.addMember(h, memberId, 2, 0);
                    state.bump("houseList", "all");
                    // the new member's app puts the home first in its list, where "look_for" switches to
                    send("digihome/app/" + memberId, "addHouse", q.clientId, q.ver, body(1, "ok", state.houseInfo(h, memberId)));
                }
                JSONObject msg = state.get("message", d.getString("msgId"));
                if (msg != null) {
                    msg.put("isAgree", "1");
                    msg.put("updatedTime", System.currentTimeMillis());
                }
                members(q, h, state.userInfo(state.member(h, memberId)));
                break;
            }
            case "updateMember": {
                JSONObject m = state.member(h, d.getLongValue("memberId"));
                if (m == null) {
                    fail(q, 12, "no such member");
                    return;
                }
                JSONObject self = state.member(h, q.uid);
                m.put("type", d.getIntValue("type"));
                m.put("expireTime", d.getLongValue("expireTime"));
                state.bump("memberList", h);
                members(q, h, state.userInfo(m));
                if (d.getIntValue("type") == 1 && self != null && self != m && self.getIntValue("type") == 1) {
                    self.put("type", 2);
                    members(q, h, state.userInfo(self));
                }
                break;
            }
            case "deleteMember": {
                long memberId = d.getLongValue("memberId");
                List<Long> uids = state.memberIds(h);
                if (state.remove("member", h + ":" + memberId) == null) {
                    fail(q, 12, "no such member");
                    return;
                }
                state.bump("memberList", h);
                state.bump("houseList", "all");
                JSONObject user = new JSONObject();
                user.put("userId", memberId);
                JSONObject p = new JSONObject();
                p.put("user", user);
                p.put("houseId", h);
                members(q, uids, uid -> p);
                break;
            }

            // ---------------- security
            case "querySecurity": {
                JSONObject p = new JSONObject();
                p.put("houseId", h);
                p.put("securityList", state.where("security", "houseId", h));
                reply(q, p, "securityModeVersion", state.version("securityMode", h));
                break;
            }
            case "addSecurity":
            case "updateSecurity": {
                boolean add = "addSecurity".equals(q.api);
                JSONObject s = add ? new JSONObject() : state.get("security", d.getString("securityId"));
                if (s == null) {
                    fail(q, 10, "no such mode");
                    return;
                }
                if (add) {
                    s.put("securityId", (int) state.nextId("security", 1));
                    s.put("houseId", h);
                    s.put("securityStatus", "0");
                    state.put("security", s.getIntValue("securityId"), s);
                }
                copy(d, s, "securityName", "securityType", "countdown", "securityDevList");
                state.bump("securityMode", h);
                JSONObject p = new JSONObject();
                p.put("security", s);
                members(q, h, p);
                break;
            }
            case "deleteSecurity": {
                JSONObject s = state.get("security", d.getString("securityId"));
                if (s == null) {
                    fail(q, 10, "no such mode");
                    return;
                }
                state.remove("security", d.getString("securityId"));
                state.bump("securityMode", h);
                members(q, h, d);
                break;
            }
            case "svrSecurityOpen": {
                if (arm(h, d.getString("securityMode"), q.user.getString("username")) == null) {
                    fail(q, 10, "no such mode");
                    return;
                }
                JSONObject p = new JSONObject();
                p.put("securityMode", d.getIntValue("securityMode"));
                p.put("houseId", h);
                members(q, h, p);
                break;
            }
            case "getSecurityDevEnable": {
                JSONArray list = new JSONArray();
                for (JSONObject dev : state.where("device", "houseId", h)) {
                    if (dev.getString("devType").startsWith("02")) {
                        JSONObject e = new JSONObject();
                        e.put("devId", dev.getString("devId"));
                        e.put("enable", dev.getString("securityEnable") == null ? "01" : dev.getString("securityEnable"));
                        list.add(e);
                    }
                }
                reply(q, list);
                break;
            }
            case "svrSecurityDevOpen": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev == null) {
                    fail(q, 10, "no such device");
                    return;
                }
                dev.put("securityEnable", "1".equals(d.getString("open")) || "01".equals(d.getString("open")) ? "01" : "00");
                JSONObject p = new JSONObject();
                p.put("devId", dev.getString("devId"));
                reply(q, p);
                break;
            }

            // ---------------- logs
            case "queryLogPageList":
            case "querySecurityLogPageList": {
                JSONObject params = d.getJSONObject("params");
                String type = params.getString("type");
                String table = "queryLogPageList".equals(q.api) ? "log" : "securityLog";
                List<JSONObject> logs = logs(table, params.getIntValue("houseId"), type, params.getString("devId"));
                JSONObject p = page(logs, d.getIntValue("pageNum"), d.getIntValue("pageSize"), "type", type);
                if (params.containsKey("devId")) {
                    p.put("devId", params.getString("devId"));
                }
                reply(q, p);
                break;
            }
            case "queryGatewayLogPageList": {
                String mac = d.getJSONObject("params").getString("gatewayMac");
                List<JSONObject> logs = state.where("gatewayLog", "gatewayMac", mac);
                logs.sort(Comparator.comparingLong((JSONObject l) -> l.getLongValue("logId")).reversed());
                reply(q, page(logs, d.getIntValue("pageNum"), d.getIntValue("pageSize"), "gatewayMac", mac));
                break;
            }
            case "queryDeviceOtaLogPageList":
                reply(q, page(logs("otaLog", d.getJSONObject("params").getIntValue("houseId"), "ota", null),
                        d.getIntValue("pageNum"), d.getIntValue("pageSize")));
                break;
            case "deleteLog":
            case "deleteSecurityLog": {
                List<JSONObject> logs = logs("deleteLog".equals(q.api) ? "log" : "securityLog", h, d.getString("type"), d.getString("devId"));
                if (logs.isEmpty()) {
                    fail(q, 6, "no data");
                    return;
                }
                for (JSONObject l : logs) {
                    state.remove("deleteLog".equals(q.api) ? "log" : "securityLog", l.getLongValue("logId"));
                }
                reply(q, d);
                break;
            }

            // ---------------- voice commands
            case "getVCList":
                reply(q, phraseLibrary(d.getString("voiceOrAcType")), "vcListVersion", 1);
                break;
            case "queryVoiceCommand": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject v : state.where("voiceCommand", "houseId", h)) {
                    if (String.valueOf(v.getString("voiceDevId")).equals(String.valueOf(d.getString("voiceDevId")))) {
                        list.add(v);
                    }
                }
                reply(q, list, "offlineVoiceListVer", state.version("vcList", h));
                break;
            }
            case "addVoiceCommand":
            case "updateVoiceCommand": {
                boolean add = "addVoiceCommand".equals(q.api);
                JSONObject v = add ? new JSONObject() : state.get("voiceCommand", d.getString("vcId"));
                if (v == null) {
                    fail(q, 10, "no such command");
                    return;
                }
                v.putAll(d);
                v.remove("username");
                if (add) {
                    v.put("vcId", (int) state.nextId("voiceCommand", 1));
                }
                state.put("voiceCommand", v.getIntValue("vcId"), v);
                state.bump("vcList", v.getIntValue("houseId"));
                members(q, v.getIntValue("houseId"), v);
                break;
            }
            case "deleteVoiceCommand": {
                JSONObject v = state.remove("voiceCommand", d.getString("vcId"));
                if (v == null) {
                    fail(q, 10, "no such command");
                    return;
                }
                state.bump("vcList", v.getIntValue("houseId"));
                JSONObject p = new JSONObject();
                p.put("vcId", v.getIntValue("vcId"));
                members(q, v.getIntValue("houseId"), p);
                break;
            }

            // ---------------- music
            case "getSongList":
                reply(q, songList(d.getString("backMusicMac")));
                break;
            case "appGetMusicGroup":
                reply(q, musicGroups(d.getString("devId")));
                break;
            case "appAddMusicGroup": {
                JSONObject g = new JSONObject();
                g.put("devId", d.getString("devId"));
                g.put("musicGroupId", (int) state.nextId("musicGroup", 1));
                g.put("musicGroupName", d.getString("musicGroupName"));
                g.put("musicGroup", musicIds(d.getJSONArray("musicGroup")));
                state.put("musicGroup", g.getIntValue("musicGroupId"), g);
                state.bump("musicGroupList", d.getString("devId"));
                state.bump("songList", d.getString("devId"));
                reply(q, g);
                break;
            }
            case "appUpdateMusicGroup":
                updateMusicGroup(q);
                break;
            case "appDelMusicGroup": {
                JSONObject g = state.remove("musicGroup", d.getString("musicGroupId"));
                if (g == null) {
                    fail(q, 10, "no such song list");
                    return;
                }
                state.bump("musicGroupList", d.getString("devId"));
                state.bump("songList", d.getString("devId"));
                JSONObject p = new JSONObject();
                p.put("devId", d.getString("devId"));
                p.put("musicGroupId", g.getIntValue("musicGroupId"));
                reply(q, p);
                break;
            }
            case "appDeleteMusic": {
                JSONArray ids = musicIds(d.getJSONArray("musicIds"));
                for (Object id : ids) {
                    state.put("deletedSong", d.getString("devId") + ":" + id, new JSONObject());
                }
                for (JSONObject g : state.where("musicGroup", "devId", d.getString("devId"))) {
                    g.getJSONArray("musicGroup").removeAll(ids);
                }
                state.bump("songList", d.getString("devId"));
                JSONObject p = new JSONObject();
                p.put("userId", d.get("userId"));
                p.put("musicIds", ids);
                reply(q, p);
                break;
            }
            case "svrControlMusic": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev == null) {
                    fail(q, 10, "no such device");
                    return;
                }
                gateway(dev.getIntValue("houseId")).controlMusic(dev, d.getString("controlCmd"), d.getLong("incParam"));
                break;
            }
            case "svrGetMusicList":
            case "appGetDirMusicList": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev == null) {
                    fail(q, 10, "no such device");
                    return;
                }
                int pageNum = Math.max(1, d.getIntValue("pageNum"));
                int count = d.getIntValue("pageCount") <= 0 ? 20 : d.getIntValue("pageCount");
                JSONArray songs = new JSONArray();
                for (int i = (pageNum - 1) * count; i < SimGateway.SONGS.length && i < pageNum * count; i++) {
                    songs.add(SimGateway.song(i));
                }
                JSONObject p = new JSONObject();
                p.put("devId", d.getString("devId"));
                p.put("userId", d.get("userId"));
                p.put("pageNum", pageNum);
                p.put("total", SimGateway.SONGS.length);
                p.put("onPlayList", songs);
                if (d.containsKey("dirName")) {
                    p.put("dirName", d.getString("dirName"));
                }
                gwPush(dev.getIntValue("houseId"), gateway(dev.getIntValue("houseId")).clientId(dev), "requestPlayList", p);
                break;
            }
            case "appGetDirList": {
                JSONObject dev = state.get("device", d.getString("devId"));
                if (dev == null) {
                    fail(q, 10, "no such device");
                    return;
                }
                JSONObject p = new JSONObject();
                p.put("devId", d.getString("devId"));
                p.put("dirList", JSONArray.parseArray("[\"Music\",\"Favourites\"]"));
                gwPush(dev.getIntValue("houseId"), gateway(dev.getIntValue("houseId")).clientId(dev), "svrGetDirList", p);
                break;
            }
            case "getDeviceScene": {
                String[] keys = d.getIntValue("type") == 2 ? new String[]{"backMusicId", "backMusicBindSceList"}
                        : d.getIntValue("type") == 3 ? new String[]{"magicMirrorId", "magicMirrorBindSceList"}
                        : new String[]{"zkGwDevId", "zkGwBindSceList"};
                JSONArray list = new JSONArray();
                JSONObject bound = state.get("deviceScene", d.getString("devId") + ":" + d.getString("type"));
                for (Object id : bound == null ? new JSONArray() : bound.getJSONArray("sceIds")) {
                    JSONObject s = state.get("scene", id);
                    if (s != null) {
                        list.add(s);
                    }
                }
                JSONObject p = new JSONObject();
                p.put(keys[0], d.getString("devId"));
                p.put(keys[1], list);
                reply(q, p);
                break;
            }
            case "addDeviceScene": {
                JSONObject b = new JSONObject();
                b.put("sceIds", d.getJSONArray("sceIds"));
                state.put("deviceScene", d.getString("devId") + ":" + d.getString("type"), b);
                JSONObject p = new JSONObject();
                p.put("devId", d.getString("devId"));
                p.put("sceIds", d.getJSONArray("sceIds"));
                reply(q, p);
                break;
            }
            case "getDeviceRelation": {
                int type = d.getIntValue("type");
                String[] keys = type == 2 ? new String[]{"backMusicId", "backMusicBindDevList"}
                        : type == 3 ? new String[]{"magicMirrorId", "magicMirrorBindDevList"}
                        : type == 1 ? new String[]{"intercomId", "intercomBindDevList"}
                        : new String[]{"zkGwDevId", "zkGwBindDevList"};
                JSONObject p = new JSONObject();
                p.put(keys[0], d.getString("parentId"));
                // devices (bindType 1) and groups (bindType 2) are bound apart; groups come as skillGroupDevList
                for (int bindType = 1; bindType <= 2; bindType++) {
                    JSONArray list = new JSONArray();
                    JSONObject bound = state.get("deviceRelation", d.getString("parentId") + ":" + type + ":" + bindType);
                    for (Object id : bound == null ? new JSONArray() : bound.getJSONArray("devIds")) {
                        JSONObject dev = state.get("device", id);
                        if (dev != null) {
                            JSONObject e = dev.clone();
                            e.put("bindType", bindType);
                            list.add(e);
                        }
                    }
                    p.put(bindType == 1 ? keys[1] : "skillGroupDevList", list);
                }
                reply(q, p);
                break;
            }
            case "addDeviceRelation": {
                JSONObject b = new JSONObject();
                b.put("devIds", d.getJSONArray("devIds"));
                b.put("bindType", d.getIntValue("bindType"));
                state.put("deviceRelation", d.getString("parentId") + ":" + d.getIntValue("type") + ":" + d.getIntValue("bindType"), b);
                JSONObject p = new JSONObject();
                p.put("parentId", d.getString("parentId"));
                reply(q, p);
                break;
            }

            // ---------------- firmware
            case "queryDeviceOtaFile":
                reply(q, otaFiles(d.getString("devType"), d.getString("model")), "otaFileListVer", 1);
                break;
            case "queryLatestUpgrade":
                latestUpgrade(q, h);
                break;
            case "svrSoftwareUpgrade":
                softwareUpgrade(q);
                break;
            case "svrGetDevOTAStep": {
                int house = houseOfGateway(d.getString("gatewayMac"));
                reply(q, house == 0 ? new JSONArray() : gateway(house).otaStepList());
                break;
            }

            // ---------------- AI
            case "appGetDeviceListReq": {
                JSONObject p = new JSONObject();
                copy(d, p, "houseId", "roomId", "roomName", "userId", "chat_history", "volume");
                int room = d.getIntValue("roomId");
                JSONArray devices = new JSONArray();
                for (JSONObject dev : room > 0 ? devicesIn(h, room) : state.where("device", "houseId", h)) {
                    if ("1".equals(dev.getString("isShow"))) {
                        JSONObject e = new JSONObject();
                        copy(dev, e, "devId", "devName", "devType", "devStatus", "roomName", "controlType", "isOnline");
                        devices.add(e);
                    }
                }
                p.put("devices", devices);
                reply(q, p);
                break;
            }
            case "appControlDevices": {
                JSONObject info = d.getJSONObject("device_info");
                JSONArray list = info == null ? null : info.getJSONArray("设备列表");
                for (int i = 0; list != null && i < list.size(); i++) {
                    JSONObject e = list.getJSONObject(i);
                    JSONObject dev = state.get("device", e.getString("设备ID"));
                    if (dev != null && e.getString("设备状态") != null) {
                        gateway(dev.getIntValue("houseId")).command(dev, e.getString("设备状态"));
                    }
                }
                reply(q, null);
                break;
            }
            case "AICreateScene":
            case "xzAICreateScene": {
                JSONObject made = state.aiScenes.get(q.uid);
                if ("AICreateScene".equals(q.api) && made == null) {
                    fail(q, 71, "no generated scene to save");
                    return;
                }
                JSONObject scene = new JSONObject();
                scene.put("sceId", (int) state.nextId("scene", 1));
                scene.put("houseId", h);
                scene.put("sceName", d.getString("sceName"));
                scene.put("remark", isEmpty(d.getString("remark")) && made != null ? made.getString("remark") : d.getString("remark"));
                scene.put("bgImgUrl", isEmpty(d.getString("bgImgUrl")) && made != null ? made.getString("bgImgUrl") : d.getString("bgImgUrl"));
                scene.put("groupId", d.getIntValue("groupId"));
                scene.put("sceType", "2");
                scene.put("isShow", "1");
                scene.put("musicInfo", d.getString("musicInfo"));
                scene.put("cmd", made != null && "AICreateScene".equals(q.api) ? made.getJSONArray("cmd") : new JSONArray());
                scene.put("imgVD", new JSONArray());
                scene.put("sort", state.where("scene", "houseId", h).size());
                state.put("scene", scene.getIntValue("sceId"), scene);
                state.bump("scenesList", h);
                if ("AICreateScene".equals(q.api)) {
                    state.aiScenes.remove(q.uid);
                }
                sceneLog(q, scene, "05");
                reply(q, d);
                Req add = new Req();
                add.api = "addScene";
                add.clientId = q.clientId;
                add.ver = q.ver;
                members(add, h, scene);
                break;
            }
            case "GenerateSceneReq":
            case "gwAIPush":
                reply(q, d);
                break;
            case "getXZDeviceInfo":
                xzDeviceInfo(q);
                break;

            default:
                System.out.println("[cloud] unknown api " + q.api);
                fail(q, 10, "unknown api " + q.api);
                break;
        }
        for (JSONObject m : state.where("member", "userId", q.uid)) {
            recount(m.getIntValue("houseId"));
        }
    }

    /**
     * When a bind, move or removal changed the device count of a home's rooms: the apps on the home get its rooms again,
     * as their queryRoom would.
     */
    private void recount(int houseId) {
        List<JSONObject> rooms = CloudState.sorted(state.where("room", "houseId", houseId));
        if (countDevices(houseId, rooms)) {
            state.bump("roomList", houseId);
            gwRaw(houseId, "cloud", "queryRoom", body(1, "ok", rooms, "roomListVersion", state.version("roomList", houseId)));
        }
    }

    /** Sets each room's devCount to the number of the home's devices it holds; true if one of them changed. */
    private boolean countDevices(int houseId, List<JSONObject> rooms) {
        boolean changed = false;
        for (JSONObject room : rooms) {
            int count = devicesIn(houseId, room.getIntValue("roomId")).size();
            changed |= count != room.getIntValue("devCount");
            room.put("devCount", count);
        }
        return changed;
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void copy(JSONObject from, JSONObject to, String... keys) {
        for (String k : keys) {
            if (from.containsKey(k)) {
                to.put(k, from.get(k));
            }
        }
    }

    /** Compares dotted versions as numbers, e.g. "1.0.15.00" > "1.0.14.00". */
    static int compareDotted(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parse(x[i]) : 0;
            long r = i < y.length ? parse(y[i]) : 0;
            if (p != r) {
                return Long.compare(p, r);
            }
        }
        return 0;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean nameTaken(String table, String scopeField, Object scope, String nameField, String name, String idField, String id) {
        for (JSONObject r : state.where(table, scopeField, scope)) {
            if (String.valueOf(name).equals(r.getString(nameField)) && (idField == null || !String.valueOf(id).equals(r.getString(idField)))) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> devicesIn(int houseId, int roomId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject dev : state.where("device", "houseId", houseId)) {
            if (dev.getIntValue("roomId") == roomId) {
                out.add(dev);
            }
        }
        return out;
    }

    private void placeInRoom(JSONObject dev, int roomId) {
        JSONObject room = state.get("room", roomId);
        dev.put("roomId", roomId);
        if (room != null) {
            dev.put("roomName", room.getString("name"));
            dev.put("roomType", room.getString("type"));
        }
    }

    private void removeDevice(JSONObject dev) {
        int house = dev.getIntValue("houseId");
        state.remove("device", dev.getString("devId"));
        state.bump("devList", house);
        SimGateway gw = state.gateways.get(house);
        if (gw != null) {
            gw.release(dev);
        }
    }

    private int houseOfGateway(String mac) {
        for (SimGateway gw : state.gateways.values()) {
            if (gw.bound && gw.mac.equalsIgnoreCase(String.valueOf(mac))) {
                return gw.houseId;
            }
        }
        return 0;
    }

    private JSONObject findBySn(String sn) {
        for (SimGateway gw : state.gateways.values()) {
            for (JSONObject dev : gw.inRange) {
                if (dev.getString("deviceSn").equalsIgnoreCase(String.valueOf(sn))) {
                    return dev;
                }
            }
            for (JSONObject dev : gw.joined.values()) {
                if (dev.getString("deviceSn").equalsIgnoreCase(String.valueOf(sn))) {
                    return dev;
                }
            }
        }
        return null;
    }

    private static JSONObject page(List<JSONObject> all, int pageNum, int pageSize, Object... kv) {
        pageNum = Math.max(1, pageNum);
        pageSize = pageSize <= 0 ? 20 : pageSize;
        JSONObject p = new JSONObject();
        p.put("total", all.size());
        p.put("size", pageSize);
        p.put("current", pageNum);
        p.put("pages", (all.size() + pageSize - 1) / pageSize);
        p.put("records", all.subList(Math.min(all.size(), (pageNum - 1) * pageSize), Math.min(all.size(), pageNum * pageSize)));
        for (int i = 0; i + 1 < kv.length; i += 2) {
            p.put((String) kv[i], kv[i + 1]);
        }
        return p;
    }

    /** Log records of a home and category (and device), newest first. */
    private List<JSONObject> logs(String table, int houseId, String category, String devId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : state.where(table, "houseId", houseId)) {
            if (String.valueOf(category).equals(l.getString("category")) && (devId == null || devId.equals(l.getString("devId")))) {
                out.add(l);
            }
        }
        out.sort(Comparator.comparingLong((JSONObject l) -> l.getLongValue("logId")).reversed());
        return out;
    }

    private static JSONObject deviceCmd(String devId, String devStatus, String type) {
        JSONObject c = new JSONObject();
        c.put("devId", devId);
        c.put("devStatus", devStatus);
        c.put("sleep", "0");
        c.put("type", type);
        c.put("conditionAll", "0");
        c.put("devCondition", new JSONArray());
        c.put("effectTime", "");
        return c;
    }

    // ---------------------------------------------------------------- sorting

    private void updateSort(Req q, int h) {
        JSONObject d = q.d;
        String[][] kinds = {{"roomSort", "room", "roomId", "sort", "roomList"}, {"devSort", "device", "devId", "sort", "devList"},
                {"sceGroupSort", "group", "groupId", "sort", "groupList"}};
        for (String[] k : kinds) {
            JSONArray list = d.getJSONArray(k[0]);
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject e = list.getJSONObject(i);
                JSONObject r = state.get(k[1], e.getString(k[2]));
                if (r != null) {
                    r.put(k[3], e.getIntValue("sort"));
                    if ("devSort".equals(k[0]) && e.containsKey("groupId")) {
                        r.put("groupId", e.getString("groupId"));
                    }
                    state.bump(k[4], h);
                }
            }
        }
        JSONArray sceneSort = d.getJSONArray("sceneSort");
        for (int i = 0; sceneSort != null && i < sceneSort.size(); i++) {
            JSONObject e = sceneSort.getJSONObject(i);
            JSONObject s = state.get("scene", e.getString("sceId"));
            if (s != null) {
                if (d.getIntValue("type") == 2) {
                    s.put("groupSort", e.getIntValue("groupSort"));
                } else {
                    s.put("sort", e.getIntValue("sort"));
                }
                state.bump("scenesList", h);
            }
        }
        if (sceneSort != null || d.containsKey("sceGroupSort")) {
            pushScenes(h);
        }
        members(q, h, d);
        if (d.containsKey("devSort")) {
            // devices moved into or out of a folder: the home's apps get the device list, as their queryDevice would
            for (long uid : state.memberIds(h)) {
                send("digihome/app/" + uid, "queryDevice", String.valueOf(uid), "1001", body(1, "ok",
                        CloudState.sorted(state.where("device", "houseId", h)), "devListVersion", state.version("devList", h)));
            }
        }
    }

    // ---------------------------------------------------------------- devices

    private void boundDevice(Req q) {
        JSONArray list = q.a;
        for (int i = 0; i < list.size(); i++) {
            if (state.get("device", list.getJSONObject(i).getString("devId")) != null) {
                fail(q, 7, "device already bound");
                return;
            }
        }
        JSONArray stored = new JSONArray();
        int house = 0;
        for (int i = 0; i < list.size(); i++) {
            JSONObject sent = list.getJSONObject(i);
            house = sent.getIntValue("houseId");
            SimGateway gw = gateway(house);
            String mac = sent.getString("devMac") != null || sent.getString("deviceSn") == null ? sent.getString("devMac")
                    : String.format(Locale.ROOT, "%012x", Math.abs((long) sent.getString("deviceSn").hashCode()));
            JSONObject known = gw.joined.get(sent.getString("devId"));
            // one the gateway has not seen join (bound by its QR code) brings what a device of its type has: versions, modules
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject j : known != null ? List.of(known) : gw.joinOther(sent.getString("devType"), mac)) {
                JSONObject rec = new JSONObject();
                rec.putAll(j);
                rec.put("houseId", house);
                rec.put("roomId", sent.getIntValue("roomId"));
                records.add(rec);
            }
            if (records.isEmpty()) {
                records.add(new JSONObject());
            }
            JSONObject first = records.get(0);
            for (String k : sent.keySet()) {
                if (sent.get(k) != null) {
                    first.put(k, sent.get(k));
                }
            }
            if (first.getString("devId") == null) {
                first.put("devMac", mac);
                first.put("devId", "qw" + mac + (first.getString("devPort") == null ? "01" : first.getString("devPort")));
            }
            for (JSONObject dev : records) {
                dev.remove("username");
                dev.putIfAbsent("isOnline", "01");
                dev.putIfAbsent("isShow", "1");
                dev.putIfAbsent("devPort", "01");
                dev.putIfAbsent("params", "{}");
                if ("0615".equals(dev.getString("devType")) && "{}".equals(dev.getString("params"))) {
                    dev.put("params", "{\"rooms\":[]}");  // the AI voice box reports the rooms it controls (none chosen: all)
                }
                dev.putIfAbsent("groupId", "0");
                if (dev.getString("gwMac") == null && gw.bound) {
                    dev.put("gwMac", gw.mac);
                }
                dev.put("sort", state.where("device", "houseId", house).size());
                dev.put("boundTime", System.currentTimeMillis());
                placeInRoom(dev, dev.getIntValue("roomId"));
                state.put("device", dev.getString("devId"), dev);
                if ("0401".equals(dev.getString("devType"))) {
                    gw.report(dev, dev.getString("devStatus"), true);
                }
                if ("0119".equals(dev.getString("devType"))) {
                    gw.meterHistory(dev);
                }
                stored.add(dev);
            }
        }
        state.bump("devList", house);
        members(q, house, stored);
    }

    private void insteadDevice(Req q) {
        JSONObject d = q.d;
        List<JSONObject> olds = state.where("device", "devMac", d.getString("oldDevMac"));
        if (olds.isEmpty()) {
            fail(q, 10, "no such device");
            return;
        }
        int house = olds.get(0).getIntValue("houseId");
        SimGateway gw = gateway(house);
        JSONObject fresh = null;
        for (JSONObject j : gw.joined.values()) {
            if (j.getString("devMac").equals(d.getString("newDevMac"))) {
                fresh = j;
            }
        }
        if (fresh == null || state.get("device", fresh.getString("devId")) != null) {
            fail(q, 10, "no such new device");
            return;
        }
        JSONObject gone = olds.get(0).clone();
        JSONArray replaced = new JSONArray();
        for (JSONObject old : olds) {
            state.remove("device", old.getString("devId"));
            gw.release(old);
            String devId = "qw" + fresh.getString("devMac") + old.getString("devPort");
            old.put("devId", devId);
            old.put("devMac", fresh.getString("devMac"));
            old.put("deviceSn", fresh.getString("deviceSn"));
            old.put("version", fresh.getString("version"));
            old.put("isReplaced", "1");
            state.put("device", devId, old);
            replaced.add(old);
        }
        gw.joined.remove(fresh.getString("devId"));
        state.bump("devList", house);
        // the apps on the home drop the old device (its screens close), then take the new one, with its MAC and ID
        gwPush(house, "cloud", "unboundDevice", gone);
        gwPush(house, "cloud", "boundDevice", replaced);
        members(q, house, d);
    }

    private void queryTempHum(Req q) {
        JSONObject d = q.d;
        long now = System.currentTimeMillis();
        long from;
        long to = now;
        if (d.containsKey("recordTime")) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(d.getLongValue("recordTime"));
            c.set(java.util.Calendar.HOUR_OF_DAY, 0);
            c.set(java.util.Calendar.MINUTE, 0);
            c.set(java.util.Calendar.SECOND, 0);
            c.set(java.util.Calendar.MILLISECOND, 0);
            from = c.getTimeInMillis();
            to = from + 86400000L;
        } else {
            from = now - ("month".equals(d.getString("searchType")) ? 30 : 7) * 86400000L;
        }
        JSONArray list = new JSONArray();
        for (JSONObject rec : state.where("tempHum", "devMac", d.getString("devMac"))) {
            long t = rec.getLongValue("recordTime");
            if (t >= from && t <= to) {
                JSONObject e = new JSONObject();
                copy(rec, e, "temperature", "humidity", "recordTime");
                list.add(e);
            }
        }
        JSONObject p = new JSONObject();
        p.put("devMac", d.getString("devMac"));
        p.put("searchType", d.getString("searchType"));
        p.put("tempHumRecord", list);
        reply(q, p);
    }

    // ---------------------------------------------------------------- gateway

    private void boundGateway(Req q, int h) {
        JSONObject d = q.d;
        String mac = d.getString("gatewayMac");
        if (mac == null && d.getString("deviceSn") != null) {
            String sn = d.getString("deviceSn").replaceAll("[^0-9A-Fa-f]", "");
            mac = sn.length() >= 12 ? sn.substring(sn.length() - 12)
                    : String.format(Locale.ROOT, "%012x", Math.abs((long) d.getString("deviceSn").hashCode()));
        }
        if (mac == null || state.get("house", h) == null) {
            fail(q, 10, "missing parameter");
            return;
        }
        int other = houseOfGateway(mac);
        if (other == h || gateway(h).bound) {
            fail(q, 7, "gateway already bound");
            return;
        }
        if (other != 0) {
            fail(q, 22, "gateway bound to another home");
            return;
        }
        SimGateway gw = gateway(h);
        gw.bind(mac, d.getString("gatewayType"));
        JSONObject log = new JSONObject();
        log.put("gatewayMac", gw.mac);
        log.put("logContent", "05");
        log("gatewayLog", h, "gw", log);
        state.bump("houseList", "all");
        changed(h, "updateHouse", uid -> state.houseInfo(h, uid));
        members(q, state.memberIds(h), uid -> {
            JSONObject m = state.member(h, uid);
            return gw.gateway(m == null ? "2" : String.valueOf(m.getIntValue("type")));
        });
    }

    /** Test hook: the gateway goes on or off line, reported as svrGwStatus and in the gateway log. */
    void gatewayOnline(int houseId, boolean online) {
        SimGateway gw = state.gateways.get(houseId);
        if (gw == null || !gw.bound) {
            return;
        }
        gw.online = online;
        JSONObject log = new JSONObject();
        log.put("gatewayMac", gw.mac);
        log.put("logContent", online ? "01" : "00");
        log("gatewayLog", houseId, "gw", log);
        gwRaw(houseId, gw.mac, "svrGwStatus", body(1, "ok", online ? "01" : "00"));
    }

    // ---------------------------------------------------------------- scenes

    private List<JSONObject> scenes(int houseId) {
        return CloudState.sorted(state.where("scene", "houseId", houseId));
    }

    private List<JSONObject> groups(int h) {
        List<JSONObject> groups = CloudState.sorted(state.where("group", "houseId", h));
        for (JSONObject g : groups) {
            g.put("sceneNum", state.where("scene", "groupId", g.getIntValue("groupId")).size());
        }
        return groups;
    }

    /**
     * After scenes changed group or order: the home's apps get its scenes and groups again, as their own queries would,
     * before the change's own answer closes the screen that asked.
     */
    private void pushScenes(int h) {
        for (long uid : state.memberIds(h)) {
            send("digihome/app/" + uid, "queryGroup", String.valueOf(uid), "1001",
                    body(1, "ok", groups(h), "groupListVersion", state.version("groupList", h)));
            send("digihome/app/" + uid, "queryScene", String.valueOf(uid), "1001",
                    body(1, "ok", scenes(h), "scenesListVersion", state.version("scenesList", h)));
        }
    }

    private void saveScene(Req q, int h) {
        JSONObject d = q.d;
        boolean add = "addScene".equals(q.api);
        JSONObject scene = add ? new JSONObject() : state.get("scene", d.getString("sceId"));
        if (scene == null) {
            fail(q, 10, "no such scene");
            return;
        }
        if (nameTaken("scene", "houseId", h, "sceName", d.getString("sceName"), add ? null : "sceId", d.getString("sceId"))) {
            fail(q, 7, "name exists");
            return;
        }
        if (add) {
            scene.put("sceId", (int) state.nextId("scene", 1));
            scene.put("houseId", h);
            scene.put("isShow", "1");
            scene.put("sort", state.where("scene", "houseId", h).size());
            scene.put("groupSort", 0);
            state.put("scene", scene.getIntValue("sceId"), scene);
        }
        copy(d, scene, "sceName", "remark", "bgImgUrl", "groupId", "sceType", "cmd", "imgVD");
        scene.put("sceType", String.valueOf(scene.get("sceType")));
        state.bump("scenesList", h);
        sceneLog(q, scene, add ? "05" : "06");
        members(q, h, scene);
    }

    private JSONObject deleteScene(Req q, Object sceId) {
        JSONObject scene = state.remove("scene", sceId);
        if (scene != null) {
            state.bump("scenesList", scene.getIntValue("houseId"));
            for (JSONObject b : state.table("panelButton").values()) {
                if (String.valueOf(scene.getIntValue("sceId")).equals(b.getString("sceId"))) {
                    b.remove("sceId");
                }
            }
            JSONObject log = new JSONObject();
            log.put("executeId", String.valueOf(scene.getIntValue("sceId")));
            log.put("createdBy", q.user.getString("username"));
            log.put("type", "07");
            log.put("logContent", scene.getString("sceName"));
            log("log", scene.getIntValue("houseId"), "06", log);
        }
        return scene;
    }

    private void sceneLog(Req q, JSONObject scene, String type) {
        JSONObject log = new JSONObject();
        log.put("executeId", String.valueOf(scene.getIntValue("sceId")));
        log.put("createdBy", q.user.getString("username"));
        log.put("type", type);
        log.put("logContent", scene.getString("sceName"));
        log("log", scene.getIntValue("houseId"), "06", log);
    }

    void runScene(JSONObject scene, String by) {
        runScene(scene, by, true);
    }

    /** Runs a scene: each action after its delay (seconds), on the home's devices and security modes. */
    void runScene(JSONObject scene, String by, boolean music) {
        int h = scene.getIntValue("houseId");
        JSONArray cmds = scene.getJSONArray("cmd");
        double at = 0;
        for (int i = 0; cmds != null && i < cmds.size(); i++) {
            JSONObject c = cmds.getJSONObject(i);
            try {
                at += c.getString("sleep") == null || c.getString("sleep").isEmpty() ? 0 : Double.parseDouble(c.getString("sleep"));
            } catch (NumberFormatException ignored) {
                // no delay
            }
            later((long) (at * 1000), () -> {
                JSONObject dev = c.getString("devId") == null ? null : state.get("device", c.getString("devId"));
                String devType = dev == null ? "" : dev.getString("devType");
                if (!music && ("0603".equals(devType) || "0614".equals(devType))) {
                    return;
                }
                if (dev != null && c.getString("devStatus") != null) {
                    gateway(dev.getIntValue("houseId")).command(dev, c.getString("devStatus"));
                } else if ("3".equals(c.getString("type")) && c.getString("securityId") != null) {
                    arm(h, c.getString("securityId"), by);
                }
            });
        }
        JSONObject log = new JSONObject();
        log.put("executeId", String.valueOf(scene.getIntValue("sceId")));
        log.put("logContent", scene.getString("sceName"));
        log.put("createdBy", by);
        log("log", h, "01", log);
        // the home's apps are told the last scene run, as their own queryLastSceneLog would be
        for (long uid : state.memberIds(h)) {
            send("digihome/app/" + uid, "queryLastSceneLog", String.valueOf(uid), "1001",
                    body(1, "ok", page(logs("log", h, "01", null), 1, 1, "type", "01")));
        }
    }

    /** A scene panel key was pressed: the scenes bound to it run. */
    void runPanelKey(JSONObject dev, String button) {
        JSONObject b = state.get("panelButton", dev.getString("devId") + ":" + button);
        if (b == null || b.getString("sceId") == null) {
            return;
        }
        for (String id : b.getString("sceId").split(",")) {
            JSONObject scene = state.get("scene", id.trim());
            if (scene != null) {
                runScene(scene, dev.getString("devName"));
            }
        }
    }

    private JSONObject scenePanel(String devId) {
        JSONObject p = new JSONObject();
        p.put("devId", devId);
        JSONArray buttons = new JSONArray();
        for (JSONObject b : state.where("panelButton", "devId", devId)) {
            JSONObject e = new JSONObject();
            copy(b, e, "button", "buttonName", "sceId");
            e.put("isOneBinding", b.getString("sceId") != null && !b.getString("sceId").contains(",") ? 1 : 0);
            e.put("isShow", 1);
            buttons.add(e);
        }
        p.put("buttonList", buttons);
        return p;
    }

    private JSONObject sceneAliases(String sceId) {
        JSONObject p = new JSONObject();
        p.put("sceId", Integer.valueOf(sceId));
        JSONArray list = new JSONArray();
        for (JSONObject a : state.where("sceneAlias", "sceId", sceId)) {
            JSONObject e = new JSONObject();
            copy(a, e, "sceAliasId", "sceAlias");
            list.add(e);
        }
        p.put("sceAliasList", list);
        return p;
    }

    // ---------------------------------------------------------------- bindings

    private void saveDevBind(Req q, int h) {
        JSONObject d = q.d;
        boolean add = "addDevBind".equals(q.api);
        JSONObject b = add ? new JSONObject() : state.get("devBind", d.getString("devBindId"));
        if (b == null) {
            fail(q, 10, "no such binding");
            return;
        }
        if (nameTaken("devBind", "houseId", h, "devBindName", d.getString("devBindName"), add ? null : "devBindId", d.getString("devBindId"))) {
            fail(q, 7, "name exists");
            return;
        }
        if (add) {
            b.put("devBindId", (int) state.nextId("devBind", 1));
            b.put("houseId", h);
        }
        copy(d, b, "devBindName", "roomId", "triggerDevType", "triggerDevId", "devBindList");
        b.put("devBindType", d.getString("devBindType"));
        state.put("devBind", b.getIntValue("devBindId"), b);
        if ("4".equals(b.getString("devBindType"))) {
            // the app sends the group's lights and its key switches in one list: the keys are kept apart
            JSONArray lights = new JSONArray();
            JSONArray keys = new JSONArray();
            for (Object o : d.getJSONArray("devBindList")) {
                JSONObject dev = state.get("device", ((JSONObject) o).getString("devId"));
                (dev != null && !dev.getString("devType").equals(b.getString("triggerDevType")) ? keys : lights).add(o);
            }
            b.put("devBindList", lights);
            b.put("linkSkillDevList", keys);
            String devId = "qw_group" + b.getIntValue("devBindId");
            b.put("triggerDevId", devId);
            JSONObject group = state.get("device", devId);
            boolean fresh = group == null;
            if (fresh) {
                group = new JSONObject();
                group.put("devId", devId);
                group.put("devMac", devId);
                group.put("devPort", "01");
                group.put("houseId", h);
                group.put("isShow", "1");
                group.put("isOnline", "01");
                group.put("controlType", "030303");
                group.put("groupId", "0");
                group.put("params", "{}");
                group.put("sort", state.where("device", "houseId", h).size());
                state.put("device", devId, group);
            }
            group.put("devName", b.getString("devBindName"));
            group.put("devType", b.getString("triggerDevType"));
            group.put("iconUrl", b.getString("triggerDevType") + "_1.png");
            JSONArray list = b.getJSONArray("devBindList");
            JSONObject first = list == null || list.isEmpty() ? null : state.get("device", list.getJSONObject(0).getString("devId"));
            group.put("devStatus", first == null ? null : first.getString("devStatus"));
            placeInRoom(group, b.getIntValue("roomId") > 0 ? b.getIntValue("roomId") : first == null ? 0 : first.getIntValue("roomId"));
            state.bump("devList", h);
            // the group is a device of the home too: its apps are told of it
            members(q, h, fresh ? "boundDevice" : "updateDevice", fresh ? new JSONArray(List.of(group)) : group);
        }
        state.bump("devBindList", h);
        members(q, h, b);
    }

    // ---------------------------------------------------------------- members

    private void sendInvitation(Req q, int h) {
        JSONObject invitee = state.users.get(q.d.getString("memberName"));
        JSONObject house = state.get("house", h);
        if (invitee == null || house == null) {
            fail(q, 17, "no such user");
            return;
        }
        if (state.member(h, invitee.getLongValue("userId")) != null) {
            fail(q, 7, "already a member");
            return;
        }
        JSONObject msg = new JSONObject();
        msg.put("msgId", (int) state.nextId("message", 1));
        msg.put("msgType", "14");
        msg.put("adminName", q.user.getString("nickName"));
        msg.put("memberName", invitee.getString("username"));
        msg.put("shareHouseId", h);
        msg.put("shareHouseName", house.getString("name"));
        msg.put("shareUserId", q.uid);
        msg.put("shareUsername", q.user.getString("username"));
        msg.put("userId", invitee.getLongValue("userId"));
        msg.put("expireTime", 0L);
        msg.put("isAgree", "0");
        msg.put("msgContent", q.user.getString("nickName") + " invites you to join the home " + house.getString("name"));
        msg.put("updatedTime", System.currentTimeMillis());
        state.put("message", msg.getIntValue("msgId"), msg);
        reply(q, q.d);
    }

    // ---------------------------------------------------------------- security

    JSONObject armedMode(int houseId) {
        for (JSONObject s : state.where("security", "houseId", houseId)) {
            if ("1".equals(s.getString("securityStatus"))) {
                return s;
            }
        }
        return null;
    }

    /** The gateway switches to a security mode: it becomes the armed one and sets each sensor's alarm switch. */
    private JSONObject arm(int houseId, String securityId, String by) {
        JSONObject mode = state.get("security", securityId);
        if (mode == null || mode.getIntValue("houseId") != houseId) {
            return null;
        }
        for (JSONObject s : state.where("security", "houseId", houseId)) {
            s.put("securityStatus", s == mode ? "1" : "0");
        }
        JSONArray list = mode.getJSONArray("securityDevList");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject dev = state.get("device", list.getJSONObject(i).getString("devId"));
            if (dev != null) {
                dev.put("securityEnable", list.getJSONObject(i).getString("open"));
            }
        }
        state.bump("securityMode", houseId);
        JSONObject log = new JSONObject();
        log.put("executeId", securityId);
        log.put("logContent", "97");
        log.put("createdBy", by);
        log("securityLog", houseId, "01", log);
        return mode;
    }

    // ---------------------------------------------------------------- voice and music

    /** The phrases a voice module knows, by category (the app's codes: 06 lights, 07 curtains, 08 common). */
    private static JSONArray phraseLibrary(String voiceOrAcType) {
        String[][] groups = {{"06", "Turn on the light", "Turn off the light", "Brighter", "Dimmer"},
                {"07", "Open the curtain", "Close the curtain", "Stop the curtain"},
                {"08", "Play music", "Pause music", "Next song"}};
        JSONArray out = new JSONArray();
        int id = 1;
        for (String[] g : groups) {
            JSONObject c = new JSONObject();
            c.put("commandType", g[0]);
            c.put("voiceOrAcType", voiceOrAcType);
            JSONArray words = new JSONArray();
            for (int i = 1; i < g.length; i++) {
                JSONObject w = new JSONObject();
                w.put("cmdId", String.valueOf(id++));
                w.put("cmdWord", g[i]);
                w.put("cmdType", g[0]);
                w.put("vcType", g[0]);
                words.add(w);
            }
            c.put("commandList", words);
            out.add(c);
        }
        return out;
    }

    private static JSONArray musicIds(JSONArray list) {
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            Object e = list.get(i);
            out.add(Long.valueOf(String.valueOf(e instanceof JSONObject ? ((JSONObject) e).get("musicId") : e)));
        }
        return out;
    }

    private JSONObject songList(String mac) {
        JSONObject dev = state.where("device", "devMac", mac).stream().findFirst().orElse(null);
        String devId = dev == null ? mac : dev.getString("devId");
        JSONArray songs = new JSONArray();
        for (int i = 0; i < SimGateway.SONGS.length; i++) {
            if (state.get("deletedSong", devId + ":" + (i + 1)) != null) {
                continue;
            }
            StringBuilder groups = new StringBuilder();
            for (JSONObject g : state.where("musicGroup", "devId", devId)) {
                if (g.getJSONArray("musicGroup").contains((long) i + 1)) {
                    groups.append(groups.length() == 0 ? "" : ",").append(g.getIntValue("musicGroupId"));
                }
            }
            JSONObject s = new JSONObject();
            s.put("musicId", String.valueOf(i + 1));
            s.put("title", SimGateway.SONGS[i]);
            s.put("musicGroupIds", groups.toString());
            songs.add(s);
        }
        JSONObject p = new JSONObject();
        p.put("backMusicMac", mac);
        p.put("songListVer", state.version("songList", devId));
        p.put("songList", songs);
        return p;
    }

    private JSONObject musicGroups(String devId) {
        JSONObject p = new JSONObject();
        p.put("devId", devId);
        p.put("musicGroupListVersion", state.version("musicGroupList", devId));
        p.put("musicGroupList", state.where("musicGroup", "devId", devId));
        return p;
    }

    private void updateMusicGroup(Req q) {
        JSONObject d = q.d;
        String type = d.getString("type");
        JSONObject g = state.get("musicGroup", "3".equals(type) ? d.getString("toMusicGroupId") : d.getString("musicGroupId"));
        if (g == null) {
            fail(q, 10, "no such song list");
            return;
        }
        JSONArray ids = musicIds(d.getJSONArray("musicGroup"));
        JSONArray songs = g.getJSONArray("musicGroup");
        if ("0".equals(type)) {
            g.put("musicGroupName", d.getString("musicGroupName"));
        } else if ("2".equals(type)) {
            songs.removeAll(ids);
        } else {
            for (Object id : ids) {
                if (!songs.contains(id)) {
                    songs.add(id);
                }
            }
        }
        state.bump("musicGroupList", d.getString("devId"));
        state.bump("songList", d.getString("devId"));
        JSONObject p = d.clone();
        p.put("type", Integer.valueOf(type));
        p.put("musicGroupId", g.getIntValue("musicGroupId"));
        p.put("musicGroupName", g.getString("musicGroupName"));
        p.put("musicGroup", songs);
        reply(q, p);
    }

    // ---------------------------------------------------------------- firmware

    private JSONArray otaFiles(String devType, String model) {
        JSONArray out = new JSONArray();
        String[][] kinds = {{"0101", "Wall switch"}, {"0107", "Smart plug"}, {"0130", "Dimmer light"}, {"0131", "Tunable white light"},
                {"0109", "Curtain motor"}, {"0401", "Temperature and humidity sensor"}, {"0205", "Door sensor"},
                {"0111", "Scene panel"}, {"0701", "Door lock"}, {"0614", "Music player"}};
        for (String[] k : kinds) {
            String m = "0a" + k[0];
            if ((devType == null || devType.isEmpty() || devType.equals(k[0])) && (model == null || model.isEmpty() || model.equals(m))) {
                JSONObject f = new JSONObject();
                f.put("devType", k[0]);
                f.put("model", m);
                f.put("modelName", k[1]);
                f.put("version", SimGateway.DEVICE_LATEST + m);
                f.put("lowestUpgradeVer", "240101" + m);
                out.add(f);
            }
        }
        return out;
    }

    private void latestUpgrade(Req q, int h) {
        JSONObject d = q.d;
        SimGateway gw = state.gateways.get(h);
        if (gw == null || !gw.bound) {
            fail(q, 10, "no gateway");
            return;
        }
        String devType = d.getString("devType");
        boolean coordinator = "coordinator".equals(devType);
        String latest = coordinator ? gw.latestCoordinatorVersion : gw.latestGwVersion;
        String current = d.getString("version");
        boolean newer = coordinator
                ? Integer.parseInt(latest.substring(0, 6), 16) > (current != null && current.length() >= 6 ? Integer.parseInt(current.substring(0, 6), 16) : 0)
                : compareDotted(latest, current) > 0;
        JSONObject p = new JSONObject();
        p.put("devType", devType);
        p.put("version", latest);
        Integer progress = gw.upgrading.get(devType);
        p.put("updateStatus", progress != null ? 0 : 1);
        p.put("updateProcess", String.valueOf(progress == null ? 0 : progress));
        if (newer || progress != null) {
            reply(q, p);
        } else {
            send("digihome/app/" + q.uid, q.api, q.clientId, q.ver, body(9, "already the latest version", p));
        }
    }

    /**
     * Upgrades a gateway, sub-gateway or coordinator (devMac names it), or Zigbee devices of a model (toUpgradeMacs, or
     * all of that type in the home of the gateway named by devMac).
     */
    private void softwareUpgrade(Req q) {
        JSONObject d = q.d;
        String devType = d.getString("devType");
        String devMac = isEmpty(d.getString("devMac")) ? null : d.getString("devMac");
        JSONArray macs = d.getJSONArray("toUpgradeMacs");
        int house = devMac == null ? 0 : houseOfGateway(devMac);
        String mac = devMac == null && macs != null && !macs.isEmpty() ? macs.getString(0) : devMac;
        if (house == 0 && mac != null) {
            for (JSONObject dev : state.where("device", "devMac", mac)) {
                house = dev.getIntValue("houseId");
            }
        }
        if (house == 0) {
            for (JSONObject m : state.where("member", "userId", q.uid)) {
                SimGateway gw = state.gateways.get(m.getIntValue("houseId"));
                if (gw != null && gw.bound && (house == 0 || gw.houseId == q.user.getIntValue("selectHouseId"))) {
                    house = gw.houseId;
                }
            }
        }
        SimGateway gw = state.gateways.get(house);
        JSONObject m = state.member(house, q.uid);
        if (gw == null || !gw.bound || m == null) {
            fail(q, 10, "no gateway");
            return;
        }
        if (m.getIntValue("type") != 1 && m.getIntValue("type") != 3) {
            fail(q, 20, "no permission");
            return;
        }
        String v = isEmpty(d.getString("version")) ? null : d.getString("version");
        boolean gatewayKind = "gw".equals(devType) || "sgw".equals(devType) || "cgw".equals(devType) || "coordinator".equals(devType)
                || devType != null && devType.toUpperCase(Locale.ROOT).startsWith("EE");
        if (gatewayKind) {
            gw.upgradeGateway(devType, devMac == null ? gw.mac : devMac.toLowerCase(Locale.ROOT), v);
        } else {
            List<JSONObject> devices = new ArrayList<>();
            for (JSONObject dev : state.where("device", "houseId", house)) {
                boolean listed = macs == null || macs.isEmpty() ? dev.getString("devType").equals(devType) : macs.contains(dev.getString("devMac"));
                if (listed && "01".equals(dev.getString("devPort"))) {
                    devices.add(dev);
                }
            }
            gw.upgradeDevices(devices, v == null ? SimGateway.DEVICE_LATEST + d.getString("model") : v);
        }
        reply(q, d);
    }

    // ---------------------------------------------------------------- AI voice box

    /** The voice box subscription: a bound box is reported with a subscription that has already ended. */
    private void xzDeviceInfo(Req q) {
        for (JSONObject m : state.where("member", "userId", q.uid)) {
            for (JSONObject dev : state.where("device", "houseId", m.getIntValue("houseId"))) {
                if ("0615".equals(dev.getString("devType"))) {
                    String mac = dev.getString("devMac").toUpperCase(Locale.ROOT).replaceAll("(..)(?!$)", "$1:");
                    long since = dev.getLongValue("boundTime") > 0 ? dev.getLongValue("boundTime") : System.currentTimeMillis() - 1000;
                    JSONObject info = new JSONObject();
                    info.put("macAddress", mac);
                    info.put("startDate", since);
                    info.put("endDate", since);
                    JSONObject p = new JSONObject();
                    p.put("xzDeviceInfo", info);
                    reply(q, p);
                    return;
                }
            }
        }
        fail(q, 110, "no bound voice box");
    }
}
