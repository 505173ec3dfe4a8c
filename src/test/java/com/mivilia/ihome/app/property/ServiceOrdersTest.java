/*
 * Drives the repair-order screens under Robolectric against a StubServer that is started before
 * each test and stopped after it. SignIn.zhang() then logs in the seeded resident U-ZHANG. Each
 * test opens ProblemDetailActivity for a seeded service sid through detail(), which waits until an
 * expected text shows. It then clicks a button, takes the Intent that click started from
 * AreaTesting.started, and builds the next activity from that Intent. Results are checked on
 * screen and also on the server, by reading the order back through order(). A test passes only
 * when the change has reached the stub server.
 */
package com.mivilia.ihome.app.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.mivilia.ihome.R;
import com.mivilia.ihome.module.home.ServiceMainTo;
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

/** A repair order opened from the records: its detail, messages, revoking, rating and "not satisfied". */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrdersTest {
    private StubServer server;

    @Before
    public void setUp() {
        // The server must be up before sign-in, because SignIn.zhang() logs in through the API and
        // waits for the reply.
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        // When StubServer.start() throws, server stays null, and this check keeps tearDown from
        // hiding that failure behind a NullPointerException.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Opens the detail screen with the sid and isNewOrder set to 1. The test fails unless the
     * given text appears among the window's texts within Loopers.idleUntil's budget: 250 rounds
     * with 20 ms sleeps, about 5000 ms.
     */
    private static ProblemDetailActivity detail(String sid, String shown) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProblemDetailActivity.class)
                .putExtra("sid", sid).putExtra("isNewOrder", 1);
        ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class, open).setup().visible().get();
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(detail.getWindow().getDecorView()).contains(shown)));
        return detail;
    }

    private static String order(String sid) throws Exception {
        // Returns the stored order as raw text. Callers search it for JSON fragments such as
        // "serviceStatus" instead of parsing it.
        return AreaTesting.get("/home/findServiceMainBySid?serviceSid=" + sid);
    }

    @Test
    public void myRepairsListAndAnOrderIsMessaged() throws Exception {
        MyRepairActivity repairs = Robolectric.buildActivity(MyRepairActivity.class).setup().visible().get();
        // The expected row is written with '|' between its fields, and the failure message prints
        // every text found in the window.
        assertTrue(AreaTesting.texts(repairs.getWindow().getDecorView()), Loopers.idleUntil(() -> AreaTesting.texts(repairs.getWindow().getDecorView()).contains("门窗维修|待受理|阳台门锁卡住")));

        ProblemDetailActivity detail = detail("S-1", "厨房水龙头漏水");
        // detail() has already waited for the order to load, so this status sentence is checked
        // without another idle.
        assertTrue(AreaTesting.texts(detail.getWindow().getDecorView()), AreaTesting.texts(detail.getWindow().getDecorView()).contains("张伟已提报，正等待物业人员受理。"));
        // text_right starts the message screen. The started Intent is replayed into buildActivity,
        // so the extras reach LeaveMessageActivity exactly as the detail screen set them.
        detail.findViewById(R.id.text_right).performClick();
        Intent open = AreaTesting.started(LeaveMessageActivity.class);
        // The message screen reads its sid from the key "Sid", while the detail screen is opened
        // with "sid".
        assertEquals("S-1", open.getStringExtra("Sid"));
        LeaveMessageActivity messages = Robolectric.buildActivity(LeaveMessageActivity.class, open).setup().get();
        // The chat URL ends with the signed-in user's sid and then the order sid.
        assertTrue(shadowOf((android.webkit.WebView) messages.findViewById(R.id.wv_web)).getLastLoadedUrl().endsWith("/web/chat/U-ZHANG/S-1"));
        ((EditText) messages.findViewById(R.id.leave_content)).setText("请问什么时候上门？");
        messages.findViewById(R.id.btn_send).performClick();
        // An emptied input field is taken as the end of the send round trip. The server's chat
        // page is then fetched to confirm the text was stored with the "我: " prefix.
        assertTrue(Loopers.idleUntil(() -> ((EditText) messages.findViewById(R.id.leave_content)).length() == 0));
        assertTrue(AreaTesting.get("/web/chat/U-ZHANG/S-1").contains("我: 请问什么时候上门？"));
    }

    @Test
    public void anOrderThatFailsToLoadStillOpensItsOwnMessages() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProblemDetailActivity.class)
                .putExtra("sid", "S-404").putExtra("isNewOrder", 1);
        ProblemDetailActivity detail = Robolectric.buildActivity(ProblemDetailActivity.class, open).setup().visible().get();
        // S-404 is not on the server. The screen attaches no fragment and shows the not-found
        // toast, and the test waits for both.
        assertTrue(Loopers.idleUntil(() -> detail.getSupportFragmentManager().getFragments().isEmpty()
                && "服务单不存在".equals(ShadowToast.getTextOfLatestToast())));
        // Even after the load failed, the message button still starts LeaveMessageActivity with
        // the sid from the opening Intent.
        detail.findViewById(R.id.text_right).performClick();
        assertEquals("S-404", AreaTesting.started(LeaveMessageActivity.class).getStringExtra("Sid"));
    }

    @Test
    public void aWaitingOrderIsRevoked() throws Exception {
        ProblemDetailActivity detail = detail("S-2", "阳台门锁卡住");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_cancel).getVisibility());
        // The cancel click only opens a dialog. The order is revoked after the dialog's
        // btn_confirm is clicked.
        detail.findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Loopers.idleUntil(detail::isFinishing));
        // On success the screen finishes with RESULT_OK and returns the order sid under
        // serviceSid. The stored order then reads serviceStatus "3".
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("S-2", shadowOf(detail).getResultIntent().getStringExtra("serviceSid"));
        assertTrue(order("S-2").contains("\"serviceStatus\":\"3\""));
    }

    @Test
    public void aRepliedOrderIsRated() throws Exception {
        ProblemDetailActivity detail = detail("S-1", "厨房水龙头漏水");
        detail.findViewById(R.id.btn_comment).performClick();
        Intent open = AreaTesting.started(OwnerEvaluateActivity.class);
        // btn_comment hands over the whole ServiceMainTo as a Serializable extra, not just its
        // sid.
        assertEquals("S-1", ((ServiceMainTo) open.getSerializableExtra("ServiceMainTo")).getServiceSid());
        OwnerEvaluateActivity rate = Robolectric.buildActivity(OwnerEvaluateActivity.class, open).setup().get();
        ((RatingBar) rate.findViewById(R.id.rb_rate01)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.rb_rate02)).setRating(4);
        ((RatingBar) rate.findViewById(R.id.rb_rate03)).setRating(4);
        ((EditText) rate.findViewById(R.id.app_compat_edit)).setText("师傅很专业");
        // menu_submit is an options-menu item, so it is clicked through the shadow and not found
        // as a view.
        shadowOf(rate).clickMenuItem(R.id.menu_submit);
        // The rating screen starts ProblemDetailActivity when the save is done. After that the
        // stored order reads serviceStatus "6" and holds the comment text.
        assertTrue(Loopers.idleUntil(() -> AreaTesting.started(ProblemDetailActivity.class) != null));
        String stored = order("S-1");
        assertTrue(stored, stored.contains("\"serviceStatus\":\"6\"") && stored.contains("师傅很专业"));
    }

    /** Leaving the rating keeps a draft on request, which the next rating of the same order opens with. */
    @Test
    public void aRatingDraftIsKept() {
        ProblemDetailActivity detail = detail("S-1", "厨房水龙头漏水");
        detail.findViewById(R.id.btn_comment).performClick();
        Intent open = AreaTesting.started(OwnerEvaluateActivity.class);
        OwnerEvaluateActivity rate = Robolectric.buildActivity(OwnerEvaluateActivity.class, open).setup().get();
        ((RatingBar) rate.findViewById(R.id.rb_rate02)).setRating(3);
        ((EditText) rate.findViewById(R.id.app_compat_edit)).setText("还没想好");
        // Pressing up on an edited rating opens a dialog, and its btn_save keeps the draft before
        // the screen finishes.
        shadowOf(rate).clickMenuItem(android.R.id.home);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertTrue(rate.isFinishing());

        // A new instance built from the same Intent, and so for the same order, must come back
        // with the saved text and the second bar at 3. The draft therefore outlives the first
        // activity. The int cast is needed because getRating returns a float.
        OwnerEvaluateActivity again = Robolectric.buildActivity(OwnerEvaluateActivity.class, open).setup().get();
        assertEquals("还没想好", ((EditText) again.findViewById(R.id.app_compat_edit)).getText().toString());
        assertEquals(3, (int) ((RatingBar) again.findViewById(R.id.rb_rate02)).getRating());
    }

    @Test
    public void notSatisfiedIsSentBack() throws Exception {
        ProblemDetailActivity detail = detail("S-1", "厨房水龙头漏水");
        detail.findViewById(R.id.btn_not_satisfied).performClick();
        Intent open = AreaTesting.started(NotSatisfiedActivity.class);
        NotSatisfiedActivity back = Robolectric.buildActivity(NotSatisfiedActivity.class, open).setup().get();
        shadowOf(back).clickMenuItem(R.id.menu_submit);
        // Submitting with an empty description is refused with a toast.
        assertTrue(Loopers.idleUntil(() -> "请输入描述内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        ((EditText) back.findViewById(R.id.app_compat_edit)).setText("还是在滴水");
        shadowOf(back).clickMenuItem(R.id.menu_submit);
        // With text entered, the submit returns to the detail screen. The stored order then reads
        // serviceStatus "2" and holds the text.
        assertTrue(Loopers.idleUntil(() -> AreaTesting.started(ProblemDetailActivity.class) != null));
        String stored = order("S-1");
        assertTrue(stored, stored.contains("\"serviceStatus\":\"2\"") && stored.contains("还是在滴水"));
    }
}
