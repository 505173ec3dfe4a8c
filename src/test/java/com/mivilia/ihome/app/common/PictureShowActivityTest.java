/*
 * Checks the full-screen picture viewer as reached from a neighbourhood post. A signed-in user is
 * written directly through UserInfoHelper, and the post detail loads a seeded post with two
 * pictures. Tapping the second picture starts the viewer. The viewer must open on that picture,
 * show its position, fetch its file from the stub server, follow page changes and close on a tap.
 */
package com.mivilia.ihome.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.neighborhood.NeighborhoodDetailActivity;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PictureShowActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        UserInfoTo user = new UserInfoTo();
        user.setSid("U-ZHANG");
        // The user record and the logged-in flag are written straight into UserInfoHelper instead
        // of going through a sign-in flow.
        UserInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateUser(user);
        UserInfoHelper.getInstance(RuntimeEnvironment.getApplication()).updateLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPostsSecondPictureOpensAtTwoOfTwo() {
        // the neighbourhood list opens a post with its sid; the seed's P-1 has two pictures
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NeighborhoodDetailActivity.class).putExtra("postSid", "P-1");
        NeighborhoodDetailActivity post = Robolectric.buildActivity(NeighborhoodDetailActivity.class, open).setup().get();
        ViewGroup pictures = post.findViewById(R.id.viewGroup);
        // the screen asks for the post 300 ms after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Loopers.idleUntil(() -> pictures.getChildCount() == 2));

        // Index 1 is the second picture, so the viewer must open at current item 1, labelled 2/2.
        pictures.getChildAt(1).performClick();
        Intent intent = shadowOf(post).getNextStartedActivity();
        assertEquals(PictureShowActivity.class.getName(), intent.getComponent().getClassName());
        PictureShowActivity show = Robolectric.buildActivity(PictureShowActivity.class, intent).setup().get();

        ViewPager pager = show.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) show.findViewById(R.id.text_index)).getText().toString());
        // Waits until the stub server has logged a request for the second picture's file.
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("GET /files/post_2.png")));

        // The label is checked right after setCurrentItem without idling, so it must update inside
        // the page-change callback.
        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) show.findViewById(R.id.text_index)).getText().toString());
        // tapping the picture closes the viewer
        pager.getChildAt(0).performClick();
        // Checked without waiting, so the tap must call finish directly.
        assertTrue(show.isFinishing());
    }
}
