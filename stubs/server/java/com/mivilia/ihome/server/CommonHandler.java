package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.common.AdInfoTo;
import com.mivilia.ihome.module.common.DeviceParam;
import com.mivilia.ihome.module.common.DeviceTo;
import com.mivilia.ihome.module.common.TipParam;
import com.mivilia.ihome.module.common.TipTo;
import com.mivilia.ihome.module.common.VerCodeParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of {@code CommonApi}: SMS codes, the device (push) registry, ads, dictionaries and the home
 * page's "new since" counters.
 */
final class CommonHandler extends Handler {

    private final List<Ad> ads = new ArrayList<>();
    private final Map<String, List<String>> dict = new LinkedHashMap<>();
    private final Map<String, DeviceParam> devices = new HashMap<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("ads")) {
            ads.add(new Ad(node.path("apartmentSid").asText(null), node.path("adType").asInt(0),
                    Json.seed(node, AdInfoTo.class, "apartmentSid", "adType")));
        }
        java.util.Iterator<Map.Entry<String, JsonNode>> it = seed.path("dict").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            List<String> values = new ArrayList<>();
            for (JsonNode v : e.getValue()) {
                values.add(v.asText());
            }
            dict.put(e.getKey(), values);
        }
    }

    @Override
    protected void routes() {
        post("/common/sendRandomCode", r -> sendRandomCode(r.body(VerCodeParam.class)));
        post("/common/updateOwnerDeviceInfo", r -> updateOwnerDeviceInfo(r.body(DeviceParam.class)));
        get("/common/findAdListInfoByApartmentSid", r -> ok(ads(r.q("apartmentSid"), r.qInt("adType", 0))));
        get("/common/findByDictKey", r -> findByDictKey(r.q("dictKey")));
        post("/common/getAppTipInfoData", r -> tips(r.body(TipParam.class)));
    }

    private Object sendRandomCode(VerCodeParam p) {
        String phone = p.getPhone() == null ? null : p.getPhone().trim();
        if (!UserHandler.validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        boolean registered = store.userSidByPhone(phone) != null;
        switch (p.getType()) {
            case Store.SMS_REGISTER:
            case Store.SMS_CHANGE_PHONE:
                if (registered) {
                    return fail("该手机号已注册");
                }
                break;
            case Store.SMS_RETRIEVE:
                if (!registered) {
                    return fail("该手机号未注册");
                }
                break;
            case Store.SMS_LOGIN:
                break;
            default:
                return fail("验证码类型错误");
        }
        store.issueSms(phone, p.getType());
        return ok(null);
    }

    private Object updateOwnerDeviceInfo(DeviceParam p) {
        if (store.user(p.getOwnerSid()) == null) {
            return fail("用户不存在");
        }
        devices.put(p.getOwnerSid(), p);
        return ok(new DeviceTo());
    }

    /** After logout no pushes go to the device any more. */
    void forgetDevice(String userSid) {
        devices.remove(userSid);
    }

    /** The registered push device of a user (for tests and pushes), or null. */
    DeviceParam device(String userSid) {
        return devices.get(userSid);
    }

    /** adType 0 home carousel, 1 door-opening ads (with sound), 2 splash ads; ads without an apartment show everywhere. */
    private List<AdInfoTo> ads(String apartmentSid, int adType) {
        List<AdInfoTo> list = new ArrayList<>();
        for (Ad ad : ads) {
            if (ad.adType == adType && (ad.apartmentSid == null || ad.apartmentSid.equals(apartmentSid))) {
                list.add(Json.copy(ad.to));
            }
        }
        return list;
    }

    private Object findByDictKey(String key) {
        List<String> values = dict.get(key);
        if (values == null) {
            return fail("字典不存在: " + key);
        }
        return ok(new ArrayList<>(values));
    }

    private Object tips(TipParam p) {
        TipTo tip = new TipTo();
        tip.setNewMsgQty(other(UserHandler.class).unreadSince(p.getOwnerSid(), p.getMessageDate()));
        tip.setNewNoticeQty(other(NoticeHandler.class).countSince(p.getApartmentSid(), p.getNoticeDate()));
        tip.setNewNeighborPostQty(other(NeighborHandler.class).countSince(p.getApartmentSid(), p.getNeighborPostDate()));
        tip.setNewPurchaseQty(other(PurchaseHandler.class).countSince(p.getApartmentSid(), p.getPurchaseDate()));
        return ok(tip);
    }

    private static final class Ad {
        final String apartmentSid;
        final int adType;
        final AdInfoTo to;

        Ad(String apartmentSid, int adType, AdInfoTo to) {
            this.apartmentSid = apartmentSid;
            this.adType = adType;
            this.to = to;
        }
    }
}
