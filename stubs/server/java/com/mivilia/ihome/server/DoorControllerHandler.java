package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.door.DmDeviceLogParam;
import com.mivilia.ihome.module.door.DmDeviceLogTo;
import com.mivilia.ihome.module.door.DmDeviceLogType;
import com.mivilia.ihome.module.door.DmDeviceLogWrapperTo;
import com.mivilia.ihome.module.door.DoorDeviceTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of {@code DoorControllerApi}: the video-intercom door stations of an apartment (for residents
 * with a verified house), the log of calls and openings, and the record of active users.
 */
final class DoorControllerHandler extends Handler {

    private final List<Device> devices = new ArrayList<>();
    private final List<Log> logs = new ArrayList<>();
    private final Map<String, Date> lastSeen = new LinkedHashMap<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("doorDevices")) {
            devices.add(new Device(node.path("apartmentSid").asText(null), node.path("type").asText("DMVIDEO"),
                    Json.seed(node, DoorDeviceTo.class, "apartmentSid", "type")));
        }
    }

    @Override
    protected void routes() {
        get("/doorcontroller/findByOwnerAndType", r -> devices(r.q("apartmentSid"), r.q("ownerSid"), r.q("type")));
        get("/doorcontroller/findDeviceLogs", r -> logs(r.q("apartmentSid"), r.q("ownerSid"), r.q("date"), r.qInt("index", 0)));
        post("/doorcontroller/findDeviceLogsAdd", r -> addLog(r.body(DmDeviceLogParam.class)));
        // The door QR screen's connectivity probe (a plain GET outside the Api interfaces).
        get("/home/hello", r -> "hello");
        get("/doorcontroller/findUserMessageList", r -> {
            if (store.user(r.q("userSid")) == null) {
                return fail("用户不存在");
            }
            lastSeen.put(r.q("userSid"), now());
            return ok(null);
        });
    }

    private List<DoorDeviceTo> devices(String apartmentSid, String ownerSid, String type) {
        List<DoorDeviceTo> list = new ArrayList<>();
        boolean verified = false;
        for (OwnerHouseTo h : store.houses) {
            verified |= same(h.getOwnerSid(), ownerSid) && same(h.getApartmentSid(), apartmentSid) && h.getVerificationTag() == 2;
        }
        if (!verified) {
            return list;
        }
        for (Device d : devices) {
            if ((d.apartmentSid == null || d.apartmentSid.equals(apartmentSid)) && (empty(type) || d.type.equals(type))) {
                list.add(Json.copy(d.to));
            }
        }
        return list;
    }

    /** Logs of the owner, newest first, a page of entries grouped by day; date (yyyy-MM-dd) narrows to one day. */
    private List<DmDeviceLogWrapperTo> logs(String apartmentSid, String ownerSid, String date, int index) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat week = new SimpleDateFormat("EEEE", Locale.CHINA);
        List<Log> mine = new ArrayList<>();
        for (Log l : newestFirst(logs)) {
            if (same(l.ownerSid, ownerSid) && (empty(apartmentSid) || same(l.apartmentSid, apartmentSid))
                    && (empty(date) || date.equals(day.format(l.to.getCreatedOn())))) {
                mine.add(l);
            }
        }
        Map<String, DmDeviceLogWrapperTo> byDay = new LinkedHashMap<>();
        for (Log l : page(mine, index)) {
            String d = day.format(l.to.getCreatedOn());
            DmDeviceLogWrapperTo w = byDay.get(d);
            if (w == null) {
                w = new DmDeviceLogWrapperTo();
                w.setDate(d);
                w.setWeek(week.format(l.to.getCreatedOn()));
                w.setData(new ArrayList<DmDeviceLogTo>());
                byDay.put(d, w);
            }
            w.getData().add(Json.copy(l.to));
        }
        return new ArrayList<>(byDay.values());
    }

    private Object addLog(DmDeviceLogParam p) {
        DmDeviceLogTo to = new DmDeviceLogTo();
        to.setCreatedOn(now());
        to.setContent(text(p.getLogType()) + (empty(p.getDeviceName()) ? "" : " " + p.getDeviceName()));
        logs.add(new Log(p.getApartmentSid(), p.getOwnerSid(), to));
        return Json.copy(to);
    }

    private static String text(DmDeviceLogType type) {
        if (type == null) {
            return "记录";
        }
        switch (type) {
            case CALL_IN:
                return "访客呼叫";
            case CALL_OUT:
                return "呼叫门口机";
            case HANG_OFF:
                return "挂断";
            case OPEN_DOOR:
                return "远程开门";
            default:
                return type.name();
        }
    }

    private static final class Device {
        final String apartmentSid;
        final String type;
        final DoorDeviceTo to;

        Device(String apartmentSid, String type, DoorDeviceTo to) {
            this.apartmentSid = apartmentSid;
            this.type = type;
            this.to = to;
        }
    }

    private static final class Log {
        final String apartmentSid;
        final String ownerSid;
        final DmDeviceLogTo to;

        Log(String apartmentSid, String ownerSid, DmDeviceLogTo to) {
            this.apartmentSid = apartmentSid;
            this.ownerSid = ownerSid;
            this.to = to;
        }
    }
}
