package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.house.HouseListParam;
import com.mivilia.ihome.module.house.HouseParam;
import com.mivilia.ihome.module.house.HouseTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of {@code HouseApi}: flats for sale (publishType "0"), to let whole ("1") or shared ("2") in an
 * apartment. status "1" is on the board, "0" taken down by its publisher. The first page of the list
 * carries the user's own listings in tag (as plain maps, the way the screen reads them).
 */
final class HouseHandler extends Handler {

    static final String ON = "1";
    static final String OFF = "0";

    private final List<HouseTo> houses = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        houses.addAll(Json.seedList(seed.path("houseListings"), HouseTo.class));
    }

    @Override
    protected void routes() {
        post("/house/findAllHouseInfo", r -> find(r.body(HouseListParam.class)));
        post("/house/publishHouseInfo", r -> publish(r.body(HouseParam.class)));
        post("/house/disableHouseInfo", r -> disable(r.q("propertySid")));
    }

    private Object find(HouseListParam p) {
        String filter = p.getFilter() == null ? "" : p.getFilter().trim();
        List<HouseTo> board = new ArrayList<>();
        List<Map<String, Object>> mine = new ArrayList<>();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        for (HouseTo h : newestFirst(houses)) {
            if (!same(h.getApartmentSid(), p.getApartmentSid())) {
                continue;
            }
            HouseTo to = reply(h);
            if (!empty(p.getOwnerSid()) && same(h.getPublishOwnerSid(), p.getOwnerSid()) && filter.isEmpty()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> m = Json.MAPPER.convertValue(to, LinkedHashMap.class);
                m.put("publishTime", to.getPublishTime() == null ? null : time.format(to.getPublishTime()));
                mine.add(m);
            }
            boolean matches = filter.isEmpty() || contains(to.getTitle(), filter) || contains(to.getHouseDesc(), filter)
                    || contains(to.getHouseType(), filter);
            if (ON.equals(h.getStatus()) && matches) {
                board.add(to);
            }
        }
        return ok(page(board, p.getPageIndex()), p.getPageIndex() == 0 && filter.isEmpty() ? mine : null);
    }

    private static boolean contains(String s, String part) {
        return s != null && s.contains(part);
    }

    /** A new listing, or (with propertySid) the publisher's change to theirs. */
    private Object publish(HouseParam p) {
        if (store.user(p.getPublishOwnerSid()) == null) {
            return fail("请先登录");
        }
        Store.Apartment apt = store.apartment(p.getApartmentSid());
        if (apt == null) {
            return fail("小区不存在");
        }
        if (!"0".equals(p.getPublishType()) && !"1".equals(p.getPublishType()) && !"2".equals(p.getPublishType())) {
            return fail("发布类型错误");
        }
        if (p.getHousePrice() <= 0) {
            return fail("请输入价格");
        }
        HouseTo h;
        if (!empty(p.getPropertySid())) {
            h = house(p.getPropertySid());
            if (h == null || !same(h.getPublishOwnerSid(), p.getPublishOwnerSid())) {
                return fail("房源不存在");
            }
        } else {
            h = new HouseTo();
            h.setPropertySid(newSid());
            h.setPublishOwnerSid(p.getPublishOwnerSid());
            h.setApartmentSid(apt.info.getApartmentSid());
            houses.add(h);
        }
        h.setPublishType(p.getPublishType());
        h.setHouseType(p.getHouseType());
        h.setHousePrice(p.getHousePrice());
        h.setHouseFloor(p.getHouseFloor());
        h.setHouseArea(p.getHouseArea());
        h.setHouseDesc(p.getHouseDesc());
        h.setHouseImages(p.getHouseImages());
        h.setHousePhone(p.getHousePhone());
        h.setRentType(p.getRentType());
        h.setHouseDecoration(p.getHouseDecoration());
        h.setHouseYear(p.getHouseYear());
        h.setHouseOrientation(p.getHouseOrientation());
        h.setHouseNo(store.roomOf(p.getPublishOwnerSid(), apt.info.getApartmentSid()));
        h.setPublishTime(now());
        h.setStatus(ON);
        h.setTitle(title(h, apt.info.getApartmentName()));
        return ok(reply(h));
    }

    private Object disable(String propertySid) {
        HouseTo h = house(propertySid);
        if (h == null) {
            return fail("房源不存在");
        }
        h.setStatus(OFF);
        return ok(reply(h));
    }

    /** "出售｜<apartment> 3室2厅 89㎡" from houseType "rooms-halls-baths". */
    private static String title(HouseTo h, String apartmentName) {
        String kind = "0".equals(h.getPublishType()) ? "出售" : "1".equals(h.getPublishType()) ? "整租" : "合租";
        StringBuilder t = new StringBuilder(kind).append("｜").append(apartmentName);
        if (h.getHouseType() != null) {
            String[] part = h.getHouseType().split("-");
            if (part.length >= 2) {
                t.append(' ').append(part[0]).append("室").append(part[1]).append("厅");
            }
        }
        if (h.getHouseArea() != null) {
            t.append(' ').append(Math.round(h.getHouseArea())).append("㎡");
        }
        return t.toString();
    }

    private HouseTo reply(HouseTo h) {
        HouseTo to = Json.copy(h);
        Store.Apartment apt = store.apartment(h.getApartmentSid());
        if (apt != null) {
            to.setApartmentInfoTo(Json.copy(apt.info));
            to.setApartmentPhone(apt.propertyPhone);
        }
        return to;
    }

    private HouseTo house(String sid) {
        for (HouseTo h : houses) {
            if (same(h.getPropertySid(), sid)) {
                return h;
            }
        }
        return null;
    }
}
