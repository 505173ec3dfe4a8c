/*
 * Robolectric tests that drive the feedback, disclaimer, vendor shop and home-service screens
 * against a local StubServer, and check both what each screen shows and what reached the server.
 * Each test runs between setUp, which starts the stub server, clears the tab singletons and signs
 * a user in, and tearDown, which stops the server and clears the singletons again so no static
 * state leaks into the next test. Asynchronous work is awaited with Loopers.idleUntil, and every
 * call is wrapped in assertTrue so a timeout fails the test. The two payment tests share
 * openOrder, which feeds a finished order through the page's JavaScript bridge and confirms the
 * coupon picker, and payments, which counts payment requests in the server log.
 */
package com.mivilia.ihome.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.life.ShowCaseActivity;
import com.mivilia.ihome.module.feedback.FeedbackParam;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/** The screens the home tabs open: feedback, disclaimer, vendor shop, home-service page. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private StubServer server;
    private Application app;

    /**
     * Runs before each test, so every test sees a fresh server, no leftover tab fragments and the
     * same signed-in user.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        HomeTesting.resetSingletons();
        SignIn.zhang();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        HomeTesting.resetSingletons();
    }

    @Test
    public void feedbackIsSentAndStored() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("电梯按钮失灵");
        ((EditText) feedback.findViewById(R.id.feedbackContact)).setText(HomeTesting.PHONE);

        // Submitting from the toolbar item works asynchronously, so the assertions below wait for
        // the activity to finish before reading the toast and the stored feedback.
        shadowOf(feedback).clickMenuItem(R.id.menu_config);

        assertTrue(Loopers.idleUntil(feedback::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        FeedbackParam stored = StubServer.feedback().get(0);
        assertEquals("电梯按钮失灵", stored.getFeedbackContent());
        // The stored entry must carry the typed text and also the signed-in user's sid, which the
        // form never asked for.
        assertEquals(HomeTesting.USER, stored.getFeedbackUserSid());
    }

    @Test
    public void blankFeedbackIsRefusedOnThePhone() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.content)).setText("   ");

        shadowOf(feedback).clickMenuItem(R.id.menu_config);

        // Content of only spaces counts as empty: the screen shows its warning and nothing is
        // sent, so the server's feedback list stays empty.
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.feedback().isEmpty());
    }

    @Test
    public void disclaimerAndShopPagesLoad() {
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        // The disclaimer is a fixed path under the configured server base URL, so changing
        // server_base_url moves this page too.
        assertEquals(app.getString(R.string.server_base_url) + "/static/html/protocol.html",
                shadowOf((WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());

        // the life tab keeps the shop login it got from VendorApi.login; the shop page syncs it
        Robolectric.buildActivity(MainActivity.class).setup();
        // The shop screen is opened only after the "client" key in the default preferences is
        // non-empty, so the cookie check below runs against a stored shop login.
        assertTrue(Loopers.idleUntil(() -> !android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("client", "").isEmpty()));
        Intent open = new Intent(app, ShowCaseActivity.class).putExtra("name", "有赞商城");
        ShowCaseActivity shop = Robolectric.buildActivity(ShowCaseActivity.class, open).setup().get();
        // The cookie is looked up on the shop's own domain, not the app server's, and the loaded
        // page must be on that same domain.
        assertTrue(CookieManager.getInstance().getCookie("https://h5.youzan.com").contains("open_cookie_ihome="));
        assertTrue(shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://h5.youzan.com/"));
    }

    private WebViewActivityHomeService openOrder() throws Exception {
        Intent open = new Intent(app, WebViewActivityHomeService.class).putExtra("name", "家政保洁")
                .putExtra("url", app.getString(R.string.server_base_url) + "/app/APT-LANTING/U-ZHANG/android/ps-home");
        WebViewActivityHomeService page = Robolectric.buildActivity(WebViewActivityHomeService.class, open).setup().get();
        // the page hands the done order (to be paid) to the app through its JavaScript bridge
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("NativeBridge");
        // The bridge object is only reachable as Object here, so its handleOperation method is
        // found and called by reflection; setAccessible lets the call work whatever its access
        // level.
        Method operation = bridge.getClass().getDeclaredMethod("handleOperation", String.class);
        operation.setAccessible(true);
        operation.invoke(bridge, "{\"sid\":\"SO-1\",\"createdUser\":{\"sid\":\"U-ZHANG\"},\"apartmentSid\":\"APT-LANTING\","
                + "\"bookingAmount\":20.0,\"amount\":150.0,\"status\":\"HANDLE\"}");
        // the coupon picker opens: confirming without a pick pays without a coupon
        assertTrue(Loopers.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        // Confirming with no coupon picked starts the payment, so whatever PayTask status the
        // caller set beforehand decides the outcome.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        return page;
    }

    /**
     * Counts exact matches in the server's request log; Collections.frequency compares with
     * equals, so any change to the method or path makes this return 0.
     */
    private int payments() {
        return Collections.frequency(StubServer.requests(), "POST /homeservice/payment");
    }

    @Test
    public void homeServiceOrderIsPaidWithAlipay() throws Exception {
        // Must be set before openOrder, because the payment starts inside openOrder as soon as the
        // coupon picker is confirmed.
        PayTask.setNextResultStatus("9000");
        WebViewActivityHomeService page = openOrder();

        assertTrue(Loopers.idleUntil(page::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, payments());
    }

    @Test
    public void unpaidHomeServiceOrderStaysOpen() throws Exception {
        WebViewActivityHomeService page = openOrder();

        // With no status preset the payment fails; the test waits for both the failure toast and a
        // second payment request before checking that the page did not finish.
        assertTrue(Loopers.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && payments() == 2));
        assertTrue(!page.isFinishing());
    }
}
