package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.common.bean.InvoiceTo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Routes of {@code InvoiceApi}: the electronic invoices issued to a phone number (one per paid bill
 * payment that asked for one, plus the seeded ones), and the invoice's preview page the app shows
 * ({@code /web/wechat/invoicepreview?order_num=}).
 */
final class InvoiceHandler extends Handler {

    private final List<Issued> invoices = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("invoices")) {
            invoices.add(new Issued(node.path("phone").asText(), Json.seed(node, InvoiceTo.class, "phone")));
        }
    }

    @Override
    protected void routes() {
        get("/invoice/findByPhone", r -> {
            List<InvoiceTo> list = new ArrayList<>();
            for (Issued i : newestFirst(invoices)) {
                if (same(i.phone, r.q("phone"))) {
                    list.add(Json.copy(i.to));
                }
            }
            return list;
        });
        get("/web/wechat/invoicepreview", r -> {
            for (Issued i : invoices) {
                if (same(i.to.getOrderNum(), r.q("order_num"))) {
                    String page = "<html><head><title>电子发票</title></head><body><h3>电子发票</h3><p>购买方：" + i.to.getGmfMc()
                            + "</p><p>销售方：" + i.to.getXsfMc() + "</p><p>开票日期：" + i.to.getKprq() + "</p><p>价税合计：" + i.to.getJshj()
                            + "</p><p>订单号：" + i.to.getOrderNum() + "</p></body></html>";
                    return new Reply(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            return Reply.notFound(r.path());
        });
    }

    void issue(String phone, String buyer, String apartmentSid, String orderNum, BigDecimal amount) {
        InvoiceTo to = new InvoiceTo();
        to.setOrderNum(orderNum);
        to.setGmfMc(buyer);
        Store.Apartment apt = store.apartment(apartmentSid);
        to.setXsfMc(apt != null && apt.propertyName != null ? apt.propertyName : "物业服务中心");
        to.setKprq(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now()));
        to.setJshj(amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        invoices.add(new Issued(phone, to));
    }

    private static final class Issued {
        final String phone;
        final InvoiceTo to;

        Issued(String phone, InvoiceTo to) {
            this.phone = phone;
            this.to = to;
        }
    }
}
