/*
 * Drives the event detail screen through its comment, share, service and map flows under
 * Robolectric, against a stub server started fresh for each test. setUp starts the server, logs a
 * resident in, opens the detail activity for event "A-1" and waits until its title is filled, so
 * every test begins with the event data loaded; tearDown stops the server. Screens the detail page
 * launches are built by hand from the intents it recorded, and their results are handed back with
 * receiveResult. commentRow reads the comment adapter directly, so rows outside the visible area
 * still count.
 */
package com.mivilia.ihome.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.mivilia.ihome.R;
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
public class EventActionsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test sees its own server state.
     */
    private StubServer server;
    private HomeActiveDetailActivity detail;

    @Before
    public void setUp() {
        server = StubServer.start();
        LoggedInResident.zhang(RuntimeEnvironment.getApplication());
        Intent card = new Intent(RuntimeEnvironment.getApplication(), HomeActiveDetailActivity.class).putExtra("activitySid", "A-1");
        detail = Robolectric.buildActivity(HomeActiveDetailActivity.class, card).setup().get();
        TextView title = detail.findViewById(R.id.text_expand_title);
        // Loading is asynchronous. Waiting for a non-empty title makes later clicks act on loaded
        // event data, and the assertion fails setUp if the data never arrives.
        assertTrue(Loopers.idleUntil(() -> title.getText().length() > 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The comment's row as the list binds it (the list may sit below the fold), or null. */
    @SuppressWarnings("unchecked")
    private View commentRow(String text) {
        RecyclerView comments = detail.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = comments.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a fresh holder for every position instead of reading laid-out
            // children, because RecyclerView only lays out the rows that fit; a comment further
            // down would otherwise be missed.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(comments, adapter.getItemViewType(i));
            adapter.onBindViewHolder(row, i);
            if (text.equals(((TextView) row.itemView.findViewById(R.id.comment_emojiconTextView)).getText().toString())) {
                return row.itemView;
            }
        }
        // Returning null rather than throwing lets callers poll both for a row to appear and for
        // it to disappear.
        return null;
    }

    @Test
    public void commentDraftIsKeptThenPostedShownAndDeleted() {
        detail.findViewById(R.id.text_add_comment).performClick();
        Intent write = shadowOf(detail).getNextStartedActivityForResult().intent;
        HomeActivePostCommentActivity draft = Robolectric.buildActivity(HomeActivePostCommentActivity.class, write).setup().get();
        ((EditText) draft.findViewById(R.id.app_compat_edit)).setText("孩子玩得很开心");
        // Pressing back with typed text raises a dialog, and its save button must finish the
        // screen while keeping the draft.
        draft.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save).performClick();
        assertTrue(draft.isFinishing());
        // Built from the same intent as the draft screen, so the restored text can only come from
        // what the save step stored.
        HomeActivePostCommentActivity post = Robolectric.buildActivity(HomeActivePostCommentActivity.class, write).setup().get();
        assertEquals("孩子玩得很开心", ((EditText) post.findViewById(R.id.app_compat_edit)).getText().toString());
        post.findViewById(R.id.text_right).performClick();
        assertTrue(Loopers.idleUntil(post::isFinishing));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

        // The detail page never gets the posting screen's result on its own; handing it over with
        // RESULT_OK is what makes the comment list reload.
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, shadowOf(post).getResultIntent());
        assertTrue(Loopers.idleUntil(() -> commentRow("孩子玩得很开心") != null));
        View mine = commentRow("孩子玩得很开心").findViewById(R.id.text_comment_delete);
        // The delete control is shown on this row because the logged-in resident wrote the
        // comment.
        assertEquals(View.VISIBLE, mine.getVisibility());
        mine.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // Waits until no bound row carries the text, so the test confirms the comment left the
        // adapter's data, not just that a view was hidden.
        assertTrue(Loopers.idleUntil(() -> commentRow("孩子玩得很开心") == null));
    }

    @Test
    public void eventIsSharedItsServicesListedAndShownOnTheMap() {
        detail.findViewById(R.id.text_right).performClick();
        // The share button opens a dialog, and its neighbour entry starts the share screen whose
        // recorded intent is built into an activity below.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_neighbor).performClick();
        ShareToNeighborActivity share = Robolectric.buildActivity(ShareToNeighborActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("社区亲子运动会", ((TextView) share.findViewById(R.id.text_active_name)).getText().toString());
        ((EditText) share.findViewById(R.id.edit)).setText("一起来参加吧");
        share.findViewById(R.id.text_right).performClick();
        assertTrue(Loopers.idleUntil(share::isFinishing));
        // StubServer.requests holds method-and-path strings, so this checks that the share was
        // actually posted.
        assertTrue(StubServer.requests().contains("POST /neighbor/share"));

        detail.findViewById(R.id.relativeLayout_service_item).performClick();
        ServiceItemActivity services = Robolectric.buildActivity(ServiceItemActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Two service entries are expected for event A-1 from the stub server.
        assertEquals(2, ((ViewGroup) services.findViewById(R.id.flex_box_layout)).getChildCount());

        detail.findViewById(R.id.text_activity_place).performClick();
        HomeActiveLocationMapActivity map = Robolectric.buildActivity(HomeActiveLocationMapActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // One marker is expected on the map, for the event's place.
        assertEquals(1, ((MapView) map.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().size());
    }
}
