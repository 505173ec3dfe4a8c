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
 * payment that asked for one, plus the seeded ones).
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
