/*
 * Exercises the shop flow against a stub server with a signed-in resident. The first test browses
 * the shop home, opens a goods detail, adds the item to the cart, and checks both the cart's price
 * and the cart update sent to the server. The second test opens an item's full comment list from
 * its detail page. The UpdateStoreCartData singleton is set to null before and after each test, so
 * no cart contents pass between tests.
 */
package com.mivilia.ihome.app.aiKiaHut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

import java.math.BigDecimal;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        LoggedInResident.zhang(RuntimeEnvironment.getApplication());
        // Cleared after sign-in so a cart left behind by another test is not seen here.
        UpdateStoreCartData.setInstance(null);
    }

    @After
    public void tearDown() {
        UpdateStoreCartData.setInstance(null);
        server.stop();
    }

    @Test
    public void browsedGoodsGoIntoTheCartWithTheirPrice() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), ShoppingHomeActivity.class).putExtra("name", "商家");
        ShoppingHomeActivity shop = Robolectric.buildActivity(ShoppingHomeActivity.class, home).setup().get();
        RecyclerView goods = shop.findViewById(R.id.recycler_goods);
        // Both counts are awaited: the adapter must hold the one seeded item, and the list must
        // have laid out its row so that getChildAt(0) is not null.
        assertTrue(Loopers.idleUntil(() -> goods.getAdapter().getItemCount() == 1 && goods.getChildCount() == 1));
        assertEquals("商家", ((TextView) shop.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("东北大米 5kg", ((TextView) goods.getChildAt(0).findViewById(R.id.text_goods_name)).getText().toString());

        goods.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals("I-1", detail.getStringExtra("itemSid"));
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, detail).setup().get();
        TextView price = page.findViewById(R.id.text_goods_price);
        // The price arrives asynchronously; contains is used because the label may hold more than
        // the bare number.
        assertTrue(Loopers.idleUntil(() -> price.getText().toString().contains("49.90")));

        page.findViewById(R.id.btn_add_shop_cart).performClick();
        // The toast is checked without waiting, so the add click must show it synchronously; the
        // server update is awaited separately below.
        assertEquals("商品已添加", ShadowToast.getTextOfLatestToast());
        UpdateStoreCartData cart = UpdateStoreCartData.getInstance(page);
        // BigDecimal equals also compares scale, so the cart must keep the price as 49.90 with two
        // decimals; a stored 49.9 would fail this check.
        assertEquals(new BigDecimal("49.90"), cart.getList().get(0).getPrice());
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /shop/updateCartV2")));
    }

    @Test
    public void moreCommentsPagesTheItemsComments() {
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("itemSid", "I-1")).setup().get();
        TextView first = page.findViewById(R.id.text_comment_content);
        assertTrue(Loopers.idleUntil(() -> "米很香，送货快".equals(first.getText().toString())));
        page.findViewById(R.id.layout_more_comment).performClick();
        Intent more = shadowOf(page).getNextStartedActivity();

        GoodsCommentListActivity comments = Robolectric.buildActivity(GoodsCommentListActivity.class, more).setup().get();
        // Advances the main looper by a full second so delayed work posted when the comment list
        // opens gets to run before the rows are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = (RecyclerView) ((PullLoadMoreRecyclerView) comments.findViewById(R.id.pullLoadMoreRecyclerView))
                .getSwipeRefreshLayout().getChildAt(0);
        assertTrue(Loopers.idleUntil(() -> list.getChildCount() == 1));
        assertEquals("米很香，送货快", ((TextView) list.getChildAt(0).findViewById(R.id.text_comment_content)).getText().toString());
        assertEquals("李娜", ((TextView) list.getChildAt(0).findViewById(R.id.text_user)).getText().toString());
    }
}
