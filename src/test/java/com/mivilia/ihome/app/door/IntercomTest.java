/*
 * Drives the video intercom from start to end. An incoming call is answered, the door is opened
 * remotely and the call is hung up, and each step must reach the StubServer as a device log and
 * appear on the call log screen. A second test calls a door from the intercom list. setUp logs the
 * intercom account in with the user that login returns, then binds the Bluetooth service. tearDown
 * exits the intercom model before stopping the server.
 */
package com.mivilia.ihome.app.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.doormaster.vphone.inter.DMVPhoneModel;
import com.mivilia.ihome.R;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntercomTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        DoorTesting.intercomLogin(DoorTesting.login());
        DoorTesting.bindDoorService();
    }

    @After
    public void tearDown() {
        DMVPhoneModel.exit();
        server.stop();
    }

    @Test
    public void doorCallIsAnsweredOpensTheDoorHangsUpAndIsLogged() {
        // incomingCall must report the call as ringing. The call screen is then built directly
        // with Robolectric.
        assertTrue(DMVPhoneModel.incomingCall("DM-LT-001", "南门可视对讲"));
        // the main screen opens the call screen on resume while a call is ringing
        CallVisualIntercomActivity call = Robolectric.buildActivity(CallVisualIntercomActivity.class).setup().get();
        assertEquals("南门可视对讲", ((TextView) call.findViewById(R.id.text_content)).getText().toString());
        call.findViewById(R.id.right_button).performClick();
        // Answering starts the video screen and finishes the call screen. Both are asserted before
        // the video screen is built from the started intent.
        Intent answered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VisualIntercomActivity.class.getName(), answered.getComponent().getClassName());
        assertTrue(call.isFinishing());

        // The video screen is built from the intent the call screen started, so it gets that
        // intent's extras.
        VisualIntercomActivity video = Robolectric.buildActivity(VisualIntercomActivity.class, answered).setup().get();
        video.findViewById(R.id.centre_button).performClick();
        assertEquals("开锁", ShadowToast.getTextOfLatestToast());
        video.findViewById(R.id.right_button).performClick();
        assertTrue(video.isFinishing());
        // Exactly three device-log posts are expected, one each for the call, the remote opening
        // and the hang-up. They are sent asynchronously, so the test waits for them.
        assertTrue(Loopers.idleUntil(() -> count(StubServer.requests(), "POST /doorcontroller/findDeviceLogsAdd") == 3));

        assertEquals(java.util.Arrays.asList("访客呼叫 南门可视对讲", "远程开门 南门可视对讲", "挂断 南门可视对讲"), records());
    }

    @Test
    public void callFromTheIntercomTabReachesTheDoor() {
        MyEntranceCardActivity activity = Robolectric.buildActivity(MyEntranceCardActivity.class).setup().get();
        RecyclerView visual = (RecyclerView) visualList(activity);
        // The intercom list loads asynchronously from the server, which has two intercom doors for
        // this user.
        assertTrue(Loopers.idleUntil(() -> visual.getAdapter() != null && visual.getAdapter().getItemCount() == 2));
        // Without a measure and layout pass the RecyclerView has bound no rows, and find would
        // return null.
        layout(visual);
        View name = DoorTesting.find(visual, TextView.class, "1栋可视对讲");
        ((View) name.getParent().getParent().getParent()).performClick();
        assertTrue(Loopers.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(VisualIntercomActivity.class.getName());
        }));
        // The device of the tapped row must become the model's current connection, which tells it
        // apart from the ringing door of the other test.
        assertEquals("DM-LT-002", DMVPhoneModel.getCurConnDevice().dev_sn);
    }

    /**
     * The container holds more than one RecyclerView. The intercom list is the second one found in
     * depth-first order, so changing the order of the lists in the layout changes which one this
     * returns.
     */
    private static View visualList(MyEntranceCardActivity activity) {
        List<RecyclerView> lists = new ArrayList<>();
        collect(activity.findViewById(R.id.container), lists);
        return lists.get(1);
    }

    /**
     * Recursion stops at a RecyclerView, so lists nested inside one are never collected.
     */
    private static void collect(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The entries the call log screen lists, oldest first. */
    private List<String> records() {
        VisualIntercomRecord screen = Robolectric.buildActivity(VisualIntercomRecord.class).setup().get();
        RecyclerView list = DoorTesting.find(screen.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class, null);
        // All entries of the one call are grouped under a single item of the log list.
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        layout(list);
        List<String> texts = new ArrayList<>();
        android.view.ViewGroup group = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_group);
        // The group's children are read from last to first to give oldest first. The group
        // therefore shows the newest entry at the top.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            texts.add(((TextView) group.getChildAt(i).findViewById(R.id.text_content)).getText().toString());
        }
        return texts;
    }

    /**
     * Counts exact string matches, so duplicate requests each add one.
     */
    private static int count(List<String> requests, String request) {
        int n = 0;
        for (String r : requests) {
            n += r.equals(request) ? 1 : 0;
        }
        return n;
    }

    /**
     * A fixed exact size of 1080 by 1920 gives the list room to bind all of its rows in one pass.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
