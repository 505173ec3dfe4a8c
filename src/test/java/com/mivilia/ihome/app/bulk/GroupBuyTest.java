/*
 * Follows a group buy from listing to booking against a stub server with a signed-in resident. The
 * bulk screen's first fragment lists the one seeded offer, and its detail shows the booked
 * quantity. The appointment screen rejects an invalid phone number, then books two units.
 * Afterwards both the detail and the user's own group-buy list must reflect the booking. Each next
 * screen is built from the intent the previous one started.
 */
package com.mivilia.ihome.app.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.LoggedInResident;
import com.mivilia.ihome.testing.Loopers;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        LoggedInResident.zhang(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupBuyIsBookedAndListedAsMine() {
        BulkActivity bulk = Robolectric.buildActivity(BulkActivity.class).setup().get();
        // Called with a condition that already holds, before reaching into the fragment's view;
        // its result is ignored.
        Loopers.idleUntil(() -> true);
        RecyclerView list = (RecyclerView) ((PullLoadMoreRecyclerView) bulk.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.pullLoadMoreRecyclerView)).getSwipeRefreshLayout().getChildAt(0);
        assertTrue(Loopers.idleUntil(() -> list.getChildCount() == 1));
        assertEquals("阳澄湖大闸蟹团购", ((TextView) list.getChildAt(0).findViewById(R.id.text_purchase_title)).getText().toString());
        list.getChildAt(0).performClick();
        // The started intent is read from the application's shadow, not the activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        GroupPurchaseDetailActivity detail = Robolectric.buildActivity(GroupPurchaseDetailActivity.class, open).setup().get();
        TextView booked = detail.findViewById(R.id.purchaseQty);
        // contains matches the seeded booked count inside whatever text surrounds it.
        assertTrue(Loopers.idleUntil(() -> booked.getText().toString().contains("23")));
        detail.findViewById(R.id.btn_appointment).performClick();
        Intent book = shadowOf(detail).getNextStartedActivity();

        AppointmentActivity appointment = Robolectric.buildActivity(AppointmentActivity.class, book).setup().get();
        // One plus tap raises the quantity: the booked total goes from 23 to 25 and the user's
        // list shows two, so the screen starts at one and books two.
        appointment.findViewById(R.id.btn_plus).performClick();
        ((TextView) appointment.findViewById(R.id.mobile)).setText("1|800000001");
        // The malformed number must be refused with a toast while the screen stays open; only the
        // valid number lets it finish.
        appointment.findViewById(R.id.submit_appointment).performClick();
        assertEquals("糟糕！请检查您的手机号码输入是否正确", ShadowToast.getTextOfLatestToast());
        ((TextView) appointment.findViewById(R.id.mobile)).setText("19900000001");
        appointment.findViewById(R.id.submit_appointment).performClick();
        assertTrue(Loopers.idleUntil(appointment::isFinishing));

        // The finished appointment screen starts a new detail; building it from that intent must
        // show the server's updated total.
        GroupPurchaseDetailActivity after = Robolectric.buildActivity(GroupPurchaseDetailActivity.class,
                shadowOf(appointment).getNextStartedActivity()).setup().get();
        TextView bookedNow = after.findViewById(R.id.purchaseQty);
        assertTrue(Loopers.idleUntil(() -> bookedNow.getText().toString().contains("25")));

        // Back on the original bulk screen, the my-group-buy entry opens the user's bookings,
        // whose single row shows the booked quantity.
        bulk.findViewById(R.id.my_group_purchase).performClick();
        MyGroupPurchaseActivity mine = Robolectric.buildActivity(MyGroupPurchaseActivity.class,
                shadowOf(bulk).getNextStartedActivity()).setup().get();
        RecyclerView mineList = mine.findViewById(R.id.recycler_view);
        assertTrue(Loopers.idleUntil(() -> mineList.getChildCount() == 1));
        assertEquals("我预约了2份", ((TextView) mineList.getChildAt(0).findViewById(R.id.text_purchase_qty)).getText().toString());
    }
}
