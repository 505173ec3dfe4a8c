/*
 * Tests the screen showing another resident's profile. It runs against a StubServer with the user
 * signed in through SignIn.zhang(). Screens are built with an ownerSid extra and treated as loaded
 * once the nickname text is non-empty. Follow and unfollow are checked for persistence by opening
 * a fresh screen for the same sid. Reporting is followed into ReportUserActivity, where a picture
 * is picked and a submit is retried after the server is stopped. The last test shows that counters
 * open nothing when the profile never loads. Any test that stops the server starts a new one and
 * stores it in the field, so tearDown always has a running server to stop.
 */
package com.mivilia.ihome.app.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.ihome.R;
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

@RunWith(RobolectricTestRunner.class)
public class OtherPersonalDetailActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As a post's avatar opens it: another resident's sid. */
    private OtherPersonalDetailActivity open(String ownerSid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonalDetailActivity.class).putExtra("ownerSid", ownerSid);
        OtherPersonalDetailActivity screen = Robolectric.buildActivity(OtherPersonalDetailActivity.class, intent).setup().get();
        TextView nickname = screen.findViewById(R.id.text_nick_name);
        // Waiting for a non-empty nickname is the sign that the profile request has returned. If
        // it never fills, idleUntil returns false and the assertion fails.
        assertTrue(Loopers.idleUntil(() -> nickname.length() > 0));
        return screen;
    }

    @Test
    public void profileShowsAndFollowIsStored() {
        OtherPersonalDetailActivity screen = open(Residents.LI);
        assertEquals("李娜", ((TextView) screen.findViewById(R.id.text_nick_name)).getText().toString());
        assertEquals("教师", ((TextView) screen.findViewById(R.id.text_job)).getText().toString());
        TextView follow = screen.findViewById(R.id.text_attention_follow);
        assertEquals("关注她", follow.getText().toString());
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        // The follow label hides once the follow is accepted.
        assertTrue(Loopers.idleUntil(() -> follow.getVisibility() == View.GONE));

        OtherPersonalDetailActivity again = open(Residents.LI);
        // A fresh screen still hides the label, which shows the follow was stored on the server
        // rather than only in the first screen.
        assertEquals(View.GONE, again.findViewById(R.id.text_attention_follow).getVisibility());
        // The fans counter text begins with the count and a newline, so one follower reads as
        // "1\n…".
        assertTrue(((TextView) again.findViewById(R.id.text_fans)).getText().toString().startsWith("1\n"));
        again.findViewById(R.id.text_post).performClick();
        Intent posts = Residents.started("MyPostActivity");
        assertEquals(Residents.LI, posts.getStringExtra("ownerSid"));
        // The posts screen gets the resident's sid and the gender word used in the follow label.
        assertEquals("她", posts.getStringExtra("gender"));

        // the menu's sheet unfollows
        shadowOf(again).clickMenuItem(R.id.btb_report_user);
        // A fresh screen must also show the label again, confirming the unfollow reached the
        // server.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_follow).performClick();
        assertTrue(Loopers.idleUntil(() -> again.findViewById(R.id.text_attention_follow).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, open(Residents.LI).findViewById(R.id.text_attention_follow).getVisibility());
    }

    @Test
    public void reportOpensTheReportScreenWhichStoresTheReportWithItsPicture() throws Exception {
        OtherPersonalDetailActivity screen = open(Residents.LI);
        shadowOf(screen).clickMenuItem(R.id.btb_report_user);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_report).performClick();
        Intent intent = Residents.started("ReportUserActivity");
        assertEquals(Residents.LI, intent.getStringExtra("ownerSid"));

        Residents.deviceStorage();
        ReportUserActivity report = Robolectric.buildActivity(ReportUserActivity.class, intent).setup().get();
        shadowOf(report).clickMenuItem(R.id.menu_submit);
        // An empty submit is refused with a toast and does not finish the screen.
        assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());

        GridView grid = report.findViewById(R.id.grid_view);
        // Clicking cell 0 opens the picture-source dialog. Its album button starts a picker, and
        // the picked file is delivered back as that picker's result.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(report).getNextStartedActivity();
        shadowOf(report).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Residents.picture("ad.png"))));
        // After the picked picture the grid holds two cells.
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) report.findViewById(R.id.edit_content)).setText("发布广告");
        // a submit that cannot reach the server can be sent again
        server.stop();
        shadowOf(report).clickMenuItem(R.id.menu_submit);
        assertTrue(Loopers.idleUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // The new server is stored in the field so tearDown stops this one.
        server = StubServer.start();
        shadowOf(report).clickMenuItem(R.id.menu_submit);

        assertTrue(Loopers.idleUntil(report::isFinishing));
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        String stored = StubServer.reportsOn(Residents.LI).get(0);
        // The stored report is the typed content, a space, then a bracketed name beginning with
        // "report_" for the uploaded picture.
        assertTrue(stored, stored.matches("发布广告 \\[report_.+\\]"));
    }

    @Test
    public void countersOpenNothingBeforeTheProfileLoads() {
        // With the server stopped before the screen is built, the profile never loads, and the
        // toast that appears marks the failed load.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPersonalDetailActivity.class).putExtra("ownerSid", Residents.LI);
        OtherPersonalDetailActivity screen = Robolectric.buildActivity(OtherPersonalDetailActivity.class, intent).setup().get();
        assertTrue(Loopers.idleUntil(() -> ShadowToast.getLatestToast() != null));
        screen.findViewById(R.id.text_fans).performClick();
        // Clicking the fans counter starts nothing while no profile is loaded.
        assertNull(Residents.started("MyFansActivity"));
        assertFalse(screen.isFinishing());
        // The server is started again so tearDown has one to stop.
        server = StubServer.start();
    }
}
