/*
 * Checks that a stored push payload of type 10 makes the main screen start the web page screen,
 * and that this screen loads the pushed address and takes its title from the page. setUp starts
 * the stub server, resets the shared singletons and signs a resident in before each test. tearDown
 * undoes these in reverse order, exiting the phone model first. The test drives Robolectric's
 * WebView shadow: it reads the last loaded URL, then calls the chrome client and the view client
 * by hand, as a real page would when its title arrives and when it finishes loading.
 */
package com.mivilia.ihome.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.ihome.R;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        HomeTesting.resetSingletons();
        SignIn.zhang();
    }

    @After
    public void tearDown() throws Exception {
        DMVPhoneModel.exit();
        HomeTesting.resetSingletons();
        server.stop();
    }

    @Test
    public void aPushedAddressOpensAsAPage() {
        // a push of type 10 carries the page to open in its "sid"; the main screen opens it when it starts
        String page = app.getString(R.string.server_base_url) + "/web/notice/N-1";
        // commit writes the payload at once, before MainActivity is built on the next line and
        // opens what it finds.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("data", "{\"type\":\"10\",\"sid\":\"" + page + "\"}").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The intent is asserted non-null, so the test stops here if MainActivity started no
        // WebViewActivity.
        Intent intent = HomeTesting.started("WebViewActivity");
        assertNotNull(intent);

        // The captured intent is passed on, so the web screen is built with the extras the main
        // screen put in it.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // Before any title arrives, the title view is empty because the push carried no name.
        assertEquals("", ((TextView) web.findViewById(R.id.text_title)).getText().toString());

        // the page's own title stands in for the missing name
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "物业通知");
        assertEquals("物业通知", ((TextView) web.findViewById(R.id.text_title)).getText().toString());
        // onPageFinished is called by hand because the shadow WebView loads nothing; after it, the
        // progress view must be gone.
        shadowOf(view).getWebViewClient().onPageFinished(view, page);
        assertEquals(View.GONE, web.findViewById(R.id.progress).getVisibility());
    }
}
