package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.visitor.VisitorCardParam;
import com.mivilia.ihome.module.visitor.VisitorCardTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of {@code VisitorApi}: visitor passes issued by residents with a verified house, and the visits
 * made with them (a visit is the door's report: {@link #visit}, a test hook, or seeded).
 */
final class VisitorHandler extends Handler {

    private final List<Card> cards = new ArrayList<>();
    private final List<Visit> visits = new ArrayList<>();
    private int cardNo = 880001;

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode raw : seed.path("visits")) {
            JsonNode node = Json.dates(raw);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("dt", node.path("dt").asText());
            row.put("name", node.path("name").asText());
            row.put("plateNo", node.path("plateNo").asText(""));
            row.put("door", node.path("door").asText(""));
            visits.add(new Visit(node.path("apartmentSid").asText(), node.path("ownerSid").asText(), row));
        }
    }

    @Override
    protected void routes() {
        post("/visitor/addVisitorCard", r -> addCard(r.body(VisitorCardParam.class)));
        get("/visitor/myVisitor", r -> myVisitors(r.q("apartmentSid"), r.q("ownerSid"), r.q("date"), r.qInt("index", 1)));
    }

    private Object addCard(VisitorCardParam p) {
        boolean verified = false;
        for (OwnerHouseTo h : store.houses) {
            verified |= same(h.getOwnerSid(), p.getOwnerSid()) && same(h.getApartmentSid(), p.getSid()) && h.getVerificationTag() == 2;
        }
        if (!verified) {
            return fail("您在该小区的房屋尚未认证");
        }
        if (empty(p.getVisitorName())) {
            return fail("请输入访客姓名");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now());
        if (empty(p.getEndDate()) || p.getEndDate().compareTo(today) < 0) {
            return fail("有效期不能早于今天");
        }
        VisitorCardTo to = new VisitorCardTo();
        to.setCardNo(String.valueOf(cardNo++));
        to.setVisitorName(p.getVisitorName());
        to.setVisitorCarNo(p.getVisitorCarNo());
        to.setEndDate(p.getEndDate());
        Store.Apartment apt = store.apartment(p.getSid());
        to.setApartName(apt != null ? apt.info.getApartmentName() : p.getApartName());
        if (apt != null && apt.info.getPlace() != null) {
            to.setApartAddress(apt.info.getPlace().getAddress());
        }
        to.setImageData(Base64.getEncoder().encodeToString(Png.qr("VISITOR:" + to.getCardNo())));
        cards.add(new Card(p.getSid(), p.getOwnerSid(), to));
        return ok(Json.copy(to));
    }

    /** pageIndex counts from 1; date (yyyy-MM-dd) narrows to one day. */
    private Object myVisitors(String apartmentSid, String ownerSid, String date, int pageIndex) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Visit v : newestFirst(visits)) {
            if (same(v.apartmentSid, apartmentSid) && same(v.ownerSid, ownerSid)
                    && (empty(date) || v.row.get("dt").startsWith(date))) {
                list.add(new LinkedHashMap<>(v.row));
            }
        }
        return page(list, pageIndex - 1);
    }

    /** A visitor came in with the pass: the door reports it. */
    boolean visit(String cardNo, String door) {
        for (Card c : cards) {
            if (same(c.to.getCardNo(), cardNo)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("dt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(now()));
                row.put("name", c.to.getVisitorName());
                row.put("plateNo", c.to.getVisitorCarNo() == null ? "" : c.to.getVisitorCarNo());
                row.put("door", door == null ? "" : door);
                visits.add(new Visit(c.apartmentSid, c.ownerSid, row));
                other(UserHandler.class).notify(c.ownerSid, c.apartmentSid, "17", c.to.getCardNo(), "访客", "您的访客" + c.to.getVisitorName() + "已到访");
                return true;
            }
        }
        return false;
    }

    private static final class Card {
        final String apartmentSid;
        final String ownerSid;
        final VisitorCardTo to;

        Card(String apartmentSid, String ownerSid, VisitorCardTo to) {
            this.apartmentSid = apartmentSid;
            this.ownerSid = ownerSid;
            this.to = to;
        }
    }

    private static final class Visit {
        final String apartmentSid;
        final String ownerSid;
        final Map<String, String> row;

        Visit(String apartmentSid, String ownerSid, Map<String, String> row) {
            this.apartmentSid = apartmentSid;
            this.ownerSid = ownerSid;
            this.row = row;
        }
    }
}
