package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.property.PropertyServiceOrderEvaluateParam;
import com.mivilia.ihome.module.property.PropertyServiceOrderEvaluateTo;
import com.mivilia.ihome.module.property.PropertyServiceOrderPaymentParam;
import com.mivilia.ihome.module.property.PropertyServiceOrderTo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes of {@code HomeServiceApi} (bare replies, no MessageTo): the home-service orders (到家服务) booked
 * on the service web pages. status: REQUEST (booked), RESPONSE (taken on), HANDLE (done, to be paid),
 * PAYMENT (paid, to be evaluated), EVALUATE (evaluated), CANCEL. A payment stays unpaid until the
 * provider reports it: {@link #markPaid} (StubServer.markPaid with the order sid, a test's call).
 * Orders are kept as JSON so the status, whatever Java type the bean gives it, goes out as its name.
 */
final class HomeServiceHandler extends Handler {

    /** Coupon use range of home services. */
    static final int SERVICE_COUPONS = 3;

    private final List<ObjectNode> orders = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("serviceOrders")) {
            orders.add((ObjectNode) Json.dates(node));
        }
    }

    @Override
    protected void routes() {
        get("/homeservice/serviceList", r -> list(r.q("apartmentSid"), r.q("userSid"), r.qInt("index", 0), r.q("style")));
        get("/homeservice/findOrder", r -> {
            ObjectNode o = order(r.q("orderSid"));
            return o == null ? Reply.notFound("order " + r.q("orderSid")) : reply(o);
        });
        post("/homeservice/cancelOrder", r -> cancel(r.q("orderSid"), r.q("userSid")));
        post("/homeservice/hideOrder", r -> hide(r.q("orderSid"), r.q("userSid")));
        get("/homeservice/findCoupon", r -> other(CouponHandler.class).usable(r.q("userSid"), r.q("apartmentSid"), r.qInt("useRange", SERVICE_COUPONS)));
        post("/homeservice/payment", r -> payment(r.body(PropertyServiceOrderPaymentParam.class)));
        post("/homeservice/orderEvaluate", r -> evaluate(r.body(PropertyServiceOrderEvaluateParam.class)));
    }

    private static String owner(ObjectNode o) {
        return o.path("createdUser").path("sid").asText(o.path("userSid").asText(null));
    }

    private static String status(ObjectNode o) {
        return o.path("status").asText("");
    }

    /** style "" all, HANDLE to pay, PAYMENT to evaluate; hidden orders never show. */
    private List<PropertyServiceOrderTo> list(String apartmentSid, String userSid, int index, String style) {
        List<PropertyServiceOrderTo> list = new ArrayList<>();
        for (ObjectNode o : newestFirst(orders)) {
            if (same(owner(o), userSid) && o.path("hide").asInt(0) == 0
                    && (empty(apartmentSid) || !o.hasNonNull("apartmentSid") || apartmentSid.equals(o.path("apartmentSid").asText()))
                    && (empty(style) || style.equals(status(o)))) {
                list.add(reply(o));
            }
        }
        return page(list, index);
    }

    private Object cancel(String orderSid, String userSid) {
        ObjectNode o = order(orderSid);
        if (o == null || !same(owner(o), userSid)) {
            return Reply.notFound("order " + orderSid);
        }
        if (!"REQUEST".equals(status(o)) && !"RESPONSE".equals(status(o))) {
            return Reply.badRequest("服务已完成，不能取消");
        }
        o.put("status", "CANCEL");
        return reply(o);
    }

    private Object hide(String orderSid, String userSid) {
        ObjectNode o = order(orderSid);
        if (o == null || !same(owner(o), userSid)) {
            return Reply.notFound("order " + orderSid);
        }
        o.put("hide", 1);
        return reply(o);
    }

    /** Prices the order (less the coupon, if any) and hands out the Alipay order; couponSid "" = none. */
    private Object payment(PropertyServiceOrderPaymentParam p) {
        ObjectNode o = order(p.getOrderSid());
        if (o == null || !same(owner(o), p.getUserSid())) {
            return Reply.notFound("order " + p.getOrderSid());
        }
        if (!"HANDLE".equals(status(o))) {
            return Reply.badRequest("订单当前无需支付");
        }
        BigDecimal price = BigDecimal.valueOf(o.path("amount").asDouble(0)).add(BigDecimal.valueOf(o.path("otherFees").asDouble(0)))
                .subtract(BigDecimal.valueOf(o.path("bookingAmount").asDouble(0)));
        BigDecimal discount = BigDecimal.ZERO;
        o.remove("couponSid");
        if (!empty(p.getCouponSid())) {
            UserCouponTo c = other(CouponHandler.class).usableCoupon(p.getUserSid(), p.getCouponSid());
            if (c == null || (c.getStartAmount() != null && c.getStartAmount().signum() > 0 && c.getStartAmount().compareTo(price) >= 0)) {
                return Reply.badRequest("优惠券不可用");
            }
            discount = c.getDiscountAmount() == null ? BigDecimal.ZERO : c.getDiscountAmount().min(price);
            o.put("couponSid", c.getSid());
        }
        BigDecimal pay = price.subtract(discount).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        o.put("discountAmount", discount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.put("payAmount", pay.doubleValue());
        PayPartnerTo partner = Payments.alipay(p.getOrderSid(), pay, o.path("serviceType").path("name").asText("到家服务"));
        return partner;
    }

    @Override
    boolean markPaid(String sid) {
        ObjectNode o = order(sid);
        if (o == null) {
            return false;
        }
        if ("HANDLE".equals(status(o))) {
            o.put("status", "PAYMENT");
            if (o.hasNonNull("couponSid")) {
                other(CouponHandler.class).redeem(owner(o), o.path("couponSid").asText());
            }
            other(UserHandler.class).notify(owner(o), o.path("apartmentSid").asText(null), "19", sid, "到家服务", "您的服务订单已支付");
        }
        return true;
    }

    private Object evaluate(PropertyServiceOrderEvaluateParam p) {
        ObjectNode o = order(p.getOrderSid());
        if (o == null || !same(owner(o), p.getUserSid())) {
            return Reply.notFound("order " + p.getOrderSid());
        }
        if (!"PAYMENT".equals(status(o))) {
            return Reply.badRequest("订单当前不能评价");
        }
        if (p.getScore() < 1 || p.getScore() > 5) {
            return Reply.badRequest("请评分");
        }
        o.put("status", "EVALUATE");
        ObjectNode e = o.putObject("evaluation");
        e.put("score", p.getScore());
        e.put("comment", p.getComment());
        e.put("images", p.getImages());
        e.put("anonymous", p.getAnonymous());
        return new PropertyServiceOrderEvaluateTo();
    }

    private PropertyServiceOrderTo reply(ObjectNode o) {
        return Json.MAPPER.convertValue(o, PropertyServiceOrderTo.class);
    }

    private ObjectNode order(String sid) {
        for (ObjectNode o : orders) {
            if (same(o.path("sid").asText(null), sid)) {
                return o;
            }
        }
        return null;
    }
}
