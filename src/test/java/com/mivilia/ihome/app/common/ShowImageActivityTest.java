/*
 * Tests picking a picture on the report screen and then deleting it from its preview. The first
 * grid cell opens a picture-source dialog, and the album result adds the picked file to the grid.
 * Tapping the picture opens ShowImageActivity, whose delete finishes with the picture's path so
 * the grid can drop it. Residents.deviceStorage is called in setUp before the picture file is
 * made.
 */
package com.mivilia.ihome.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.personalCenter.ReportUserActivity;
import com.mivilia.ihome.app.personalCenter.Residents;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
        Residents.deviceStorage();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPickedPictureIsPreviewedAndItsDeleteRemovesItFromTheGrid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportUserActivity.class).putExtra("ownerSid", Residents.LI);
        ReportUserActivity report = Robolectric.buildActivity(ReportUserActivity.class, intent).setup().get();
        GridView grid = report.findViewById(R.id.grid_view);
        // With no pictures yet, the only cell is at position 0, and clicking it opens the
        // picture-source dialog.
        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(report).getNextStartedActivity();
        shadowOf(report).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Residents.picture("photo.png"))));
        // After one pick the grid holds two cells with the picture at position 0, so the next
        // click at 0 opens the preview instead of the dialog.
        assertEquals(2, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        Intent show = shadowOf(report).getNextStartedActivity();
        String path = show.getStringExtra("path");
        // The path is passed as the assertion message so that a failure shows which path the
        // preview received.
        assertTrue(path, path.contains("storage"));
        ShowImageActivity preview = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get();
        View delete = preview.findViewById(R.id.image_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertTrue(preview.isFinishing());
        assertEquals(path, shadowOf(preview).getResultIntent().getStringExtra("path"));

        // The preview's result is delivered to the report screen by hand with the same intent; the
        // grid must shrink back to one cell.
        shadowOf(report).receiveResult(show, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());
    }

}
