/*
 * Runs the message list screen for a signed-in resident against StubServer, which serves three
 * messages. The tests tap, delete and filter by category, and check both the screen and what the
 * server keeps. stored() reads the server's copy by calling findUserMessageList through the app's
 * own ApiClient. row finds a message row by its topic text after forcing a tall layout. setUp
 * waits until the adapter holds all three rows.
 */
package com.mivilia.ihome.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.mivilia.common.api.ApiClient;
import com.mivilia.common.api.UserApi;
import com.mivilia.ihome.R;
import com.mivilia.ihome.app.personalCenter.Residents;
import com.mivilia.ihome.infrastructure.MessageTo;
import com.mivilia.ihome.module.owner.UserMessageFindParam;
import com.mivilia.ihome.module.owner.UserMessageTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;
import com.mivilia.ihome.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    private StubServer server;
    private MessageActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
        screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The list the adapter fills is the first RecyclerView found inside the pull-to-load
        // container.
        list = Residents.all(screen.findViewById(R.id.pullLoadMoreRecyclerView), RecyclerView.class).get(0);
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 3));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The message row whose topic is this. */
    private View row(String topic) {
        // each row shows its topic and text: lay the list out tall enough for every row to be bound
        Loopers.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 4000);
            return Residents.text(list, topic) != null;
        });
        View v = Residents.text(list, topic);
        // Climbs from the topic text up to the list's direct child, the row view that holds the
        // tip image, the card and the delete layout.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The user's messages as the stand-in keeps them. */
    private static List<UserMessageTo> stored() {
        UserMessageFindParam param = new UserMessageFindParam();
        param.setUserSid(Residents.ZHANG);
        param.setApartmentSid("APT-LANTING");
        param.setTypes(new ArrayList<>());
        // Residents.reply turns the callback-style API call into its MessageTo reply, so the check
        // reads the server's copy rather than the adapter's.
        return Residents.<MessageTo<List<UserMessageTo>>>reply(cb -> ApiClient.create(UserApi.class).findUserMessageList(param, cb)).getData();
    }

    @Test
    public void aTappedMessageOpensItsScreenAndIsStoredAsRead() {
        View notice = row("社区公告");
        // The unread tip shows before the tap; afterwards the server stores M-1 with status 1 and
        // the tip hides.
        assertEquals(View.VISIBLE, notice.findViewById(R.id.image_msg_tip).getVisibility());

        notice.findViewById(R.id.card_view).performClick();

        // The row opens NoticeDetailActivity with sid N-2, the notice's id, which differs from the
        // message id M-1 marked read below.
        assertEquals("N-2", Residents.started("NoticeDetailActivity").getStringExtra("sid"));
        assertTrue(Loopers.idleUntil(() -> stored().stream().anyMatch(m -> m.getMsgSid().equals("M-1") && m.getStatus() == 1)));
        // row lays the list out again on every poll, so the rebound row reflects the new read
        // status.
        assertTrue(Loopers.idleUntil(() -> row("社区公告").findViewById(R.id.image_msg_tip).getVisibility() == View.GONE));
    }

    @Test
    public void aDeletedMessageIsGoneFromTheServer() {
        row("快递").findViewById(R.id.layout_delete).performClick();
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        // Checking the server confirms that the delete request was sent, not only that the row
        // left the adapter.
        assertTrue(stored().stream().noneMatch(m -> m.getMsgSid().equals("M-2")));
    }

    @Test
    public void theCategoryFilterListsOnlyThatTypeAndKeepsTheScreenOpen() throws Exception {
        screen.findViewById(R.id.text_right).performClick();
        // The popup has no public accessor, so the private mPopupWindow field is read by
        // reflection.
        Field f = MessageActivity.class.getDeclaredField("mPopupWindow");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(screen);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        RecyclerView categories = content.findViewById(R.id.recycler_view);
        // The filter offers ten categories; choosing one and confirming closes the popup and
        // reloads the list with that type only.
        assertEquals(10, categories.getAdapter().getItemCount());
        Loopers.idleUntil(() -> Residents.text(categories, "账单") != null);
        Residents.text(categories, "账单").performClick();
        content.findViewById(R.id.text_confirm).performClick();

        assertFalse(popup.isShowing());
        assertFalse(screen.isFinishing());
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        assertNotNull(Residents.text(list, "您有新的物业账单"));
        assertNull(Residents.text(list, "社区公告"));
    }
}
