/*
 * Helpers for the property-area tests. They make plain HTTP calls to the backend at the app's
 * server_base_url, find the next started activity by exact class, and search view trees. texts
 * flattens every visible text of a screen into one string, so a test can check a row's cells in
 * order with a single contains.
 */
package com.mivilia.ihome.app.property;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** What the property, bill, parcel and property-news tests share: 张伟 logged in, and looking at screens. */
public final class AreaTesting {
    private AreaTesting() {
    }

    /** The body the backend stand-in serves at this path (a page, or a route's JSON). */
    public static String get(String path) throws java.io.IOException {
        // The path is appended verbatim to the base URL string, so callers pass it with its
        // leading slash, as "/home/..." does.
        java.net.URL url = new java.net.URL(RuntimeEnvironment.getApplication().getString(com.mivilia.ihome.R.string.server_base_url) + path);
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The reply of a JSON POST route of the backend stand-in. */
    public static String post(String path, String json) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(RuntimeEnvironment.getApplication()
                .getString(com.mivilia.ihome.R.string.server_base_url) + path).openConnection();
        // setDoOutput makes HttpURLConnection send a POST carrying the body written below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // getInputStream throws IOException on an error status, so a failing route fails the test
        // instead of returning a body.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The next activity the app started whose class is the given one (others are skipped). */
    public static Intent started(Class<?> type) {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Unlike Residents.started, this compares the full class name, so only that exact
            // class matches; skipped intents are still consumed.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The first view of the type below root, depth first. */
    public static <V extends View> V find(View root, Class<V> type) {
        // Depth first, pre-order: root itself is returned if it matches, and the first match in
        // child order ends the search.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Every text shown below root, joined by '|'. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text is followed by '|', so two cells "a" and "b" give "a|b|", with a trailing
            // bar.
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
