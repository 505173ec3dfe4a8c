package com.mivilia.ihome.server;

import com.mivilia.ihome.module.bill.PayPartnerTo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What a payment offers the app: the seeded payment partners, each with the order it hands to its
 * wallet (Alipay: an order string; WeChat: the JSON of a pay request). The trade number is the
 * server's payment sid, which StubServer.markPaid takes.
 */
final class Payments {

    private Payments() {
    }

    static List<PayPartnerTo> partners(List<PayPartnerTo> templates, String tradeNo, BigDecimal amount, String subject) {
        List<PayPartnerTo> list = new ArrayList<>();
        for (PayPartnerTo t : templates) {
            PayPartnerTo p = Json.copy(t);
            p.setPayUrl(order(p.getPayPartner(), tradeNo, amount, subject));
            list.add(p);
        }
        return list;
    }

    /** A payment partner for a single wallet (home-service orders go through Alipay). */
    static PayPartnerTo alipay(String tradeNo, BigDecimal amount, String subject) {
        PayPartnerTo p = new PayPartnerTo();
        p.setPayPartner("ALIPAY_WALLET");
        p.setPayName("支付宝");
        p.setPayUrl(order("ALIPAY_WALLET", tradeNo, amount, subject));
        return p;
    }

    static String order(String partner, String tradeNo, BigDecimal amount, String subject) {
        String money = amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        if (partner != null && partner.toUpperCase().startsWith("WEIXIN")) {
            Map<String, String> req = new LinkedHashMap<>();
            req.put("appid", "YOUR_WECHAT_APP_ID");
            req.put("partnerid", "ihome");
            req.put("prepayid", tradeNo);
            req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            // The sign is a hex Java hash code, unlike WeChat Pay, which signs the fields with the
            // merchant key.
            req.put("sign", Integer.toHexString((tradeNo + money).hashCode()));
            try {
                return Json.MAPPER.writeValueAsString(req);
            } catch (com.fasterxml.jackson.core.JsonProcessingException e) {
                throw new IllegalStateException(e);
            }
        }
        // Unlike Alipay's app pay order string, this carries no sign and puts the trade fields
        // outside biz_content.
        return "app_id=ihome&method=alipay.trade.app.pay&out_trade_no=" + tradeNo + "&total_amount=" + money
                + "&subject=" + subject;
    }
}
