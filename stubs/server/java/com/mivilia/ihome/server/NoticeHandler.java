package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.notice.HomeNoticeTo;
import com.mivilia.ihome.module.notice.NoticeFindParam;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Routes of {@code NoticeApi}: the property's notices of an apartment, newest first. Type 0 is the
 * bulletin (home page), type 1 the property's news of past activities.
 */
final class NoticeHandler extends Handler {

    private final List<Notice> notices = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("notices")) {
            notices.add(new Notice(node.path("apartmentSid").asText(null), node.path("type").asInt(0),
                    Json.seed(node, HomeNoticeTo.class, "apartmentSid", "type")));
        }
    }

    @Override
    protected void routes() {
        get("/notice/findNoticePageByApartmentSid", r -> ok(page(of(r.q("apartmentSid"), 0), r.qInt("index", 0))));
        post("/notice/find", r -> {
            NoticeFindParam p = r.body(NoticeFindParam.class);
            return ok(page(of(p.getApartmentSid(), p.getType()), p.getIndex()));
        });
        get("/web/notice/*", r -> {
            HomeNoticeTo n = notice(r.path().substring("/web/notice/".length()));
            return n == null ? Reply.notFound(r.path()) : Pages.page(n.getNoticeTitle(),
                    n.getNoticeDate() == null ? null : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(n.getNoticeDate()),
                    n.getNoticeAbstract());
        });
    }

    private List<HomeNoticeTo> of(String apartmentSid, int type) {
        List<HomeNoticeTo> list = new ArrayList<>();
        for (Notice n : newestFirst(notices)) {
            if (n.type == type && (n.apartmentSid == null || n.apartmentSid.equals(apartmentSid))) {
                list.add(Json.copy(n.to));
            }
        }
        return list;
    }

    /** Bulletin notices of the apartment published after the given time. */
    int countSince(String apartmentSid, Date since) {
        int n = 0;
        for (Notice notice : notices) {
            if (notice.type == 0 && (notice.apartmentSid == null || notice.apartmentSid.equals(apartmentSid))
                    && (since == null || notice.to.getNoticeDate() == null || notice.to.getNoticeDate().after(since))) {
                n++;
            }
        }
        return n;
    }

    HomeNoticeTo notice(String noticeSid) {
        for (Notice n : notices) {
            if (same(n.to.getNoticeSid(), noticeSid)) {
                return n.to;
            }
        }
        return null;
    }

    private static final class Notice {
        final String apartmentSid;
        final int type;
        final HomeNoticeTo to;

        Notice(String apartmentSid, int type, HomeNoticeTo to) {
            this.apartmentSid = apartmentSid;
            this.type = type;
            this.to = to;
        }
    }
}
