package com.mivilia.ihome.server;

import com.mivilia.ihome.module.feedback.FeedbackParam;
import com.mivilia.ihome.module.feedback.FeedbackTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of {@code FeedBackApi}: users' feedback about the app, kept for the operators.
 */
final class FeedBackHandler extends Handler {

    private final List<FeedbackParam> feedback = new ArrayList<>();

    @Override
    protected void routes() {
        post("/feedback/addFeedbackInfo", r -> {
            FeedbackParam p = r.body(FeedbackParam.class);
            if (empty(p.getFeedbackContent())) {
                return fail("请输入反馈内容");
            }
            feedback.add(p);
            StubServer.log("feedback from " + (empty(p.getFeedbackUserSid()) ? "a guest" : p.getFeedbackUserSid())
                    + ": " + p.getFeedbackContent());
            return ok(new FeedbackTo());
        });
    }

    List<FeedbackParam> feedback() {
        return new ArrayList<>(feedback);
    }
}
