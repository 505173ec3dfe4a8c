package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.UserInfoTo;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state every area shares: apartments (with buildings, units, rooms and position), users and their
 * houses, issued SMS codes and stored files. Each handler keeps its own area's data itself.
 */
final class Store {

    /** SMS code types as the app sends them (VerifyCode): 0 register, 1 retrieve password, 2 login, 3 change phone. */
    static final int SMS_REGISTER = 0;
    static final int SMS_RETRIEVE = 1;
    static final int SMS_LOGIN = 2;
    static final int SMS_CHANGE_PHONE = 3;

    private static final long SMS_VALID_MS = 10 * 60 * 1000L;

    final Map<String, Apartment> apartments = new LinkedHashMap<>();
    final Map<String, UserInfoTo> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final List<OwnerHouseTo> houses = new ArrayList<>();
    /** 0 owner, 1 tenant, by houseSid (the app's OwnerHouseTo does not carry it). */
    final Map<String, Integer> houseCategory = new HashMap<>();

    private final Map<String, Map<Integer, SmsCode>> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(JsonNode seed) {
        for (JsonNode node : seed.path("apartments")) {
            Apartment a = new Apartment(node);
            apartments.put(a.info.getApartmentSid(), a);
        }
        for (JsonNode node : seed.path("users")) {
            UserInfoTo user = Json.seed(node, UserInfoTo.class, "password", "profile");
            users.put(user.getSid(), user);
            if (node.hasNonNull("password")) {
                passwords.put(user.getSid(), node.get("password").asText());
            }
        }
        for (JsonNode node : seed.path("houses")) {
            OwnerHouseTo house = Json.seed(node, OwnerHouseTo.class, "ownerCategory");
            houses.add(house);
            houseCategory.put(house.getHouseSid(), node.path("ownerCategory").asInt(0));
        }
        for (JsonNode file : seed.path("files")) {
            String name = file.asText();
            if (name.endsWith(".wav")) {
                putFile(name, Png.silentWav(), "audio/wav");
            } else {
                putFile(name, Png.placeholder(name), "image/png");
            }
        }
    }

    // ---- apartments -------------------------------------------------------------------------

    Apartment apartment(String sid) {
        return sid == null ? null : apartments.get(sid);
    }

    // ---- users ------------------------------------------------------------------------------

    UserInfoTo user(String sid) {
        return sid == null ? null : users.get(sid);
    }

