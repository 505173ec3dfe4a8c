/*
 * Hosts the neighbourhood tab in a bare AppCompatActivity with ZHANG signed in. The tests check
 * its post list, its like toggle and the start of the detail page. The fragment comes from
 * getInstance, and tearDown sets the static field named instance to null through reflection, so
 * nothing kept there carries into the next test.
 */
package com.mivilia.ihome.app.neighborhood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NeighborhoodFragmentTest {
    private StubServer server;
    private AppCompatActivity host;
    private NeighborhoodFragment tab;

    @Before
    public void setUp() {
        server = StubServer.start();
        Neighbors.signIn(Neighbors.ZHANG);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        tab = NeighborhoodFragment.getInstance();
        // commitNow attaches the fragment synchronously, so its view exists as soon as setUp
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(NeighborhoodFragment.class, "instance", null);
        server.stop();
    }

    private RecyclerView list() {
        return Neighbors.all(tab.getView(), RecyclerView.class).get(0);
    }

    /**
     * The list is measured and laid out at 1080 by 4000 on every call, so rows exist after adapter
     * changes; a position without a laid-out row gives null.
     */
    private View row(int position) {
        list().measure(0, 0);
        list().layout(0, 0, 1080, 4000);
        return list().getLayoutManager().findViewByPosition(position);
    }

    /**
     * Reads a row's like count text; row lays the list out again first, so the value reflects the
     * latest bind.
     */
    private String likes(int position) {
        return ((TextView) row(position).findViewById(R.id.praise)).getText().toString();
    }

    @Test
    public void listsTheApartmentsPostsTogglesALikeAndOpensAPost() {
        assertTrue(Loopers.idleUntil(() -> list().getAdapter().getItemCount() == 2));
        assertNotNull(Neighbors.text(tab.getView(), "兰亭花园"));
        assertNotNull(Neighbors.text(row(0), "李娜"));
        assertEquals("1", likes(0));

        // The seed's 张伟 already likes 李娜's post: the first tap takes the like back, the second gives it again.
        row(0).findViewById(R.id.layout_praise).performClick();
        assertTrue(Loopers.idleUntil(() -> "取消点赞".equals(ShadowToast.getTextOfLatestToast())));
        // The count is read only after the toast, so it reflects the handled server answer: 1
        // drops to 0, and the next tap brings it back to 1.
        assertEquals("0", likes(0));
        row(0).findViewById(R.id.layout_praise).performClick();
        assertTrue(Loopers.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", likes(0));

        row(0).findViewById(R.id.layout).performClick();
        // getNextStartedActivity takes the intent the row click started off the host's queue, and
        // the sid rides as postSid, the same extra the detail tests open with.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NeighborhoodDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("P-1", opened.getStringExtra("postSid"));
    }
}
