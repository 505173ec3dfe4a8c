/*
 * Opens the two web-view screens and checks that what they load comes from the configured base
 * URL. page reads the WebView's last loaded URL, fetches it from the stub server, and returns the
 * URL and the body joined by a newline so that tests can check both.
 */
package com.mivilia.ihome.app.neighborhood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StubServer server;
    /**
     * Read from the app's server_base_url string; loaded URLs are compared against this prefix.
     */
    private final String base = RuntimeEnvironment.getApplication().getString(R.string.server_base_url);

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The activity must already have loaded a URL during setup. The body is read in full and
     * decoded as UTF-8.
     */
    private static String page(Activity activity) throws Exception {
        String url = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return url + "\n" + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theStewardPageComesFromThisMachinesBackend() throws Exception {
        // As the "我的" tab opens it, with the host written in its code.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewButlerActivity.class)
                .putExtra("url", "https://www.app-host.example/app/APT-LANTING/U-ZHANG/android/steward?stewardSid=ST-1&roomNo=1栋1单元101室")
                .putExtra("name", "我的管家");
        // The loaded page must start with base followed by the same path and query as the incoming
        // URL. The check stops at roomNo=, so the form its value takes does not matter.
        String page = page(Robolectric.buildActivity(WebViewButlerActivity.class, intent).setup().get());
        assertTrue(page, page.startsWith(base + "/app/APT-LANTING/U-ZHANG/android/steward?stewardSid=ST-1&roomNo="));
        assertTrue(page.contains("王管家") && page.contains("用心服务每一位业主"));
    }

    @Test
    public void anEditorsArticleOpensAsItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorPostViewActivity.class).putExtra("sid", "ART-1");
        String page = page(Robolectric.buildActivity(EditorPostViewActivity.class, intent).setup().get());
        // The first line of page is the URL, so cutting at the first newline isolates it. The
        // article sid becomes the last path segment.
        assertEquals(base + "/web/article/ART-1", page.substring(0, page.indexOf('\n')));
        assertTrue(page.contains("夏季防暑小贴士"));
    }
}
