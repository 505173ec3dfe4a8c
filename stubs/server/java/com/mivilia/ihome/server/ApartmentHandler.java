package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.apartment.ApartmentSearchParam;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.mivilia.ihome.module.apartment.HomeMenuTo;
import com.mivilia.ihome.module.owner.OwnerHouseTo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of {@code ApartmentApi}: apartments near a point or by name, an apartment's house-number tree,
 * the apartments a user lives in, and the shop module switch of an apartment.
 */
final class ApartmentHandler extends Handler {

    /** How far "nearby" reaches, in metres. */
    static final double NEARBY_METRES = 5000;

    private final Map<String, Map<String, String>> shopModels = new HashMap<>();

    @Override
    protected void seed(JsonNode seed) {
        java.util.Iterator<Map.Entry<String, JsonNode>> it = seed.path("shopModels").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            Map<String, String> model = new LinkedHashMap<>();
            java.util.Iterator<Map.Entry<String, JsonNode>> f = e.getValue().fields();
            while (f.hasNext()) {
                Map.Entry<String, JsonNode> kv = f.next();
                model.put(kv.getKey(), kv.getValue().asText());
            }
            shopModels.put(e.getKey(), model);
        }
    }

    @Override
    protected void routes() {
        get("/apartment/findApartmentByLocation", r -> ok(page(nearby(r.qDouble("lat", 0), r.qDouble("lng", 0), NEARBY_METRES), r.qInt("index", 0))));
        post("/apartment/searchApartment", r -> search(r.body(ApartmentSearchParam.class)));
        get("/apartment/findHouseNo", r -> findHouseNo(r.q("apartmentSid")));
        get("/apartment/findByOwnerSid", r -> ok(ofOwner(r.q("ownerSid"))));
        get("/apartment/findModelBySid", r -> findModel(r.q("apartmentSid")));
    }

    /** Apartments within maxMetres of the point, nearest first. */
    private List<ApartmentInfoTo> nearby(final double lat, final double lng, double maxMetres) {
        List<Store.Apartment> list = new ArrayList<>();
        for (Store.Apartment a : store.apartments.values()) {
            if (a.distanceTo(lat, lng) <= maxMetres) {
                list.add(a);
            }
        }
        return byDistance(list, lat, lng);
    }

    private static List<ApartmentInfoTo> byDistance(List<Store.Apartment> list, final double lat, final double lng) {
        Collections.sort(list, new Comparator<Store.Apartment>() {
            @Override
            public int compare(Store.Apartment a, Store.Apartment b) {
                return Double.compare(a.distanceTo(lat, lng), b.distanceTo(lat, lng));
            }
        });
        List<ApartmentInfoTo> result = new ArrayList<>();
        for (Store.Apartment a : list) {
            result.add(Json.copy(a.info));
        }
        return result;
    }

    /** Name or address containing the keyword (all apartments for an empty keyword), nearest first. */
    private Object search(ApartmentSearchParam p) {
        String keyword = p.getKeyword() == null ? "" : p.getKeyword().trim();
        List<Store.Apartment> list = new ArrayList<>();
        for (Store.Apartment a : store.apartments.values()) {
            String name = a.info.getApartmentName() == null ? "" : a.info.getApartmentName();
            String address = a.info.getPlace() == null || a.info.getPlace().getAddress() == null ? "" : a.info.getPlace().getAddress();
            if (keyword.isEmpty() || name.contains(keyword) || address.contains(keyword)) {
                list.add(a);
            }
        }
        return ok(byDistance(list, p.getLat(), p.getLng()));
    }

    private Object findHouseNo(String apartmentSid) {
        Store.Apartment a = store.apartment(apartmentSid);
        if (a == null) {
            return fail("小区不存在");
        }
        List<ApartmentTagTreeTo> tree = new ArrayList<>();
        for (ApartmentTagTreeTo t : a.tree) {
            tree.add(Json.copy(t));
        }
        return ok(tree);
    }

    /** The apartments the user has a house in, in the order the houses were added. */
    private List<ApartmentInfoTo> ofOwner(String ownerSid) {
        Map<String, ApartmentInfoTo> result = new LinkedHashMap<>();
        for (OwnerHouseTo h : store.houses) {
            Store.Apartment a = store.apartment(h.getApartmentSid());
            if (same(h.getOwnerSid(), ownerSid) && a != null && !result.containsKey(h.getApartmentSid())) {
                result.put(h.getApartmentSid(), Json.copy(a.info));
            }
        }
        return new ArrayList<>(result.values());
    }

    /** modelShop "enable": "1" shows the built-in shop, "0" the apartment's own (icon, name). */
    private Object findModel(String apartmentSid) {
        if (store.apartment(apartmentSid) == null) {
            return fail("小区不存在");
        }
        Map<String, String> model = shopModels.get(apartmentSid);
        if (model == null) {
            model = new LinkedHashMap<>();
            model.put("enable", "1");
        }
        HomeMenuTo to = new HomeMenuTo();
        to.setModelShop(new LinkedHashMap<>(model));
        return ok(to);
    }
}
