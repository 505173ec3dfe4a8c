/*
 * Exercises home-service orders in the resident's order tabs: paying with a coupon, evaluating a
 * paid order, and opening an order's detail under a German locale. row binds each adapter position
 * of the first tab's list until it finds a row with the given state and service name. payments
 * counts the payment posts the stub server recorded. The paid state is set on the server with
 * markPaid, after which a newly built tab activity reloads the list; each test starts and stops
 * its own server.
 */
package com.mivilia.ihome.app.aiKiaHut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.home.WebViewActivityHomeService;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceOrdersTest {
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

    /** The "全部" tab's row of the service order in this state as the list binds it (rows may sit below the fold), or null. */
    @SuppressWarnings("unchecked")
    private static View row(MyOrderTabActivity orders, String state, String service) {
        // Fragment 0 holds the first tab, and its pull-to-refresh view keeps the RecyclerView as
        // the SwipeRefreshLayout's first child.
        RecyclerView list = (RecyclerView) ((PullLoadMoreRecyclerView) orders.getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.pullLoadMoreRecyclerView)).getSwipeRefreshLayout().getChildAt(0);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A one-element array lets the lambda hand the matching view back, since locals captured
        // by a lambda must be effectively final.
        View[] found = new View[1];
        // Polls until data arrives and a row matches. The result of idleUntil is ignored, so if no
        // row ever matches, found[0] stays null and the caller gets null.
        Loopers.idleUntil(() -> {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                if (state.equals(((TextView) holder.itemView.findViewById(R.id.text_state)).getText().toString())
                        && service.equals(((TextView) holder.itemView.findViewById(R.id.text_content)).getText().toString())) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static long payments() {
        // Counts every recorded payment post, so a second attempt shows up as a count of 2.
        return StubServer.requests().stream().filter("POST /homeservice/payment"::equals).count();
    }

    @Test
    public void serviceOrderIsPaidWithACouponAndEvaluated() {
        MyOrderTabActivity orders = Robolectric.buildActivity(MyOrderTabActivity.class).setup().get();
        row(orders, "待付款", "家政保洁").findViewById(R.id.button_state).performClick();
        assertTrue(Loopers.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.recycle);
        assertTrue(Loopers.idleUntil(() -> coupons.getChildCount() >= 1));
        assertEquals(2, coupons.getAdapter().getItemCount()); // the coupon and "不使用优惠卷"
        assertEquals("无门槛立减10元", ((TextView) coupons.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // Ticking the hook on the first entry selects the coupon before the confirm button is
        // pressed.
        coupons.getChildAt(0).findViewById(R.id.hook).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // the Alipay stand-in answers "not paid": the app asks again without the coupon
        assertTrue(Loopers.idleUntil(() -> payments() == 2));
        assertTrue(row(orders, "待付款", "家政保洁") != null);

        // Marks order SO-1 paid on the server, so a newly built tab activity loads it as awaiting
        // evaluation.
        StubServer.markPaid("SO-1");
        // A new activity is built instead of reusing the first one, so the list reloads from the
        // server.
        MyOrderTabActivity paid = Robolectric.buildActivity(MyOrderTabActivity.class).setup().get();
        View toEvaluate = row(paid, "待评价", "家政保洁");
        toEvaluate.findViewById(R.id.button_state).performClick();
        Intent open = shadowOf(paid).getNextStartedActivity();
        HomeServiceEvaluation evaluation = Robolectric.buildActivity(HomeServiceEvaluation.class, open).setup().get();
        ((RatingBar) evaluation.findViewById(R.id.rb_rate)).setRating(4);
        ((EditText) evaluation.findViewById(R.id.app_compat_edit)).setText("阿姨很仔细");
        // Evaluation is submitted through the options menu item rather than a button.
        shadowOf(evaluation).clickMenuItem(R.id.menu_guest);
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /homeservice/orderEvaluate")));

        MyOrderTabActivity after = Robolectric.buildActivity(MyOrderTabActivity.class).setup().get();
        // The order now lists as evaluated, which shows that the evaluation reached the server.
        assertTrue(row(after, "已评价", "家政保洁") != null);
    }

    @Test
    public void serviceOrderRowOpensItsDetailWhereDecimalsTakeAComma() {
        Locale before = Locale.getDefault();
        // Under Locale.GERMANY, decimals are formatted with a comma, which is the case this test
        // covers; the finally block restores the previous default so later tests keep their
        // locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            MyOrderTabActivity orders = Robolectric.buildActivity(MyOrderTabActivity.class).setup().get();
            row(orders, "待付款", "家政保洁").findViewById(R.id.layout).performClick();
            // Read from the application's shadow, which records activity starts made from any
            // context.
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebViewActivityHomeService.class.getName(), detail.getComponent().getClassName());
            // The row hands its order id over as the "orderSid" extra.
            assertEquals("SO-1", detail.getStringExtra("orderSid"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
