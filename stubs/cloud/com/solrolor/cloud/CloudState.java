/*
 * Cloud stand-in (the app's cloud, run on 127.0.0.1 for tests and the start command): the state it holds.
 * Accounts, and records of every kind stored by type in tables keyed by id, with a version counter per list,
 * the outbox of SMS and e-mail codes, uploaded files and the simulated gateway of each home.
 * Every access holds the lock of this object.
 */
package com.solrolor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CloudState {

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
    final Map<String, Integer> versions = new HashMap<>();
    final Map<String, Long> ids = new HashMap<>();
    final List<JSONObject> outbox = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final java.util.Set<String> verified = new java.util.HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<Integer, SimGateway> gateways = new HashMap<>();
    final Map<Long, JSONObject> aiScenes = new HashMap<>();
    String latestAppVersion = "1.0.0";

    // ---------------------------------------------------------------- for tests

    /** Every code "sent" so far: {to, channel:"sms"|"email", code, time}. */
    public synchronized List<JSONObject> outbox() {
        return copy(outbox);
    }

    /** The last code sent to a phone number or e-mail address, or null. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    public synchronized JSONObject user(String username) {
        JSONObject u = users.get(username);
        return u == null ? null : u.clone();
    }

    /** All records of one type, e.g. "house", "room", "device", "scene", "member", "log". */
    public synchronized List<JSONObject> records(String type) {
        return copy(table(type).values());
    }

    public synchronized List<JSONObject> houses(String username) {
        JSONObject u = users.get(username);
        List<JSONObject> out = new ArrayList<>();
        if (u != null) {
            for (JSONObject m : where("member", "userId", u.getLong("userId"))) {
                out.add(houseInfo(m.getIntValue("houseId"), u.getLongValue("userId")));
            }
        }
        return out;
    }

    public synchronized List<JSONObject> devices(int houseId) {
        return copy(sorted(where("device", "houseId", houseId)));
    }

    /** Devices within range of a home's gateway that have not joined yet (each with its deviceSn). */
    public synchronized List<JSONObject> devicesInRange(int houseId) {
        SimGateway gw = gateways.get(houseId);
        return gw == null ? new ArrayList<>() : copy(gw.inRange);
    }

    /** Creates an account as registration does, with its first home. */
    public synchronized JSONObject addUser(String username, String password) {
        return createUser(username, password).clone();
    }

    /** The version the app release catalogue names as the newest. */
    public synchronized void setLatestAppVersion(String version) {
        latestAppVersion = version;
    }

    // ---------------------------------------------------------------- storage

    Map<String, JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    JSONObject get(String table, Object id) {
        return id == null ? null : table(table).get(String.valueOf(id));
    }

    JSONObject put(String table, Object id, JSONObject record) {
        table(table).put(String.valueOf(id), record);
        return record;
    }

    JSONObject remove(String table, Object id) {
        return id == null ? null : table(table).remove(String.valueOf(id));
    }

    /** Records whose field equals the value, compared as text. */
    List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : table(table).values()) {
            if (String.valueOf(value).equals(r.getString(field))) {
                out.add(r);
            }
        }
        return out;
    }

    static List<JSONObject> sorted(List<JSONObject> list) {
        list.sort(Comparator.comparingInt(r -> r.getIntValue("sort")));
        return list;
    }

    static List<JSONObject> copy(Iterable<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : list) {
            out.add(JSON.parseObject(r.toJSONString()));
        }
        return out;
    }

    long nextId(String kind, long first) {
        long id = ids.getOrDefault(kind, first - 1) + 1;
        ids.put(kind, id);
        return id;
    }

    int version(String list, Object scope) {
        return versions.getOrDefault(list + ":" + scope, 1);
    }

    void bump(String list, Object scope) {
        versions.put(list + ":" + scope, version(list, scope) + 1);
    }

    // ---------------------------------------------------------------- accounts, homes, members

    JSONObject userById(long userId) {
        for (JSONObject u : users.values()) {
            if (u.getLongValue("userId") == userId) {
                return u;
            }
        }
        return null;
    }

    JSONObject createUser(String username, String password) {
        JSONObject u = new JSONObject();
        u.put("userId", nextId("user", 10001));
        u.put("username", username);
        u.put("password", password);
        u.put("nickName", username);
        u.put("createdTime", System.currentTimeMillis());
        users.put(username, u);
        createHouse(u, "My Home", "GMT+08:00", new JSONObject());
        return u;
    }

    /** A new home with the creator as super admin, three rooms and the three built-in security modes. */
    JSONObject createHouse(JSONObject owner, String name, String timezone, JSONObject district) {
        int houseId = (int) nextId("house", 101);
        JSONObject h = new JSONObject();
        h.put("houseId", houseId);
        h.put("name", name);
        h.put("timezone", timezone);
        h.putAll(district);
        h.put("pushFlag", 1);
        h.put("createdBy", owner.getLongValue("userId"));
        h.put("createdTime", System.currentTimeMillis());
        put("house", houseId, h);
        addMember(houseId, owner.getLongValue("userId"), 1, 0);
        String[][] rooms = {{"Living room", "1"}, {"Master bedroom", "2"}, {"Kitchen", "6"}};
        for (String[] r : rooms) {
            addRoom(houseId, r[0], r[1]);
        }
        String[][] modes = {{"Auto", "01"}, {"At home", "02"}, {"Away", "03"}};
        for (String[] m : modes) {
            JSONObject s = new JSONObject();
            s.put("securityId", (int) nextId("security", 1));
            s.put("houseId", houseId);
            s.put("securityName", m[0]);
            s.put("securityType", m[1]);
            s.put("countdown", 0);
            s.put("securityStatus", "0");
            s.put("securityDevList", new JSONArray());
            put("security", s.getIntValue("securityId"), s);
        }
        bump("houseList", "all");
        return h;
    }

    JSONObject addRoom(int houseId, String name, String type) {
        JSONObject r = new JSONObject();
        int roomId = (int) nextId("room", 1001);
        r.put("roomId", roomId);
        r.put("name", name);
        r.put("type", type);
        r.put("houseId", houseId);
        r.put("sort", where("room", "houseId", houseId).size());
        r.put("remark", "");
        r.put("devCount", 0);
        bump("roomList", houseId);
        return put("room", roomId, r);
    }

    JSONObject addMember(int houseId, long userId, int type, long expireTime) {
        JSONObject m = new JSONObject();
        m.put("houseId", houseId);
        m.put("userId", userId);
        m.put("type", type);
        m.put("expireTime", expireTime);
        bump("memberList", houseId);
        return put("member", houseId + ":" + userId, m);
    }

    JSONObject member(int houseId, long userId) {
        return get("member", houseId + ":" + userId);
    }

    List<Long> memberIds(int houseId) {
        List<Long> out = new ArrayList<>();
        for (JSONObject m : where("member", "houseId", houseId)) {
            out.add(m.getLong("userId"));
        }
        return out;
    }

    /** UserInfo as the app reads it: {type, houseId, expireTime, user:{userId, username, nickName}}. */
    JSONObject userInfo(JSONObject m) {
        JSONObject u = userById(m.getLongValue("userId"));
        JSONObject dto = new JSONObject();
        dto.put("userId", m.getLongValue("userId"));
        if (u != null) {
            dto.put("username", u.getString("username"));
            dto.put("nickName", u.getString("nickName"));
        }
        JSONObject info = new JSONObject();
        info.put("type", m.getIntValue("type"));
        info.put("houseId", m.getIntValue("houseId"));
        info.put("expireTime", m.getLongValue("expireTime"));
        info.put("user", dto);
        return info;
    }

    /** HouseInfo for one user: the home, that user's role as type, and its gateway's fields. */
    JSONObject houseInfo(int houseId, long userId) {
        JSONObject h = get("house", houseId);
        if (h == null) {
            return null;
        }
        JSONObject info = h.clone();
        JSONObject m = member(houseId, userId);
        info.put("type", m == null ? "2" : String.valueOf(m.getIntValue("type")));
        SimGateway gw = gateways.get(houseId);
        if (gw != null && gw.bound) {
            info.put("gwMac", gw.mac);
            info.put("gwType", gw.type);
            info.put("gwIp", gw.ip);
            info.put("gwProgramVer", gw.gwVersion);
            info.put("coordinatorProgramVer", gw.coordinatorVersion);
            info.put("coordinatorBackupTime", gw.backupTime);
            info.put("pushFlag", gw.pushFlag);
        }
        return info;
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
