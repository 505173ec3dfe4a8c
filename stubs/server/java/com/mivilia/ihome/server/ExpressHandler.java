package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.express.ExpressCompanyTo;
import com.mivilia.ihome.module.express.ExpressParam;
import com.mivilia.ihome.module.express.ExpressTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of {@code ExpressApi}: parcels at the property's desk. The owner books a parcel (status 1),
 * the desk takes it in (status 2, "arrived": {@link #arrived}, a test hook) and the owner picks it up
 * (status 3), after which it leaves the list.
 */
final class ExpressHandler extends Handler {

    static final int BOOKED = 1;
    static final int ARRIVED = 2;
    static final int PICKED_UP = 3;

    private final List<ExpressCompanyTo> companies = new ArrayList<>();
    private final List<Parcel> parcels = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        companies.addAll(Json.seedList(seed.path("expressCompanies"), ExpressCompanyTo.class));
        for (ExpressCompanyTo c : companies) {
            String icon = "express_" + c.getCompanyIcon() + ".png";
            if (c.getCompanyIcon() != null && store.file(icon) == null) {
                store.putFile(icon, Png.placeholder(icon), "image/png");
            }
        }
        for (JsonNode node : seed.path("expresses")) {
            parcels.add(new Parcel(node.path("apartmentSid").asText(null), node.path("ownerSid").asText(),
                    Json.seed(node, ExpressTo.class, "apartmentSid", "ownerSid")));
        }
    }

    @Override
    protected void routes() {
        get("/express/findExpressCompanyList", r -> ok(new ArrayList<>(companies)));
        get("/express/findExpressPageByOwnerSid", r -> list(r.q("apartmentSid"), r.q("ownerSid"), r.qInt("index", 0)));
        get("/express/getExpressInfoBySid", r -> {
            Parcel p = parcel(r.q("expressSid"));
            return p == null ? fail("快递不存在") : ok(Json.copy(p.to));
        });
        post("/express/addExpressInfo", r -> add(r.body(ExpressParam.class)));
        post("/express/delExpressInfo", r -> delete(r.q("expressSid")));
        post("/express/updateExpressInfo", r -> update(r.q("expressSid"), r.qInt("expressStatus", 0)));
    }

    private Object list(String apartmentSid, String ownerSid, int index) {
        List<ExpressTo> list = new ArrayList<>();
        for (Parcel p : newestFirst(parcels)) {
            if (same(p.ownerSid, ownerSid) && p.to.getExpressStatus() != PICKED_UP
                    && (empty(apartmentSid) || p.apartmentSid == null || p.apartmentSid.equals(apartmentSid))) {
                list.add(Json.copy(p.to));
            }
        }
        return ok(page(list, index));
    }

    private Object add(ExpressParam p) {
        if (store.user(p.getOwnerSid()) == null) {
            return fail("请先登录");
        }
        String room = store.roomOf(p.getOwnerSid(), p.getApartmentSid());
        if (room == null) {
            return fail("请先绑定该小区的房屋");
        }
        if (empty(p.getExpressNo())) {
            return fail("请输入快递单号");
        }
        ExpressTo to = new ExpressTo();
        to.setExpressSid(newSid());
        to.setExpressOwnerNo(room);
        to.setExpressCompany(p.getExpressCompany());
        to.setExpressNo(p.getExpressNo());
        to.setExpressPhone(p.getExpressPhone());
        to.setExpressRemark(p.getExpressRemark());
        for (ExpressCompanyTo c : companies) {
            if (same(c.getCompanyName(), p.getExpressCompany())) {
                to.setExpressIcon(c.getCompanyIcon());
            }
        }
        to.setExpressStatus(BOOKED);
        to.setCreatedOn(now());
        to.setModifiedOn(now());
        to.setFlow(new ArrayList<Map<String, String>>());
        flow(to, "已预约，等待快递到达物业服务中心");
        parcels.add(new Parcel(p.getApartmentSid(), p.getOwnerSid(), to));
        return ok(Json.copy(to));
    }

    private Object delete(String expressSid) {
        Parcel p = parcel(expressSid);
        if (p == null) {
            return fail("快递不存在");
        }
        if (p.to.getExpressStatus() != BOOKED) {
            return fail("快递已到达，不能取消预约");
        }
        parcels.remove(p);
        return ok(null);
    }

    /** The owner confirms the pickup (status 3); other changes are the desk's. */
    private Object update(String expressSid, int status) {
        Parcel p = parcel(expressSid);
        if (p == null) {
            return fail("快递不存在");
        }
        if (status != PICKED_UP) {
            return fail("状态错误");
        }
        if (p.to.getExpressStatus() != ARRIVED) {
            return fail("快递尚未到达");
        }
        p.to.setExpressStatus(PICKED_UP);
        p.to.setModifiedOn(now());
        flow(p.to, "已领取");
        return ok(Json.copy(p.to));
    }

    /** The desk took the parcel in. */
    boolean arrived(String expressSid) {
        Parcel p = parcel(expressSid);
        if (p == null || p.to.getExpressStatus() != BOOKED) {
            return false;
        }
        p.to.setExpressStatus(ARRIVED);
        p.to.setModifiedOn(now());
        flow(p.to, "快递已到达物业服务中心，请尽快领取");
        other(UserHandler.class).notify(p.ownerSid, p.apartmentSid, "6", expressSid, "快递", "您的快递已到达物业服务中心");
        return true;
    }

    private static void flow(ExpressTo to, String desc) {
        if (to.getFlow() == null) {
            to.setFlow(new ArrayList<Map<String, String>>());
        }
        Map<String, String> step = new LinkedHashMap<>();
        step.put("desc", desc);
        step.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now()));
        to.getFlow().add(0, step);
    }

    private Parcel parcel(String sid) {
        for (Parcel p : parcels) {
            if (same(p.to.getExpressSid(), sid)) {
                return p;
            }
        }
        return null;
    }

    private static final class Parcel {
        final String apartmentSid;
        final String ownerSid;
        final ExpressTo to;

        Parcel(String apartmentSid, String ownerSid, ExpressTo to) {
            this.apartmentSid = apartmentSid;
            this.ownerSid = ownerSid;
            this.to = to;
        }
    }
}
