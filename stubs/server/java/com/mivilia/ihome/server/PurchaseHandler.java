package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderParam;
import com.mivilia.ihome.module.purchase.GroupPurchaseOrderTo;
import com.mivilia.ihome.module.purchase.GroupPurchaseTo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Routes of {@code PurchaseApi}: the apartment's group purchases (团购) and the residents' bookings.
 * purchaseQty is what has been booked so far; reminTime the time left until dueDate.
 */
final class PurchaseHandler extends Handler {

    private final List<Purchase> purchases = new ArrayList<>();
    private final List<GroupPurchaseOrderParam> bookings = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("groupPurchases")) {
            Purchase p = new Purchase(node.path("apartmentSid").asText(null),
                    new Date(Json.dates(node.path("publishedOn")).asLong(System.currentTimeMillis())),
                    Json.seed(node, GroupPurchaseTo.class, "apartmentSid", "publishedOn", "type"));
            p.type = node.path("type").asInt(0);
            purchases.add(p);
        }
    }

    @Override
    protected void routes() {
        get("/purchase/findGroupPurchaseBySid", r -> {
            Purchase p = purchase(r.q("purchaseSid"));
            return p == null ? fail("团购不存在") : ok(reply(p));
        });
        post("/purchase/addGroupPurchaseOrder", r -> book(r.body(GroupPurchaseOrderParam.class)));
        get("/purchase/findGroupPurchase", r -> ok(page(list(r.q("apartmentSid"), r.qInt("type", 0)), r.qInt("pageIndex", 0))));
        get("/purchase/findUserGroupPurchase", r -> ok(booked(r.q("userSid"))));
    }

    private static Date due(GroupPurchaseTo to) {
        if (to.getDueDate() == null) {
            return null;
        }
        try {
            String d = to.getDueDate().trim();
            return new SimpleDateFormat(d.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA).parse(d);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The due day counts in full: a purchase due "2024-05-01" closes at the end of that day. */
    private static long left(GroupPurchaseTo to) {
        Date due = due(to);
        if (due == null) {
            return Long.MAX_VALUE;
        }
        long end = due.getTime() + (to.getDueDate().trim().length() > 10 ? 0 : 86400000L);
        return end - System.currentTimeMillis();
    }

    private GroupPurchaseTo reply(Purchase p) {
        GroupPurchaseTo to = Json.copy(p.to);
        int booked = p.to.getPurchaseQty();
        for (GroupPurchaseOrderParam b : bookings) {
            if (same(b.getPurchaseSid(), p.to.getPurchaseSid())) {
                booked += b.getPurchaseQty();
            }
        }
        to.setPurchaseQty(booked);
        long ms = left(p.to);
        if (ms == Long.MAX_VALUE) {
            to.setReminTime("");
        } else if (ms <= 0) {
            to.setReminTime("已结束");
        } else {
            long hours = ms / 3600000L;
            to.setReminTime("剩余" + hours / 24 + "天" + hours % 24 + "小时");
        }
        return to;
    }

    private Object book(GroupPurchaseOrderParam p) {
        Purchase purchase = purchase(p.getPurchaseSid());
        if (purchase == null) {
            return fail("团购不存在");
        }
        if (store.user(p.getPurchaseOwner()) == null) {
            return fail("请先登录");
        }
        if (left(purchase.to) <= 0) {
            return fail("团购已结束");
        }
        if (p.getPurchaseQty() <= 0) {
            return fail("请输入预订数量");
        }
        if (!UserHandler.validPhone(p.getContactPhone())) {
            return fail("请输入正确的联系电话");
        }
        bookings.add(p);
        GroupPurchaseOrderTo to = new GroupPurchaseOrderTo();
        to.setPurchaseSid(p.getPurchaseSid());
        return ok(to);
    }

    /** The apartment's group purchases of one type (0 the property's, 1 reviewed merchants'), newest first. */
    private List<GroupPurchaseTo> list(String apartmentSid, int type) {
        List<GroupPurchaseTo> list = new ArrayList<>();
        for (Purchase p : newestFirst(purchases)) {
            if (p.type == type && (p.apartmentSid == null || p.apartmentSid.equals(apartmentSid))) {
                list.add(reply(p));
            }
        }
        return list;
    }

    /** The purchases the user booked; purchaseQty is what the user booked of each. */
    private List<GroupPurchaseTo> booked(String userSid) {
        List<GroupPurchaseTo> list = new ArrayList<>();
        for (Purchase p : purchases) {
            int mine = 0;
            for (GroupPurchaseOrderParam b : bookings) {
                if (same(b.getPurchaseSid(), p.to.getPurchaseSid()) && same(b.getPurchaseOwner(), userSid)) {
                    mine += b.getPurchaseQty();
                }
            }
            if (mine > 0) {
                GroupPurchaseTo to = reply(p);
                to.setPurchaseQty(mine);
                list.add(to);
            }
        }
        return list;
    }

    /** Group purchases of the apartment published after the given time (the home page's red dot). */
    int countSince(String apartmentSid, Date since) {
        int n = 0;
        for (Purchase p : purchases) {
            if ((p.apartmentSid == null || p.apartmentSid.equals(apartmentSid)) && (since == null || p.publishedOn.after(since))) {
                n++;
            }
        }
        return n;
    }

    private Purchase purchase(String sid) {
        for (Purchase p : purchases) {
            if (same(p.to.getPurchaseSid(), sid)) {
                return p;
            }
        }
        return null;
    }

    private static final class Purchase {
        final String apartmentSid;
        final Date publishedOn;
        final GroupPurchaseTo to;
        int type;

        Purchase(String apartmentSid, Date publishedOn, GroupPurchaseTo to) {
            this.apartmentSid = apartmentSid;
            this.publishedOn = publishedOn;
            this.to = to;
        }
    }
}
