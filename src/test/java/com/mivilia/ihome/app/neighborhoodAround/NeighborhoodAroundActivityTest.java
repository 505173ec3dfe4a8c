/*
 * Checks the older neighbourhood list screen with LI signed in. It waits for two post rows beyond
 * the list's headers and for the household count text, and lays the list out to reach the first
 * post row. It then likes that row and clicks it to start the detail page for P-1.
 */
package com.mivilia.ihome.app.neighborhoodAround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.neighborhood.NeighborhoodDetailActivity;
import com.mivilia.ihome.app.neighborhood.Neighbors;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NeighborhoodAroundActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Neighbors.signIn(Neighbors.LI);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOlderListShowsPostsLikesAndOpensThePostPage() {
        NeighborhoodAroundActivity page = Robolectric.buildActivity(NeighborhoodAroundActivity.class).setup().get();
        // The view with the PullToRefreshListView id wraps the ListView itself, so the first
        // ListView found under it is used.
        ListView list = (ListView) Neighbors.all(page.findViewById(R.id.lv_PullToRefreshListView), ListView.class).get(0);
        // The adapter count includes header views, so two posts means the header count plus 2.
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 2));
        assertTrue(Loopers.idleUntil(() -> "您的小区已经有 4 位邻居入住了".contentEquals(((TextView) page.findViewById(R.id.households_number)).getText())));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        // With the list laid out from its top, the child at the index equal to the header count is
        // the first post row. performItemClick below uses that same index as its position.
        View first = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("#求助#谁家有梯子可以借用一下？", ((TextView) first.findViewById(R.id.text_content)).getText().toString());

        // Liking goes through the row's own praise view, and the success toast shows that the
        // server's answer was handled.
        first.findViewById(R.id.text_praise).performClick();
        assertTrue(Loopers.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));

        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(NeighborhoodDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P-1", opened.getStringExtra("postSid"));
    }
}
