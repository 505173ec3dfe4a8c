/*
 * Drives the my-posts screen against a fresh stub server with the LI resident signed in. It finds
 * the RecyclerView under each of the two tab fragments and waits for one row in each. It then
 * deletes the reply through its row button and confirm dialog, and after that the post the same
 * way. The activity is built only after setUp has started the server and signed in, so it sees
 * that user from its first load.
 */
package com.mivilia.ihome.app.neighborhood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.neighborhood.fragment.MyPostFragment;
import com.mivilia.ihome.app.neighborhood.fragment.ReplyPostFragment;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPostActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Neighbors.signIn(Neighbors.LI);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Looks through the fragments the activity's manager holds for the first one that is an
     * instance of tab, and returns the first RecyclerView under its view. If no fragment matches,
     * the AssertionError carries the tab's simple name, so a failure says which tab was missing.
     */
    private static RecyclerView list(MyPostActivity page, Class<? extends Fragment> tab) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return Neighbors.all(f.getView(), RecyclerView.class).get(0);
            }
        }
        throw new AssertionError(tab.getSimpleName());
    }

    /**
     * A RecyclerView creates row views only when it is laid out, so it is measured and laid out at
     * 1080 by 4000 before position 0 is looked up. findViewByPosition gives null when no row 0 has
     * been laid out.
     */
    private static View firstRow(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void myReplyAndThenMyPostAreDeletedFromMyLists() {
        MyPostActivity page = Robolectric.buildActivity(MyPostActivity.class).setup().get();
        assertEquals("我的贴子", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView posts = list(page, MyPostFragment.class);
        RecyclerView replies = list(page, ReplyPostFragment.class);
        // Both counts must reach 1 within the wait; assertTrue fails the test if idleUntil gives
        // up first.
        assertTrue(Loopers.idleUntil(() -> posts.getAdapter().getItemCount() == 1 && replies.getAdapter().getItemCount() == 1));

        // The reply goes first, and its list must drop to zero before the post is touched, so each
        // deletion is checked on its own.
        firstRow(replies).findViewById(R.id.image_btn_delete).performClick();
        // The row button only opens a confirm dialog; nothing is deleted until the dialog's own
        // delete button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        assertTrue(Loopers.idleUntil(() -> replies.getAdapter().getItemCount() == 0));

        View post = firstRow(posts);
        assertTrue(Neighbors.text(post, "李娜") != null);
        post.findViewById(R.id.image_btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        assertTrue(Loopers.idleUntil(() -> posts.getAdapter().getItemCount() == 0));
    }
}
