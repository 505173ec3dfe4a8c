package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.vote.VoteFindParam;
import com.mivilia.ihome.module.vote.VoteTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of {@code VoteApi}: the apartment's votes. The first page carries the votes still open in tag
 * (as plain maps, the way the list screen reads them); data pages through the finished ones.
 */
final class VoteHandler extends Handler {

    private final List<Vote> votes = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("votes")) {
            votes.add(new Vote(node.path("apartmentSid").asText(null), Json.seed(node, VoteTo.class, "apartmentSid")));
        }
    }

    @Override
    protected void routes() {
        post("/vote/findVoteList", r -> find(r.body(VoteFindParam.class)));
    }

    /** Finished once the due date (yyyy-MM-dd) has passed. */
    private static int finish(VoteTo v) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now());
        return v.getDueDate() != null && v.getDueDate().compareTo(today) < 0 ? 1 : 0;
    }

    private Object find(VoteFindParam p) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        List<Map<String, Object>> open = new ArrayList<>();
        List<VoteTo> finished = new ArrayList<>();
        for (Vote v : newestFirst(votes)) {
            if (v.apartmentSid != null && !v.apartmentSid.equals(p.getApartmentSid())) {
                continue;
            }
            VoteTo to = Json.copy(v.to);
            to.setFinish(finish(v.to));
            if (to.getFinish() == 0) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("voteSid", to.getVoteSid());
                m.put("voteSubject", to.getVoteSubject());
                m.put("dueDate", to.getDueDate());
                m.put("createdOn", to.getCreatedOn() == null ? null : time.format(to.getCreatedOn()));
                m.put("finish", String.valueOf(to.getFinish()));
                open.add(m);
            } else {
                finished.add(to);
            }
        }
        return ok(page(finished, p.getIndex()), p.getIndex() == 0 ? open : null);
    }

    private static final class Vote {
        final String apartmentSid;
        final VoteTo to;

        Vote(String apartmentSid, VoteTo to) {
            this.apartmentSid = apartmentSid;
            this.to = to;
        }
    }
}
