/*
 * Cloud stand-in: the simulated gateway of one home and the devices behind it. It has a few Zigbee devices of the
 * common types in range, which join while pairing is on; it applies commands to device states and reports each
 * change back on the home topic, runs firmware upgrades with progress reports, and plays the music devices.
 * Its methods run on the responder's worker with the state lock held.
 */
package com.solrolor.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

final class SimGateway {

    /** name, devType, controlType, devStatus, battery[, devIconType] */
    private static final String[][] IN_RANGE = {
            {"Wall switch", "0101", "030303", "00", ""},
            {"Smart plug", "0107", "030303", "00", ""},
            {"Dimmer light", "0130", "030303", "0032323200ffffff32003203", ""},
            {"Tunable white light", "0131", "030303", "0032323200ffffff32003201", ""},
            {"Curtain motor", "0109", "030303", "0500", ""},
            {"Temperature and humidity sensor", "0401", "010100", "23.5;45.0", "100"},
            {"Door sensor", "0205", "010100", "21", "100"},
            {"Scene panel", "0111", "010100", "0000", ""},
            {"Door lock", "0701", "010100", "e2", "100"},
            {"Music player", "0614", "030200", "0d10" + "00" + "14" + "04" + "00000001" + "00000000" + "000000b4" + "3c", ""},
            {"IR remote", "0609", "030303", "0000000000000000000000000000000000000000", ""},
            {"Floor heating", "0802", "030303", "b0010100096007d000000000", ""},
            {"Fresh air unit", "0801", "030303", "c20101320960000002000000", ""},
            {"Robot vacuum", "1203", "030303", "000001010100001e00146400000000", ""},
            {"Presence sensor", "0402", "010100", "f0000000", ""},
            {"Presence sensor (learning)", "0403", "010100", "f0000000", "", "a1"},
            {"Radar sensor", "0404", "010100", "f0" + "00000000" + "00000000" + "00000000" + "00" + "00000000", ""},
            {"Fall radar", "0406", "010100", "f0000000", ""},
            {"US wall switch", "0102", "030303", "00", "", "a1"},
            // metering socket: on, 12.34 W (reading at 10-18, delay at 26-30, delay flag 30-32, power 32-34)
            {"Metering socket", "0119", "030303", "00" + "00000000" + "000004d2" + "00000000" + "0000" + "00" + "01" + "00" + "000000", ""},
            {"RGB light", "0132", "030303", "0032323201ffffff32003202", ""},
            {"Colour bulb", "0133", "030303", "0032323200ffffff32003201", ""},
            {"Light strip", "0134", "030303", "020000000064006400009a000000006400000000", ""},
            {"Curtain switch", "0112", "030303", "0100", ""},
            {"Roller blind", "0147", "030303", "0500", ""},
            {"Double curtain", "0109", "030303", "0500", "", "b1"},
            {"Vertical curtain", "0109", "030303", "0500", "", "a1"},
    };
    /**
     * Devices that join by install code or Wi-Fi, never by a Zigbee search: name, devType, controlType, devStatus,
     * battery, devIconType. A screen gateway brings its panel module on port 02 and its voice module on port 03,
     * shown only on the gateway's page (isShow "0"); the modules are virtual devices (devIconType "FF").
     */
    private static final String[][] OTHER = {
            {"Music host", "0603", "030200", "00", "", "1"},
            {"Smart speaker", "0601", "010100", "00", "", "1"},
            {"Voice learning", "0608", "010100", "00", "", "1"},
            {"AI voice box", "0615", "010100", "00", "", "1"},
            {"Sub-gateway", "EE02", "010100", "01", "", "1"},
            {"Screen gateway", "EE07", "010100", "01", "", "1"},
            {"Central panel", "0606", "010100", "00", "", "FF"},
            {"Voice module", "0610", "010100", "00", "", "FF"},
    };
    /** The channels an IR remote's TV has, numbered from 128. */
    static final int TV_CHANNELS = 17;
    /** The keys the simulated TV remote teaches an IR device: its fixed keys 0-22 and two custom keys. */
    static final String[][] TV_KEYS = {{"60", "Input"}, {"61", "Home"}};
    /** The users enrolled on a simulated door lock (fingerprints, cards, codes), by lock user number. */
    static final String[] LOCK_USERS = {"0001", "0002", "0003"};
    static final String DEVICE_VERSION = "250620";
    static final String DEVICE_LATEST = "250715";
    static final String[] SONGS = {"Morning Light", "Quiet Harbour", "City Rain", "Old Piano", "Night Drive"};

