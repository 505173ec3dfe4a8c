/*
 * Covers shop purchases: ordering a cart group with an edited receiver phone and a coupon, then
 * leaving it unpaid, and a guest's buy-now that starts with a blank receiver. setUp logs a
 * resident in and clears the UpdateStoreCartData singleton, and tearDown clears it again, so a
 * cart from one test does not carry into the next. The cart flow goes from the cart to order
 * confirmation, address editing and payment. Each screen is built from the intent its predecessor
 * recorded, and results are handed back innermost first until the cart opens the order detail.
 */
package com.mivilia.ihome.app.aiKiaHut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.module.shop.StoreCartTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.LoggedInResident;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderingTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        LoggedInResident.li(RuntimeEnvironment.getApplication());
        // Cleared before the test too, since an instance could survive from an earlier test in the
        // same process.
        UpdateStoreCartData.setInstance(null);
    }

    @After
    public void tearDown() {
        UpdateStoreCartData.setInstance(null);
        server.stop();
    }

    @Test
    public void cartGroupIsOrderedWithACouponAndLeftUnpaid() {
        StoreCartTo water = new StoreCartTo();
        water.setItemSid("I-2");
        water.setBuyQty(2);
        // Adding through the shared cart helper sends the change to the server; waiting for that
        // post ensures the cart screen will load the item.
        UpdateStoreCartData.getInstance(RuntimeEnvironment.getApplication()).add(water);
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /shop/updateCartV2")));

        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        RecyclerView groups = cart.findViewById(R.id.recycler_view);
        // One group row is expected, holding the item just added.
        assertTrue(Loopers.idleUntil(() -> groups.getChildCount() == 1));
        groups.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        // Paying before any item is ticked is refused with a toast.
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        groups.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // An always-true condition makes idleUntil simply run pending main-looper work, so the
        // checkbox change settles before paying.
        Loopers.idleUntil(() -> true);
        groups.getChildAt(0).findViewById(R.id.btn_pay).performClick();
        Intent confirm = shadowOf(cart).getNextStartedActivityForResult().intent;
        // The "from" extra marks the order as coming from the cart.
        assertEquals("shopCart", confirm.getStringExtra("from"));

        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
        assertEquals("收货人：李娜", ((TextView) order.findViewById(R.id.text_receiver_name)).getText().toString());
        order.findViewById(R.id.layout_address).performClick();
        Intent edit = shadowOf(order).getNextStartedActivityForResult().intent;
        EditReceiveAddressActivity address = Robolectric.buildActivity(EditReceiveAddressActivity.class, edit).setup().get();
        assertEquals("李娜", ((TextView) address.findViewById(R.id.edit_receiver_name)).getText().toString());
        ((TextView) address.findViewById(R.id.edit_receiver_phone)).setText("1390000");
        address.findViewById(R.id.text_right).performClick();
        assertEquals("请输入正确电话号码", ShadowToast.getTextOfLatestToast());
        ((TextView) address.findViewById(R.id.edit_receiver_phone)).setText("13900000002");
        address.findViewById(R.id.text_right).performClick();
        assertTrue(address.isFinishing());
        // The result carries no data, so the confirm screen must pick up the new phone itself when
        // handed RESULT_OK.
        shadowOf(order).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("13900000002", ((TextView) order.findViewById(R.id.text_receiver_phone)).getText().toString());

        order.findViewById(R.id.layout_coupon).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        RecyclerView couponList = coupons.findViewById(R.id.recycler_view);
        // Two coupons are expected in the dialog, and picking the first one shows its name on the
        // order.
        assertTrue(Loopers.idleUntil(() -> couponList.getChildCount() == 2));
        couponList.getChildAt(0).findViewById(R.id.layout_item).performClick();
        assertEquals("新人专享 满50减10", ((TextView) order.findViewById(R.id.text_use_coupon)).getText().toString());

        order.findViewById(R.id.btn_submit_order).performClick();
        // The pay screen starts only after the order submission replies, so the test polls for the
        // recorded start.
        assertTrue(Loopers.idleUntil(() -> shadowOf(order).peekNextStartedActivityForResult() != null));
        Intent pay = shadowOf(order).getNextStartedActivityForResult().intent;
        ShopPayActivity payPage = Robolectric.buildActivity(ShopPayActivity.class, pay).setup().get();
        ViewGroup ways = payPage.findViewById(R.id.viewGroup);
        assertTrue(Loopers.idleUntil(() -> ways.getChildCount() == 2));
        // Checks only that the bill text contains the amount, whatever other text the page adds
        // around it.
        assertTrue(((TextView) payPage.findViewById(R.id.bill_money)).getText().toString().contains("49.80"));
        ways.getChildAt(0).performClick();
        // Choosing the first payment way ends with the pay screen finishing and a failure toast.
        assertTrue(Loopers.idleUntil(() -> payPage.isFinishing()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Results pass back innermost first: from the pay screen to the confirm screen, then from
        // the confirm screen to the cart, which responds by starting the order detail.
        shadowOf(order).receiveResult(pay, Activity.RESULT_OK, shadowOf(payPage).getResultIntent());
        shadowOf(cart).receiveResult(confirm, Activity.RESULT_OK, shadowOf(order).getResultIntent());
        Intent detail = shadowOf(cart).getNextStartedActivity();
        OrderDetailActivity orderPage = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        TextView status = orderPage.findViewById(R.id.text_order_status);
        // The unpaid order loads with its pending-payment status and keeps the edited phone.
        assertTrue(Loopers.idleUntil(() -> "待付款".equals(status.getText().toString())));
        assertEquals("13900000002", ((TextView) orderPage.findViewById(R.id.text_receiver_phone)).getText().toString());
    }

    @Test
    public void guestBuyingNowFillsInTheReceiverFromScratch() {
        // Logging out and clearing the user leaves no stored receiver, which is what makes the
        // confirm screen start blank.
        UserInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateLogin(false);
        UserInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateUser(null);
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("itemSid", "I-1")).setup().get();
        TextView price = goods.findViewById(R.id.text_goods_price);
        // Waiting for the price ensures the goods data is loaded before buy-now is pressed.
        assertTrue(Loopers.idleUntil(() -> price.getText().toString().contains("49.90")));
        goods.findViewById(R.id.btn_buy_now).performClick();
        Intent confirm = shadowOf(goods).getNextStartedActivityForResult().intent;

        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, confirm).setup().get();
        assertEquals("", ((TextView) order.findViewById(R.id.text_receiver_name)).getText().toString());
        order.findViewById(R.id.layout_address).performClick();
        Intent edit = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(EditReceiveAddressActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is opened with empty name and address extras, not missing ones.
        assertEquals("", edit.getStringExtra("name"));
        assertEquals("", edit.getStringExtra("address"));
    }
}
