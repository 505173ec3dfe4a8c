package com.mivilia.ihome.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's pages that are not Api routes: the version file the update check reads
 * ({@code /AppUpdate/iHome/android-update.html}, JSON verCode / updateDesc / downloadUrl, seed "appUpdate"),
 * the disclaimer page, and the apartment web pages the home screen opens
 * ({@code /app/<apartmentSid>/<userSid>/android/<page>}, e.g. ps-home, the home services).
 */
final class AppPagesHandler extends Handler {

    static final String APK = "iHome.apk";

    private int verCode;
    private String updateDesc;

    @Override
    protected void seed(JsonNode seed) {
        JsonNode update = seed.path("appUpdate");
        verCode = update.path("verCode").asInt(1);
        updateDesc = update.path("updateDesc").asText("");
    }

    @Override
    protected void routes() {
        store.putFile(APK, "not an apk".getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
        get("/AppUpdate/iHome/android-update.html", r -> {
            Map<String, String> info = new LinkedHashMap<>();
            info.put("verCode", String.valueOf(verCode));
            info.put("updateDesc", updateDesc);
            info.put("downloadUrl", "http://" + StubServer.HOST + ":" + StubServer.PORT + "/files/" + APK);
            return html(Json.MAPPER.writeValueAsString(info));
        });
        get("/static/html/protocol.html", r -> html("<html><head><title>免责声明</title></head><body><h3>免责声明</h3>"
                + "<p>本应用提供的社区信息由物业及住户发布，仅供参考。</p></body></html>"));
        get("/app/*", r -> {
            String[] parts = r.path().split("/");
            // /app/<apartmentSid>/<userSid>/android/<page>
            if (parts.length < 6 || store.apartment(parts[2]) == null) {
                return Reply.notFound(r.path());
            }
            String page = parts[5];
            if (page.equals("steward")) {
                return server.handler(RoomHandler.class).stewardPage(r);
            }
            return html("<html><head><title>" + page + "</title></head><body data-apartment=\"" + parts[2]
                    + "\" data-user=\"" + parts[3] + "\"><h3>" + page + "</h3></body></html>");
        });
    }

    private static Reply html(String text) {
        return new Reply(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
