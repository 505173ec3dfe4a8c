package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.owner.ChangePwdParam;
import com.mivilia.ihome.module.owner.EmployeeCommentFindParam;
import com.mivilia.ihome.module.owner.EmployeeCommentParam;
import com.mivilia.ihome.module.owner.EmployeeCommentTo;
import com.mivilia.ihome.module.owner.EmployeeGoodFindParam;
import com.mivilia.ihome.module.owner.EmployeeGoodParam;
import com.mivilia.ihome.module.owner.EmployeeGoodTo;
import com.mivilia.ihome.module.owner.EmployeeTo;
import com.mivilia.ihome.module.owner.FindVerCodeParam;
import com.mivilia.ihome.module.owner.LoginParam;
import com.mivilia.ihome.module.owner.OwnerDoorQrTo;
import com.mivilia.ihome.module.owner.OwnerFollowParam;
import com.mivilia.ihome.module.owner.OwnerFollowTo;
import com.mivilia.ihome.module.owner.OwnerHouseInfoTo;
import com.mivilia.ihome.module.owner.OwnerHouseParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;
import com.mivilia.ihome.module.owner.OwnerInfoFindParam;
import com.mivilia.ihome.module.owner.OwnerInfoTo;
import com.mivilia.ihome.module.owner.OwnerReportParam;
import com.mivilia.ihome.module.owner.RegVerCodeParam;
import com.mivilia.ihome.module.owner.RegisterParam;
import com.mivilia.ihome.module.owner.ResetPwdParam;
import com.mivilia.ihome.module.owner.UserBasicParam;
import com.mivilia.ihome.module.owner.UserBasicTo;
import com.mivilia.ihome.module.owner.UserChangePhoneParam;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.module.owner.UserMessageFindParam;
import com.mivilia.ihome.module.owner.UserMessageTo;
import com.mivilia.ihome.module.owner.UserVerificationParam;
import com.mivilia.ihome.module.owner.UserVerificationTo;
import com.mivilia.ihome.module.owner.UserWorkLogFindParam;
import com.mivilia.ihome.module.owner.UserWorkLogTo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Routes of {@code UserApi}: accounts (register, log in by password or SMS code, reset and change the
 * password, change the phone), houses (apply, leave, withdraw, members), profiles and follows, and the
 * user's message box.
 */
final class UserHandler extends Handler {

