/*
 * Walks the bill screens against the stub server with the resident set by SignIn.zhang. The quick
 * payment pager lists unpaid bills and then paid ones, and a paid row opens its detail. An unpaid
 * bill's pay button leads to the payment choice screen, where the status PayTask returns decides
 * the outcome. Text checks read AreaTesting.texts over a decor view, and the | separators in the
 * matched strings come from that joined text. tearDown clears PayTask's next status so that a
 * status set by one test does not reach the next.
 */
package com.mivilia.ihome.app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.property.AreaTesting;
import com.mivilia.ihome.module.bill.PayPartnerTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;
import com.mivilia.ihome.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        PayTask.setNextResultStatus(null);
        // server is null if StubServer.start threw in setUp; the check keeps tearDown from
        // throwing a second error on top of it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void unpaidAndPaidBillsListAndAPaidBillOpens() {
        // visible() makes the activity's window visible in addition to setup.
        QuickPaymentActivity bills = Robolectric.buildActivity(QuickPaymentActivity.class).setup().visible().get();
        View root = bills.getWindow().getDecorView();
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(root).contains("共2笔待支付账单")));
        String unpaid = AreaTesting.texts(root);
        // The row text joined with its state and the total are both checked; the message argument
        // prints the whole text on failure.
        assertTrue(unpaid, unpaid.contains("6月水费|待支付") && unpaid.contains("合计：￥1115.66"));

        ((ViewPager) bills.findViewById(R.id.container)).setCurrentItem(1);
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(root).contains("上季度物业管理费")));
        ViewPager pager = bills.findViewById(R.id.container);
        View paidRow = ((ViewGroup) pager.getChildAt(1)).findViewById(R.id.item);
        paidRow.performClick();
        // AreaTesting.started returns the intent started for the given activity class; the paid
        // row clicked here is bill B-3.
        Intent detail = AreaTesting.started(PaymentDetailActivity.class);
        assertEquals("B-3", detail.getStringExtra("billSid"));

        PaymentDetailActivity screen = Robolectric.buildActivity(PaymentDetailActivity.class, detail).setup().get();
        View detailRoot = screen.getWindow().getDecorView();
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(detailRoot).contains("已缴纳")));
        String shown = AreaTesting.texts(detailRoot);
        // The date is matched as four digits, dot, two digits, dot, two digits between separators,
        // so no exact day is needed. A paid bill's pay button is GONE.
        assertTrue(shown, shown.contains("上季度物业管理费") && shown.matches(".*\\|\\d{4}\\.\\d{2}\\.\\d{2}\\|.*"));
        assertEquals(View.GONE, screen.findViewById(R.id.btn_pay).getVisibility());
    }

    /** A bill's pay button pays that bill alone: the wallet's "not paid" leaves it unpaid; a paid answer and the provider's report move it to paid. */
    @Test
    public void payingABillGoesThroughTheWallet() {
        // The intent is addressed with setClassName on the app package and carries only the
        // billSid extra.
        Intent push = new Intent().putExtra("billSid", "B-2");
        ActivityController<PaymentDetailActivity> detail = Robolectric.buildActivity(PaymentDetailActivity.class,
                push.setClassName("com.mivilia.ihome", PaymentDetailActivity.class.getName())).setup();
        View detailRoot = detail.get().getWindow().getDecorView();
        // The pay button is clicked only after it turns visible, which happens once the unpaid
        // bill has loaded.
        assertTrue(Loopers.idleUntil(() -> detail.get().findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE));
        detail.get().findViewById(R.id.btn_pay).performClick();
        Intent choice = AreaTesting.started(PaymentWayChoiceActivity.class);
        assertEquals("B-2", choice.getStringExtra("billSid"));

        PaymentWayChoiceActivity pay = Robolectric.buildActivity(PaymentWayChoiceActivity.class, choice).setup().get();
        ViewGroup rows = pay.findViewById(R.id.viewGroup);
        // Two payment partner rows must be shown, along with the bill's amount of 45.50.
        assertTrue(Loopers.idleUntil(() -> rows.getChildCount() == 2));
        assertTrue(AreaTesting.texts(pay.getWindow().getDecorView()).contains("45.50"));
        View alipay = rows.getChildAt(0);
        alipay.performClick();
        // With no status set, the pay call ends in the failure toast and the screen stays open.
        assertTrue(Loopers.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());

        // setNextResultStatus makes the next pay call return 9000, which the screen treats as
        // paid, finishing with RESULT_OK.
        PayTask.setNextResultStatus("9000");
        alipay.performClick();
        assertTrue(Loopers.idleUntil(pay::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(pay).getResultCode());
        // Each row holds its PayPartnerTo as its tag. The out_trade_no value is cut from the order
        // string with a regex, so that exact order is marked paid on the stub server. markPaid
        // must return true.
        String order = ((PayPartnerTo) alipay.getTag()).getPayUrl();
        String tradeNo = order.replaceAll(".*out_trade_no=([^&]*).*", "$1");
        assertTrue(StubServer.markPaid(tradeNo));

        // Pausing and resuming the detail page makes it load the bill again, after which it shows
        // as paid.
        detail.pause().resume();
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(detailRoot).contains("已缴纳")));
    }
}
