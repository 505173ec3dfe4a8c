/*
 * Ensures an HTML string carries a device-width viewport meta tag, checking in turn for an
 * existing viewport, a head tag, an html tag, and else wrapping the whole string in a new page.
 */
package com.mivilia.library.utils;

public class HtmlUtil {
    private static final String VIEWPORT =
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">";

    /**
     * Makes an HTML page or fragment fit a phone's WebView: adds a viewport of the device width to
     * its head (wrapping a fragment in a page first). Null gives an empty page.
     */
    public static String formatHtml(String html) {
        String content = html == null ? "" : html;
        // The search runs on a lower-cased copy so tags match in any case; the returned text keeps
        // the original case.
        String lower = content.toLowerCase();
        // An existing viewport in either quote style is left untouched.
        if (lower.contains("name=\"viewport\"") || lower.contains("name='viewport'")) {
            return content;
        }
        int head = lower.indexOf("<head");
        if (head >= 0) {
            int end = lower.indexOf('>', head);
            if (end >= 0) {
                // The viewport goes right after the head tag's closing '>', so attributes on that
                // tag are kept.
                return content.substring(0, end + 1) + VIEWPORT + content.substring(end + 1);
            }
        }
        int htmlTag = lower.indexOf("<html");
        if (htmlTag >= 0) {
            int end = lower.indexOf('>', htmlTag);
            if (end >= 0) {
                // A page with an html tag but no head gets a new head right after the html tag.
                return content.substring(0, end + 1) + "<head>" + VIEWPORT + "</head>" + content.substring(end + 1);
            }
        }
        return "<html><head>" + VIEWPORT + "</head><body>" + content + "</body></html>";
    }
}
