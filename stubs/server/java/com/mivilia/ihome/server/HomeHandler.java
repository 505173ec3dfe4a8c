package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.common.bean.ServiceType;
import com.mivilia.ihome.module.home.ServiceEvaluationParam;
import com.mivilia.ihome.module.home.ServiceFindParam;
import com.mivilia.ihome.module.home.ServiceHistTo;
import com.mivilia.ihome.module.home.ServiceMainTo;
import com.mivilia.ihome.module.home.ServiceMessageParam;
import com.mivilia.ihome.module.home.ServiceMessageTo;
import com.mivilia.ihome.module.home.ServiceRequestParam;
import com.mivilia.ihome.module.home.ServiceReturnParam;
import com.mivilia.ihome.module.home.ServiceTypeFindParam;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of {@code HomeApi}: the owner's requests to the property (repairs, complaints…) and their
 * course. The owner submits, withdraws, is not satisfied, evaluates and leaves messages; the property's
 * side (taking a request on, replying) is played by {@link #staffReply} (a test hook, see StubServer).
 *
 * <p>serviceStatus: "1" waiting to be taken on, "2" being handled, "3" withdrawn, "4" replied (awaiting the
 * owner's evaluation), "6" evaluated, "9" closed. History entries use the steps that the app's ProcessAdapter
 * reads: unclaimed (submitted), dissatisfied, evlauated (sic: the staff finished, awaiting evaluation),
 * finish (evaluated, with its stars), closed.
 */
final class HomeHandler extends Handler {

    private final List<ServiceType> types = new ArrayList<>();
    private final List<Ticket> requests = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("serviceTypes")) {
            types.add(Json.seed(node, ServiceType.class));
        }
        for (JsonNode node : seed.path("serviceRequests")) {
            Ticket r = new Ticket(node.path("apartmentSid").asText(null), node.path("ownerSid").asText(),
                    Json.seed(node, ServiceMainTo.class, "apartmentSid", "ownerSid"));
            if (r.to.getHistList() == null) {
                r.to.setHistList(new ArrayList<ServiceHistTo>());
            }
            requests.add(r);
        }
    }

    @Override
    protected void routes() {
        post("/home/findServiceType", r -> findServiceType(r.body(ServiceTypeFindParam.class)));
        post("/home/addServiceRequest2", r -> addRequest(r.body(ServiceRequestParam.class)));
        post("/home/findServiceInfoByOwnerAndType", r -> findByOwner(r.body(ServiceFindParam.class)));
        get("/home/findServiceMainBySid", r -> findBySid(r.q("serviceSid")));
        get("/home/findServiceMainBySid2", r -> findBySid(r.q("serviceSid")));
        post("/home/revokeServiceMain2", r -> revoke(r.q("serviceSid"), r.q("userSid")));
        post("/home/addServiceReturn", r -> notSatisfied(r.body(ServiceReturnParam.class)));
        post("/home/addServiceReturn2", r -> notSatisfied(r.body(ServiceReturnParam.class)));
        post("/home/addServiceEvaluation", r -> evaluate(r.body(ServiceEvaluationParam.class)));
        post("/home/addServiceEvaluation2", r -> evaluate(r.body(ServiceEvaluationParam.class)));
        post("/home/addServiceMessage", r -> message(r.body(ServiceMessageParam.class)));
        get("/home/getMessageWaitQtyByService", r -> waiting(r.q("serviceSid")));
        get("/web/chat/*", r -> chatPage(r.path()));
    }

    /** The message thread page the app shows in a web view: /web/chat/<userSid>/<serviceSid>; reading it reads the property's messages. */
    private Object chatPage(String path) {
        String[] parts = path.split("/");
        Ticket r = parts.length < 5 ? null : request(parts[4]);
        if (r == null || !same(r.ownerSid, parts[3])) {
            return Reply.notFound(path);
        }
        r.readByOwner = r.staffMessages;
        List<String> lines = new ArrayList<>();
        lines.add(r.to.getServiceDesc());
        if (r.to.getReplyDesc() != null) {
            lines.add("物业: " + r.to.getReplyDesc());
        }
        for (String[] m : r.messages) {
            lines.add((same(m[0], r.ownerSid) ? "我" : store.nameOf(m[0])) + ": " + m[1]);
        }
        return Pages.page("留言", lines.toArray(new String[0]));
    }

    private Object findServiceType(ServiceTypeFindParam p) {
        List<ServiceType> list = new ArrayList<>();
        for (ServiceType t : types) {
            if (empty(p.getCategorySid()) || same(t.getCategorySid(), p.getCategorySid())) {
                list.add(Json.copy(t));
            }
        }
        return ok(list);
    }

    private Object addRequest(ServiceRequestParam p) {
        if (store.user(p.getOwnerSid()) == null) {
            return fail("请先登录");
        }
        if (store.roomOf(p.getOwnerSid(), p.getApartmentSid()) == null) {
            return fail("请先绑定该小区的房屋");
        }
        if (empty(p.getServiceDesc())) {
            return fail("请描述您的问题");
        }
        ServiceMainTo to = new ServiceMainTo();
        to.setServiceSid(newSid());
        to.setServiceDesc(p.getServiceDesc());
        to.setServiceImages(p.getServiceImages());
        to.setServiceCategory(p.getServiceCategory());
        to.setTypeName(p.getTypeName());
        to.setCreatedOn(now());
        to.setIsNewOrder(1);
        to.setHistList(new ArrayList<ServiceHistTo>());
        Ticket r = new Ticket(p.getApartmentSid(), p.getOwnerSid(), to);
        status(r, "1", "待受理");
        hist(r, "unclaimed", 1, p.getOwnerSid(), null, p.getServiceDesc(), p.getServiceImages(), null);
        requests.add(r);
        return ok(reply(r));
    }

    private Object findByOwner(ServiceFindParam p) {
        List<ServiceMainTo> list = new ArrayList<>();
        for (Ticket r : newestFirst(requests)) {
            if (same(r.ownerSid, p.getUsid()) && (r.apartmentSid == null || r.apartmentSid.equals(p.getApartmentSid()))
                    && (empty(p.getCategory()) || same(r.to.getServiceCategory(), p.getCategory()))) {
                list.add(reply(r));
            }
        }
        List<ServiceMainTo> page = page(list, p.getPageIndex());
        for (ServiceMainTo to : page) {
            to.setDaoJiaIndex(p.getPageIndex() + 1);
            to.setTemporaryIndex(p.getPageIndex() + 1);
        }
        return ok(page);
    }

    private Object findBySid(String serviceSid) {
        Ticket r = request(serviceSid);
        if (r == null) {
            return fail("服务单不存在");
        }
        r.readByOwner = r.staffMessages;
        return ok(reply(r));
    }

    private Object revoke(String serviceSid, String userSid) {
        Ticket r = request(serviceSid);
        if (r == null) {
            return fail("服务单不存在");
        }
        if (!same(r.ownerSid, userSid)) {
            return fail("只能撤销自己的服务单");
        }
        if (!"1".equals(r.to.getServiceStatus())) {
            return fail("物业已受理，不能撤销");
        }
        status(r, "3", "已撤销");
        hist(r, "closed", 3, userSid, null, "业主撤销", null, null);
        return ok(reply(r));
    }

    private Object notSatisfied(ServiceReturnParam p) {
        Ticket r = request(p.getServiceSid());
        if (r == null) {
            return fail("服务单不存在");
        }
        if (!same(r.ownerSid, p.getOwnerSid())) {
            return fail("只能操作自己的服务单");
        }
        if (!"4".equals(r.to.getServiceStatus())) {
            return fail("物业尚未回复");
        }
        status(r, "2", "处理中");
        hist(r, "dissatisfied", 21, p.getOwnerSid(), null, p.getReturnDesc(), p.getReturnImages(), null);
        return ok(reply(r));
    }

    private Object evaluate(ServiceEvaluationParam p) throws Exception {
        Ticket r = request(p.getServiceSid());
        if (r == null) {
            return fail("服务单不存在");
        }
        if (!same(r.ownerSid, p.getOwnerSid())) {
            return fail("只能评价自己的服务单");
        }
        if (!"4".equals(r.to.getServiceStatus()) && !"6".equals(r.to.getServiceStatus())) {
            return fail("物业尚未回复，不能评价");
        }
        r.to.setEvaluationDesc(p.getEvaluationDesc());
        r.to.setEvaluationItem1(p.getEvaluationItem1());
        r.to.setEvaluationItem2(p.getEvaluationItem2());
        r.to.setEvaluationItem3(p.getEvaluationItem3());
        // the app reads evaluationItem3 out of extendData as a string
        Map<String, String> extend = new LinkedHashMap<>();
        extend.put("evaluationItem1", String.valueOf(p.getEvaluationItem1()));
        extend.put("evaluationItem2", String.valueOf(p.getEvaluationItem2()));
        extend.put("evaluationItem3", String.valueOf(p.getEvaluationItem3()));
        status(r, "6", "已评价");
        hist(r, "finish", 6, p.getOwnerSid(), null, p.getEvaluationDesc(), p.getEvaluationImages(),
                Json.MAPPER.writeValueAsString(extend));
        return ok(reply(r));
    }

    private Object message(ServiceMessageParam p) {
        Ticket r = request(p.getServiceSid());
        if (r == null) {
            return fail("服务单不存在");
        }
        if (empty(p.getServiceMessage())) {
            return fail("请输入留言");
        }
        r.messages.add(new String[]{p.getCreatedBy(), p.getServiceMessage()});
        return ok(new ServiceMessageTo());
    }

    /** Messages from the property the owner has not seen yet. */
    private Object waiting(String serviceSid) {
        Ticket r = request(serviceSid);
        return r == null ? fail("服务单不存在") : ok(Integer.valueOf(r.staffMessages - r.readByOwner));
    }

    /** The property's reply to a request: it is then "replied" and waits for the owner's evaluation. */
    boolean staffReply(String serviceSid, String replyDesc) {
        Ticket r = request(serviceSid);
        if (r == null) {
            return false;
        }
        String staff = other(UserHandler.class).staffOf(r.apartmentSid);
        r.to.setReplyDesc(replyDesc);
        r.to.setResponseTime(now());
        if (staff != null) {
            r.to.setResponseUser(other(UserHandler.class).basic(staff, r.apartmentSid));
        }
        r.staffMessages++;
        status(r, "4", "待评价");
        hist(r, "evlauated", 4, staff, null, replyDesc, null, null);
        other(UserHandler.class).notify(r.ownerSid, r.apartmentSid, "1", r.to.getServiceSid(), "物业服务", "物业已回复: " + replyDesc);
        return true;
    }

    private static void status(Ticket r, String status, String text) {
        r.to.setServiceStatus(status);
        r.to.setStatusStr(text);
    }

    private void hist(Ticket r, String newType, int type, String by, String assigned, String desc, String images, String extend) {
        ServiceHistTo h = new ServiceHistTo();
        h.setHistNewType(newType);
        h.setHistType(type);
        if (by != null) {
            h.setCreateUser(other(UserHandler.class).basic(by, r.apartmentSid));
        }
        if (assigned != null) {
            h.setAssignUser(other(UserHandler.class).basic(assigned, r.apartmentSid));
        }
        h.setCreatedOn(new Timestamp(System.currentTimeMillis()));
        h.setReplyDesc(desc);
        h.setReplyImages(images);
        h.setExtendData(extend);
        r.to.getHistList().add(h);
    }

    /** Seeded history entries may name no person: the owner wrote them, or the staff for replies. */
    private ServiceMainTo reply(Ticket r) {
        ServiceMainTo to = Json.copy(r.to);
        String staff = other(UserHandler.class).staffOf(r.apartmentSid);
        if (to.getResponseUser() == null && to.getReplyDesc() != null && staff != null) {
            to.setResponseUser(other(UserHandler.class).basic(staff, r.apartmentSid));
        }
        if (to.getHistList() != null) {
            for (ServiceHistTo h : to.getHistList()) {
                if (h.getCreateUser() == null) {
                    boolean byStaff = "evlauated".equals(h.getHistNewType()) || "4".equals(h.getHistNewType());
                    String who = byStaff ? staff : r.ownerSid;
                    if (who != null) {
                        h.setCreateUser(other(UserHandler.class).basic(who, r.apartmentSid));
                    }
                }
            }
        }
        return to;
    }

    private Ticket request(String sid) {
        for (Ticket r : requests) {
            if (same(r.to.getServiceSid(), sid)) {
                return r;
            }
        }
        return null;
    }

    private static final class Ticket {
        final String apartmentSid;
        final String ownerSid;
        final ServiceMainTo to;
        final List<String[]> messages = new ArrayList<>();
        int staffMessages;
        int readByOwner;

        Ticket(String apartmentSid, String ownerSid, ServiceMainTo to) {
            this.apartmentSid = apartmentSid;
            this.ownerSid = ownerSid;
            this.to = to;
        }
    }
}
