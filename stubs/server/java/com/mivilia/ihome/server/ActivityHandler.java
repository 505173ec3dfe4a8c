package com.mivilia.ihome.server;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.activity.ActivityCommentDelParam;
import com.mivilia.ihome.module.activity.ActivityCommentFindParam;
import com.mivilia.ihome.module.activity.ActivityCommentParam;
import com.mivilia.ihome.module.activity.ActivityCommentTo;
import com.mivilia.ihome.module.activity.ActivityFindParam;
import com.mivilia.ihome.module.activity.ActivityRegisterItemParam;
import com.mivilia.ihome.module.activity.ActivityRegisterItemTo;
import com.mivilia.ihome.module.activity.ActivityRegisterParam;
import com.mivilia.ihome.module.activity.ActivityRegisterTo;
import com.mivilia.ihome.module.activity.ActivityTo;
import com.mivilia.ihome.module.activity.ActivityUserRegisterFindParam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Routes of {@code ActivityApi}: the apartment's community activities, their comments, sign-up forms
 * and sign-ups.
 */
final class ActivityHandler extends Handler {

    private final List<Activity> activities = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();
    private int orderNo = 1000;

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("activities")) {
            Activity a = new Activity(node.path("apartmentSid").asText(null),
                    Json.seed(node, ActivityTo.class, "apartmentSid", "registerItems", "activityComments"),
                    Json.seedList(node.path("registerItems"), ActivityRegisterItemTo.class));
            for (JsonNode c : node.path("activityComments")) {
                ActivityCommentTo comment = Json.seed(c, ActivityCommentTo.class, "userSid");
                a.commentUsers.add(c.path("userSid").asText(null));
                a.comments.add(comment);
            }
            activities.add(a);
        }
    }

    @Override
    protected void routes() {
        post("/activity/find", r -> find(r.body(ActivityFindParam.class)));
        post("/activity/findDetail", r -> findDetail(r.body(ActivityFindParam.class)));
        post("/activity/findComments", r -> findComments(r.body(ActivityCommentFindParam.class)));
        post("/activity/comment", r -> comment(r.body(ActivityCommentParam.class)));
        post("/activity/delComment", r -> delComment(r.body(ActivityCommentDelParam.class)));
        get("/activity/findRegisterItem", r -> findRegisterItem(r.q("activitySid")));
        post("/activity/findUserRegister", r -> findUserRegister(r.body(ActivityUserRegisterFindParam.class)));
        post("/activity/register", r -> register(r.body(ActivityRegisterParam.class)));
    }

    private Object find(ActivityFindParam p) {
        List<ActivityTo> list = new ArrayList<>();
        for (Activity a : newestFirst(activities)) {
            if (a.apartmentSid == null || a.apartmentSid.equals(p.getApartmentSid())) {
                list.add(reply(a, p.getUserSid(), false));
            }
        }
        return ok(list);
    }

    private Object findDetail(ActivityFindParam p) {
        Activity a = activity(p.getActivitySid());
        return a == null ? fail("活动不存在") : ok(reply(a, p.getUserSid(), true));
    }

    private ActivityTo reply(Activity a, String userSid, boolean withComments) {
        ActivityTo to = Json.copy(a.to);
        to.setTotalPeople(a.people());
        if (to.getCost() != null) {
            // the app's card cuts the last two characters off the cost: always two decimals
            to.setCost(to.getCost().setScale(2, java.math.RoundingMode.HALF_UP));
        }
        to.setRegisterStatus(status(a, userSid));
        to.setComments(withComments ? page(comments(a), 0) : null);
        return to;
    }

    /** 0 open, 1 over, 2 full, 3 already signed up, 4 not open yet. */
    private int status(Activity a, String userSid) {
        Date now = now();
        Date end = a.to.getRegistrationEndDate() != null ? a.to.getRegistrationEndDate() : a.to.getEndDate();
        if (end != null && end.before(now)) {
            return 1;
        }
        for (Registration r : registrations) {
            if (r.activity == a && same(r.userSid, userSid)) {
                return 3;
            }
        }
        if (a.to.getRegistrationStartDate() != null && a.to.getRegistrationStartDate().after(now)) {
            return 4;
        }
        if (a.to.getPeopleMax() > 0 && a.people() >= a.to.getPeopleMax()) {
            return 2;
        }
        return 0;
    }

    private List<ActivityCommentTo> comments(Activity a) {
        List<ActivityCommentTo> list = new ArrayList<>();
        for (int i = a.comments.size() - 1; i >= 0; i--) {
            ActivityCommentTo c = Json.copy(a.comments.get(i));
            String userSid = a.commentUsers.get(i);
            if (userSid != null) {
                c.setCommentUser(other(UserHandler.class).basic(userSid, a.apartmentSid));
            }
            list.add(c);
        }
        return list;
    }

    private Object findComments(ActivityCommentFindParam p) {
        Activity a = activity(p.getActivitySid());
        return a == null ? fail("活动不存在") : ok(page(comments(a), p.getIndex()));
    }

    private Object comment(ActivityCommentParam p) {
        Activity a = activity(p.getActivitySid());
        if (a == null) {
            return fail("活动不存在");
        }
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        if (empty(p.getContent())) {
            return fail("请输入评论内容");
        }
        ActivityCommentTo c = new ActivityCommentTo();
        c.setSid(newSid());
        c.setContent(p.getContent());
        c.setScore(p.getScore());
        c.setImages(p.getImages());
        c.setCreatedOn(now());
        a.comments.add(c);
        a.commentUsers.add(p.getUserSid());
        ActivityCommentTo reply = Json.copy(c);
        reply.setCommentUser(other(UserHandler.class).basic(p.getUserSid(), p.getApartmentSid()));
        return ok(reply);
    }

    private Object delComment(ActivityCommentDelParam p) {
        for (Activity a : activities) {
            for (int i = 0; i < a.comments.size(); i++) {
                if (same(a.comments.get(i).getSid(), p.getCommentSid())) {
                    if (!same(a.commentUsers.get(i), p.getUserSid())) {
                        return fail("只能删除自己的评论");
                    }
                    a.comments.remove(i);
                    a.commentUsers.remove(i);
                    return ok(Boolean.TRUE);
                }
            }
        }
        return fail("评论不存在");
    }

    private Object findRegisterItem(String activitySid) {
        Activity a = activity(activitySid);
        if (a == null) {
            return fail("活动不存在");
        }
        List<ActivityRegisterItemTo> items = new ArrayList<>();
        for (ActivityRegisterItemTo item : a.items) {
            items.add(Json.copy(item));
        }
        return ok(items);
    }

    private Object register(ActivityRegisterParam p) throws JsonProcessingException {
        Activity a = activity(p.getActivitySid());
        if (a == null) {
            return fail("活动不存在");
        }
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        int people = 1;
        List<ActivityRegisterItemParam> values = p.getRegisterItemParams() == null
                ? new ArrayList<ActivityRegisterItemParam>() : p.getRegisterItemParams();
        for (ActivityRegisterItemTo item : a.items) {
            ActivityRegisterItemParam value = null;
            for (ActivityRegisterItemParam v : values) {
                if (same(v.getTitle(), item.getTitle())) {
                    value = v;
                }
            }
            if (value == null || empty(value.getValue())) {
                return fail("请填写" + item.getTitle());
            }
            if ("参与人数".equals(item.getTitle())) {
                try {
                    people = Integer.parseInt(value.getValue().trim());
                } catch (NumberFormatException e) {
                    return fail("参与人数格式错误");
                }
            }
        }
        switch (status(a, p.getUserSid())) {
            case 1:
                return fail("活动已结束");
            case 3:
                return fail("您已报名");
            case 4:
                return fail("报名未开始");
            case 2:
                return fail("报名已满");
            default:
                break;
        }
        if (people < 1 || (a.to.getPeopleMax() > 0 && a.people() + people > a.to.getPeopleMax())) {
            return fail("活动剩余" + (a.to.getPeopleMax() - a.people()) + "人");
        }
        Registration r = new Registration(a, p.getUserSid(), p.getApartmentSid(), people);
        ActivityRegisterTo to = new ActivityRegisterTo();
        to.setNo("HD" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(now()) + (orderNo++));
        to.setActivitySid(a.to.getSid());
        to.setActivityTitle(a.to.getTitle());
        to.setActivityImage(a.to.getImage());
        to.setActivityCost(a.to.getCost());
        to.setActivityAddress(a.to.getAddress());
        to.setActivityAddressLatitude(a.to.getAddressLatitude());
        to.setActivityAddressLongitude(a.to.getAddressLongitude());
        to.setExtendData(Json.MAPPER.writeValueAsString(values));
        to.setImages(p.getImages());
        to.setRemark(p.getRemark());
        to.setQrValue(to.getNo());
        to.setTimeStr(timeStr(a.to));
        r.to = to;
        registrations.add(r);
        return ok(reply(r));
    }

    private ActivityRegisterTo reply(Registration r) {
        ActivityRegisterTo to = Json.copy(r.to);
        Date end = r.activity.to.getEndDate();
        to.setStatusMark(end != null && end.before(now()) ? "已结束" : "已报名");
        return to;
    }

    private static String timeStr(ActivityTo a) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String s = a.getStartDate() == null ? "" : f.format(a.getStartDate());
        if (a.getEndDate() != null) {
            s += (s.isEmpty() ? "" : " 至 ") + f.format(a.getEndDate());
        }
        if (!empty(a.getOpeningTime())) {
            s += " " + a.getOpeningTime();
        }
        return s;
    }

    private Object findUserRegister(ActivityUserRegisterFindParam p) {
        List<ActivityRegisterTo> list = new ArrayList<>();
        for (Registration r : newestFirst(registrations)) {
            if (same(r.userSid, p.getUserSid()) && (empty(p.getApartmentSid()) || r.apartmentSid == null
                    || r.apartmentSid.equals(p.getApartmentSid()))) {
                list.add(reply(r));
            }
        }
        return ok(page(list, p.getIndex()));
    }

    ActivityTo activityTo(String sid) {
        Activity a = activity(sid);
        return a == null ? null : a.to;
    }

    private Activity activity(String sid) {
        for (Activity a : activities) {
            if (same(a.to.getSid(), sid)) {
                return a;
            }
        }
        return null;
    }

    private static final class Activity {
        final String apartmentSid;
        final ActivityTo to;
        final List<ActivityRegisterItemTo> items;
        final List<ActivityCommentTo> comments = new ArrayList<>();
        final List<String> commentUsers = new ArrayList<>();
        final int seededPeople;
        int registeredPeople;

        Activity(String apartmentSid, ActivityTo to, List<ActivityRegisterItemTo> items) {
            this.apartmentSid = apartmentSid;
            this.to = to;
            this.items = items;
            this.seededPeople = to.getTotalPeople();
        }

        int people() {
            return seededPeople + registeredPeople;
        }
    }

    private final class Registration {
        final Activity activity;
        final String userSid;
        final String apartmentSid;
        ActivityRegisterTo to;

        Registration(Activity activity, String userSid, String apartmentSid, int people) {
            this.activity = activity;
            this.userSid = userSid;
            this.apartmentSid = apartmentSid;
            activity.registeredPeople += people;
        }
    }
}
