/*
 * Follows a new post from the tab's post button, through the category dialog and the composer, to
 * the reloaded list. The picture comes from a result handed to the composer for the image selector
 * intent. It also checks that a post with no content is refused. Categories are loaded through
 * NeighborhoodPostTypeLoad before the tab is built. The compose intent is taken from the host and
 * later given back to it with RESULT_OK, and tearDown clears the fragment's static instance field
 * as the tab test does.
 */
package com.mivilia.ihome.app.neighborhood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.imageSelector.MultiImageSelectorActivity;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NeighborhoodPostActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        Neighbors.signIn(Neighbors.ZHANG);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(NeighborhoodFragment.class, "instance", null);
        server.stop();
    }

    @Test
    public void aPostWithAPictureIsWrittenInTheChosenCategoryAndListed() throws Exception {
        // The life tab loads the categories when the main screen starts.
        NeighborhoodPostTypeLoad.getInstance(RuntimeEnvironment.getApplication());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NeighborhoodFragment tab = NeighborhoodFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView posts = Neighbors.all(tab.getView(), RecyclerView.class).get(0);
        assertTrue(Loopers.idleUntil(() -> posts.getAdapter().getItemCount() == 2));

        tab.getView().findViewById(R.id.home_post).performClick();
        // The category chooser is a dialog, so its RecyclerView is searched from the dialog
        // window's decor view and not from the activity's view.
        RecyclerView categories = Neighbors.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).get(0);
        assertTrue(Loopers.idleUntil(() -> Neighbors.text(categories, "邻里互助") != null));
        ((View) Neighbors.text(categories, "邻里互助").getParent()).performClick();
        // Clicking the category's row, the parent of its label, starts the composer. That intent
        // is kept both to build the composer and to hand the result back to the host later.
        Intent compose = shadowOf(host).getNextStartedActivity();

        NeighborhoodPostActivity composer = Robolectric.buildActivity(NeighborhoodPostActivity.class, compose).setup().get();
        assertEquals("「邻里互助」", ((TextView) composer.findViewById(R.id.text_category)).getText().toString());
        GridView grid = (GridView) composer.findViewById(R.id.grid_view);
        // A click at position 0 of the grid starts the image selector.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(composer).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The selector's answer carries file paths under select_result; one path makes the grid
        // show 2 cells.
        shadowOf(composer).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picture()));
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) composer.findViewById(R.id.edit_content)).setText("谁家有打气筒？");
        // The right-hand toolbar text sends the post, and the composer finishes once the send is
        // done.
        composer.findViewById(R.id.text_right).performClick();
        assertTrue(Loopers.idleUntil(composer::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Delivering RESULT_OK for the compose intent makes the tab reload, after which the new
        // post is the third row.
        shadowOf(host).receiveResult(compose, Activity.RESULT_OK, null);
        assertTrue(Loopers.idleUntil(() -> posts.getAdapter().getItemCount() == 3));
        assertNotNull(Neighbors.text(tab.getView(), "「邻里互助」"));
        // Keeps only recorded requests that equal POST / exactly and requires one of them, so the
        // single picture is uploaded once.
        String[] uploads = StubServer.requests().stream().filter(r -> r.equals("POST /")).toArray(String[]::new);
        assertEquals(1, uploads.length);
    }

    @Test
    public void anEmptyPostIsRefused() {
        // Built with no intent and so no category, the composer refuses to send empty content,
        // shows a toast and stays open.
        NeighborhoodPostActivity composer = Robolectric.buildActivity(NeighborhoodPostActivity.class).setup().get();
        composer.findViewById(R.id.text_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(!composer.isFinishing());
    }

    /**
     * Writes a 64 by 48 PNG into the app's cache dir and returns its absolute path in a list, the
     * shape the select_result extra takes.
     */
    private static ArrayList<String> picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ladder.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(file.getAbsolutePath());
        return list;
    }
}
