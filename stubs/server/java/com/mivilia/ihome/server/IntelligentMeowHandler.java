package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mivilia.ihome.module.vendor.FbGatewayLogsTo;
import com.mivilia.ihome.module.vendor.FbGatewayLogsWrapperTo;
import com.mivilia.ihome.module.vendor.GatewaySharedParam;
import com.mivilia.ihome.module.vendor.GatewaySharedTo;
import com.mivilia.ihome.module.vendor.GatewayTo;
import com.mivilia.ihome.module.vendor.IotDeviceParam;
import com.mivilia.ihome.module.vendor.IotDeviceRemoveParam;
import com.mivilia.ihome.module.vendor.IotDeviceRenameParam;
import com.mivilia.ihome.module.vendor.IotDeviceTo;
import com.mivilia.ihome.module.vendor.IotDeviceTypeTo;
import com.mivilia.ihome.module.owner.UserInfoTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of {@code IntelligentMeowApi} (智能喵): the owner's smart-home gateways and their devices (door
 * locks, sensors), device settings, names, removal, battery, logs, and sharing a gateway with another
 * phone. Gateways are kept as the JSON of the app's GatewayTo so nested device beans need no naming here.
 */
final class IntelligentMeowHandler extends Handler {

    private final List<ObjectNode> gateways = new ArrayList<>();
    private final Map<String, String> apartmentOf = new HashMap<>();
    private final Map<String, String> battery = new HashMap<>();
    private final List<IotDeviceTypeTo> types = new ArrayList<>();
    private final List<Log> logs = new ArrayList<>();
    private final List<GatewaySharedTo> shares = new ArrayList<>();
    /** Gateways put into pairing mode by phoneDevice: the next device that joins is added to them. */
    private final java.util.Set<String> pairing = new java.util.HashSet<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("gateways")) {
            GatewayTo g = Json.seed(node, GatewayTo.class, "apartmentSid");
            ObjectNode state = Json.MAPPER.valueToTree(g);
            gateways.add(state);
            apartmentOf.put(g.getGatewaySn(), node.path("apartmentSid").asText(null));
        }
        Iterator<Map.Entry<String, JsonNode>> it = seed.path("deviceBattery").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            battery.put(e.getKey(), e.getValue().asText());
        }
        types.addAll(Json.seedList(seed.path("iotDeviceTypes"), IotDeviceTypeTo.class));
        for (JsonNode node : seed.path("gatewayLogs")) {
            logs.add(new Log(node.path("deviceUid").asText(), Json.seed(node, FbGatewayLogsTo.class, "deviceUid")));
        }
        for (JsonNode node : seed.path("gatewayShares")) {
            shares.add(Json.seed(node, GatewaySharedTo.class));
        }
    }

    @Override
    protected void routes() {
        get("/intelligentmeow/phoneFind", r -> find(r.q("apartmentSid"), r.q("ownerSid"), r.q("gatewaySn")));
        get("/intelligentmeow/phoneDevice", r -> pairing(r.q("gatewaySn")));
        get("/intelligentmeow/phoneDeviceBattery", r -> batteries(r.q("deviceUids")));
        get("/intelligentmeow/phoneFindIotDeviceType", r -> new ArrayList<>(types));
        get("/intelligentmeow/phoneDeviceLogs", r -> deviceLogs(r.q("deviceUid"), r.q("date"), r.qInt("index", 0)));
        get("/intelligentmeow/phoneGetLastLog", r -> lastLogs(r.q("deviceUids")));
        get("/intelligentmeow/phoneUserShared", r -> sharesOf(r.q("gatewaySn")));
        post("/intelligentmeow/phoneUpdateSetting", r -> updateSetting(r.body(IotDeviceParam.class)));
        post("/intelligentmeow/phoneDeviceRename", r -> rename(r.body(IotDeviceRenameParam.class)));
        post("/intelligentmeow/phoneDeviceDelete", r -> delete(r.body(IotDeviceRemoveParam.class)));
        post("/intelligentmeow/phoneShared", r -> share(r.body(GatewaySharedParam.class)));
    }

    /** The gateway's owner, or a phone it was shared with, may use it. */
    private boolean mayUse(ObjectNode g, String userSid) {
        if (same(g.path("ownerSid").asText(null), userSid)) {
            return true;
        }
        UserInfoTo u = store.user(userSid);
        for (GatewaySharedTo s : shares) {
            if (u != null && same(s.getGatewaySn(), g.path("gatewaySn").asText()) && same(s.getSharePhone(), u.getPhone())) {
                return true;
            }
        }
        return false;
    }

    private List<GatewayTo> find(String apartmentSid, String ownerSid, String gatewaySn) {
        List<GatewayTo> list = new ArrayList<>();
        for (ObjectNode g : gateways) {
            String sn = g.path("gatewaySn").asText();
            String apt = apartmentOf.get(sn);
            if (mayUse(g, ownerSid) && (empty(gatewaySn) || gatewaySn.equals(sn))
                    && (empty(apartmentSid) || apt == null || apt.equals(apartmentSid))) {
                list.add(Json.MAPPER.convertValue(g, GatewayTo.class));
            }
        }
        return list;
    }

    private Object pairing(String gatewaySn) {
        if (gateway(gatewaySn) == null) {
            return fail("网关不存在");
        }
        pairing.add(gatewaySn);
        return ok("网关" + gatewaySn + "已进入配网模式");
    }

    /** A device pressed its pairing button near a gateway in pairing mode: it joins it (locked, not a favourite). */
    boolean join(String gatewaySn, String name) {
        ObjectNode g = gateway(gatewaySn);
        if (g == null || !pairing.remove(gatewaySn)) {
            return false;
        }
        long uid = 100;
        for (ObjectNode other : gateways) {
            for (JsonNode d : other.path("devs")) {
                uid = Math.max(uid, d.path("fbDevice").path("deviceUid").asLong());
            }
        }
        uid++;
        IotDeviceTo dev = new IotDeviceTo();
        dev.setPush(1);
        IotDeviceTo.FbDevice fb = new IotDeviceTo.FbDevice();
        fb.setDeviceUid(uid);
        fb.setName(name);
        fb.setSnid("FB-" + uid);
        fb.setIEEE(String.format("00124B00%08X", uid));
        dev.setFbDevice(fb);
        ((ArrayNode) g.withArray("devs")).add(Json.MAPPER.valueToTree(dev));
        return true;
    }

    /** "value" per device, in half percent (the app shows value/2 %). */
    private List<Map<String, String>> batteries(String deviceUids) {
        List<Map<String, String>> list = new ArrayList<>();
        if (deviceUids != null) {
            for (String uid : deviceUids.split(",")) {
                if (uid.trim().isEmpty()) {
                    continue;
                }
                Map<String, String> m = new LinkedHashMap<>();
                m.put("deviceUid", uid.trim());
                m.put("value", battery.containsKey(uid.trim()) ? battery.get(uid.trim()) : "200");
                list.add(m);
            }
        }
        return list;
    }

    private List<FbGatewayLogsWrapperTo> deviceLogs(String deviceUid, String date, int index) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat week = new SimpleDateFormat("EEEE", Locale.CHINA);
        List<Log> mine = new ArrayList<>();
        for (Log l : newestFirst(logs)) {
            if (same(l.deviceUid, deviceUid) && (empty(date) || date.equals(day.format(l.to.getCreatedOn())))) {
                mine.add(l);
            }
        }
        Map<String, FbGatewayLogsWrapperTo> byDay = new LinkedHashMap<>();
        for (Log l : page(mine, index)) {
            String d = day.format(l.to.getCreatedOn());
            FbGatewayLogsWrapperTo w = byDay.get(d);
            if (w == null) {
                w = new FbGatewayLogsWrapperTo();
                w.setDate(d);
                w.setWeek(week.format(l.to.getCreatedOn()));
                w.setData(new ArrayList<FbGatewayLogsTo>());
                byDay.put(d, w);
            }
            w.getData().add(Json.copy(l.to));
        }
        return new ArrayList<>(byDay.values());
    }

    private List<FbGatewayLogsTo> lastLogs(String deviceUids) {
        List<FbGatewayLogsTo> list = new ArrayList<>();
        if (deviceUids != null) {
            for (String uid : deviceUids.split(",")) {
                for (Log l : newestFirst(logs)) {
                    if (same(l.deviceUid, uid.trim())) {
                        FbGatewayLogsTo to = Json.copy(l.to);
                        to.setBindId(l.deviceUid);
                        list.add(to);
                        break;
                    }
                }
            }
        }
        return list;
    }

    private List<GatewaySharedTo> sharesOf(String gatewaySn) {
        List<GatewaySharedTo> list = new ArrayList<>();
        for (GatewaySharedTo s : shares) {
            if (same(s.getGatewaySn(), gatewaySn)) {
                list.add(Json.copy(s));
            }
        }
        return list;
    }

    private Object updateSetting(IotDeviceParam p) {
        ObjectNode dev = device(p.getDeviceUid(), p.getOwnerSid());
        if (dev == null) {
            return fail("设备不存在");
        }
        dev.put("favorite", p.getFavorite());
        dev.put("push", p.getPush());
        return ok("");
    }

    private Object rename(IotDeviceRenameParam p) {
        ObjectNode dev = device(p.getDeviceUid(), p.getOwnerSid());
        if (dev == null || empty(p.getName())) {
            return Reply.badRequest("设备不存在或名称为空");
        }
        ((ObjectNode) dev.path("fbDevice")).put("name", p.getName());
        return null;
    }

    private Object delete(IotDeviceRemoveParam p) {
        ObjectNode g = gateway(p.getGatewaySn());
        if (g == null || !same(g.path("ownerSid").asText(null), p.getOwnerSid())) {
            return Reply.badRequest("只有网关的主人能删除设备");
        }
        ArrayNode devs = (ArrayNode) g.path("devs");
        for (int i = 0; i < devs.size(); i++) {
            if (devs.get(i).path("fbDevice").path("deviceUid").asLong() == p.getDeviceUid()) {
                devs.remove(i);
                return null;
            }
        }
        return Reply.notFound("device " + p.getDeviceUid());
    }

    private Object share(GatewaySharedParam p) {
        ObjectNode g = gateway(p.getGatewaySn());
        if (g == null || !same(g.path("ownerSid").asText(null), p.getOwnerSid())) {
            return fail("只有网关的主人能分享");
        }
        if (!UserHandler.validPhone(p.getPhone())) {
            return fail("请输入正确的手机号");
        }
        for (GatewaySharedTo s : shares) {
            if (same(s.getGatewaySn(), p.getGatewaySn()) && same(s.getSharePhone(), p.getPhone())) {
                return fail("已分享给该手机号");
            }
        }
        GatewaySharedTo s = new GatewaySharedTo();
        s.setSid(newSid());
        s.setGatewaySn(p.getGatewaySn());
        s.setOwnerSid(p.getOwnerSid());
        s.setSharePhone(p.getPhone());
        s.setShareTime(now());
        shares.add(s);
        return ok(s.getSid());
    }

    private ObjectNode gateway(String sn) {
        for (ObjectNode g : gateways) {
            if (same(g.path("gatewaySn").asText(null), sn)) {
                return g;
            }
        }
        return null;
    }

    private ObjectNode device(long deviceUid, String userSid) {
        for (ObjectNode g : gateways) {
            if (!mayUse(g, userSid)) {
                continue;
            }
            for (JsonNode d : g.path("devs")) {
                if (d.path("fbDevice").path("deviceUid").asLong() == deviceUid) {
                    return (ObjectNode) d;
                }
            }
        }
        return null;
    }

    private static final class Log {
        final String deviceUid;
        final FbGatewayLogsTo to;

        Log(String deviceUid, FbGatewayLogsTo to) {
            this.deviceUid = deviceUid;
            this.to = to;
        }
    }
}
