/*
 * Exercises the post detail page against a stub server that is started fresh for every test. open
 * builds the page for a post sid, advances the main looper past the page's delayed request, and
 * waits until the comment rows and the author's name are bound. row lays the ListView out and
 * climbs from a matching TextView to the list's direct child. send types into the reply box and
 * clicks send. Each test signs in before opening, because the delete controls and the post menu
 * differ between the post's owner and others.
 */
package com.mivilia.ihome.app.neighborhood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NeighborhoodDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The post page as the tab opens it, once the post and its comments are in. */
    private NeighborhoodDetailActivity open(String postSid, int comments) {
        // The sid travels as the postSid extra, and setup() takes the activity through create,
        // start and resume before anything is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NeighborhoodDetailActivity.class).putExtra("postSid", postSid);
        ActivityController<NeighborhoodDetailActivity> c = Robolectric.buildActivity(NeighborhoodDetailActivity.class, intent).setup();
        ListView list = (ListView) c.get().findViewById(R.id.list);
        // The page asks for the post 300 ms after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Header rows are subtracted so that only comment rows are counted, e.g. 2 for P-1. The
        // name check keeps the wait going until the post itself is bound, not only its comments.
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == comments
                && ((TextView) c.get().findViewById(R.id.name)).length() > 0));
        return c.get();
    }

    /** The comment row that shows this text. */
    private static View row(Activity page, String text) {
        ListView list = (ListView) page.findViewById(R.id.list);
        // The width is exact at 1080 and the list is laid out at its own measured height, so rows
        // exist as child views before the text lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        TextView found = Neighbors.text(list, text);
        // Returns null when no shown view carries the text, so callers can assert that a comment
        // has gone.
        if (found == null) {
            return null;
        }
        View v = found;
        // The matched TextView may sit deep inside a row layout; walking up until the list itself
        // is the parent yields the whole row, whose click and delete button the tests use.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void send(Activity page, String text) {
        ((TextView) page.findViewById(R.id.emojicon_edit_text)).setText(text);
        page.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void showsThePostAndItsCommentsAndRepliesToAComment() {
        Neighbors.signIn(Neighbors.ZHANG);
        NeighborhoodDetailActivity page = open("P-1", 2);
        assertEquals("李娜", ((TextView) page.findViewById(R.id.name)).getText().toString());
        assertEquals("#求助#谁家有梯子可以借用一下？", ((TextView) page.findViewById(R.id.emojiconTextView)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_praise).getVisibility());

        // Clicking this reply row aims the next send at its author, and the input's hint shows
        // that target.
        row(page, "回复张伟：太感谢了！").performClick();
        assertEquals("回复李娜：", ((TextView) page.findViewById(R.id.emojicon_edit_text)).getHint().toString());
        send(page, "不客气");
        assertTrue(Loopers.idleUntil(() -> row(page, "回复李娜：不客气") != null));
        // The count label reads 3: the two comments the page opened with plus the reply just sent.
        assertEquals("回复 3", ((TextView) Neighbors.text(page.findViewById(R.id.list), "回复 3")).getText().toString());

        // Input of spaces only is refused with a toast and not sent.
        send(page, "   ");
        assertEquals("您还没写评论内容哦，请输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDraftReplySurvivesLeavingThePostAndIsSentToItsTarget() {
        Neighbors.signIn(Neighbors.ZHANG);
        NeighborhoodDetailActivity page = open("P-1", 2);
        row(page, "回复张伟：太感谢了！").performClick();
        ((TextView) page.findViewById(R.id.emojicon_edit_text)).setText("梯子在楼下");
        // Leaving by the back button without sending must keep the typed text for this post.
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());

        // A new page for the same sid shows the kept draft, and sending it without clicking a row
        // again still posts it as a reply to the earlier target.
        NeighborhoodDetailActivity again = open("P-1", 2);
        assertEquals("梯子在楼下", ((TextView) again.findViewById(R.id.emojicon_edit_text)).getText().toString());
        again.findViewById(R.id.btn_send).performClick();
        assertTrue(Loopers.idleUntil(() -> row(again, "回复李娜：梯子在楼下") != null));

        // Once sent, the draft is gone.
        NeighborhoodDetailActivity third = open("P-1", 3);
        // open waits for 3 comments here because the reply sent above is now held by the server
        // alongside the two that were there before.
        assertEquals("", ((TextView) third.findViewById(R.id.emojicon_edit_text)).getText().toString());
    }

    @Test
    public void theOwnerDeletesHerCommentAndThenHerPost() {
        Neighbors.signIn(Neighbors.LI);
        NeighborhoodDetailActivity page = open("P-1", 2);
        // The delete control is GONE on a comment that is not the signed-in resident's and present
        // on her own reply, which the next line clicks.
        assertEquals(View.GONE, row(page, "我有，下午给你送过去").findViewById(R.id.text_comment_delete).getVisibility());
        row(page, "回复张伟：太感谢了！").findViewById(R.id.text_comment_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        assertTrue(Loopers.idleUntil(() -> row(page, "回复张伟：太感谢了！") == null));
        // Only the chosen comment is removed; the other stays.
        assertNotNull(row(page, "我有，下午给你送过去"));

        page.findViewById(R.id.menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_delete).performClick();
        assertTrue(Loopers.idleUntil(page::isFinishing));
        // The result carries the sid under PostSid, a key whose case differs from the postSid
        // extra the page was opened with.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("P-1", shadowOf(page).getResultIntent().getStringExtra("PostSid"));

        // Reopening the deleted post must end in a not-found toast, so the deletion reached the
        // server and not only the screen.
        Robolectric.buildActivity(NeighborhoodDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NeighborhoodDetailActivity.class).putExtra("postSid", "P-1")).setup();
        // The same 300 ms advance as in open lets the page's delayed request fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Loopers.idleUntil(() -> "帖子不存在".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void othersSeeNoDeleteOnThePostMenu() {
        Neighbors.signIn(Neighbors.ZHANG);
        NeighborhoodDetailActivity page = open("P-1", 2);
        page.findViewById(R.id.menu).performClick();
        // For someone who is not the author, the menu dialog still has the delete item, but it is
        // GONE.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.text_delete).getVisibility());
        // row gives null for text that no shown view has.
        assertNull(row(page, "nothing"));
    }
}
