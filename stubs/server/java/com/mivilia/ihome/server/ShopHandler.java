package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.common.bean.CouponListTo;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.coupon.UserCouponTo;
import com.mivilia.ihome.module.shop.ShopCommentParam;
import com.mivilia.ihome.module.shop.ShopCouponParam;
import com.mivilia.ihome.module.shop.ShopOrderPayParam;
import com.mivilia.ihome.module.shop.ShopPayInfoTo;
import com.mivilia.ihome.module.shop.StoreCartParam;
import com.mivilia.ihome.module.shop.StoreCartTo;
import com.mivilia.ihome.module.shop.StoreCategoryTo;
import com.mivilia.ihome.module.shop.StoreItemCommentParam;
import com.mivilia.ihome.module.shop.StoreItemCommentTo;
import com.mivilia.ihome.module.shop.StoreItemListParam;
import com.mivilia.ihome.module.shop.StoreItemListTo;
import com.mivilia.ihome.module.shop.StoreItemParam;
import com.mivilia.ihome.module.shop.StoreItemTo;
import com.mivilia.ihome.module.shop.StoreOrderDetailTo;
import com.mivilia.ihome.module.shop.StoreOrderItemParam;
import com.mivilia.ihome.module.shop.StoreOrderMainTo;
import com.mivilia.ihome.module.shop.StoreOrderOperationParam;
import com.mivilia.ihome.module.shop.StoreOrderParam;
import com.mivilia.ihome.module.shop.StoreOrderQueryParam;
import com.mivilia.ihome.module.shop.StoreOrderStatusParam;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of {@code ShopApi}: the apartment's shop (爱家小屋) — goods and their comments, the cart, coupons,
 * orders and their payment. orderStatus: 0 closed, 1 unpaid, 2 paid (awaiting delivery), 3 received
 * (awaiting review), 4 done, 5 refunded. An order stays unpaid until the payment provider reports it:
 * {@link #markPaid} (StubServer.markPaid with the order sid, a test's call).
 */
final class ShopHandler extends Handler {

    static final int CLOSED = 0;
    static final int UNPAID = 1;
    static final int PAID = 2;
    static final int RECEIVED = 3;
    static final int DONE = 4;
    /** Coupon use range of the shop. */
    static final int SHOP_COUPONS = 1;

    private final List<Item> items = new ArrayList<>();
    private final Map<String, List<StoreItemCommentTo>> comments = new HashMap<>();
    private final Map<String, List<String>> commentUsers = new HashMap<>();
    private final Map<String, List<StoreCartTo>> carts = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<PayPartnerTo> partners = new ArrayList<>();
    private int orderNo = 1;

    @Override
    protected void seed(JsonNode seed) {
        partners.addAll(Json.seedList(seed.path("payPartners"), PayPartnerTo.class));
        for (JsonNode node : seed.path("storeItems")) {
            Item item = new Item(node.path("apartmentSid").asText(null),
                    Json.seed(node, StoreItemTo.class, "apartmentSid", "comments", "categorySid", "categoryName"));
            item.categorySid = node.path("categorySid").asText(null);
            item.categoryName = node.path("categoryName").asText(null);
            items.add(item);
            for (JsonNode c : node.path("comments")) {
                addComment(item.to.getItemSid(), c.path("userSid").asText(),
                        Json.seed(c, StoreItemCommentTo.class, "userSid"));
            }
        }
    }

    @Override
    protected void routes() {
        post("/shop/findByItemV2", r -> findItem(r.body(StoreItemParam.class)));
        post("/shop/findCommentV2", r -> findComments(r.body(ShopCommentParam.class)));
        post("/shop/addCommentV2", r -> addItemComment(r.body(StoreItemCommentParam.class)));
        post("/shop/findCategoryV2", r -> ok(categories(r.body(StoreItemParam.class).getApartmentSid())));
        post("/shop/findItemListV2", r -> ok(itemList(r.body(StoreItemListParam.class))));
        post("/shop/getCart", r -> ok(cart(r.body(StoreCartParam.class))));
        post("/shop/updateCartV2", r -> updateCart(r.body(StoreCartParam.class)));
        post("/shop/findCoupon", r -> findCoupon(r.body(ShopCouponParam.class)));
        post("/shop/addOrderV2", r -> addOrder(r.body(StoreOrderParam.class)));
        post("/shop/payInfo", r -> payInfo(r.body(ShopOrderPayParam.class)));
        post("/shop/payInfoV2", r -> payInfo(r.body(ShopOrderPayParam.class)));
        post("/shop/findOrderV2", r -> findOrder(r.body(StoreOrderQueryParam.class)));
        post("/shop/findOrderListV2", r -> findOrders(r.body(StoreOrderQueryParam.class)));
        post("/shop/delOrderV2", r -> delOrder(r.body(StoreOrderOperationParam.class)));
        post("/shop/reminderOrderV2", r -> remind(r.body(StoreOrderOperationParam.class)));
        post("/shop/updateOrderStatusV2", r -> updateStatus(r.body(StoreOrderStatusParam.class)));
    }

    // ---- goods ------------------------------------------------------------------------------

    private void addComment(String itemSid, String userSid, StoreItemCommentTo c) {
        if (!comments.containsKey(itemSid)) {
            comments.put(itemSid, new ArrayList<StoreItemCommentTo>());
            commentUsers.put(itemSid, new ArrayList<String>());
        }
        comments.get(itemSid).add(c);
        commentUsers.get(itemSid).add(userSid);
    }

    private List<StoreItemCommentTo> commentsOf(String itemSid) {
        List<StoreItemCommentTo> list = new ArrayList<>();
        List<StoreItemCommentTo> all = comments.get(itemSid);
        if (all != null) {
            for (int i = all.size() - 1; i >= 0; i--) {
                StoreItemCommentTo c = Json.copy(all.get(i));
                c.setUser(other(UserHandler.class).basic(commentUsers.get(itemSid).get(i), null));
                list.add(c);
            }
        }
        return list;
    }

    private Object findItem(StoreItemParam p) {
        Item item = item(p.getItemSid(), p.getApartmentSid());
        if (item == null) {
            return fail("此商品数据异常，请联系物业");
        }
        StoreItemTo to = Json.copy(item.to);
        List<StoreItemCommentTo> list = commentsOf(item.to.getItemSid());
        to.setCommentTotal(list.size());
        to.setComment(list.isEmpty() ? null : list.get(0));
        return ok(to);
    }

    /** The categories of the goods on the shelf in the apartment, in seed order. */
    private List<StoreCategoryTo> categories(String apartmentSid) {
        List<StoreCategoryTo> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Item i : items) {
            if (i.to.getStatus() == 1 || i.categorySid == null || seen.contains(i.categorySid)
                    || (apartmentSid != null && i.apartmentSid != null && !i.apartmentSid.equals(apartmentSid))) {
                continue;
            }
            seen.add(i.categorySid);
            StoreCategoryTo c = new StoreCategoryTo();
            c.setCategorySid(i.categorySid);
            c.setCategoryName(i.categoryName);
            list.add(c);
        }
        return list;
    }

    /** The goods on the shelf in one category (off-shelf goods, status 1, are not listed). */
    private List<StoreItemListTo> itemList(StoreItemListParam p) {
        List<StoreItemListTo> list = new ArrayList<>();
        for (Item i : items) {
            if (i.to.getStatus() == 1 || !same(i.categorySid, p.getCategorySid())
                    || (p.getApartmentSid() != null && i.apartmentSid != null && !i.apartmentSid.equals(p.getApartmentSid()))) {
                continue;
            }
            StoreItemListTo to = new StoreItemListTo();
            to.setItemSid(i.to.getItemSid());
            to.setName(i.to.getName());
            to.setImages(i.to.getImages());
            to.setUnit(i.to.getUnit());
            to.setPrice(i.to.getPrice());
            to.setPrice2(i.to.getPrice2());
            to.setItemQty(i.to.getItemQty());
            list.add(to);
        }
        return list;
    }

    /**
     * A buyer's comment on an item of a received order (status 3 or 4) whose line has none yet: it goes
     * to the item's comments and onto the order line; an order whose lines all have one is done (4).
     */
    private Object addItemComment(StoreItemCommentParam p) {
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        if (empty(p.getContent())) {
            return fail("请输入评价内容");
        }
        for (Order o : orders) {
            int s = o.to.getOrderStatus();
            if (!same(o.userSid, p.getUserSid()) || (s != RECEIVED && s != DONE)) {
                continue;
            }
            for (StoreOrderDetailTo d : o.to.getDetails()) {
                if (same(d.getItemSid(), p.getItemSid()) && d.getCommentTo() == null) {
                    StoreItemCommentTo c = new StoreItemCommentTo();
                    c.setContent(p.getContent().trim());
                    c.setImages("");
                    c.setCreateOn(now());
                    addComment(p.getItemSid(), p.getUserSid(), c);
                    d.setCommentTo(Json.copy(c));
                    boolean all = true;
                    for (StoreOrderDetailTo other : o.to.getDetails()) {
                        all &= other.getCommentTo() != null;
                    }
                    if (all) {
                        o.to.setOrderStatus(DONE);
                    }
                    StoreItemCommentTo reply = Json.copy(c);
                    reply.setUser(other(UserHandler.class).basic(p.getUserSid(), null));
                    return ok(reply);
                }
            }
        }
        return fail("没有可评价的商品");
    }

    private Object findComments(ShopCommentParam p) {
        return ok(page(commentsOf(p.getItemSid()), p.getPageIndex()));
    }

    private Item item(String itemSid, String apartmentSid) {
        for (Item i : items) {
            if (same(i.to.getItemSid(), itemSid) && (apartmentSid == null || i.apartmentSid == null || i.apartmentSid.equals(apartmentSid))) {
                return i;
            }
        }
        return null;
    }

    // ---- cart -------------------------------------------------------------------------------

    private List<StoreCartTo> cart(StoreCartParam p) {
        String key = p.getUserSid() + "|" + p.getApartmentSid();
        List<StoreCartTo> cart = carts.get(key);
        if (cart == null) {
            cart = new ArrayList<>();
            carts.put(key, cart);
        }
        // the stock and prices shown are today's
        for (StoreCartTo c : cart) {
            Item i = item(c.getItemSid(), p.getApartmentSid());
            if (i != null) {
                c.setItemQty(i.to.getItemQty());
                c.setPrice(i.to.getPrice());
                c.setPrice2(i.to.getPrice2());
                c.setValid(i.to.getStatus() == 1 || i.to.getItemQty() <= 0 ? 0 : 1);
            } else {
                c.setValid(0);
            }
        }
        return cart;
    }

    /** itemList: {itemSid, buyQty, tag} per line; the cart becomes exactly these lines (quantity 0 drops one). */
    private Object updateCart(StoreCartParam p) {
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        List<StoreCartTo> cart = cart(p);
        cart.clear();
        if (p.getItemList() != null) {
            for (Map<String, String> line : p.getItemList()) {
                Item i = item(line.get("itemSid"), p.getApartmentSid());
                int qty;
                try {
                    qty = Integer.parseInt(String.valueOf(line.get("buyQty")).trim());
                } catch (NumberFormatException e) {
                    return fail("数量错误");
                }
                if (i == null || qty <= 0) {
                    continue;
                }
                StoreCartTo c = new StoreCartTo();
                c.setItemSid(i.to.getItemSid());
                c.setName(i.to.getName());
                c.setGroupName(i.to.getGroupName());
                c.setImages(i.to.getImages());
                c.setBuyQty(qty);
                cart.add(c);
            }
        }
        return ok(Json.copy(new ArrayList<>(cart(p))));
    }

    // ---- coupons ----------------------------------------------------------------------------

    private static BigDecimal total(List<StoreOrderItemParam> lines, ShopHandler shop, String apartmentSid) {
        BigDecimal total = BigDecimal.ZERO;
        if (lines != null) {
            for (StoreOrderItemParam l : lines) {
                Item i = shop.item(l.getItemSid(), apartmentSid);
                BigDecimal price = i != null && i.to.getPrice() != null ? i.to.getPrice() : BigDecimal.ZERO;
                total = total.add(price.multiply(BigDecimal.valueOf(l.getBuyQty())));
            }
        }
        return total;
    }

    private Object findCoupon(ShopCouponParam p) {
        BigDecimal total = total(p.getOrderItems(), this, p.getApartmentSid());
        List<CouponListTo> list = new ArrayList<>();
        for (UserCouponTo c : other(CouponHandler.class).usable(p.getUserSid(), p.getApartmentSid(), SHOP_COUPONS)) {
            if (c.getStartAmount() == null || c.getStartAmount().compareTo(total) <= 0) {
                CouponListTo to = new CouponListTo();
                to.setSid(c.getSid());
                to.setName(c.getName());
                to.setDiscountAmount(c.getDiscountAmount());
                list.add(to);
            }
        }
        return ok(list);
    }

    // ---- orders -----------------------------------------------------------------------------

    /**
     * success 1: the coupon can't be used; 2: an item is off the shelf and 3: short of stock (tag is the
     * item's sid); 4: nothing to order.
     */
    private Object addOrder(StoreOrderParam p) {
        if (store.user(p.getUserSid()) == null) {
            return fail(4, "请先登录");
        }
        if (p.getOrderItems() == null || p.getOrderItems().isEmpty()) {
            return fail(4, "请选择商品");
        }
        if (empty(p.getReceiver()) || empty(p.getPhone()) || empty(p.getAddress())) {
            return fail(4, "请填写收货信息");
        }
        List<StoreOrderDetailTo> details = new ArrayList<>();
        String group = null;
        for (StoreOrderItemParam l : p.getOrderItems()) {
            Item i = item(l.getItemSid(), p.getApartmentSid());
            if (i == null || i.to.getStatus() == 1) {
                com.mivilia.ihome.infrastructure.MessageTo<StoreOrderMainTo> m = fail(2, "商品已下架");
                m.setTag(l.getItemSid());
                return m;
            }
            if (l.getBuyQty() <= 0 || i.to.getItemQty() < l.getBuyQty()) {
                com.mivilia.ihome.infrastructure.MessageTo<StoreOrderMainTo> m = fail(3, "商品[" + i.to.getName() + "]库存不足");
                m.setTag(l.getItemSid());
                return m;
            }
            StoreOrderDetailTo d = new StoreOrderDetailTo();
            d.setItemSid(i.to.getItemSid());
            d.setName(i.to.getName());
            d.setImages(i.to.getImages());
            d.setItemPrice(i.to.getPrice());
            d.setItemQty(l.getBuyQty());
            details.add(d);
            group = i.to.getGroupName();
        }
        BigDecimal total = total(p.getOrderItems(), this, p.getApartmentSid());
        String couponSid = empty(p.getCouponSid()) || "0".equals(p.getCouponSid()) ? null : p.getCouponSid();
        if (couponSid != null) {
            UserCouponTo c = other(CouponHandler.class).usableCoupon(p.getUserSid(), couponSid);
            if (c == null || (c.getStartAmount() != null && c.getStartAmount().compareTo(total) > 0)) {
                return fail(1, "优惠券不可用，请重新选择");
            }
            total = total.subtract(c.getDiscountAmount() == null ? BigDecimal.ZERO : c.getDiscountAmount()).max(BigDecimal.ZERO);
            other(CouponHandler.class).redeem(p.getUserSid(), couponSid);
        }
        for (StoreOrderItemParam l : p.getOrderItems()) {
            Item i = item(l.getItemSid(), p.getApartmentSid());
            i.to.setItemQty(i.to.getItemQty() - l.getBuyQty());
            i.to.setSaleTotal(i.to.getSaleTotal() + l.getBuyQty());
        }
        StoreOrderMainTo to = new StoreOrderMainTo();
        to.setOrderSid(newSid());
        to.setOrderNo(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now()) + String.format("%06d", orderNo++));
        to.setCreatedOn(now());
        to.setReceiver(p.getReceiver());
        to.setPhone(p.getPhone());
        to.setAddress(p.getAddress());
        to.setOrderRemark(p.getRemark());
        to.setGroupName(group);
        to.setDetails(details);
        to.setOrderMoney(total.setScale(2, RoundingMode.HALF_UP));
        to.setOrderStatus(total.signum() == 0 ? PAID : UNPAID);
        if (total.signum() == 0) {
            to.setPayTime(now());
        }
        orders.add(new Order(p.getApartmentSid(), p.getUserSid(), to));
        // what was ordered leaves the cart
        StoreCartParam cp = new StoreCartParam();
        cp.setUserSid(p.getUserSid());
        cp.setApartmentSid(p.getApartmentSid());
        List<StoreCartTo> cart = cart(cp);
        for (StoreOrderItemParam l : p.getOrderItems()) {
            for (int k = cart.size() - 1; k >= 0; k--) {
                if (same(cart.get(k).getItemSid(), l.getItemSid())) {
                    cart.remove(k);
                }
            }
        }
        other(UserHandler.class).notify(p.getUserSid(), p.getApartmentSid(), "16", to.getOrderSid(), "订单",
                "您的订单" + to.getOrderNo() + "已提交");
        return ok(Json.copy(to));
    }

    private Object payInfo(ShopOrderPayParam p) {
        Order o = order(p.getOrderSid());
        if (o == null || !same(o.userSid, p.getUserSid())) {
            return fail("订单不存在");
        }
        if (o.to.getOrderStatus() != UNPAID) {
            return fail("订单无需支付");
        }
        ShopPayInfoTo to = new ShopPayInfoTo();
        String name = o.to.getDetails().isEmpty() ? "订单" + o.to.getOrderNo() : o.to.getDetails().get(0).getName();
        to.setName(name);
        to.setMoney(o.to.getOrderMoney().setScale(2, RoundingMode.HALF_UP).toPlainString());
        to.setPayPartners(Payments.partners(partners, o.to.getOrderSid(), o.to.getOrderMoney(), name));
        return ok(to);
    }

    @Override
    boolean markPaid(String sid) {
        Order o = order(sid);
        if (o == null) {
            return false;
        }
        if (o.to.getOrderStatus() == UNPAID) {
            o.to.setOrderStatus(PAID);
            o.to.setPayTime(now());
            other(UserHandler.class).notify(o.userSid, o.apartmentSid, "16", sid, "订单", "您的订单" + o.to.getOrderNo() + "已支付");
        }
        return true;
    }

    private Object findOrder(StoreOrderQueryParam p) {
        Order o = order(p.getOrderSid());
        return o == null || !same(o.userSid, p.getUserSid()) ? fail("订单不存在") : ok(Json.copy(o.to));
    }

    /** status 0 all, 1 unpaid, 3 awaiting review, 2 or 6 awaiting delivery. */
    private Object findOrders(StoreOrderQueryParam p) {
        List<StoreOrderMainTo> list = new ArrayList<>();
        for (Order o : newestFirst(orders)) {
            if (!same(o.userSid, p.getUserSid()) || (o.apartmentSid != null && !empty(p.getApartmentSid()) && !o.apartmentSid.equals(p.getApartmentSid()))) {
                continue;
            }
            int s = o.to.getOrderStatus();
            boolean match = p.getStatus() == 0 || s == p.getStatus() || ((p.getStatus() == 2 || p.getStatus() == 6) && (s == 2 || s == 6));
            if (match) {
                list.add(Json.copy(o.to));
            }
        }
        return ok(page(list, p.getPageIndex()));
    }

    private Object delOrder(StoreOrderOperationParam p) {
        Order o = order(p.getOrderSid());
        if (o == null || !same(o.userSid, p.getUserSid())) {
            return fail("订单不存在");
        }
        int s = o.to.getOrderStatus();
        if (s == UNPAID || s == PAID || s == 6) {
            return fail("订单进行中，不能删除");
        }
        orders.remove(o);
        return ok(o.to.getOrderSid());
    }

    private Object remind(StoreOrderOperationParam p) {
        Order o = order(p.getOrderSid());
        if (o == null || !same(o.userSid, p.getUserSid())) {
            return fail("订单不存在");
        }
        if (o.to.getOrderStatus() != PAID && o.to.getOrderStatus() != 6) {
            return fail("订单当前不能催单");
        }
        o.reminders++;
        StubServer.log("order " + o.to.getOrderNo() + " reminded (" + o.reminders + ")");
        return ok(null);
    }

    /** type 1 cancels an unpaid order (the goods go back on the shelf), type 2 confirms receipt. */
    private Object updateStatus(StoreOrderStatusParam p) {
        Order o = order(p.getOrderSid());
        if (o == null || !same(o.userSid, p.getUserSid())) {
            return fail("订单不存在");
        }
        if (p.getType() == 1) {
            if (o.to.getOrderStatus() != UNPAID) {
                return fail("订单已支付，不能取消");
            }
            o.to.setOrderStatus(CLOSED);
            for (StoreOrderDetailTo d : o.to.getDetails()) {
                Item i = item(d.getItemSid(), null);
                if (i != null) {
                    i.to.setItemQty(i.to.getItemQty() + d.getItemQty());
                }
            }
        } else if (p.getType() == 2) {
            if (o.to.getOrderStatus() != PAID && o.to.getOrderStatus() != 6) {
                return fail("订单尚未发货");
            }
            o.to.setOrderStatus(RECEIVED);
        } else {
            return fail("操作错误");
        }
        return ok(Json.copy(o.to));
    }

    private Order order(String sid) {
        for (Order o : orders) {
            if (same(o.to.getOrderSid(), sid)) {
                return o;
            }
        }
        return null;
    }

    private static final class Item {
        final String apartmentSid;
        final StoreItemTo to;
        String categorySid;
        String categoryName;

        Item(String apartmentSid, StoreItemTo to) {
            this.apartmentSid = apartmentSid;
            this.to = to;
        }
    }

    private static final class Order {
        final String apartmentSid;
        final String userSid;
        final StoreOrderMainTo to;
        int reminders;

        Order(String apartmentSid, String userSid, StoreOrderMainTo to) {
            this.apartmentSid = apartmentSid;
            this.userSid = userSid;
            this.to = to;
        }
    }
}
