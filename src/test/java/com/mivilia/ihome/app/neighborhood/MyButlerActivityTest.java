/*
 * Opens the steward page for ST-1 as a signed-in resident and likes the steward with a comment
 * through the praise dialog. It then opens the page again to see the raised count and the comment
 * loaded from StubServer. open builds the page from an intent carrying the steward and owner sids.
 * It waits until the name text is filled, which marks the first reply.
 */
package com.mivilia.ihome.app.neighborhood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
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
public class MyButlerActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Neighbors.signIn(Neighbors.ZHANG);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MyButlerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyButlerActivity.class)
                .putExtra("stewardSid", "ST-1").putExtra("fullOwnerSid", Neighbors.ZHANG);
        MyButlerActivity page = Robolectric.buildActivity(MyButlerActivity.class, intent).setup().get();
        // Waiting for a non-empty name keeps the assertions below from reading the page before the
        // reply is bound.
        assertTrue(Loopers.idleUntil(() -> ((TextView) page.findViewById(R.id.text_name)).length() > 0));
        return page;
    }

    @Test
    public void theStewardIsLikedWithAComment() {
        MyButlerActivity page = open();
        assertEquals("王管家", ((TextView) page.findViewById(R.id.text_name)).getText().toString());
        assertEquals("今年获得36个赞", ((TextView) page.findViewById(R.id.text_praise)).getText().toString());

        page.findViewById(R.id.imaget_praise).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("修水管很及时");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The request log shows the like was posted, and waiting for it keeps the second open from
        // racing the write.
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /room/likeSteward")));

        // Opened again, the page counts the like and lists the comment under the steward.
        MyButlerActivity again = open();
        // The count goes from 36 to 37 only if the server stored the like, since the second page
        // loads everything fresh.
        assertEquals("今年获得37个赞", ((TextView) again.findViewById(R.id.text_praise)).getText().toString());
        View comments = again.findViewById(R.id.frame_layout);
        assertTrue(Loopers.idleUntil(() -> Neighbors.text(comments, "修水管很及时") != null));
    }
}
