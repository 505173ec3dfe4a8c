package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivilia.ihome.module.system.MenuTo;
import com.mivilia.ihome.module.system.SystemConfigTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes of {@code SystemApi}: an apartment's configuration of the home screen (tabs, function grid,
 * service row, door menu, video intercom). Apartments without their own take the "default" one.
 */
final class SystemHandler extends Handler {

    private final Map<String, SystemConfigTo> configs = new HashMap<>();

    @Override
    protected void seed(JsonNode seed) {
        java.util.Iterator<Map.Entry<String, JsonNode>> it = seed.path("systemConfig").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            SystemConfigTo config = Json.seed(e.getValue(), SystemConfigTo.class);
            configs.put(e.getKey(), config);
            List<MenuTo> menus = new ArrayList<>();
            addAll(menus, config.getTabMenus());
            addAll(menus, config.getFunMenus());
            addAll(menus, config.getSerMenus());
            if (config.getDoor() != null) {
                menus.add(config.getDoor());
            }
            // the app loads a menu's icon as android_<icon>.png, its tab icons as android_<icon>_0/_1.png
            for (MenuTo m : menus) {
                if (!empty(m.getIcon())) {
                    for (String suffix : new String[]{"", "_0", "_1"}) {
                        String name = "android_" + m.getIcon() + suffix + ".png";
                        if (store.file(name) == null) {
                            store.putFile(name, Png.placeholder(name), "image/png");
                        }
                    }
                }
            }
        }
    }

    private static void addAll(List<MenuTo> to, List<MenuTo> from) {
        if (from != null) {
            to.addAll(from);
        }
    }

    @Override
    protected void routes() {
        get("/system/findSystemConfig", r -> findSystemConfig(r.q("apartmentSid")));
    }

    private Object findSystemConfig(String apartmentSid) {
        if (store.apartment(apartmentSid) == null) {
            return fail("小区不存在");
        }
        SystemConfigTo config = configs.get(apartmentSid);
        if (config == null) {
            config = configs.get("default");
        }
        return config == null ? fail("小区尚未配置") : ok(Json.copy(config));
    }
}