    /** Profile part of each user (nickname, avatar, signature…), kept as the app's OwnerInfoTo. */
    private final Map<String, OwnerInfoTo> profiles = new HashMap<>();
    /** "follower>followed" pairs. */
    private final Set<String> follows = new LinkedHashSet<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Map<String, String>> messageCategories = new ArrayList<>();
    private final Random random = new Random();
    /** Property staff: userSid to apartmentSid. */
    private final Map<String, String> employees = new LinkedHashMap<>();
    private final List<Opinion> opinions = new ArrayList<>();
    /** Reports on residents, as sent. */
    final List<OwnerReportParam> reports = new ArrayList<>();
    private final List<WorkLog> workLogs = new ArrayList<>();
    /** Door passes handed out: apartmentSid|ownerSid to the 6-digit code. */
    private final Map<String, String> doorCodes = new HashMap<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("users")) {
            if (node.has("profile")) {
                profiles.put(node.path("sid").asText(), Json.seed(node.get("profile"), OwnerInfoTo.class));
            }
        }
        for (JsonNode f : seed.path("follows")) {
            follows.add(f.path("follower").asText() + ">" + f.path("followed").asText());
        }
        for (JsonNode c : seed.path("messageCategories")) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("name", c.path("name").asText());
            m.put("value", c.path("value").asText());
            messageCategories.add(m);
        }
        for (JsonNode e : seed.path("employees")) {
            employees.put(e.path("userSid").asText(), e.path("apartmentSid").asText(null));
        }
        for (JsonNode w : seed.path("workLogs")) {
            workLogs.add(new WorkLog(w.path("apartmentSid").asText(null), w.path("userSid").asText(),
                    Json.seed(w, UserWorkLogTo.class, "apartmentSid", "userSid")));
        }
        for (JsonNode m : seed.path("messages")) {
            messages.add(new Message(m.path("userSid").asText(), m.path("apartmentSid").asText(null),
                    Json.seed(m, UserMessageTo.class, "userSid", "apartmentSid")));
        }
    }

    @Override
    protected void routes() {
        post("/user/login2", r -> login2(r.body(LoginParam.class)));
        post("/user/register2", r -> register2(r.body(RegisterParam.class)));
        post("/user/reset2", r -> reset2(r.body(ResetPwdParam.class)));
        post("/user/changePassword", r -> changePassword(r.body(ChangePwdParam.class)));
        post("/user/changePhone", r -> changePhone(r.body(UserChangePhoneParam.class)));
        get("/user/findUserInfo", r -> findUserInfo(r.q("userSid"), r.q("phone")));
        post("/user/logout", r -> logout(r.q("userSid")));
        post("/user/apply", r -> apply(r.body(OwnerHouseParam.class)));
        get("/user/findOwnerHouse", r -> ok(ownerHouses(r.q("userSid"))));
        post("/user/revocation", r -> revocation(r.q("houseSid")));
        post("/user/out", r -> out(r.body(OwnerHouseParam.class)));
        post("/user/findByRoomNo", r -> findByRoomNo(r.body(OwnerHouseParam.class)));
        post("/user/updateUserInfo", r -> updateUserInfo(r.body(UserBasicParam.class)));
        post("/user/updateOwnerIcon", r -> updateOwnerIcon(r.q("userSid"), r.q("icon")));
        post("/user/updateOwnerInfo", r -> updateOwnerInfo(r.body(OwnerInfoTo.class)));
        post("/user/reportOwner", r -> reportOwner(r.body(OwnerReportParam.class)));
        post("/user/verifyUserInfo", r -> verifyUserInfo(r.body(UserVerificationParam.class)));
        post("/user/findOwnerById", r -> findOwnerById(r.body(OwnerInfoFindParam.class)));
        post("/user/attentionOwner", r -> attentionOwner(r.body(OwnerFollowParam.class)));
        post("/user/followers", r -> followList(r.body(OwnerFollowParam.class), false));
        post("/user/following", r -> followList(r.body(OwnerFollowParam.class), true));
        post("/user/findUserMessageList", r -> findUserMessageList(r.body(UserMessageFindParam.class)));
        post("/user/msgReadV2", r -> msgRead(r.q("msgSid")));
        post("/user/msgDelV2", r -> msgDel(r.q("msgSid")));
        get("/user/employee", r -> ok(employeeList(r.q("apartmentSid"), r.q("userSid"))));
        post("/user/good", r -> good(r.body(EmployeeGoodParam.class)));
        post("/user/comment", r -> comment(r.body(EmployeeCommentParam.class)));
        post("/user/findCommentList", r -> {
            EmployeeCommentFindParam p = r.body(EmployeeCommentFindParam.class);
            return ok(page(commentsOf(p.getEmployeeSid()), p.getIndex()));
        });
        post("/user/findGoodList", r -> {
            EmployeeGoodFindParam p = r.body(EmployeeGoodFindParam.class);
            return ok(page(goodsOf(p.getEmployeeSid()), p.getIndex()));
        });
        post("/user/findByApartment", r -> workLogs(r.body(UserWorkLogFindParam.class)));
        get("/user/doorQr", r -> doorQr(r.q("apartmentSid"), r.q("ownerSid")));
        // the older generation of screens: codes checked on the phone, MD5 passwords
        post("/user/login", r -> login(r.body(LoginParam.class)));
        post("/user/register", r -> register(r.body(RegisterParam.class)));
        post("/user/reset", r -> reset(r.body(ResetPwdParam.class)));
        post("/user/sendRegisterVerificationCode", r -> sendRegisterCode(r.body(RegVerCodeParam.class)));
        post("/user/sendFindPasswordVerificationCode", r -> sendFindPasswordCode(r.body(FindVerCodeParam.class)));
    }

    // ---- accounts ---------------------------------------------------------------------------

    private Object login2(LoginParam p) {
        String phone = trim(p.getAccount());
        if (empty(phone)) {
            return fail("请输入手机号");
        }
        String userSid = store.userSidByPhone(phone);
        if (!empty(p.getVerificationCode())) {
            if (!store.checkSms(phone, Store.SMS_LOGIN, p.getVerificationCode())) {
                return fail("验证码错误或已过期");
            }
            if (userSid == null) {
                userSid = createUser(phone, null).getSid();
            }
            return ok(store.userReply(userSid));
        }
        if (userSid == null) {
            return fail("该手机号未注册");
        }
        if (!store.passwords.containsKey(userSid)) {
            return fail("该账号未设置密码，请使用验证码登录");
        }
        if (!passwordMatches(userSid, p.getPwd())) {
            return fail("密码错误");
        }
        return ok(store.userReply(userSid));
    }

    private Object register2(RegisterParam p) {
        String phone = trim(p.getAccount());
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (store.userSidByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!store.checkSms(phone, Store.SMS_REGISTER, p.getVeriCode())) {
            return fail("验证码错误或已过期");
        }
        if (p.getPwd() == null || p.getPwd().length() < 6) {
            return fail("密码至少6位");
        }
        return ok(store.userReply(createUser(phone, p.getPwd()).getSid()));
    }

    private Object reset2(ResetPwdParam p) {
        String phone = trim(p.getAccount());
        String userSid = store.userSidByPhone(phone);
        if (userSid == null) {
            return fail("该手机号未注册");
        }
        if (!store.checkSms(phone, Store.SMS_RETRIEVE, p.getVeriCode())) {
            return fail("验证码错误或已过期");
        }
        if (p.getPwd() == null || p.getPwd().length() < 6) {
            return fail("密码至少6位");
        }
        store.passwords.put(userSid, p.getPwd());
        return ok(store.userReply(userSid));
    }

    private Object changePassword(ChangePwdParam p) {
        String userSid = p.getOwnerSid();
        if (store.user(userSid) == null) {
            return fail("用户不存在");
        }
        if (p.getOldPassword() != null && store.passwords.containsKey(userSid) && !passwordMatches(userSid, p.getOldPassword())) {
            return fail("原密码错误");
        }
        if (p.getPassword() == null || p.getPassword().trim().length() < 6) {
            return fail("请输入6-15位新登录密码");
        }
        store.passwords.put(userSid, p.getPassword());
        return ok(store.userReply(userSid));
    }

    private Object changePhone(UserChangePhoneParam p) {
        UserInfoTo user = store.user(p.getUserSid());
        if (user == null) {
            return fail("用户不存在");
        }
        String phone = trim(p.getPhoneNo());
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (store.userSidByPhone(phone) != null) {
            return fail("该手机号已被使用");
        }
        if (store.passwords.containsKey(user.getSid()) && !passwordMatches(user.getSid(), p.getPassword())) {
            return fail("密码错误");
        }
        if (!store.checkSms(phone, Store.SMS_CHANGE_PHONE, p.getVeriCode())) {
            return fail("验证码错误或已过期");
        }
        user.setPhone(phone);
        return ok(store.userReply(user.getSid()));
    }

    private Object findUserInfo(String userSid, String phone) {
        String sid = !empty(userSid) ? userSid : store.userSidByPhone(phone);
        if (store.user(sid) == null) {
            return fail("登录已失效，请重新登录");
        }
        return ok(store.userReply(sid));
    }

    private Object logout(String userSid) {
        other(CommonHandler.class).forgetDevice(userSid);
        return ok(null);
    }

    /** Creates an account; the intercom (DoorMaster) password is issued here too. */
    UserInfoTo createUser(String phone, String password) {
        UserInfoTo user = new UserInfoTo();
        user.setSid(newSid());
        user.setPhone(phone);
        user.setDmPwd(String.format("%06d", random.nextInt(1000000)));
        user.setVerificationTag("0");
        store.users.put(user.getSid(), user);
        if (password != null) {
            store.passwords.put(user.getSid(), password);
        }
        StubServer.log("new user " + phone + " (" + user.getSid() + ")");
        return user;
    }

    private boolean passwordMatches(String userSid, String given) {
        String stored = store.passwords.get(userSid);
        if (stored == null || given == null) {
            return false;
        }
        return stored.equals(given) || stored.equalsIgnoreCase(md5(given)) || given.equalsIgnoreCase(md5(stored));
    }

    // ---- houses -----------------------------------------------------------------------------

    private Object apply(OwnerHouseParam p) {
        UserInfoTo user = store.user(p.getOwnerSid());
        if (user == null) {
            return fail("用户不存在");
        }
        Store.Apartment apt = store.apartment(p.getApartmentSid());
        if (apt == null) {
            return fail("小区不存在");
        }
        String room = trim(p.getRoomNo());
        if (empty(room) || (!apt.rooms.isEmpty() && !apt.rooms.contains(room))) {
            return fail("房号不存在，请核对后重新填写");
        }
        for (OwnerHouseTo h : store.houses) {
            if (same(h.getOwnerSid(), user.getSid()) && same(h.getApartmentSid(), apt.info.getApartmentSid()) && same(h.getRoomNo(), room)) {
                return fail("您已绑定该房屋");
            }
        }
        OwnerHouseTo house = new OwnerHouseTo();
        house.setHouseSid(newSid());
        house.setApartmentSid(apt.info.getApartmentSid());
        house.setApartmentName(apt.info.getApartmentName());
        house.setOwnerSid(user.getSid());
        house.setRoomNo(room);
        store.houseCategory.put(house.getHouseSid(), p.getOwnerCategory());
        // the property's register says who owns each room; anyone else waits for the property's check
        boolean registered = same(apt.register.get(room), user.getPhone());
        house.setVerificationTag(registered ? 2 : 1);
        store.houses.add(house);
        if (empty(user.getApartmentSid())) {
            user.setApartmentSid(apt.info.getApartmentSid());
        }
        notify(user.getSid(), apt.info.getApartmentSid(), "5", house.getHouseSid(), "房屋认证",
                registered ? "您的房屋[" + room + "]已认证" : "您的房屋[" + room + "]申请已提交，等待物业审核");
        return ok(Json.copy(house));
    }

    boolean verifyHouse(String houseSid) {
        OwnerHouseTo h = store.house(houseSid);
        if (h == null) {
            return false;
        }
        h.setVerificationTag(2);
        notify(h.getOwnerSid(), h.getApartmentSid(), "5", houseSid, "房屋认证", "您的房屋[" + h.getRoomNo() + "]已认证");
        return true;
    }

    private List<OwnerHouseInfoTo> ownerHouses(String userSid) {
        List<OwnerHouseInfoTo> list = new ArrayList<>();
        for (OwnerHouseTo h : store.houses) {
            if (!same(h.getOwnerSid(), userSid)) {
                continue;
            }
            OwnerHouseInfoTo to = new OwnerHouseInfoTo();
            to.setHouseSid(h.getHouseSid());
            to.setApartmentSid(h.getApartmentSid());
            to.setApartmentName(h.getApartmentName());
            to.setOwnerSid(h.getOwnerSid());
            to.setRoomNo(h.getRoomNo());
            to.setOwnerCategory(store.categoryOf(h));
            to.setVerificationTag(h.getVerificationTag());
            Store.Apartment apt = store.apartment(h.getApartmentSid());
            if (apt != null) {
                to.setGroupName(apt.propertyName);
                to.setTelphone(apt.propertyPhone);
            }
            list.add(to);
        }
        return list;
    }

    private Object revocation(String houseSid) {
        OwnerHouseTo h = store.house(houseSid);
        if (h == null) {
            return fail("申请不存在");
        }
        if (h.getVerificationTag() == 2) {
            return fail("房屋已认证，不能撤销");
        }
        store.houses.remove(h);
        return ok(houseSid);
    }

    private Object out(OwnerHouseParam p) {
        Iterator<OwnerHouseTo> it = store.houses.iterator();
        while (it.hasNext()) {
            OwnerHouseTo h = it.next();
            if (same(h.getOwnerSid(), p.getOwnerSid()) && same(h.getApartmentSid(), p.getApartmentSid()) && same(h.getRoomNo(), p.getRoomNo())) {
                it.remove();
                return ok(Boolean.TRUE);
            }
        }
        return fail("未找到该房屋");
    }

    private Object findByRoomNo(OwnerHouseParam p) {
        List<UserInfoTo> members = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (OwnerHouseTo h : store.houses) {
            if (same(h.getApartmentSid(), p.getApartmentSid()) && same(h.getRoomNo(), p.getRoomNo()) && seen.add(h.getOwnerSid())) {
                UserInfoTo u = Json.copy(store.user(h.getOwnerSid()));
                if (u != null) {
                    members.add(u);
                }
            }
        }
        return ok(members);
    }

    // ---- profile ----------------------------------------------------------------------------

    private Object updateUserInfo(UserBasicParam p) {
        UserInfoTo user = store.user(p.getSid());
        if (user == null) {
            return fail("用户不存在");
        }
        if (p.getName() != null) {
            user.setFamilyName(p.getName());
        }
        if (p.getRoomNo() != null) {
            user.setNo(p.getRoomNo());
        }
        return ok(store.userReply(user.getSid()));
    }

    private Object updateOwnerIcon(String userSid, String icon) {
        UserInfoTo user = store.user(userSid);
        if (user == null) {
            return fail("用户不存在");
        }
        user.setImage(icon);
        profile(userSid).setAvatar(icon);
        return ok(store.userReply(userSid));
    }

    /** The profile's own fields (nickname, signature, job, hobby); counters and tags stay the server's. */
    private Object updateOwnerInfo(OwnerInfoTo p) {
        if (store.user(p.getOwnerSid()) == null) {
            return fail("用户不存在");
        }
        String nickname = trim(p.getNickname());
        if (empty(nickname)) {
            return fail("请输入昵称");
        }
        if (nickname.length() > 16) {
            return fail("昵称不能超过16个字");
        }
        OwnerInfoTo to = profile(p.getOwnerSid());
        to.setNickname(nickname);
        to.setSignature(p.getSignature());
        to.setJob(p.getJob());
        to.setHobby(p.getHobby());
        return ok(Json.copy(to));
    }

    private Object reportOwner(OwnerReportParam p) {
        if (store.user(p.getUserSid()) == null || store.user(p.getOwnerSid()) == null) {
            return fail("用户不存在");
        }
        if (empty(trim(p.getContent()))) {
            return fail("请填写举报内容");
        }
        if (p.getImages() != null) {
            for (String image : p.getImages()) {
                if (store.file(image) == null) {
                    return fail("图片不存在");
                }
            }
        }
        reports.add(p);
        StubServer.log("report on " + p.getOwnerSid() + " by " + p.getUserSid());
        return ok(null);
    }

    private Object verifyUserInfo(UserVerificationParam p) {
        UserInfoTo user = store.user(p.getOwnerSid());
        if (user == null) {
            return fail("用户不存在");
        }
        String tag = "0";
        for (OwnerHouseTo h : store.houses) {
            if (same(h.getOwnerSid(), user.getSid()) && same(h.getApartmentSid(), p.getApartmentSid())) {
                tag = h.getVerificationTag() == 2 ? "2" : "1";
                if ("2".equals(tag)) {
                    break;
                }
            }
        }
        if ("0".equals(tag)) {
            return fail("请先绑定该小区的房屋");
        }
        user.setVerificationTag(tag);
        UserVerificationTo to = new UserVerificationTo();
        to.setVerificationTag(tag);
        return ok(to);
    }

    OwnerInfoTo profile(String userSid) {
        OwnerInfoTo p = profiles.get(userSid);
        if (p == null) {
            p = new OwnerInfoTo();
            profiles.put(userSid, p);
        }
        return p;
    }

    /** The tags shown beside a person in an apartment: 业主/租户 from the houses, plus the seeded roles. */
    List<String> tagsOf(String userSid, String apartmentSid) {
        List<String> tags = new ArrayList<>();
        for (OwnerHouseTo h : store.houses) {
            if (same(h.getOwnerSid(), userSid) && (apartmentSid == null || same(h.getApartmentSid(), apartmentSid))) {
                String t = store.categoryOf(h) == 0 ? "业主" : "租户";
                if (!tags.contains(t)) {
                    tags.add(t);
                }
            }
        }
        OwnerInfoTo p = profiles.get(userSid);
        if (p != null && p.getTags() != null) {
            for (String t : p.getTags()) {
                if (!tags.contains(t)) {
                    tags.add(t);
                }
            }
        }
        return tags;
    }

    String nickname(String userSid) {
        OwnerInfoTo p = profiles.get(userSid);
        return p != null && !empty(p.getNickname()) ? p.getNickname() : store.nameOf(userSid);
    }

    String avatar(String userSid) {
        OwnerInfoTo p = profiles.get(userSid);
        if (p != null && !empty(p.getAvatar())) {
            return p.getAvatar();
        }
        UserInfoTo u = store.user(userSid);
        return u == null ? null : u.getImage();
    }

    /** The short person card of posts, comments and likes. */
    UserBasicTo basic(String userSid, String apartmentSid) {
        UserBasicTo b = new UserBasicTo();
        b.setSid(userSid);
        b.setName(nickname(userSid));
        b.setIcon(avatar(userSid));
        UserInfoTo u = store.user(userSid);
        if (u != null) {
            b.setPhone(u.getPhone());
        }
        OwnerInfoTo p = profiles.get(userSid);
        if (p != null) {
            b.setJob(p.getJob());
        }
        Store.Apartment apt = store.apartment(apartmentSid);
        if (apt != null) {
            b.setComplexName(apt.info.getApartmentName());
        }
        b.setTags(tagsOf(userSid, apartmentSid));
        return b;
    }

    private Object findOwnerById(OwnerInfoFindParam p) {
        String ownerSid = p.getOwnerSid();
        if (store.user(ownerSid) == null) {
            return fail("用户不存在");
        }
        OwnerInfoTo to = Json.copy(profile(ownerSid));
        to.setOwnerSid(ownerSid);
        to.setNickname(nickname(ownerSid));
        to.setAvatar(avatar(ownerSid));
        Store.Apartment apt = store.apartment(p.getApartmentSid());
        if (apt != null) {
            to.setApartmentName(apt.info.getApartmentName());
        }
        to.setTags(tagsOf(ownerSid, p.getApartmentSid()));
        to.setPostTotal(other(NeighborHandler.class).postCount(ownerSid));
        to.setFollowingTotal(following(ownerSid).size());
        to.setFansTotal(followers(ownerSid).size());
        to.setGoodTotal(other(RoomHandler.class).likesBy(ownerSid));
        to.setFollow(follows.contains(p.getUserSid() + ">" + ownerSid) ? 1 : 0);
        String room = !empty(p.getRoomNo()) ? p.getRoomNo() : store.roomOf(ownerSid, p.getApartmentSid());
        to.setStewardSid(other(RoomHandler.class).stewardFor(p.getApartmentSid(), room));
        return ok(to);
    }

    // ---- follows ----------------------------------------------------------------------------

    private Object attentionOwner(OwnerFollowParam p) {
        if (store.user(p.getUserSid()) == null || store.user(p.getOwnerSid()) == null) {
            return fail("用户不存在");
        }
        if (same(p.getUserSid(), p.getOwnerSid())) {
            return fail("不能关注自己");
        }
        String key = p.getUserSid() + ">" + p.getOwnerSid();
        if (p.getOperation() == 1) {
            follows.add(key);
        } else {
            follows.remove(key);
        }
        return ok(followTo(p.getUserSid(), p.getOwnerSid(), p.getApartmentSid()));
    }

    private Object followList(OwnerFollowParam p, boolean following) {
        String whose = !empty(p.getOwnerSid()) ? p.getOwnerSid() : p.getUserSid();
        List<OwnerFollowTo> list = new ArrayList<>();
        for (String sid : following ? following(whose) : followers(whose)) {
            list.add(followTo(p.getUserSid(), sid, p.getApartmentSid()));
        }
        return ok(list);
    }

    private OwnerFollowTo followTo(String viewer, String person, String apartmentSid) {
        OwnerFollowTo to = new OwnerFollowTo();
        to.setOwnerSid(person);
        to.setNickname(nickname(person));
        to.setAvatar(avatar(person));
        Store.Apartment apt = store.apartment(apartmentSid);
        if (apt != null) {
            to.setApartmentName(apt.info.getApartmentName());
        }
        to.setFollow(follows.contains(viewer + ">" + person) ? 1 : 0);
        return to;
    }

    private List<String> following(String userSid) {
        List<String> list = new ArrayList<>();
        for (String f : follows) {
            if (f.startsWith(userSid + ">")) {
                list.add(f.substring(userSid.length() + 1));
            }
        }
        return list;
    }

    private List<String> followers(String userSid) {
        List<String> list = new ArrayList<>();
        for (String f : follows) {
            if (f.endsWith(">" + userSid)) {
                list.add(f.substring(0, f.length() - userSid.length() - 1));
            }
        }
        return list;
    }

    // ---- messages ---------------------------------------------------------------------------

    /**
     * Puts a message in the user's box. tag is the message type the app routes on (3 notice, 5 house,
     * 6 parcel, 7 bill, 13 neighbour post, 14 activity, 16 order, 17 guest, …); sourceSid what it opens.
     */
    void notify(String userSid, String apartmentSid, String tag, String sourceSid, String topic, String content) {
        UserMessageTo m = new UserMessageTo();
        m.setMsgSid(newSid());
        m.setMsgSourceTag(tag);
        m.setMsgSourceSid(sourceSid);
        m.setMsgTopic(topic);
        m.setMsgContent(content);
        m.setMsgTime(now());
        m.setStatus(0);
        messages.add(new Message(userSid, apartmentSid, m));
    }

    /** Unread messages of the user newer than the given time (for the home page's red dot). */
    int unreadSince(String userSid, java.util.Date since) {
        int n = 0;
        for (Message m : messages) {
            if (same(m.userSid, userSid) && m.to.getStatus() == 0
                    && (since == null || m.to.getMsgTime() == null || m.to.getMsgTime().after(since))) {
                n++;
            }
        }
        return n;
    }

    private Object findUserMessageList(UserMessageFindParam p) {
        List<UserMessageTo> mine = new ArrayList<>();
        for (Message m : newestFirst(messages)) {
            if (!same(m.userSid, p.getUserSid())) {
                continue;
            }
            if (m.apartmentSid != null && p.getApartmentSid() != null && !m.apartmentSid.equals(p.getApartmentSid())) {
                continue;
            }
            if (p.getTypes() != null && !p.getTypes().isEmpty() && !p.getTypes().contains("")
                    && !p.getTypes().contains(m.to.getMsgSourceTag())) {
                continue;
            }
            mine.add(Json.copy(m.to));
        }
        // the filter categories come with the first page only: the app appends them on every page
        return ok(page(mine, p.getIndex()), p.getIndex() == 0 ? new ArrayList<>(messageCategories) : null);
    }

    private Object msgRead(String msgSid) {
        for (Message m : messages) {
            if (same(m.to.getMsgSid(), msgSid)) {
                m.to.setStatus(1);
            }
        }
        return null;
    }

    private Object msgDel(String msgSid) {
        Iterator<Message> it = messages.iterator();
        while (it.hasNext()) {
            if (same(it.next().to.getMsgSid(), msgSid)) {
                it.remove();
            }
        }
        return null;
    }

    // ---- property staff ---------------------------------------------------------------------

    /** The first staff member of the apartment (who answers requests), or null. */
    String staffOf(String apartmentSid) {
        for (Map.Entry<String, String> e : employees.entrySet()) {
            if (e.getValue() == null || e.getValue().equals(apartmentSid)) {
                return e.getKey();
            }
        }
        return null;
    }

    private List<EmployeeTo> employeeList(String apartmentSid, String viewer) {
        List<EmployeeTo> list = new ArrayList<>();
        for (Map.Entry<String, String> e : employees.entrySet()) {
            if (e.getValue() != null && !e.getValue().equals(apartmentSid)) {
                continue;
            }
            EmployeeTo to = new EmployeeTo();
            to.setEmployee(basic(e.getKey(), apartmentSid));
            to.setGoodCount(goodsOf(e.getKey()).size());
            to.setGood(todaysGood(e.getKey(), viewer) != null);
            list.add(to);
        }
        return list;
    }

    private Opinion todaysGood(String employeeSid, String userSid) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd");
        String today = day.format(now());
        for (Opinion o : opinions) {
            if (o.good && same(o.employeeSid, employeeSid) && same(o.userSid, userSid) && today.equals(day.format(o.on))) {
                return o;
            }
        }
        return null;
    }

    /** A thumbs-up a day: the same call takes today's back (data null then). */
    private Object good(EmployeeGoodParam p) {
        if (!employees.containsKey(p.getEmployeeSid())) {
            return fail("员工不存在");
        }
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        Opinion today = todaysGood(p.getEmployeeSid(), p.getUserSid());
        if (today != null) {
            opinions.remove(today);
            return ok(null);
        }
        Opinion o = new Opinion(p.getEmployeeSid(), p.getUserSid(), p.getApartmentSid(), true, null);
        opinions.add(o);
        EmployeeGoodTo to = new EmployeeGoodTo();
        to.setCreatedby(basic(o.userSid, o.apartmentSid));
        to.setCreatedOn(o.on);
        return ok(to);
    }

    private Object comment(EmployeeCommentParam p) {
        if (!employees.containsKey(p.getEmployeeSid())) {
            return fail("员工不存在");
        }
        if (store.user(p.getUserSid()) == null) {
            return fail("请先登录");
        }
        if (empty(p.getContent())) {
            return fail("请输入评论内容");
        }
        Opinion o = new Opinion(p.getEmployeeSid(), p.getUserSid(), p.getApartmentSid(), false, p.getContent());
        opinions.add(o);
        return ok(commentTo(o));
    }

    /** An owner's comment on an employee or a steward (a steward's like carries one), listed by findCommentList. */
    void addOpinion(String employeeSid, String userSid, String apartmentSid, String content) {
        opinions.add(new Opinion(employeeSid, userSid, apartmentSid, false, content));
    }

    private EmployeeCommentTo commentTo(Opinion o) {
        EmployeeCommentTo to = new EmployeeCommentTo();
        to.setCreatedby(basic(o.userSid, o.apartmentSid));
        to.setContent(o.content);
        to.setCreatedOn(o.on);
        return to;
    }

    private List<EmployeeCommentTo> commentsOf(String employeeSid) {
        List<EmployeeCommentTo> list = new ArrayList<>();
        for (Opinion o : newestFirst(opinions)) {
            if (!o.good && same(o.employeeSid, employeeSid)) {
                list.add(commentTo(o));
            }
        }
        return list;
    }

    private List<EmployeeGoodTo> goodsOf(String employeeSid) {
        List<EmployeeGoodTo> list = new ArrayList<>();
        for (Opinion o : newestFirst(opinions)) {
            if (o.good && same(o.employeeSid, employeeSid)) {
                EmployeeGoodTo to = new EmployeeGoodTo();
                to.setCreatedby(basic(o.userSid, o.apartmentSid));
                to.setCreatedOn(o.on);
                list.add(to);
            }
        }
        return list;
    }

    private Object workLogs(UserWorkLogFindParam p) {
        List<UserWorkLogTo> list = new ArrayList<>();
        for (WorkLog w : newestFirst(workLogs)) {
            if (w.apartmentSid == null || w.apartmentSid.equals(p.getApartmentSid())) {
                UserWorkLogTo to = Json.copy(w.to);
                to.setCreatedby(basic(w.userSid, p.getApartmentSid()));
                list.add(to);
            }
        }
        return ok(page(list, p.getIndex()));
    }

    /** A visitor pass for the door: a 6-digit code (typed at the door, then #) and its QR code. */
    private Object doorQr(String apartmentSid, String ownerSid) {
        boolean verified = false;
        for (OwnerHouseTo h : store.houses) {
            verified |= same(h.getOwnerSid(), ownerSid) && same(h.getApartmentSid(), apartmentSid) && h.getVerificationTag() == 2;
        }
        if (!verified) {
            return fail("您在该小区的房屋尚未认证");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        doorCodes.put(apartmentSid + "|" + ownerSid, code);
        OwnerDoorQrTo to = new OwnerDoorQrTo();
        to.setNo(code);
        to.setImageData(java.util.Base64.getEncoder().encodeToString(Png.qr("DOOR:" + apartmentSid + ":" + code)));
        return ok(to);
    }

    // ---- the older login generation -----------------------------------------------------------

    private Object login(LoginParam p) {
        String userSid = store.userSidByPhone(trim(p.getPhoneNo()));
        if (userSid == null) {
            return fail("该手机号未注册");
        }
        if (!passwordMatches(userSid, p.getPwd())) {
            return fail("密码错误");
        }
        UserInfoTo reply = store.userReply(userSid);
        if (!empty(p.getApartmentSid())) {
            reply.setApartmentSid(p.getApartmentSid());
        }
        return ok(reply);
    }

    private Object register(RegisterParam p) {
        String phone = trim(p.getMobileNo());
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (store.userSidByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        Store.Apartment apt = store.apartment(p.getApartmentSid());
        if (apt == null) {
            return fail("请选择小区");
        }
        UserInfoTo user = createUser(phone, p.getPwd());
        user.setFamilyName(p.getNickname());
        user.setNo(p.getNo());
        user.setApartmentSid(apt.info.getApartmentSid());
        if (!empty(p.getNo()) && p.getNo().contains("-")) {
            String[] br = p.getNo().split("-", 2);
            OwnerHouseParam hp = new OwnerHouseParam();
            hp.setOwnerSid(user.getSid());
            hp.setApartmentSid(apt.info.getApartmentSid());
            hp.setRoomNo(br[0] + "栋" + br[1] + "室");
            hp.setOwnerCategory(p.getType());
            apply(hp);
        }
        return ok(store.userReply(user.getSid()));
    }

    private Object reset(ResetPwdParam p) {
        String userSid = store.userSidByPhone(trim(p.getPhoneNo()));
        if (userSid == null) {
            return fail("该手机号未注册");
        }
        if (p.getPwd() == null || p.getPwd().isEmpty()) {
            return fail("请输入密码");
        }
        store.passwords.put(userSid, p.getPwd());
        UserInfoTo reply = store.userReply(userSid);
        if (!empty(p.getApartmentSid())) {
            reply.setApartmentSid(p.getApartmentSid());
        }
        return ok(reply);
    }

    /** Old registration: the phone compares the typed code itself, so the reply carries it ("code-code"). */
    private Object sendRegisterCode(RegVerCodeParam p) {
        String phone = trim(p.getPhoneNo());
        if (!validPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (store.userSidByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        String code = store.issueSms(phone, Store.SMS_REGISTER);
        return ok(code + "-" + code);
    }

    private Object sendFindPasswordCode(FindVerCodeParam p) {
        String phone = trim(p.getPhoneNo());
        if (store.userSidByPhone(phone) == null) {
            return fail("该手机号未注册");
        }
        return ok(store.issueSms(phone, Store.SMS_RETRIEVE));
    }

    // ---- helpers ----------------------------------------------------------------------------

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Opinion {
        final String employeeSid;
        final String userSid;
        final String apartmentSid;
        final boolean good;
        final String content;
        final java.util.Date on = new java.util.Date();

        Opinion(String employeeSid, String userSid, String apartmentSid, boolean good, String content) {
            this.employeeSid = employeeSid;
            this.userSid = userSid;
            this.apartmentSid = apartmentSid;
            this.good = good;
            this.content = content;
        }
    }

    private static final class WorkLog {
        final String apartmentSid;
        final String userSid;
        final UserWorkLogTo to;

        WorkLog(String apartmentSid, String userSid, UserWorkLogTo to) {
            this.apartmentSid = apartmentSid;
            this.userSid = userSid;
            this.to = to;
        }
    }

    private static final class Message {
        final String userSid;
        final String apartmentSid;
        final UserMessageTo to;

        Message(String userSid, String apartmentSid, UserMessageTo to) {
            this.userSid = userSid;
            this.apartmentSid = apartmentSid;
            this.to = to;
        }
    }
}
