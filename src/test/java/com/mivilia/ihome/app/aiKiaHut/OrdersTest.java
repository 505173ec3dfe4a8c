/*
 * Drives the order screens end to end against a local stub server. setUp starts the server, signs
 * in a resident and places one order over raw HTTP, so each test begins with a single unpaid order
 * whose sid is kept in orderSid. The first test follows that order from the order list into its
 * detail screen, then through cancel and delete. The second marks the order paid on the server,
 * confirms receipt, writes a comment through the evaluation screen and checks that the comment
 * appears on the goods page. Each screen is built separately and fed the intents and results the
 * previous one produced.
 */
package com.mivilia.ihome.app.aiKiaHut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private StubServer server;
    /**
     * Sid the stub server returned for the order placed in setUp; both tests find the order by it.
     */
    private String orderSid;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        LoggedInResident.li(RuntimeEnvironment.getApplication());
        // Must run after the server starts, because it posts to the running server; doing it here
        // gives every test a fresh unpaid order.
        orderSid = order("I-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Places an order of one item for 李娜, as the confirm screen does. */
    private static String order(String itemSid) throws Exception {
        // Posts straight to the stub server's port rather than through the app's own client, so
        // the order exists before any screen opens.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/shop/addOrderV2").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        String body = "{\"userSid\":\"U-LI\",\"apartmentSid\":\"APT-LANTING\",\"receiver\":\"李娜\",\"phone\":\"13800000002\","
                + "\"address\":\"1栋2单元302室\",\"orderItems\":[{\"itemSid\":\"" + itemSid + "\",\"buyQty\":1}]}";
        // The body is written and the stream closed before getInputStream, which is the call that
        // sends the request and reads the reply.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JsonNode reply = new ObjectMapper().readTree(c.getInputStream());
        // path never returns null, so a reply without data.orderSid gives an empty string here,
        // and the later sid comparisons fail rather than this line throwing.
        return reply.path("data").path("orderSid").asText();
    }

    @Test
    public void unpaidOrderIsListedCancelledAndDeleted() {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        // Called with a condition that already holds, before the fragment's view is searched; its
        // result is ignored.
        Loopers.idleUntil(() -> true);
        // The list is the first child of the swipe-refresh layout inside the first fragment's
        // pull-to-load view.
        RecyclerView list = (RecyclerView) ((PullLoadMoreRecyclerView) orders.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.pullLoadMoreRecyclerView)).getSwipeRefreshLayout().getChildAt(0);
        assertTrue(Loopers.idleUntil(() -> list.getChildCount() == 1));
        assertEquals("待付款", ((TextView) list.getChildAt(0).findViewById(R.id.text_order_status)).getText().toString());
        list.getChildAt(0).findViewById(R.id.layout_item).performClick(); // the card is its own layout_item
        // The card click starts the detail for a result, so the next started-for-result intent
        // must carry the order sid.
        Intent open = shadowOf(orders).getNextStartedActivityForResult().intent;
        assertEquals(orderSid, open.getStringExtra("orderSid"));

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        TextView status = detail.findViewById(R.id.text_order_status);
        assertTrue(Loopers.idleUntil(() -> "待付款".equals(status.getText().toString())));
        // Delete is tried first while the order is still unpaid and must only toast a refusal;
        // only after cancel turns the status to closed does the second delete finish the screen.
        detail.findViewById(R.id.btn_delete_order).performClick();
        assertTrue(Loopers.idleUntil(() -> "订单进行中，不能删除".equals(ShadowToast.getTextOfLatestToast())));
        detail.findViewById(R.id.btn_cancel_order).performClick();
        assertTrue(Loopers.idleUntil(() -> "交易关闭".equals(status.getText().toString())));
        detail.findViewById(R.id.btn_delete_order).performClick();
        assertTrue(Loopers.idleUntil(detail::isFinishing));
        // The finished detail returns the deleted order's sid in its result intent.
        assertEquals(orderSid, shadowOf(detail).getResultIntent().getStringExtra("orderSid"));
    }

    @Test
    public void paidOrderIsReceivedAndItsItemCommented() {
        // The order is marked paid on the server before the detail opens, so the detail's first
        // load already shows the awaiting-receipt status.
        StubServer.markPaid(orderSid);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderSid", orderSid);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        TextView status = detail.findViewById(R.id.text_order_status);
        assertTrue(Loopers.idleUntil(() -> "待收货".equals(status.getText().toString())));
        // Confirming receipt moves the status to awaiting evaluation, which is what makes the
        // line's comment button visible below.
        detail.findViewById(R.id.btn_confirm_received).performClick();
        assertTrue(Loopers.idleUntil(() -> "待评价".equals(status.getText().toString())));

        LinearLayout lines = detail.findViewById(R.id.layout_goods_group);
        View comment = lines.getChildAt(0).findViewById(R.id.button_comment);
        assertEquals(View.VISIBLE, comment.getVisibility());
        comment.performClick();
        // The comment button starts the evaluation screen for a result; this intent is used both
        // to build that screen and to return its result to the detail.
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        GoodsEvaluationActivity evaluation = Robolectric.buildActivity(GoodsEvaluationActivity.class, write).setup().get();
        // The first submit, with empty content, must only toast; the screen finishes only after
        // text is entered.
        evaluation.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) evaluation.findViewById(R.id.edit_content)).setText("米很香");
        evaluation.findViewById(R.id.btn_submit).performClick();
        assertTrue(Loopers.idleUntil(evaluation::isFinishing));

        // The evaluation's result is handed to the detail by hand. The checks that follow run
        // without idling, so the detail must update its status and the comment button inside the
        // result callback.
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, shadowOf(evaluation).getResultIntent());
        assertEquals("交易完成", status.getText().toString());
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.button_comment).getVisibility());
        // A fresh goods page for the ordered item must show the new comment as its first one.
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("itemSid", "I-1")).setup().get();
        TextView first = goods.findViewById(R.id.text_comment_content);
        assertTrue(Loopers.idleUntil(() -> "米很香".equals(first.getText().toString())));
    }
}
