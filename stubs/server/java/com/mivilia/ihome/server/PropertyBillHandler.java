package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.module.bill.PropertyBillParam;
import com.mivilia.ihome.module.bill.PropertyBillPayInfoTo;
import com.mivilia.ihome.module.bill.PropertyBillPayParam;
import com.mivilia.ihome.module.bill.PropertyBillTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes of {@code PropertyBillApi}: the property's bills of each room (billStatus 1 unpaid, 2 paid),
 * seen by the residents with a verified house in that room, and their payment. A payment stays unpaid
 * until the payment provider reports it: {@link #markPaid} (StubServer.markPaid, a test's call). A paid
 * payment with an invoice phone issues an invoice (InvoiceApi).
 */
final class PropertyBillHandler extends Handler {

    static final int UNPAID = 1;
    static final int PAID = 2;

    private final List<Bill> bills = new ArrayList<>();
    private final List<PayPartnerTo> partners = new ArrayList<>();
    private final List<Payment> payments = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        partners.addAll(Json.seedList(seed.path("payPartners"), PayPartnerTo.class));
        for (JsonNode node : seed.path("bills")) {
            bills.add(new Bill(node.path("apartmentSid").asText(), Json.seed(node, PropertyBillTo.class, "apartmentSid")));
        }
    }

    @Override
    protected void routes() {
        get("/propertybill/getBill", r -> getBill(r.q("billSid"), r.q("userSid")));
        post("/propertybill/findByBillList", r -> findByBillList(r.body(PropertyBillParam.class)));
        post("/propertybill/findBillPayInfo", r -> findBillPayInfo(r.body(PropertyBillPayParam.class)));
        post("/propertybill/appPay", r -> appPay(r.body(PropertyBillPayParam.class)));
    }

    /**
     * A resident sees the bills of the rooms where they have a verified house. A bill names its room without
     * the final 室, which the app's bill list adds itself.
     */
    private boolean visible(String userSid, Bill b) {
        for (OwnerHouseTo h : store.houses) {
            if (same(h.getOwnerSid(), userSid) && same(h.getApartmentSid(), b.apartmentSid)
                    && same(h.getRoomNo(), b.to.getRoomNo() + "室") && h.getVerificationTag() == 2) {
                return true;
            }
        }
        return false;
    }

    private Object getBill(String billSid, String userSid) {
        Bill b = bill(billSid);
        if (b == null || !visible(userSid, b)) {
            return fail("账单不存在");
        }
        return ok(reply(b));
    }

    /** history 0: every unpaid bill; history 1: the paid ones, a page at a time, newest first. */
    private Object findByBillList(PropertyBillParam p) {
        List<PropertyBillTo> list = new ArrayList<>();
        boolean history = p.getHistory() == 1;
        for (Bill b : newestFirst(bills)) {
            if (same(b.apartmentSid, p.getApartmentSid()) && visible(p.getUserSid(), b) && (b.status() == PAID) == history) {
                list.add(reply(b));
            }
        }
        return ok(history ? page(list, p.getPageIndex()) : list);
    }

    private List<Bill> unpaid(String userSid, String apartmentSid) {
        List<Bill> list = new ArrayList<>();
        for (Bill b : bills) {
            if (same(b.apartmentSid, apartmentSid) && visible(userSid, b) && b.status() == UNPAID) {
                list.add(b);
            }
        }
        return list;
    }

    /** Payment of one bill (with billSid) or of all the user's unpaid bills in the apartment. */
    private Object findBillPayInfo(PropertyBillPayParam p) {
        List<Bill> list;
        if (!empty(p.getBillSid())) {
            Bill b = bill(p.getBillSid());
            if (b == null || !visible(p.getUserSid(), b)) {
                return fail("账单不存在");
            }
            if (b.status() == PAID) {
                return fail("账单已缴清");
            }
            list = new ArrayList<>();
            list.add(b);
        } else {
            list = unpaid(p.getUserSid(), p.getApartmentSid());
        }
        if (list.isEmpty()) {
            return fail("没有待缴账单");
        }
        return ok(payment(p, list));
    }

    /** Bare reply (no MessageTo): a refusal is a 400 the app shows as the response. One bill with billSid, else all unpaid. */
    private Object appPay(PropertyBillPayParam p) {
        List<Bill> list = unpaid(p.getUserSid(), p.getApartmentSid());
        if (!empty(p.getBillSid())) {
            list.removeIf(b -> !same(b.to.getBillSid(), p.getBillSid()));
        }
        if (list.isEmpty()) {
            return Reply.badRequest("没有待缴账单");
        }
        return payment(p, list);
    }

    private PropertyBillPayInfoTo payment(PropertyBillPayParam p, List<Bill> list) {
        Payment pay = new Payment(newSid(), p.getUserSid(), p.getApartmentSid(), list,
                p.getInvoiceInfoParam() == null ? null : p.getInvoiceInfoParam().getPhone());
        payments.add(pay);
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder name = new StringBuilder();
        for (Bill b : list) {
            total = total.add(b.to.getBillMoney() == null ? BigDecimal.ZERO : b.to.getBillMoney());
            name.append(name.length() == 0 ? "" : "、").append(b.to.getBillName());
        }
        pay.amount = total.setScale(2, RoundingMode.HALF_UP);
        PropertyBillPayInfoTo to = new PropertyBillPayInfoTo();
        to.setPaySid(pay.sid);
        to.setName(name.toString());
        to.setMoney(pay.amount.toPlainString());
        to.setRoomNo(list.get(0).to.getRoomNo());
        Store.Apartment apt = store.apartment(p.getApartmentSid());
        if (apt != null) {
            to.setApartmentName(apt.info.getApartmentName());
        }
        List<PayPartnerTo> offered = Payments.partners(partners, pay.sid, pay.amount, "物业费-" + to.getName());
        to.setPayPartners(offered);
        to.setTo(offered.isEmpty() ? null : offered.get(0));
        to.setPayStatus("WAIT_BUYER_PAY");
        return to;
    }

    @Override
    boolean markPaid(String sid) {
        for (Payment pay : payments) {
            if (same(pay.sid, sid)) {
                if (!pay.paid) {
                    pay.paid = true;
                    for (Bill b : pay.bills) {
                        settle(b);
                    }
                    if (!empty(pay.invoicePhone)) {
                        other(InvoiceHandler.class).issue(pay.invoicePhone, store.nameOf(pay.userSid),
                                pay.apartmentSid, pay.sid, pay.amount);
                    }
                }
                return true;
            }
        }
        Bill b = bill(sid);
        if (b != null) {
            settle(b);
            return true;
        }
        return false;
    }

    private void settle(Bill b) {
        b.to.setBillStatus(PAID);
        b.to.setPayDateTime(now());
    }

    private PropertyBillTo reply(Bill b) {
        PropertyBillTo to = Json.copy(b.to);
        if (to.getBillMoney() != null) {
            to.setBillMoney(to.getBillMoney().setScale(2, RoundingMode.HALF_UP));
        }
        return to;
    }

    private Bill bill(String sid) {
        for (Bill b : bills) {
            if (same(b.to.getBillSid(), sid)) {
                return b;
            }
        }
        return null;
    }

    private static final class Bill {
        final String apartmentSid;
        final PropertyBillTo to;

        Bill(String apartmentSid, PropertyBillTo to) {
            this.apartmentSid = apartmentSid;
            this.to = to;
        }

        int status() {
            return to.getBillStatus() == null ? UNPAID : to.getBillStatus();
        }
    }

    private static final class Payment {
        final String sid;
        final String userSid;
        final String apartmentSid;
        final List<Bill> bills;
        final String invoicePhone;
        BigDecimal amount;
        boolean paid;

        Payment(String sid, String userSid, String apartmentSid, List<Bill> bills, String invoicePhone) {
            this.sid = sid;
            this.userSid = userSid;
            this.apartmentSid = apartmentSid;
            this.bills = new ArrayList<>(bills);
            this.invoicePhone = invoicePhone;
        }
    }
}
