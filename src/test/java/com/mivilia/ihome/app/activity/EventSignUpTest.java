/*
 * Walks signing up for event "A-1": opening its detail, filling the registration form, seeing the
 * receipt, then finding the event in the resident's own list and opening its electronic ticket.
 * Each test starts a stub server and logs a resident in, and tearDown stops the server. openEvent
 * builds the detail screen and blocks until its title loads, so clicks act on loaded data. Every
 * later screen is built by hand from the intent its predecessor recorded. The second test checks
 * that a participant count too large for a number is refused while the form stays open.
 */
package com.mivilia.ihome.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EventSignUpTest {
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

    /**
     * Shared by both tests; the returned activity already has its event data bound, or the
     * assertion fails the test.
     */
    private static HomeActiveDetailActivity openEvent(String sid) {
        Intent card = new Intent(RuntimeEnvironment.getApplication(), HomeActiveDetailActivity.class).putExtra("activitySid", sid);
        HomeActiveDetailActivity detail = Robolectric.buildActivity(HomeActiveDetailActivity.class, card).setup().get();
        TextView title = detail.findViewById(R.id.text_expand_title);
        assertTrue(Loopers.idleUntil(() -> title.getText().length() > 0));
        return detail;
    }

    @Test
    public void eventIsSignedUpForAndFoundWithItsTicket() {
        HomeActiveDetailActivity detail = openEvent("A-1");
        assertEquals("社区亲子运动会", ((TextView) detail.findViewById(R.id.text_expand_title)).getText().toString());
        detail.findViewById(R.id.app_compat_sign_up).performClick();

        HomeActiveRegisterActivity form = Robolectric.buildActivity(HomeActiveRegisterActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        LinearLayout fields = form.findViewById(R.id.layout_activity_item);
        // The form's fields come from the server, so the test waits for all four rows before
        // typing; row 0 takes the name and row 3 the participant count.
        assertTrue(Loopers.idleUntil(() -> fields.getChildCount() == 4));
        form.findViewById(R.id.btn_confirm).performClick();
        // Confirming with the name still empty is refused with a toast and leaves the form open.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) fields.getChildAt(0).findViewById(R.id.app_compat_edit)).setText("张伟");
        ((EditText) fields.getChildAt(3).findViewById(R.id.app_compat_edit)).setText("2");
        form.findViewById(R.id.btn_confirm).performClick();
        // The form finishes only after the sign-up succeeds, and only then has it recorded the
        // intent for the receipt screen.
        assertTrue(Loopers.idleUntil(form::isFinishing));

        HomeActiveOrderDetailActivity receipt = Robolectric.buildActivity(HomeActiveOrderDetailActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("社区亲子运动会", ((TextView) receipt.findViewById(R.id.text_active_name)).getText().toString());

        MyHomeActiveListActivity mine = Robolectric.buildActivity(MyHomeActiveListActivity.class).setup().get();
        // Advances the main looper by one second so delayed loading in the list screen runs before
        // its rows are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pull-to-refresh view keeps its RecyclerView as the first child of its
        // SwipeRefreshLayout, so the list is reached through that child.
        RecyclerView list = (RecyclerView) ((PullLoadMoreRecyclerView) mine.findViewById(R.id.pullLoadMoreRecyclerView))
                .getSwipeRefreshLayout().getChildAt(0);
        // Exactly one row is expected: the event just signed up for.
        assertTrue(Loopers.idleUntil(() -> list.getChildCount() == 1));
        list.getChildAt(0).findViewById(R.id.layout_item).performClick();
        MyActiveDetailActivity mineDetail = Robolectric.buildActivity(MyActiveDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        assertEquals("社区亲子运动会", ((TextView) mineDetail.findViewById(R.id.text_active_name)).getText().toString());
        mineDetail.findViewById(R.id.text_right).performClick();
        MyElectronicTicketActivity ticket = Robolectric.buildActivity(MyElectronicTicketActivity.class,
                shadowOf(mineDetail).getNextStartedActivity()).setup().get();
        // A drawable on the code image shows that the ticket code was rendered.
        assertNotNull(((ImageView) ticket.findViewById(R.id.image_code)).getDrawable());
    }

    @Test
    public void aParticipantCountTooLargeForANumberIsRefused() {
        HomeActiveDetailActivity detail = openEvent("A-1");
        detail.findViewById(R.id.app_compat_sign_up).performClick();
        HomeActiveRegisterActivity form = Robolectric.buildActivity(HomeActiveRegisterActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        LinearLayout fields = form.findViewById(R.id.layout_activity_item);
        assertTrue(Loopers.idleUntil(() -> fields.getChildCount() == 4));
        ((EditText) fields.getChildAt(0).findViewById(R.id.app_compat_edit)).setText("张伟");
        ((EditText) fields.getChildAt(3).findViewById(R.id.app_compat_edit)).setText("12345678901");
        form.findViewById(R.id.btn_confirm).performClick();

        assertEquals("请输入正确的参与人数", ShadowToast.getTextOfLatestToast());
        // The form stays open so the resident can correct the count.
        assertFalse(form.isFinishing());
    }
}
