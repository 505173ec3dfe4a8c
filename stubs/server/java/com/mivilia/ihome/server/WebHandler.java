package com.mivilia.ihome.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Routes of {@code WebApi}: where the app's offline web pages of an apartment are packed (a zip on the
 * file host, made at start) and the folder they unpack to; the user agreement page on the file host.
 */
final class WebHandler extends Handler {

    static final String PACKAGE = "ihome-web.zip";

    @Override
    protected void routes() {
        store.putFile(PACKAGE, zip(), "application/zip");
        // the user agreement that the login and registration screens link to
        store.putFile("agreement.html", "<html><body><h1>用户协议</h1></body></html>".getBytes(StandardCharsets.UTF_8),
                "text/html; charset=utf-8");
        get("/web/loading", r -> {
            if (store.apartment(r.q("apartmentSid")) == null) {
                return fail("小区不存在");
            }
            Map<String, String> info = new LinkedHashMap<>();
            info.put("context-path", "ihome-web");
            info.put("url", "http://" + StubServer.HOST + ":" + StubServer.PORT + "/files/" + PACKAGE);
            return ok(Json.MAPPER.writeValueAsString(info));
        });
    }

    private static byte[] zip() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                // The package holds a single placeholder page in the ihome-web folder that
                // context-path names, not the app's offline web pages.
                z.putNextEntry(new ZipEntry("ihome-web/index.html"));
                z.write("<html><body>iHome</body></html>".getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
