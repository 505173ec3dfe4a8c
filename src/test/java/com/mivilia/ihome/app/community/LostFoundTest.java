/*
 * Hosts the lost-and-found list fragment in a bare activity against a stub server, waits for the
 * two seeded items, and opens the second one to check its detail screen. The fragment comes from a
 * static getInstance, so tearDown clears its instance field by reflection; otherwise the fragment
 * used here would carry into another test.
 */
package com.mivilia.ihome.app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.community.fragment.LostFoundFragment;
import com.mivilia.ihome.app.neighborhood.Neighbors;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LostFoundTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Neighbors.signIn(Neighbors.ZHANG);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(LostFoundFragment.class, "instance", null);
        server.stop();
    }

    @Test
    public void lostAndFoundItemsAreListedAndOneOpens() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LostFoundFragment lost = LostFoundFragment.getInstance();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lost).commitNow();
        RecyclerView list = Neighbors.all(lost.getView(), RecyclerView.class).get(0);
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        // Measuring and laying out the list by hand gives it a size, so the layout manager creates
        // row views and findViewByPosition(1) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.card_view).performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        LostFoundDetailActivity detail = Robolectric.buildActivity(LostFoundDetailActivity.class, opened).setup().get();
        assertEquals("钥匙遗失", ((TextView) detail.findViewById(R.id.text_property_category)).getText().toString());
        assertEquals("在2栋电梯口拾到一串钥匙", ((TextView) detail.findViewById(R.id.text_desc)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_receive_date).getVisibility());
    }
}
