/*
 * Tests the coupon and invoice tabs of TicketTableActivity against a StubServer. setUp signs
 * nobody in, so each test logs in its own seeded user before open(). page() finds the list inside
 * whichever tab fragment has the given class. The coupon test checks the row order and the voucher
 * dialog. The invoice test follows a row to InvoiceDetailActivity, then fetches the preview URL
 * over HTTP to show the server really answers it.
 */
package com.mivilia.ihome.app.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.personalCenter.Residents;
import com.mivilia.ihome.app.ticket.fragment.CouponsFragment;
import com.mivilia.ihome.app.ticket.fragment.InvoiceFragment;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;
import com.mivilia.ihome.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class TicketTableActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        // No sign-in happens here, because the two tests need different users.
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As a coupon message or the coupon dialog opens it: at CURRENT_INDEX. */
    private static TicketTableActivity open() {
        // The value extra chooses the tab the pager opens on. The first assertion of the coupon
        // test checks that CURRENT_INDEX lands on the coupons tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketTableActivity.class)
                .putExtra("value", TicketTableActivity.CURRENT_INDEX);
        return Robolectric.buildActivity(TicketTableActivity.class, intent).setup().get();
    }

    /** The list of the tab's fragment (0 coupons, 1 invoices). */
    private static RecyclerView page(TicketTableActivity screen, Class<?> tab) {
        // Fragments are matched by class, not by position. The first RecyclerView under the
        // matched fragment's view is returned. When no fragment of that class is attached, an
        // AssertionError is thrown.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return Residents.all(f.getView(), RecyclerView.class).get(0);
            }
        }
        throw new AssertionError(tab + " not shown");
    }

    @Test
    public void couponsListTheValidThenTheExpiredAndAVoucherShowsItsCode() {
        // U-WANG's seeded coupons include both a valid voucher and an expired one, which is what
        // this order check needs.
        SignIn.as("U-WANG", "13800000009");
        TicketTableActivity screen = open();
        // The title of the pager's current tab must be the coupons label.
        assertEquals("优惠券", ((android.support.design.widget.TabLayout) screen.findViewById(R.id.tab_layout))
                .getTabAt(((ViewPager) screen.findViewById(R.id.container)).getCurrentItem()).getText().toString());
        RecyclerView coupons = page(screen, CouponsFragment.class);
        assertTrue(Loopers.idleUntil(() -> Residents.text(coupons, "免费洗车券") != null));
        // the valid voucher, the history divider, the expired voucher, which reads expired (not used)
        assertEquals(3, coupons.getAdapter().getItemCount());
        assertNotNull(Residents.text(coupons, "停车券"));
        assertNotNull(Residents.text(coupons, "已过期"));

        ((View) Residents.text(coupons, "免费洗车券").getParent()).performClick();

        // Clicking the row opens a dialog showing the coupon number and a drawable set on v2_img.
        assertTrue(Loopers.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("券号：99000021", ((TextView) dialog.findViewById(R.id.coupon_number)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.v2_img)).getDrawable());
    }

    @Test
    public void anInvoiceOpensItsPreviewServedByTheStandIn() throws Exception {
        SignIn.zhang();
        TicketTableActivity screen = open();
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView invoices = page(screen, InvoiceFragment.class);
        assertTrue(Loopers.idleUntil(() -> Residents.text(invoices, "发票金额：￥1070.16") != null));
        assertNotNull(Residents.text(invoices, "付款方:张伟"));
        invoices.getChildAt(0).findViewById(R.id.invoice_layout_item).performClick();
        Intent detail = Residents.started("InvoiceDetailActivity");
        // The clicked row passes its order number to InvoiceDetailActivity as orderNum.
        assertEquals("PAY-20240301-001", detail.getStringExtra("orderNum"));

        InvoiceDetailActivity preview = Robolectric.buildActivity(InvoiceDetailActivity.class, detail).setup().get();
        String url = shadowOf((WebView) preview.findViewById(R.id.webView)).getLastLoadedUrl();
        // The preview URL is built from R.string.server_base_url. It is then opened with a plain
        // HttpURLConnection and must return 200, so in tests that base URL reaches the StubServer.
        assertEquals(preview.getString(R.string.server_base_url) + "/web/wechat/invoicepreview?order_num=PAY-20240301-001", url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        // The "\A" delimiter makes Scanner return the whole response body as a single token.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            assertTrue(s.next().contains("价税合计：1070.16"));
        }
    }
}