    String userSidByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (UserInfoTo u : users.values()) {
            if (phone.trim().equals(u.getPhone())) {
                return u.getSid();
            }
        }
        return null;
    }

    UserInfoTo userByPhone(String phone) {
        return user(userSidByPhone(phone));
    }

    /** The user as the app receives it: a copy with the current house list. */
    UserInfoTo userReply(String sid) {
        UserInfoTo u = Json.copy(user(sid));
        if (u != null) {
            List<OwnerHouseTo> list = housesOf(sid);
            u.setHouseList(list);
            u.setValidPwd(passwords.containsKey(sid));
            // verified once any house is verified by the property; "1" while an application waits
            String tag = u.getVerificationTag() == null ? "0" : u.getVerificationTag();
            for (OwnerHouseTo h : list) {
                if (h.getVerificationTag() == 2) {
                    tag = "2";
                } else if (!"2".equals(tag)) {
                    tag = "1";
                }
            }
            u.setVerificationTag(tag);
        }
        return u;
    }

    List<OwnerHouseTo> housesOf(String userSid) {
        List<OwnerHouseTo> list = new ArrayList<>();
        for (OwnerHouseTo h : houses) {
            if (same(h.getOwnerSid(), userSid)) {
                list.add(Json.copy(h));
            }
        }
        return list;
    }

    OwnerHouseTo house(String houseSid) {
        for (OwnerHouseTo h : houses) {
            if (same(h.getHouseSid(), houseSid)) {
                return h;
            }
        }
        return null;
    }

    int categoryOf(OwnerHouseTo house) {
        Integer c = houseCategory.get(house.getHouseSid());
        return c == null ? 0 : c;
    }

    /** The room the user lives in within the apartment (the first house there), or null. */
    String roomOf(String userSid, String apartmentSid) {
        for (OwnerHouseTo h : houses) {
            if (same(h.getOwnerSid(), userSid) && same(h.getApartmentSid(), apartmentSid)) {
                return h.getRoomNo();
            }
        }
        return null;
    }

    /** The display name of a user: family name, else the phone with its middle hidden. */
    String nameOf(String userSid) {
        UserInfoTo u = user(userSid);
        if (u == null) {
            return "";
        }
        if (u.getFamilyName() != null && !u.getFamilyName().isEmpty()) {
            return u.getFamilyName();
        }
        String p = u.getPhone();
        return p != null && p.length() == 11 ? p.substring(0, 3) + "****" + p.substring(7) : String.valueOf(p);
    }

    // ---- SMS --------------------------------------------------------------------------------

    /** Issues a 4-digit code for this phone and purpose; the "SMS" goes to the server log. */
    String issueSms(String phone, int type) {
        String code = String.format("%04d", random.nextInt(10000));
        Map<Integer, SmsCode> byType = smsCodes.get(phone);
        if (byType == null) {
            byType = new HashMap<>();
            smsCodes.put(phone, byType);
        }
        byType.put(type, new SmsCode(code, System.currentTimeMillis() + SMS_VALID_MS));
        lastSms.put(phone, code);
        StubServer.log("SMS to " + phone + ": 您的验证码是 " + code + "，10分钟内有效 (type " + type + ")");
        return code;
    }

    /** True when the code is the one issued to this phone for this purpose and still valid; it is used up. */
    boolean checkSms(String phone, int type, String code) {
        Map<Integer, SmsCode> byType = phone == null ? null : smsCodes.get(phone.trim());
        SmsCode issued = byType == null ? null : byType.get(type);
        if (issued == null || code == null || issued.expires < System.currentTimeMillis()
                || !issued.code.equals(code.trim())) {
            return false;
        }
        byType.remove(type);
        return true;
    }

    String lastSms(String phone) {
        return lastSms.get(phone);
    }

    // ---- files ------------------------------------------------------------------------------

    void putFile(String name, byte[] bytes, String contentType) {
        files.put(name, bytes);
        fileTypes.put(name, contentType);
    }

    byte[] file(String name) {
        return files.get(name);
    }

    String fileType(String name) {
        String t = fileTypes.get(name);
        return t == null ? "application/octet-stream" : t;
    }

    static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static final class SmsCode {
        final String code;
        final long expires;

        SmsCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /**
     * An apartment (housing estate): the app's bean (with its position) plus what only the server knows: its
     * buildings/units/rooms, and the property's register of owners (room number to phone).
     */
    static final class Apartment {
        final ApartmentInfoTo info;
        final double lat;
        final double lng;
        final List<ApartmentTagTreeTo> tree = new ArrayList<>();
        final Set<String> rooms = new LinkedHashSet<>();
        final Map<String, String> register = new HashMap<>();
        final String propertyName;
        final String propertyPhone;

        Apartment(JsonNode node) {
            info = Json.seed(node, ApartmentInfoTo.class, "buildings", "register", "propertyName", "propertyPhone");
            lat = info.getPlace() != null && info.getPlace().getLocation() != null ? info.getPlace().getLocation().getLat() : 0;
            lng = info.getPlace() != null && info.getPlace().getLocation() != null ? info.getPlace().getLocation().getLng() : 0;
            propertyName = node.path("propertyName").asText(null);
            propertyPhone = node.path("propertyPhone").asText(null);
            for (JsonNode b : node.path("buildings")) {
                String building = b.path("name").asText();
                ApartmentTagTreeTo bNode = tag(building);
                JsonNode units = b.path("units");
                if (units.size() == 0) {
                    addRooms(bNode, building, b);
                } else {
                    for (JsonNode u : units) {
                        String unit = building + u.path("name").asText();
                        ApartmentTagTreeTo uNode = tag(unit);
                        addRooms(uNode, unit, u);
                        bNode.getChildList().add(uNode);
                    }
                }
                tree.add(bNode);
            }
            JsonNode reg = node.path("register");
            java.util.Iterator<Map.Entry<String, JsonNode>> it = reg.fields();
            while (it.hasNext()) {
                Map.Entry<String, JsonNode> e = it.next();
                register.put(e.getKey(), e.getValue().asText());
            }
        }

        /** Rooms are floor * 100 + n: "101", "102", … up to floors and roomsPerFloor. */
        private void addRooms(ApartmentTagTreeTo parent, String prefix, JsonNode spec) {
            int floors = spec.path("floors").asInt(1);
            int perFloor = spec.path("roomsPerFloor").asInt(1);
            for (int f = 1; f <= floors; f++) {
                for (int n = 1; n <= perFloor; n++) {
                    String room = prefix + (f * 100 + n) + "室";
                    rooms.add(room);
                    parent.getChildList().add(tag(room));
                }
            }
        }

        private static ApartmentTagTreeTo tag(String name) {
            ApartmentTagTreeTo t = new ApartmentTagTreeTo();
            t.setApartmentTag(name);
            t.setChildList(new ArrayList<ApartmentTagTreeTo>());
            return t;
        }

        /** Distance in metres from the given point (haversine). */
        double distanceTo(double lat2, double lng2) {
            double r = 6371000;
            double dLat = Math.toRadians(lat2 - lat);
            double dLng = Math.toRadians(lng2 - lng);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 2 * r * Math.asin(Math.sqrt(a));
        }
    }
}
