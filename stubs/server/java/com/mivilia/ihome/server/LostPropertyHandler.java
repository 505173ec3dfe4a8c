package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.lost.LostPropertyFindParam;
import com.mivilia.ihome.module.lost.LostPropertyTo;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes of {@code LostPropertyApi}: the property's lost-and-found board of the given apartments,
 * newest first, optionally narrowed to categories.
 */
final class LostPropertyHandler extends Handler {

    private final List<Item> items = new ArrayList<>();

    @Override
    protected void seed(JsonNode seed) {
        for (JsonNode node : seed.path("lostProperties")) {
            items.add(new Item(node.path("apartmentSid").asText(null), Json.seed(node, LostPropertyTo.class, "apartmentSid")));
        }
    }

    @Override
    protected void routes() {
        post("/lostproperty/find", r -> find(r.body(LostPropertyFindParam.class)));
    }

    private Object find(LostPropertyFindParam p) {
        List<LostPropertyTo> list = new ArrayList<>();
        for (Item i : newestFirst(items)) {
            boolean inApartment = p.getApartments() == null || p.getApartments().isEmpty() || i.apartmentSid == null
                    || p.getApartments().contains(i.apartmentSid);
            boolean inCategory = p.getCategories() == null || p.getCategories().isEmpty() || p.getCategories().contains(i.to.getCategory());
            if (inApartment && inCategory) {
                LostPropertyTo to = Json.copy(i.to);
                Store.Apartment apt = store.apartment(i.apartmentSid);
                if (apt != null) {
                    to.setApartmentName(apt.info.getApartmentName());
                }
                list.add(to);
            }
        }
        return ok(page(list, p.getIndex()));
    }

    private static final class Item {
        final String apartmentSid;
        final LostPropertyTo to;

        Item(String apartmentSid, LostPropertyTo to) {
            this.apartmentSid = apartmentSid;
            this.to = to;
        }
    }
}
