package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.vote.VoteDetailTo;
import com.mivilia.ihome.module.vote.VoteFindParam;
import com.mivilia.ihome.module.vote.VoteOptionTo;
import com.mivilia.ihome.module.vote.VoteParam;
import com.mivilia.ihome.module.vote.VoteTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes of {@code VoteApi}: the apartment's votes. The first page carries the votes still open in tag
 * (as plain maps, the way the list screen reads them); data pages through the finished ones. A vote's
 * detail carries its options with their counts; each user votes once, while the vote is open.
 */
final class VoteHandler extends Handler {

    private final List<Vote> votes = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("votes")) {
            Vote v = new Vote(node.path("apartmentSid").asText(null), Json.seed(node, VoteTo.class, "apartmentSid", "voteContent", "options"));
            v.content = node.path("voteContent").asText(null);
            for (JsonNode o : node.path("options")) {
                v.options.add(Json.seed(o, VoteOptionTo.class));
            }
            votes.add(v);
        }
    }

    @Override
    protected void routes() {
        post("/vote/findVoteList", r -> find(r.body(VoteFindParam.class)));
        get("/vote/findVoteDetail", r -> {
            Vote v = vote(r.q("voteSid"));
            return v == null ? fail("调查不存在") : ok(detail(v, r.q("userSid")));
        });
        post("/vote/vote", r -> vote(r.body(VoteParam.class)));
    }

    private Vote vote(String voteSid) {
        for (Vote v : votes) {
            if (same(v.to.getVoteSid(), voteSid)) {
                return v;
            }
        }
        return null;
    }

    private VoteDetailTo detail(Vote v, String userSid) {
        VoteDetailTo to = new VoteDetailTo();
        to.setVoteSid(v.to.getVoteSid());
        to.setVoteSubject(v.to.getVoteSubject());
        to.setVoteContent(v.content);
        to.setDueDate(v.to.getDueDate());
        to.setCreatedOn(v.to.getCreatedOn());
        to.setFinish(finish(v.to));
        to.setMyOption(userSid == null ? null : v.ballots.get(userSid));
        List<VoteOptionTo> options = new ArrayList<>();
        for (VoteOptionTo o : v.options) {
            VoteOptionTo c = Json.copy(o);
            int n = 0;
            for (String chosen : v.ballots.values()) {
                if (same(chosen, o.getOptionSid())) {
                    n++;
                }
            }
            c.setCount(n);
            options.add(c);
        }
        to.setOptions(options);
        return to;
    }

    private Object vote(VoteParam p) {
        Vote v = vote(p.getVoteSid());
        if (v == null) {
            return fail("调查不存在");
        }
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        if (finish(v.to) == 1) {
            return fail("调查已结束");
        }
        if (v.ballots.containsKey(p.getUserSid())) {
            return fail("您已投过票");
        }
        boolean known = false;
        for (VoteOptionTo o : v.options) {
            known |= same(o.getOptionSid(), p.getOptionSid());
        }
        if (!known) {
            return fail("请选择投票选项");
        }
        v.ballots.put(p.getUserSid(), p.getOptionSid());
        return ok(detail(v, p.getUserSid()));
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
        final List<VoteOptionTo> options = new ArrayList<>();
        /** userSid to the option sid chosen. */
        final Map<String, String> ballots = new LinkedHashMap<>();
        String content;

        Vote(String apartmentSid, VoteTo to) {
            this.apartmentSid = apartmentSid;
            this.to = to;
        }
    }
}
