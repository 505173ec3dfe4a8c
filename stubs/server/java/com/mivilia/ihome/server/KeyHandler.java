package com.mivilia.ihome.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.key.KeyHistParam;
import com.mivilia.ihome.module.key.KeyTo;
import com.mivilia.ihome.module.key.OwnerKeyFindParam;
import com.mivilia.ihome.module.key.OwnerKeyRequestParam;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Routes of {@code KeyApi}: the Bluetooth door keys of an apartment, the keys an owner holds, key
 * requests and door-opening records. A request is granted at once to a resident with a verified house
 * in the apartment; others' requests wait (keyState 1) until their house is verified.
 */
final class KeyHandler extends Handler {

    /** keyState in the apply list: 0 can be requested, 1 requested and waiting. */
    static final int REQUESTABLE = 0;
    static final int PENDING = 1;

    private final List<Key> keys = new ArrayList<>();
    /** "ownerSid>keySid" */
    private final Set<String> granted = new LinkedHashSet<>();
    private final Set<String> requested = new LinkedHashSet<>();
    private final List<KeyHistParam> records = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("keys")) {
            keys.add(new Key(node.path("apartmentSid").asText(null), Json.seed(node, KeyTo.class, "apartmentSid")));
        }
        for (JsonNode g : seed.path("keyGrants")) {
            granted.add(g.path("ownerSid").asText() + ">" + g.path("keySid").asText());
        }
    }

    @Override
    protected void routes() {
        post("/key/findOwnerKeyV2", r -> ok(held(r.body(OwnerKeyFindParam.class))));
        post("/key/findKeyV2", r -> ok(held(r.body(OwnerKeyFindParam.class))));
        post("/key/applyKeyList", r -> ok(applicable(r.body(OwnerKeyFindParam.class))));
        post("/key/requestKeyV2", r -> request(r.body(OwnerKeyRequestParam.class)));
        post("/key/recordOpenDoorV2", r -> record(r.body(new TypeReference<List<KeyHistParam>>() {
        })));
    }

    private boolean verifiedIn(String ownerSid, String apartmentSid) {
        for (OwnerHouseTo h : store.houses) {
            if (same(h.getOwnerSid(), ownerSid) && same(h.getApartmentSid(), apartmentSid) && h.getVerificationTag() == 2) {
                return true;
            }
        }
        return false;
    }

    /** Waiting requests of residents whose house has been verified since become keys. */
    private void grantWaiting(String ownerSid, String apartmentSid) {
        if (!verifiedIn(ownerSid, apartmentSid)) {
            return;
        }
        for (Key k : keys) {
            String pair = ownerSid + ">" + k.to.getKeySid();
            if (requested.remove(pair)) {
                granted.add(pair);
            }
        }
    }

    private List<KeyTo> held(OwnerKeyFindParam p) {
        grantWaiting(p.getOwnerSid(), p.getApartmentSid());
        List<KeyTo> list = new ArrayList<>();
        for (Key k : keys) {
            if ((k.apartmentSid == null || k.apartmentSid.equals(p.getApartmentSid()))
                    && granted.contains(p.getOwnerSid() + ">" + k.to.getKeySid())) {
                list.add(Json.copy(k.to));
            }
        }
        return list;
    }

    private List<KeyTo> applicable(OwnerKeyFindParam p) {
        grantWaiting(p.getOwnerSid(), p.getApartmentSid());
        List<KeyTo> list = new ArrayList<>();
        for (Key k : keys) {
            String pair = p.getOwnerSid() + ">" + k.to.getKeySid();
            if ((k.apartmentSid == null || k.apartmentSid.equals(p.getApartmentSid())) && !granted.contains(pair)) {
                KeyTo to = Json.copy(k.to);
                to.setKeyState(requested.contains(pair) ? PENDING : REQUESTABLE);
                list.add(to);
            }
        }
        return list;
    }

    /** requestKey: the keyUids asked for, joined by ";". */
    private Object request(OwnerKeyRequestParam p) {
        if (store.user(p.getOwnerSid()) == null) {
            return fail("请先登录");
        }
        if (store.roomOf(p.getOwnerSid(), p.getApartmentSid()) == null) {
            return fail("请先绑定该小区的房屋");
        }
        if (empty(p.getRequestKey())) {
            return fail("请选择门禁");
        }
        boolean verified = verifiedIn(p.getOwnerSid(), p.getApartmentSid());
        int n = 0;
        for (String uid : p.getRequestKey().split(";")) {
            for (Key k : keys) {
                if (!uid.isEmpty() && same(k.to.getKeyUid(), uid)
                        && (k.apartmentSid == null || k.apartmentSid.equals(p.getApartmentSid()))) {
                    String pair = p.getOwnerSid() + ">" + k.to.getKeySid();
                    if (verified) {
                        granted.add(pair);
                    } else {
                        requested.add(pair);
                    }
                    n++;
                }
            }
        }
        if (n == 0) {
            return fail("门禁不存在");
        }
        if (verified) {
            other(UserHandler.class).notify(p.getOwnerSid(), p.getApartmentSid(), "11", null, "门禁", "您申请的门禁已开通");
        }
        return ok(Boolean.TRUE);
    }

    private Object record(List<KeyHistParam> list) {
        if (list == null || list.isEmpty()) {
            return fail("没有开门记录");
        }
        records.addAll(list);
        return ok(Boolean.TRUE);
    }

    /** Door openings recorded for the owner. */
    List<KeyHistParam> records(String ownerSid) {
        List<KeyHistParam> list = new ArrayList<>();
        for (KeyHistParam r : records) {
            if (same(r.getOwnerSid(), ownerSid)) {
                list.add(r);
            }
        }
        return list;
    }

    private static final class Key {
        final String apartmentSid;
        final KeyTo to;

        Key(String apartmentSid, KeyTo to) {
            this.apartmentSid = apartmentSid;
            this.to = to;
        }
    }
}
