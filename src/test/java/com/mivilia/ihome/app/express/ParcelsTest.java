/*
 * Tests the parcel screens against the StubServer's parcels for the signed-in user. An appointment
 * is made on the form, which first refuses a short phone number; the appointment is then listed
 * and cancelled. An arrived parcel is opened and its pickup confirmed, and the list drops it once
 * the result comes back. list builds a visible list screen and waits for a given text. row reaches
 * a view inside a list child.
 */
package com.mivilia.ihome.app.express;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.property.AreaTesting;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParcelsTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        // server stays null if StubServer.start throws, and stopping it then would hide that
        // failure behind a NullPointerException.
        if (server != null) {
            server.stop();
        }
    }

    private static ExpressActivity list(String shown) {
        ExpressActivity list = Robolectric.buildActivity(ExpressActivity.class).setup().visible().get();
        // Waiting until the screen's texts contain the given string shows that the list has loaded
        // from the server.
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(list.getWindow().getDecorView()).contains(shown)));
        return list;
    }

    private static View row(Activity list, int position, int id) {
        RecyclerView rv = AreaTesting.find(list.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class);
        // getChildAt counts the laid-out children on screen, not adapter positions. Position 0 is
        // the top row only while the list is scrolled to its start.
        return rv.getChildAt(position).findViewById(id);
    }

    @Test
    public void anAppointmentIsStoredListedAndCancelled() {
        ExpressActivity list = list("顺丰速运|已到达");
        list.findViewById(R.id.text_right).performClick();
        Intent open = AreaTesting.started(AppointmentExpressActivity.class);
        // The add button opens the form with the int extra "value" set to 1.
        assertEquals(1, open.getIntExtra("value", 0));

        AppointmentExpressActivity form = Robolectric.buildActivity(AppointmentExpressActivity.class, open).setup().get();
        // The phone field is filled in advance from the signed-in user.
        assertEquals("13800000001", ((EditText) form.findViewById(R.id.mobile)).getText().toString());
        form.findViewById(R.id.company).performClick();
        ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The company list loads asynchronously into a dialog. The last entry is picked.
        assertTrue(Loopers.idleUntil(() -> companies.getAdapter() != null && companies.getAdapter().getCount() > 1));
        companies.performItemClick(null, companies.getAdapter().getCount() - 1, 0);
        assertEquals("京东物流", ((android.widget.TextView) form.findViewById(R.id.company)).getText().toString());
        ((EditText) form.findViewById(R.id.mobile)).setText("1380000");
        form.findViewById(R.id.submit).performClick();
        assertEquals("糟糕！请检查您的手机号码输入是否正确", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.mobile)).setText("13800000001");
        ((EditText) form.findViewById(R.id.express_no)).setText("JD0001");
        ((EditText) form.findViewById(R.id.note)).setText("下午取");
        form.findViewById(R.id.submit).performClick();
        assertTrue(Loopers.idleUntil(form::isFinishing));
        // A successful submit finishes the form and restarts the list with
        // FLAG_ACTIVITY_CLEAR_TOP. The test stands for that restart by building a new list screen.
        assertTrue((AreaTesting.started(ExpressActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        ExpressActivity fresh = list("京东物流|已预约");
        row(fresh, 0, R.id.btn_cancel_appointment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // After the cancel is confirmed, the appointment disappears from this list. A newly built
        // list checks that the server dropped it too.
        assertTrue(Loopers.idleUntil(() -> !AreaTesting.texts(fresh.getWindow().getDecorView()).contains("京东物流")));
        assertFalse(AreaTesting.texts(list("顺丰速运").getWindow().getDecorView()).contains("京东物流"));
    }

    /** A parcel opened from the list shows its progress; picking it up hands its sid back, and the list drops it. */
    @Test
    public void anArrivedParcelIsPickedUp() {
        ExpressActivity list = list("顺丰速运|已到达");
        row(list, 0, R.id.layout_item).performClick();
        // The row opens the form for a result, passing the parcel's sid.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("E-ZHANG-1", open.getStringExtra("expressSid"));

        ActivityController<AppointmentExpressActivity> opened = Robolectric.buildActivity(AppointmentExpressActivity.class, open);
        AppointmentExpressActivity form = opened.get();
        // The calling activity is set before setup, so it is already there when the form is
        // created.
        shadowOf(form).setCallingActivity(new ComponentName(list, ExpressActivity.class));
        opened.setup();
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(form.getWindow().getDecorView()).contains("SF1234567890")));
        form.findViewById(R.id.confirm).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_add).performClick();
        assertTrue(Loopers.idleUntil(form::isFinishing));
        // The result intent carries the same sid back, so the list can tell which parcel was
        // picked up.
        Intent back = shadowOf(form).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("E-ZHANG-1", back.getStringExtra("expressSid"));

        // The result is delivered by the test, and the list must then reload without the parcel.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, back);
        assertTrue(Loopers.idleUntil(() -> !AreaTesting.texts(list.getWindow().getDecorView()).contains("顺丰速运")));
    }
}