    final int houseId;
    final Responder r;
    boolean bound;
    String mac;
    String type = "EE01";
    String ip;
    boolean online = true;
    int pushFlag = 1;
    String gwVersion = "1.0.14.00";
    String latestGwVersion = "1.0.15.00";
    String coordinatorVersion = "2506200a0000";
    String latestCoordinatorVersion = "2507150a0000";
    long backupTime;
    final List<JSONObject> inRange = new ArrayList<>();
    final Map<String, JSONObject> joined = new LinkedHashMap<>();
    final Map<String, Integer> upgrading = new LinkedHashMap<>();
    final Map<String, Integer> otaSteps = new LinkedHashMap<>();
    final Map<String, JSONObject> players = new LinkedHashMap<>();
    private final List<ScheduledFuture<?>> pairing = new ArrayList<>();

    SimGateway(Responder r, int houseId) {
        this.r = r;
        this.houseId = houseId;
        for (int i = 0; i < IN_RANGE.length; i++) {
            inRange.add(device(IN_RANGE[i], i + 1));
        }
    }

    private JSONObject device(String[] t, int n) {
        return device(t, String.format(Locale.ROOT, "00158d00%04x%04x", houseId, n));
    }

    private JSONObject device(String[] t, String devMac) {
        JSONObject d = new JSONObject();
        d.put("devId", "qw" + devMac + "01");
        d.put("devMac", devMac);
        d.put("devPort", "01");
        d.put("devName", t[0]);
        d.put("devType", t[1]);
        d.put("controlType", t[2]);
        d.put("devStatus", t[3]);
        d.put("battery", t[4]);
        d.put("isOnline", "01");
        d.put("isShow", "1");
        d.put("isReplaced", "0");
        d.put("cgwMac", "");  // joined through the main gateway, no sub-gateway
        d.put("params", "{}");
        d.put("version", DEVICE_VERSION + "0a" + t[1]);
        d.put("zbSignal", 180);
        d.put("devIconType", t.length > 5 ? t[5] : "1");
        d.put("iconUrl", t[1] + "_1.png");
        d.put("deviceSn", "QWA" + devMac.toUpperCase(Locale.ROOT));  // install codes start with QWA
        d.put("groupId", "0");
        d.put("remark", "");
        if (t[1].startsWith("040") && !"0401".equals(t[1])) {
            // a presence sensor's state is "<report time>;<payload>"
            d.put("devStatus", System.currentTimeMillis() + ";" + t[3]);
        }
        return d;
    }

    /** A second device of a type in range joins, not bound yet (a replacement for a faulty one). */
    void joinAnother(String devType) {
        for (String[] t : IN_RANGE) {
            if (t[1].equals(devType)) {
                JSONObject d = device(t, 0x200 + joined.size());
                d.put("gwMac", mac);
                joined.put(d.getString("devId"), d);
            }
        }
    }

