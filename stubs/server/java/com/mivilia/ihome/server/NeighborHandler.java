package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.activity.ActivityTo;
import com.mivilia.ihome.module.neighbor.NeighborCommentFindParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentParam;
import com.mivilia.ihome.module.neighbor.NeighborCommentTo;
import com.mivilia.ihome.module.neighbor.NeighborHandleParam;
import com.mivilia.ihome.module.neighbor.NeighborLikeTo;
import com.mivilia.ihome.module.neighbor.NeighborMessageParam;
import com.mivilia.ihome.module.neighbor.NeighborPostCategoryTo;
import com.mivilia.ihome.module.neighbor.NeighborPostFindParam;
import com.mivilia.ihome.module.neighbor.NeighborPostParam;
import com.mivilia.ihome.module.neighbor.NeighborPostReportParam;
import com.mivilia.ihome.module.neighbor.NeighborPostTo;
import com.mivilia.ihome.module.neighbor.NeighborSharedParam;
import com.mivilia.ihome.module.neighbor.NeighborUserCommentTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Routes of {@code NeighborApi}: the apartment's neighbourhood board — posts (and shared activities),
 * likes, comments and replies, shares, reports, the post categories, and news of comments on one's posts.
 */
final class NeighborHandler extends Handler {

    /** Comments come a hundred to a page (the detail screen offers "more" only beyond a hundred). */
    static final int COMMENT_PAGE = 100;
    /** How many of the latest comments a post carries in the lists. */
    static final int COMMENTS_IN_LIST = 3;

