package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.coupon.CouponTo;
import com.mivilia.ihome.module.coupon.UserCouponParam;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.coupon.UserObtainCouponParam;
import com.mivilia.ihome.module.qr.QREncodeParam;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of {@code CouponApi}: the coupons an apartment hands out (claimed after opening the door), the
 * user's coupon wallet, and a coupon's QR code. Other handlers redeem coupons through {@link #usable}
 * and {@link #redeem}.
 */
final class CouponHandler extends Handler {

    /** Status of a coupon in a wallet. */
    static final int UNUSED = 0;
    static final int USED = 1;
    static final int EXPIRED = 2;

    private final List<Offer> offers = new ArrayList<>();
    private final List<Owned> wallet = new ArrayList<>();
    private int couponNo = 100000;

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("coupons")) {
            offers.add(new Offer(node.path("apartmentSid").asText(null), node.path("stock").asInt(Integer.MAX_VALUE),
                    Json.seed(node, UserCouponTo.class, "apartmentSid", "stock")));
        }
        for (JsonNode node : seed.path("userCoupons")) {
            wallet.add(new Owned(node.path("userSid").asText(), node.path("apartmentSid").asText(null),
                    Json.seed(node, UserCouponTo.class, "userSid", "apartmentSid")));
        }
    }

    @Override
    protected void routes() {
        post("/coupon/obtainableV2", r -> obtainable(r.body(UserObtainCouponParam.class)));
        post("/coupon/obtainByUserV2", r -> obtain(r.body(UserObtainCouponParam.class)));
        post("/coupon/findByUserV2", r -> findByUser(r.body(UserCouponParam.class)));
        post("/coupon/generate", r -> generate(r.body(QREncodeParam.class)));
    }

    /** Offers of the apartment still in stock that the user has not claimed yet. */
    private List<Offer> open(String userSid, String apartmentSid) {
        List<Offer> list = new ArrayList<>();
        Date now = now();
        for (Offer o : offers) {
            if (o.stock <= 0 || !(o.apartmentSid == null || o.apartmentSid.equals(apartmentSid))) {
                continue;
            }
            if (o.template.getValidityEndDate() != null && o.template.getValidityEndDate().before(now)) {
                continue;
            }
            boolean claimed = false;
            for (Owned w : wallet) {
                if (same(w.userSid, userSid) && same(w.offerSid, o.template.getSid())) {
                    claimed = true;
                }
            }
            if (!claimed) {
                list.add(o);
            }
        }
        return list;
    }

    private Object obtainable(UserObtainCouponParam p) {
        List<CouponTo> list = new ArrayList<>();
        for (int i = open(p.getUserSid(), p.getApartmentSid()).size(); i > 0; i--) {
            list.add(new CouponTo());
        }
        return ok(list);
    }

    /** Claims every open offer for the user; the reply is the first coupon claimed. */
    private Object obtain(UserObtainCouponParam p) {
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        List<Offer> open = open(p.getUserSid(), p.getApartmentSid());
        if (open.isEmpty()) {
            return fail("暂无可领取的优惠券");
        }
        UserCouponTo first = null;
        for (Offer o : open) {
            UserCouponTo c = Json.copy(o.template);
            c.setSid(newSid());
            c.setCouponNo(String.valueOf(couponNo++));
            c.setStatus(UNUSED);
            c.setCreatedOn(now());
            Owned owned = new Owned(p.getUserSid(), p.getApartmentSid(), c);
            owned.offerSid = o.template.getSid();
            wallet.add(owned);
            o.stock--;
            if (first == null) {
                first = c;
            }
            other(UserHandler.class).notify(p.getUserSid(), p.getApartmentSid(), "15", c.getSid(), "优惠券",
                    "您领取了优惠券[" + c.getName() + "]");
        }
        return ok(Json.copy(first));
    }

    private int status(UserCouponTo c) {
        if (c.getStatus() == UNUSED && c.getValidityEndDate() != null && c.getValidityEndDate().before(now())) {
            return EXPIRED;
        }
        return c.getStatus();
    }

    /**
     * The wallet: on page 0 the usable coupons come in tag (as plain maps), data pages through the used and
     * expired ones.
     */
    @SuppressWarnings("unchecked")
    private Object findByUser(UserCouponParam p) {
        List<Object> valid = new ArrayList<>();
        List<UserCouponTo> history = new ArrayList<>();
        for (Owned w : newestFirst(wallet)) {
            if (!same(w.userSid, p.getUserSid())) {
                continue;
            }
            UserCouponTo c = Json.copy(w.to);
            c.setStatus(status(w.to));
            if (c.getStatus() == UNUSED) {
                valid.add(Json.MAPPER.convertValue(c, LinkedHashMap.class));
            } else {
                history.add(c);
            }
        }
        return ok(page(history, p.getIndex()), p.getIndex() == 0 ? valid : null);
    }

    /** {"data": base64 PNG of a QR code}; type "05" encodes a coupon by its sid (what the till scans). */
    private Object generate(QREncodeParam p) {
        Map<String, String> map = new LinkedHashMap<>();
        if (empty(p.getValue())) {
            map.put("error", "empty value");
            return map;
        }
        String text = p.getValue();
        if ("05".equals(p.getType())) {
            Owned w = owned(p.getValue());
            if (w == null) {
                map.put("error", "coupon not found");
                return map;
            }
            text = "COUPON:" + w.to.getCouponNo();
        }
        map.put("data", Base64.getEncoder().encodeToString(Png.qr(text)));
        return map;
    }

    private Owned owned(String couponSid) {
        for (Owned w : wallet) {
            if (same(w.to.getSid(), couponSid)) {
                return w;
            }
        }
        return null;
    }

    /** Unused, unexpired coupons of the user valid in the apartment for this use (0 = any use). */
    List<UserCouponTo> usable(String userSid, String apartmentSid, int useRange) {
        List<UserCouponTo> list = new ArrayList<>();
        for (Owned w : wallet) {
            Integer range = w.to.getUseRange();
            if (same(w.userSid, userSid) && status(w.to) == UNUSED
                    && (w.apartmentSid == null || apartmentSid == null || w.apartmentSid.equals(apartmentSid))
                    && (useRange == 0 || range == null || range == 0 || range == useRange)) {
                list.add(Json.copy(w.to));
            }
        }
        return list;
    }

    /** The coupon if the user may use it now, else null. */
    UserCouponTo usableCoupon(String userSid, String couponSid) {
        Owned w = owned(couponSid);
        return w != null && same(w.userSid, userSid) && status(w.to) == UNUSED ? w.to : null;
    }

    /** Marks the coupon used; false when it is not the user's or no longer usable. */
    boolean redeem(String userSid, String couponSid) {
        UserCouponTo c = usableCoupon(userSid, couponSid);
        if (c == null) {
            return false;
        }
        c.setStatus(USED);
        return true;
    }

    private static final class Offer {
        final String apartmentSid;
        final UserCouponTo template;
        int stock;

        Offer(String apartmentSid, int stock, UserCouponTo template) {
            this.apartmentSid = apartmentSid;
            this.stock = stock;
            this.template = template;
        }
    }

    private static final class Owned {
        final String userSid;
        final String apartmentSid;
        final UserCouponTo to;
        String offerSid;

        Owned(String userSid, String apartmentSid, UserCouponTo to) {
            this.userSid = userSid;
            this.apartmentSid = apartmentSid;
            this.to = to;
        }
    }
}
