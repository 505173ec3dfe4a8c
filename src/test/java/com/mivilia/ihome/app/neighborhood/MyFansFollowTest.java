/*
 * Checks the fans and follow lists against StubServer. A resident's fans list shows a follow
 * button on each row, and following someone changes the button and survives reloading the list.
 * The search dialog filters rows by the typed text. A second test signs in as another resident and
 * opens a follow list whose owner and title come from intent extras. followButton waits until a
 * row shows the nickname, then climbs to that row and returns its add_follow view.
 */
package com.mivilia.ihome.app.neighborhood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFansFollowTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The follow button of the row that shows this nickname, once the list shows it. */
    private static TextView followButton(View root, String nickname) {
        assertTrue(Loopers.idleUntil(() -> Neighbors.text(root, nickname) != null));
        View row = Neighbors.text(root, nickname);
        // Climbing stops at the first RecyclerView parent, so the view returned is that list's
        // direct child, the row itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return (TextView) row.findViewById(R.id.add_follow);
    }

    @Test
    public void myFansAreListedFollowedBackAndSearched() {
        Neighbors.signIn(Neighbors.ZHANG);
        Activity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        View screen = fans.getWindow().getDecorView();
        assertEquals("我的粉丝", ((TextView) fans.findViewById(R.id.text_title)).getText().toString());
        assertEquals("加关注", followButton(screen, "李娜").getText().toString());

        followButton(screen, "李娜").performClick();
        // contentEquals compares against the CharSequence from getText directly, without needing a
        // String.
        assertTrue(Loopers.idleUntil(() -> "已关注".contentEquals(followButton(screen, "李娜").getText())));
        // The stand-in kept it: the list, loaded again, shows 李娜 followed.
        View again = Robolectric.buildActivity(MyFansActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(Loopers.idleUntil(() -> "已关注".contentEquals(followButton(again, "李娜").getText())));

        fans.findViewById(R.id.layout_auto_search).performClick();
        // The search box lives in a dialog, so rows are looked up under the dialog's decor view
        // rather than the activity's.
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.edit_search)).setText("李");
        assertNotNull(followButton(search, "李娜"));
        ((EditText) search.findViewById(R.id.edit_search)).setText("王");
        // The count is read with no wait after the text changes, so the empty result must already
        // be there when setText returns.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void anotherResidentsFollowsAreListedAndFollowed() {
        Neighbors.signIn(Neighbors.LI);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFollowActivity.class)
                .putExtra("ownerSid", Neighbors.ZHANG).putExtra("gender", "他");
        Activity follows = Robolectric.buildActivity(MyFollowActivity.class, intent).setup().get();
        View screen = follows.getWindow().getDecorView();
        assertEquals("他的关注", ((TextView) follows.findViewById(R.id.text_title)).getText().toString());
        assertEquals("加关注", followButton(screen, "兰亭小编").getText().toString());

        followButton(screen, "兰亭小编").performClick();
        assertTrue(Loopers.idleUntil(() -> "已关注".contentEquals(followButton(screen, "兰亭小编").getText())));
    }
}
