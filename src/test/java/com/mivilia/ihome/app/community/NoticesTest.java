/*
 * Checks community notices against a stub server for an apartment set directly through
 * ApartmentInfoHelper. The bulletin list must hold the apartment's three seeded notices and open
 * the newest one with its sid. The notice detail must load the server's web page for a given sid.
 * The second test also fetches that URL itself to confirm the stub serves the notice text.
 */
package com.mivilia.ihome.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.neighborhood.Neighbors;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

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
public class NoticesTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        ApartmentInfoTo apartment = new ApartmentInfoTo();
        apartment.setApartmentSid("APT-LANTING");
        // Only the apartment sid is set; it is the one whose notices the list is expected to show.
        ApartmentInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateApartment(apartment);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theBulletinListsTheApartmentsNoticesAndOpensOne() throws Exception {
        CommunityBulletinActivity bulletin = Robolectric.buildActivity(CommunityBulletinActivity.class).setup().get();
        RecyclerView list = Neighbors.all(bulletin.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class).get(0);
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        // Laying the list out by hand makes the layout manager create row views, so position 0 can
        // be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // Position 0 must hold the newest of the three seeded notices, which is expected to carry
        // sid N-3.
        View newest = list.getLayoutManager().findViewByPosition(0);
        newest.findViewById(R.id.layout_item).performClick();
        Intent opened = shadowOf(bulletin).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("N-3", opened.getStringExtra("sid"));
    }

    @Test
    public void aNoticeOpensAsItsPage() throws Exception {
        // As the home screen's rolling notices open one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("sid", "N-2");
        NoticeDetailActivity page = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
        // Read from the WebView's shadow: the page must have loaded the configured server base URL
        // followed by /web/notice/ and the sid.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_base_url) + "/web/notice/N-2", url);
        // The same URL is then opened directly to confirm the stub server answers it with the
        // notice text.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("停水通知：本周六9:00-12:00"));
        }
    }
}