    private final List<Post> posts = new ArrayList<>();
    private final List<NeighborPostCategoryTo> categories = new ArrayList<>();
    private final List<NeighborPostReportParam> reports = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        categories.addAll(Json.seedList(seed.path("neighborCategories"), NeighborPostCategoryTo.class));
        for (JsonNode node : seed.path("posts")) {
            NeighborPostTo to = Json.seed(node, NeighborPostTo.class, "ownerSid", "time", "likes", "comments", "apartmentSid");
            Post p = new Post(node.path("apartmentSid").asText(null), node.path("ownerSid").asText(),
                    new Date(Json.dates(node.path("time")).asLong(System.currentTimeMillis())), to);
            for (JsonNode l : node.path("likes")) {
                p.likes.add(new Like(newSid(), l.asText()));
            }
            for (JsonNode c : node.path("comments")) {
                p.comments.add(new Comment(newSid(), c.path("userSid").asText(), c.path("atSid").asText(null),
                        c.path("content").asText(), new Date(Json.dates(c.path("time")).asLong(System.currentTimeMillis()))));
            }
            posts.add(p);
        }
    }

    @Override
    protected void routes() {
        get("/neighbor/getCategory", r -> ok(new ArrayList<>(categories)));
        post("/neighbor/findTopicList", r -> findTopicList(r.body(NeighborPostFindParam.class)));
        post("/neighbor/addNeighborLike", r -> like(r.body(NeighborHandleParam.class)));
        post("/neighbor/addShared", r -> addShared(r.body(NeighborHandleParam.class)));
        post("/neighbor/delNeighborPost", r -> delPost(r.body(NeighborHandleParam.class)));
        post("/neighbor/report", r -> report(r.body(NeighborPostReportParam.class)));
        post("/neighbor/findComment", r -> findComment(r.body(NeighborCommentFindParam.class)));
        post("/neighbor/addNeighborComment", r -> addComment(r.body(NeighborCommentParam.class)));
        post("/neighbor/delComment", r -> delComment(r.body(NeighborCommentHandleParam.class)));
        post("/neighbor/findUserReply", r -> findUserReply(r.body(NeighborCommentFindParam.class)));
        post("/neighbor/findNeighborPostUserNewComment", r -> newComments(r.body(NeighborMessageParam.class)));
        post("/neighbor/share", r -> share(r.body(NeighborSharedParam.class)));
        post("/neighbor/addNeighborPost", r -> addPost(r.body(NeighborPostParam.class)));
        get("/web/article/*", r -> article(r.path().substring("/web/article/".length())));
    }

    // ---- posts ------------------------------------------------------------------------------

    private Object findTopicList(NeighborPostFindParam p) {
        List<NeighborPostTo> list = new ArrayList<>();
        for (Post post : newestFirst(posts)) {
            boolean inApartment = post.apartmentSid == null || post.apartmentSid.equals(p.getApartmentSid());
            boolean ofOwner = empty(p.getOwnerSid()) || p.getOwnerSid().equals(post.ownerSid);
            if ((inApartment || !empty(p.getOwnerSid())) && ofOwner) {
                list.add(reply(post, p.getUserSid(), false));
            }
        }
        return ok(page(list, p.getIndex()));
    }

    private NeighborPostTo reply(Post post, String viewer, boolean withLikes) {
        NeighborPostTo to = Json.copy(post.to);
        to.setPostSid(post.sid());
        to.setApartmentSid(post.apartmentSid);
        to.setPostOwner(other(UserHandler.class).basic(post.ownerSid, post.apartmentSid));
        to.setPostTimeStr(timeStr(post.time));
        to.setCountLike(post.likes.size());
        to.setCountComment(post.comments.size());
        to.setCountShare(post.shares);
        boolean liked = false;
        for (Like l : post.likes) {
            liked |= same(l.userSid, viewer);
        }
        to.setUserLike(liked);
        List<NeighborCommentTo> latest = new ArrayList<>();
        for (int i = Math.max(0, post.comments.size() - COMMENTS_IN_LIST); i < post.comments.size(); i++) {
            latest.add(comment(post, post.comments.get(i)));
        }
        to.setCommentList(latest);
        if (withLikes) {
            List<NeighborLikeTo> likes = new ArrayList<>();
            for (Like l : post.likes) {
                likes.add(like(post, l));
            }
            to.setLikeList(likes);
        }
        return to;
    }

    private NeighborLikeTo like(Post post, Like l) {
        NeighborLikeTo to = new NeighborLikeTo();
        to.setLikeSid(l.sid);
        to.setPostSid(post.sid());
        to.setLikeOwner(other(UserHandler.class).basic(l.userSid, post.apartmentSid));
        return to;
    }

    private NeighborCommentTo comment(Post post, Comment c) {
        NeighborCommentTo to = new NeighborCommentTo();
        to.setCommentSid(c.sid);
        to.setPostSid(post.sid());
        to.setCommentOwner(other(UserHandler.class).basic(c.userSid, post.apartmentSid));
        if (c.atSid != null) {
            to.setAtOwner(other(UserHandler.class).basic(c.atSid, post.apartmentSid));
        }
        to.setCommentContent(c.content);
        to.setCommentTime(c.time);
        to.setCommentTimeStr(timeStr(c.time));
        return to;
    }

    /** The like is a toggle: data is the new like, or null when the user's like was taken back. */
    private Object like(NeighborHandleParam p) {
        Post post = post(p.getPostSid());
        if (post == null) {
            return fail("帖子不存在");
        }
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        Iterator<Like> it = post.likes.iterator();
        while (it.hasNext()) {
            if (same(it.next().userSid, p.getUserSid())) {
                it.remove();
                return ok(null);
            }
        }
        Like l = new Like(newSid(), p.getUserSid());
        post.likes.add(l);
        if (!same(post.ownerSid, p.getUserSid())) {
            other(UserHandler.class).notify(post.ownerSid, post.apartmentSid, "13", post.sid(), "邻里",
                    other(UserHandler.class).nickname(p.getUserSid()) + "赞了您的帖子");
        }
        return ok(like(post, l));
    }

    private Object addShared(NeighborHandleParam p) {
        Post post = post(p.getPostSid());
        if (post == null) {
            return fail("帖子不存在");
        }
        post.shares++;
        return ok(null);
    }

    private Object delPost(NeighborHandleParam p) {
        Post post = post(p.getPostSid());
        if (post == null) {
            return fail("帖子不存在");
        }
        if (!same(post.ownerSid, p.getUserSid())) {
            return fail("只能删除自己的帖子");
        }
        posts.remove(post);
        return ok(null);
    }

    private Object report(NeighborPostReportParam p) {
        if (post(p.getPostSid()) == null) {
            return fail("帖子不存在");
        }
        reports.add(p);
        StubServer.log("post " + p.getPostSid() + " reported by " + p.getUserSid());
        return ok(null);
    }

    /** Shares an activity to the board: a post with sharedFrom 1 and the activity's card. */
    private Object share(NeighborSharedParam p) {
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        NeighborPostTo to = new NeighborPostTo();
        to.setPostContent(p.getContent());
        to.setSharedFrom(p.getSharedFrom());
        if (p.getSharedFrom() == 1) {
            ActivityTo a = other(ActivityHandler.class).activityTo(p.getSharedSid());
            if (a == null) {
                return fail("活动不存在");
            }
            Map<String, String> info = new LinkedHashMap<>();
            info.put("sid", a.getSid());
            info.put("image", a.getImage());
            info.put("title", a.getTitle());
            info.put("cost", a.getCost() == null ? "0.00" : a.getCost().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            info.put("abstract", a.getAddress());
            to.setSharedInfo(info);
        }
        to.setPostSid(newSid());
        posts.add(new Post(p.getApartmentSid(), p.getUserSid(), now(), to));
        return ok(Boolean.TRUE);
    }

    /** A post of the user in a category (its title goes in postCategory), with picture keys joined by ";". */
    private Object addPost(NeighborPostParam p) {
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        if (empty(p.getPostContent())) {
            return fail("请输入内容");
        }
        NeighborPostTo to = new NeighborPostTo();
        for (NeighborPostCategoryTo c : categories) {
            if (same(c.getSid(), p.getCategorySid())) {
                to.setPostCategory(c.getTitle());
            }
        }
        to.setPostType(empty(p.getPostType()) ? null : p.getPostType());
        to.setPostContent(p.getPostContent());
        to.setPostImages(empty(p.getPostImages()) ? null : p.getPostImages());
        to.setSharedFrom(0);
        Post post = new Post(p.getApartmentSid(), p.getUserSid(), now(), to);
        posts.add(post);
        return ok(reply(post, p.getUserSid(), false));
    }

    /** The page of an editor's article: the card that a post shared it with. */
    private Object article(String sid) {
        for (Post post : posts) {
            Map<String, String> info = post.to.getSharedInfo();
            if (post.to.getSharedFrom() == 2 && info != null && same(info.get("sid"), sid)) {
                return Pages.page(info.get("title"), info.get("abstract"), post.to.getPostContent());
            }
        }
        return Reply.notFound("/web/article/" + sid);
    }

    // ---- comments ---------------------------------------------------------------------------

    /** A page of the post's comments, oldest first; the post itself (with its likes) comes in tag. */
    private Object findComment(NeighborCommentFindParam p) {
        Post post = post(p.getPostSid());
        if (post == null) {
            return fail("帖子不存在");
        }
        List<NeighborCommentTo> all = new ArrayList<>();
        for (Comment c : post.comments) {
            all.add(comment(post, c));
        }
        return ok(page(all, p.getIndex(), COMMENT_PAGE), reply(post, p.getUserSid(), true));
    }

    private Object addComment(NeighborCommentParam p) {
        Post post = post(p.getPostSid());
        if (post == null) {
            return fail("帖子不存在");
        }
        if (store.user(p.getCommentOwnerSid()) == null) {
            return fail("请先登录");
        }
        if (empty(p.getCommentContent())) {
            return fail("请输入评论内容");
        }
        String at = empty(p.getAtOwnerSid()) ? null : p.getAtOwnerSid();
        Comment c = new Comment(newSid(), p.getCommentOwnerSid(), at, p.getCommentContent(), now());
        post.comments.add(c);
        String who = other(UserHandler.class).nickname(p.getCommentOwnerSid());
        Set<String> told = new LinkedHashSet<>();
        for (String target : new String[]{post.ownerSid, at}) {
            if (target != null && !same(target, p.getCommentOwnerSid()) && told.add(target)) {
                other(UserHandler.class).notify(target, post.apartmentSid, "13", post.sid(), "邻里",
                        who + (same(target, at) ? "回复了您: " : "评论了您的帖子: ") + p.getCommentContent());
            }
        }
        return ok(comment(post, c));
    }

    /** The comment's writer or the post's owner may delete it; data is the deleted comment's sid. */
    private Object delComment(NeighborCommentHandleParam p) {
        for (Post post : posts) {
            Iterator<Comment> it = post.comments.iterator();
            while (it.hasNext()) {
                Comment c = it.next();
                if (same(c.sid, p.getCommentSid())) {
                    if (!same(c.userSid, p.getUserSid()) && !same(post.ownerSid, p.getUserSid())) {
                        return fail("只能删除自己的评论");
                    }
                    it.remove();
                    return ok(c.sid);
                }
            }
        }
        return fail("评论不存在");
    }

    /** Everything the user wrote under posts, newest first. */
    private Object findUserReply(NeighborCommentFindParam p) {
        List<NeighborCommentTo> list = new ArrayList<>();
        List<Object[]> found = new ArrayList<>();
        for (Post post : posts) {
            if (!empty(p.getApartmentSid()) && post.apartmentSid != null && !post.apartmentSid.equals(p.getApartmentSid())) {
                continue;
            }
            for (Comment c : post.comments) {
                if (same(c.userSid, p.getUserSid())) {
                    found.add(new Object[]{post, c});
                }
            }
        }
        java.util.Collections.sort(found, (a, b) -> ((Comment) b[1]).time.compareTo(((Comment) a[1]).time));
        for (Object[] f : found) {
            list.add(comment((Post) f[0], (Comment) f[1]));
        }
        return ok(page(list, p.getIndex()));
    }

    /** Comments on the user's posts since lastTime; tag is the number of households in the apartment. */
    private Object newComments(NeighborMessageParam p) {
        List<NeighborUserCommentTo> list = new ArrayList<>();
        if (!empty(p.getUserSid())) {
            for (Post post : posts) {
                if (!same(post.ownerSid, p.getUserSid())) {
                    continue;
                }
                for (Comment c : post.comments) {
                    if (!same(c.userSid, p.getUserSid()) && (p.getLastTime() == null || c.time.after(p.getLastTime()))) {
                        list.add(new NeighborUserCommentTo());
                    }
                }
            }
        }
        Set<String> households = new LinkedHashSet<>();
        for (OwnerHouseTo h : store.houses) {
            if (same(h.getApartmentSid(), p.getApartmentSid())) {
                households.add(h.getRoomNo());
            }
        }
        return ok(page(list, p.getPageIndex()), households.size());
    }

    // ---- for the other handlers -------------------------------------------------------------

    int postCount(String ownerSid) {
        int n = 0;
        for (Post p : posts) {
            if (same(p.ownerSid, ownerSid)) {
                n++;
            }
        }
        return n;
    }

    int countSince(String apartmentSid, Date since) {
        int n = 0;
        for (Post p : posts) {
            if ((p.apartmentSid == null || p.apartmentSid.equals(apartmentSid)) && (since == null || p.time.after(since))) {
                n++;
            }
        }
        return n;
    }

    private Post post(String sid) {
        for (Post p : posts) {
            if (same(p.sid(), sid)) {
                return p;
            }
        }
        return null;
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", then the date. */
    static String timeStr(Date time) {
        long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }

    private static final class Post {
        final String apartmentSid;
        final String ownerSid;
        final Date time;
        final NeighborPostTo to;
        final List<Like> likes = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
        int shares;

        Post(String apartmentSid, String ownerSid, Date time, NeighborPostTo to) {
            this.apartmentSid = apartmentSid;
            this.ownerSid = ownerSid;
            this.time = time;
            this.to = to;
            if (to.getPostSid() == null) {
                to.setPostSid(newSid());
            }
            this.shares = to.getCountShare();
        }

        String sid() {
            return to.getPostSid();
        }
    }

    private static final class Like {
        final String sid;
        final String userSid;

        Like(String sid, String userSid) {
            this.sid = sid;
            this.userSid = userSid;
        }
    }

    private static final class Comment {
        final String sid;
        final String userSid;
        final String atSid;
        final String content;
        final Date time;

        Comment(String sid, String userSid, String atSid, String content, Date time) {
            this.sid = sid;
            this.userSid = userSid;
            this.atSid = atSid;
            this.content = content;
            this.time = time;
        }
    }
}