    /**
     * A device of this type from OTHER, joined (a screen gateway with the modules listed after it), or an empty list;
     * with the MAC the app read from its code, or one of the gateway's own. A screen gateway's second screen (EE08, as
     * the app binds an EE07 code once the home has a gateway) is of the same model.
     */
    List<JSONObject> joinOther(String devType, String devMac) {
        String model = "EE08".equals(devType) ? "EE07" : devType;
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < OTHER.length; i++) {
            if (out.isEmpty() ? OTHER[i][1].equals(model) : "FF".equals(OTHER[i][5])) {
                JSONObject d = devMac == null ? device(OTHER[i], 0x100 + i) : device(OTHER[i], devMac.toLowerCase(Locale.ROOT));
                if (!out.isEmpty()) {
                    d.put("devMac", out.get(0).getString("devMac"));
                    d.put("devPort", "0" + (out.size() + 1));
                    d.put("devId", "qw" + d.getString("devMac") + d.getString("devPort"));
                    d.put("isShow", "0");
                }
                if (OTHER[i][1].startsWith("EE")) {
                    d.put("version", gwVersion);
                    d.put("params", "{\"coordinatorProgramVer\":\"" + coordinatorVersion + "\"}");
                }
                d.put("gwMac", mac);
                joined.put(d.getString("devId"), d);
                out.add(d);
            } else if (!out.isEmpty()) {
                break;
            }
        }
        return out;
    }

    /** Binds the gateway to its home: the MAC comes from the app, or from the scanned serial number. */
    void bind(String gatewayMac, String gatewayType) {
        bound = true;
        online = true;
        mac = gatewayMac.toLowerCase(Locale.ROOT);
        if (gatewayType != null && !gatewayType.isEmpty()) {
            type = gatewayType;
        }
        ip = "192.168.1." + (100 + houseId % 100);
        for (JSONObject d : inRange) {
            d.put("gwMac", mac);
        }
    }

    JSONObject gateway(String userType) {
        JSONObject g = new JSONObject();
        g.put("gatewayMac", mac);
        g.put("gatewayType", type);
        g.put("gatewayStatus", online ? "01" : "00");
        g.put("gatewayIp", ip);
        g.put("userType", userType);
        g.put("pushFlag", pushFlag);
        g.put("houseId", houseId);
        g.put("gwProgramVer", gwVersion);
        g.put("coordinatorProgramVer", coordinatorVersion);
        g.put("latestGwProgramVer", latestGwVersion);
        g.put("latestCoordinatorProgramVer", latestCoordinatorVersion);
        return g;
    }

    String clientId(JSONObject dev) {
        return bound ? mac : dev == null ? "" : dev.getString("devMac");
    }

    // ---------------------------------------------------------------- pairing

    void startPairing() {
        stopPairing();
        r.gwRaw(houseId, mac, "devAddEnableAck", "01");
        List<JSONObject> announce = new ArrayList<>();
        for (JSONObject d : joined.values()) {
            if (r.state.get("device", d.getString("devId")) == null) {
                announce.add(d);
            }
        }
        announce.addAll(inRange);
        long delay = 1000;
        for (JSONObject d : announce) {
            pairing.add(r.later(delay, () -> join(d)));
            delay += 300;
        }
    }

    void stopPairing() {
        for (ScheduledFuture<?> f : pairing) {
            f.cancel(false);
        }
        pairing.clear();
    }

    private void join(JSONObject d) {
        if (r.state.get("device", d.getString("devId")) != null) {
            return;
        }
        inRange.remove(d);
        joined.put(d.getString("devId"), d);
        JSONArray list = new JSONArray();
        list.add(d);
        r.gwPush(houseId, mac, "devAddEnable", list);
    }

    /** A device that joins by its install code: the app then binds it with boundDevice. */
    JSONObject joinBySn(String deviceSn) {
        for (JSONObject d : new ArrayList<>(inRange)) {
            if (d.getString("deviceSn").equalsIgnoreCase(deviceSn)) {
                inRange.remove(d);
                joined.put(d.getString("devId"), d);
                return d;
            }
        }
        for (JSONObject d : joined.values()) {
            if (d.getString("deviceSn").equalsIgnoreCase(deviceSn)) {
                return d;
            }
        }
        return null;
    }

    /** A device unbound from the home leaves the network and can be paired again. */
    void release(JSONObject dev) {
        JSONObject d = joined.remove(dev.getString("devId"));
        if (d != null) {
            inRange.add(d);
        }
        players.remove(dev.getString("devId"));
    }

    // ---------------------------------------------------------------- commands

    /** Applies a command to a device, reports the new state and lets linked devices follow. */
    void command(JSONObject dev, String cmd) {
        if (cmd == null || "00".equals(dev.getString("isOnline")) || bound && !online) {
            return;
        }
        String devType = dev.getString("devType");
        String old = dev.getString("devStatus");
        if ("0614".equals(devType)) {
            report(dev, zigbeeMusic(dev, cmd), false);
            return;
        }
        String next = nextStatus(devType, old, cmd);
        report(dev, next, false);
        if (isScenePanel(devType) && cmd.length() == 4) {
            r.runPanelKey(dev, cmd.substring(0, 2));
        }
        List<JSONObject> followers = new ArrayList<>();
        if (dev.getString("devId").startsWith("qw_group")) {
            JSONObject bind = r.state.get("devBind", dev.getString("devId").substring(8));
            if (bind != null) {
                followers.addAll(members(bind));
            }
        }
        for (JSONObject bind : r.state.where("devBind", "houseId", houseId)) {
            String bindType = bind.getString("devBindType");
            if ("2".equals(bindType) && contains(bind, dev.getString("devId"))
                    || "3".equals(bindType) && dev.getString("devId").equals(bind.getString("triggerDevId"))) {
                followers.addAll(members(bind));
            }
        }
        for (JSONObject d : followers) {
            String status = nextStatus(d.getString("devType"), d.getString("devStatus"), next);
            if (d != dev && !status.equals(d.getString("devStatus"))) {
                report(d, status, false);
            }
        }
    }

    private List<JSONObject> members(JSONObject bind) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray list = bind.getJSONArray("devBindList");
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject d = r.state.get("device", list.getJSONObject(i).getString("devId"));
            if (d != null) {
                out.add(d);
            }
        }
        return out;
    }

    private static boolean contains(JSONObject bind, String devId) {
        JSONArray list = bind.getJSONArray("devBindList");
        for (int i = 0; list != null && i < list.size(); i++) {
            if (devId.equals(list.getJSONObject(i).getString("devId"))) {
                return true;
            }
        }
        return false;
    }

    static boolean isScenePanel(String devType) {
        return "0111".equals(devType) || "0117".equals(devType) || "0121".equals(devType)
                || "0143".equals(devType) || "0146".equals(devType);
    }

    /** The state a command leaves: a full status of the same length replaces it; curtains keep position on stop. */
    static String nextStatus(String devType, String old, String cmd) {
        boolean curtain = "0109".equals(devType) || "0147".equals(devType) || "0148".equals(devType);
        if (curtain && cmd.startsWith("02") && old != null && old.startsWith("05")) {
            return old;
        }
        if (old == null || old.isEmpty() || old.length() == cmd.length() || curtain || isScenePanel(devType)) {
            return cmd;
        }
        return old;
    }

    /** A state change: stored, logged and reported by the gateway as svrDevControl. */
    void report(JSONObject dev, String status, boolean local) {
        dev.put("devStatus", status);
        r.state.bump("devList", houseId);
        JSONObject push = new JSONObject();
        push.put("devId", dev.getString("devId"));
        push.put("devStatus", status);
        r.gwPush(houseId, clientId(dev), "svrDevControl", push);
        JSONObject log = new JSONObject();
        log.put("devId", dev.getString("devId"));
        log.put("logContent", status);
        log.put("optType", local ? "0" : "1");
        log.put("executeId", dev.getString("devId"));
        if ("0701".equals(dev.getString("devType"))) {
            // a lock logs who acted: its first enrolled user at the door, "0000" for the lock itself and remote unlocks
            log.put("createdBy", local ? LOCK_USERS[0] : "0000");
        }
        r.log("log", houseId, "04", log);
        String devType = dev.getString("devType");
        if (devType.startsWith("02")) {
            JSONObject sec = new JSONObject();
            sec.put("devId", dev.getString("devId"));
            sec.put("executeId", dev.getString("devId"));
            sec.put("logContent", status);
            r.log("securityLog", houseId, "02", sec);
            JSONObject armed = r.armedMode(houseId);
            if (armed != null && !"01".equals(armed.getString("securityType"))
                    && "01".equals(dev.getString("securityEnable") == null ? "01" : dev.getString("securityEnable"))) {
                r.log("securityLog", houseId, "01", sec.clone());
            }
        }
        if ("0401".equals(devType)) {
            String[] th = status.split(";");
            if (th.length == 2) {
                JSONObject rec = new JSONObject();
                rec.put("devMac", dev.getString("devMac"));
                rec.put("temperature", th[0]);
                rec.put("humidity", th[1]);
                rec.put("recordTime", System.currentTimeMillis());
                r.state.put("tempHum", r.state.nextId("tempHum", 1), rec);
            }
        }
    }

    /** A metering socket's energy as the cloud keeps it, in kWh: today by hour and this month by day. */
    void meterHistory(JSONObject dev) {
        String[][] records = {{"day", "08", "0.25"}, {"day", "12", "0.50"}, {"day", "18", "0.75"},
                {"month", "01", "2.00"}, {"month", "02", "1.50"}};
        for (String[] e : records) {
            JSONObject rec = new JSONObject();
            rec.put("devId", dev.getString("devId"));
            rec.put("dateType", e[0]);
            rec.put("period", e[1]);
            rec.put("devData", e[2]);
            r.state.put("energy", r.state.nextId("energy", 1), rec);
        }
    }

    /**
     * An IR device learns from a remote held to it: "01" matches an air conditioner's code set (an unmatched device
     * then reports a 16-character AC state: off, auto fan, 26 degrees, cooling), "02" learns the TV remote's keys,
     * each reported as svrInfraredStudy; "00" ends matching.
     */
    void match(JSONObject dev, String cmd) {
        if ("01".equals(cmd) && dev.getString("devStatus").matches("0{40}")) {
            r.later(500, () -> report(dev, "000000001a030000", false));
        } else if ("02".equals(cmd)) {
            List<String[]> keys = new ArrayList<>();
            for (int k = 0; k <= 22; k++) {
                keys.add(new String[]{String.valueOf(k), ""});
            }
            keys.addAll(List.of(TV_KEYS));
            for (String[] key : keys) {
                JSONObject set = new JSONObject();
                set.put("devId", dev.getString("devId"));
                set.put("btnNum", key[0]);
                set.put("btnName", key[1]);
                set.put("tvSetId", r.state.nextId("tvSetId", 1));
                r.state.put("tvSet", dev.getString("devId") + ":" + set.getString("tvSetId"), set);
                r.later(300, () -> r.gwPush(houseId, clientId(dev), "svrInfraredStudy", set.clone()));
            }
        }
    }

    // ---------------------------------------------------------------- music

    /**
     * Zigbee music player status, 36 hex chars: "0d10", play state (4-6), volume (6-8), mode (8-10), song id (10-18),
     * position in seconds (18-26), length in seconds (26-34), signal (34-36).
     */
    private String zigbeeMusic(JSONObject dev, String cmd) {
        String s = dev.getString("devStatus");
        String head = cmd.length() >= 4 ? cmd.substring(0, 4) : cmd;
        String arg = cmd.length() > 4 ? cmd.substring(4) : "";
        int volume = Integer.parseInt(s.substring(6, 8), 16);
        int song = Integer.parseInt(s.substring(10, 18), 16);
        int total = Integer.parseInt(s.substring(26, 34), 16);
        switch (head) {
            case "0201":
                s = s.substring(0, 4) + arg + s.substring(6);
                break;
            case "0301":
                volume = Math.max(0, Math.min(100, volume + ("01".equals(arg) ? 5 : -5)));
                s = s.substring(0, 6) + String.format(Locale.ROOT, "%02x", volume) + s.substring(8);
                break;
            case "0401":
                s = s.substring(0, 6) + arg + s.substring(8);
                break;
            case "0501":
                song = "01".equals(arg) ? song % SONGS.length + 1 : (song + SONGS.length - 2) % SONGS.length + 1;
                s = s.substring(0, 10) + String.format(Locale.ROOT, "%08x", song) + "00000000" + s.substring(26);
                break;
            case "0608":
            case "0604":
                s = s.substring(0, 4) + "01" + s.substring(6, 10) + arg.substring(0, 8) + "00000000" + s.substring(26);
                break;
            case "0901":
                s = s.substring(0, 8) + ("00".equals(arg) ? "04" : arg) + s.substring(10);
                break;
            case "0b01":
                int position = total * Integer.parseInt(arg, 16) / 100;
                s = s.substring(0, 18) + String.format(Locale.ROOT, "%08x", position) + s.substring(26);
                break;
            default:
                break;
        }
        return s;
    }

    /** The Wi-Fi music host's player: {devId, sysInfo, playerState}, pushed as requestPlayerState. */
    JSONObject player(JSONObject dev) {
        return players.computeIfAbsent(dev.getString("devId"), k -> {
            JSONObject p = new JSONObject();
            p.put("devId", k);
            JSONObject sys = new JSONObject();
            sys.put("maxVolume", 15);
            sys.put("minVolume", 0);
            sys.put("currentVolume", 8);
            p.put("sysInfo", sys);
            JSONObject st = new JSONObject();
            st.put("currentProgress", 0);
            st.put("bufferPercent", 100);
            st.put("playerMode", 3);
            st.put("playerStatus", 4);
            st.put("index", 0);
            p.put("playerState", st);
            setSong(p, 0);
            return p;
        });
    }

    private static void setSong(JSONObject p, int index) {
        JSONObject st = p.getJSONObject("playerState");
        index = (index % SONGS.length + SONGS.length) % SONGS.length;
        st.put("index", index);
        st.put("music", song(index));
        st.put("totalDuration", 180000 + index * 15000);
        st.put("currentProgress", 0);
    }

    static JSONObject song(int index) {
        JSONObject m = new JSONObject();
        m.put("musicId", (long) index + 1);
        m.put("title", SONGS[index]);
        m.put("online", 0);
        return m;
    }

    void controlMusic(JSONObject dev, String controlCmd, Long incParam) {
        JSONObject p = player(dev);
        JSONObject st = p.getJSONObject("playerState");
        int index = st.getIntValue("index");
        switch (controlCmd == null ? "" : controlCmd) {
            case "play":
                st.put("playerStatus", 3);
                break;
            case "pause":
                st.put("playerStatus", 4);
                break;
            case "next":
                setSong(p, index + 1);
                break;
            case "previous":
                setSong(p, index - 1);
                break;
            case "setPlayMode":
                st.put("playerMode", incParam == null ? 3 : incParam.intValue());
                break;
            case "setStreamVolume":
                p.getJSONObject("sysInfo").put("currentVolume", incParam == null ? 8 : incParam.intValue());
                break;
            case "seekTo":
                st.put("currentProgress", incParam == null ? 0 : incParam);
                break;
            case "preparePlayIndex":
                // the app sends the musicId of the song tapped in the list (song(index) has musicId index + 1)
                setSong(p, incParam == null ? 0 : incParam.intValue() - 1);
                st.put("playerStatus", 3);
                break;
            default:
                break;
        }
        JSONObject out = JSON.parseObject(p.toJSONString());
        out.getJSONObject("playerState").remove("index");
        r.gwPush(houseId, clientId(dev), "requestPlayerState", out);
    }

    // ---------------------------------------------------------------- firmware

    /**
     * Gateway, sub-gateway or coordinator upgrade of the gateway with MAC target: progress in svrGwMsg (msgType 0), then
     * msgType 1 and the new version (this gateway's own, or a sub-gateway device's).
     */
    void upgradeGateway(String devType, String target, String version) {
        boolean coordinator = "coordinator".equals(devType);
        upgrading.put(devType, 0);
        for (int step = 1; step <= 5; step++) {
            int pct = step * 20;
            r.later(step * 500L, () -> {
                upgrading.put(devType, pct);
                r.gwRaw(houseId, mac, "svrGwMsg", gwMsg(0, target, devType, String.valueOf(pct)));
            });
        }
        r.later(3000, () -> {
            upgrading.remove(devType);
            if (!target.equalsIgnoreCase(mac)) {
                for (JSONObject dev : r.state.where("device", "devMac", target)) {
                    if (!coordinator && version != null) {
                        dev.put("version", version);
                    } else if (coordinator) {
                        JSONObject params = JSON.parseObject(dev.getString("params"));
                        params.put("coordinatorProgramVer", version == null ? latestCoordinatorVersion : version);
                        dev.put("params", params.toJSONString());
                    }
                }
                r.state.bump("devList", houseId);
            } else if (coordinator) {
                coordinatorVersion = version == null ? latestCoordinatorVersion : version;
            } else {
                gwVersion = version == null ? latestGwVersion : version;
            }
            r.state.bump("houseList", "all");
            JSONObject log = new JSONObject();
            log.put("gatewayMac", target);
            log.put("logContent", "04");
            r.log("gatewayLog", houseId, "gw", log);
            r.gwRaw(houseId, mac, "svrGwMsg", gwMsg(1, target, devType, "100"));
        });
    }

    private static JSONObject gwMsg(int msgType, String target, String devType, String message) {
        JSONObject m = new JSONObject();
        m.put("msgType", msgType);
        m.put("gwMac", target);
        m.put("devType", devType);
        m.put("message", message);
        return m;
    }

    /** Zigbee OTA of the listed devices: step 1 while upgrading, then the new version is reported and logged. */
    void upgradeDevices(List<JSONObject> devices, String version) {
        long delay = 1000;
        for (JSONObject dev : devices) {
            otaSteps.put(dev.getString("devMac"), 1);
            r.later(delay, () -> {
                otaSteps.put(dev.getString("devMac"), 0);
                String old = dev.getString("version");
                dev.put("version", version);
                r.state.bump("devList", houseId);
                JSONObject info = new JSONObject();
                info.put("devId", dev.getString("devId"));
                info.put("version", version);
                info.put("isOnline", dev.getString("isOnline"));
                info.put("zbSignal", dev.getInteger("zbSignal"));
                r.gwPush(houseId, clientId(dev), "svrQueryDevInfo", info);
                JSONObject log = new JSONObject();
                log.put("devId", dev.getString("devId"));
                log.put("devMac", dev.getString("devMac"));
                log.put("devName", dev.getString("devName"));
                log.put("devType", dev.getString("devType"));
                log.put("oldVersion", old);
                log.put("version", version);
                log.put("logContent", "1");
                r.log("otaLog", houseId, "ota", log);
            });
            delay += 1000;
        }
    }

    JSONArray otaStepList() {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Integer> e : otaSteps.entrySet()) {
            for (JSONObject dev : r.state.where("device", "devMac", e.getKey())) {
                String version = dev.getString("version");
                JSONObject s = new JSONObject();
                s.put("devMac", e.getKey());
                s.put("devType", dev.getString("devType"));
                s.put("model", version != null && version.length() >= 12 ? version.substring(6, 12) : "");
                s.put("version", version);
                s.put("step", e.getValue());
                out.add(s);
                break;
            }
        }
        return out;
    }
}
