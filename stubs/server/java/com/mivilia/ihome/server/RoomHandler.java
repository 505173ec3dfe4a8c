package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.room.StewardGoodParam;
import com.mivilia.ihome.module.room.StewardInfoTo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Routes of {@code RoomApi}: the butler (steward) who looks after a building, and the owners' thumbs-up
 * for their butler (one a year per owner).
 */
final class RoomHandler extends Handler {

    private final List<Steward> stewards = new ArrayList<>();
    private final List<Like> likes = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("stewards")) {
            List<String> buildings = new ArrayList<>();
            for (JsonNode b : node.path("buildings")) {
                buildings.add(b.asText());
            }
            stewards.add(new Steward(node.path("stewardSid").asText(), node.path("apartmentSid").asText(null), buildings,
                    Json.seed(node, StewardInfoTo.class, "stewardSid", "apartmentSid", "buildings")));
        }
    }

    @Override
    protected void routes() {
        get("/room/findStewardInfoBySid", r -> findSteward(r.q("stewardSid"), r.q("ownerSid")));
        post("/room/likeSteward", r -> {
            like(r.body(StewardGoodParam.class));
            return null;
        });
    }

    /** The steward page of the app host: /app/<apartmentSid>/<userSid>/android/steward?stewardSid=.. */
    Reply stewardPage(Request r) {
        Steward s = steward(r.q("stewardSid"));
        return s == null ? Reply.notFound(r.path()) : Pages.page(s.to.getStewardName(), s.to.getRoleName(),
                s.to.getPhone(), s.to.getDeclaration());
    }

    /** The butler of the building the room is in (the first of the apartment when no building matches). */
    String stewardFor(String apartmentSid, String roomNo) {
        Steward fallback = null;
        for (Steward s : stewards) {
            if (s.apartmentSid != null && !s.apartmentSid.equals(apartmentSid)) {
                continue;
            }
            if (fallback == null) {
                fallback = s;
            }
            for (String b : s.buildings) {
                if (roomNo != null && roomNo.startsWith(b)) {
                    return s.sid;
                }
            }
        }
        return fallback == null ? null : fallback.sid;
    }

    /** Thumbs-up the owner gave this year. */
    int likesBy(String ownerSid) {
        int n = 0;
        for (Like l : likes) {
            if (same(l.ownerSid, ownerSid) && thisYear(l.on)) {
                n++;
            }
        }
        return n;
    }

    private Object findSteward(String stewardSid, String ownerSid) {
        Steward s = steward(stewardSid);
        if (s == null) {
            return fail("管家不存在");
        }
        StewardInfoTo to = Json.copy(s.to);
        int total = 0;
        boolean mine = false;
        for (Like l : likes) {
            if (same(l.stewardSid, stewardSid) && thisYear(l.on)) {
                total++;
                mine |= same(l.ownerSid, ownerSid);
            }
        }
        to.setGoodTotal(s.to.getGoodTotal() + total);
        to.setGood(mine);
        return ok(to);
    }

    private void like(StewardGoodParam p) {
        if (steward(p.getStewardSid()) == null || store.user(p.getOwnerSid()) == null) {
            return;
        }
        for (Like l : likes) {
            if (same(l.stewardSid, p.getStewardSid()) && same(l.ownerSid, p.getOwnerSid()) && thisYear(l.on)) {
                return;
            }
        }
        likes.add(new Like(p.getStewardSid(), p.getOwnerSid(), p.getComment(), now()));
        if (!empty(p.getComment())) {
            other(UserHandler.class).addOpinion(p.getStewardSid(), p.getOwnerSid(), p.getApartmentSid(), p.getComment());
        }
    }

    private Steward steward(String sid) {
        for (Steward s : stewards) {
            if (same(s.sid, sid)) {
                return s;
            }
        }
        return null;
    }

    private static boolean thisYear(Date d) {
        Calendar a = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.setTime(d);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR);
    }

    private static final class Steward {
        final String sid;
        final String apartmentSid;
        final List<String> buildings;
        final StewardInfoTo to;

        Steward(String sid, String apartmentSid, List<String> buildings, StewardInfoTo to) {
            this.sid = sid;
            this.apartmentSid = apartmentSid;
            this.buildings = buildings;
            this.to = to;
        }
    }

    private static final class Like {
        final String stewardSid;
        final String ownerSid;
        final String comment;
        final Date on;

        Like(String stewardSid, String ownerSid, String comment, Date on) {
            this.stewardSid = stewardSid;
            this.ownerSid = ownerSid;
            this.comment = comment;
            this.on = on;
        }
    }
}
