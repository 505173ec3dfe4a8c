package com.mivilia.ihome.server;

import java.nio.charset.StandardCharsets;

/**
 * Small HTML pages that the app shows in its web views (a notice, an article, the steward's page).
 */
final class Pages {

    private Pages() {
    }

    /** A page with this title and these paragraphs (null ones are left out), all escaped. */
    static Reply page(String title, String... paragraphs) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
        for (String p : paragraphs) {
            if (p != null) {
                html.append("<p>").append(escape(p)).append("</p>");
            }
        }
        html.append("</body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
