/*
 * Walks a whole-rent listing through its life: it is published from the board with a photo and a
 * description, shown in the board list, opened for editing and taken down. setUp starts the stub
 * server and signs a resident in, and tearDown stops the server. Robolectric does not launch
 * activities itself, so each screen is built by hand from the intent the previous one started, and
 * results are fed back with receiveResult. photo places a real PNG file in a temporary external
 * storage directory, and fill sets a field's text directly.
 */
package com.mivilia.ihome.app.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.module.house.HouseTo;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HouseListingTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        LoggedInResident.zhang(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A picture in the phone's storage, as the album hands it over (device paths hold "storage"). */
    private static File photo() throws IOException {
        File storage = Files.createTempDirectory("storage-emulated-0").toFile();
        // Pointing Robolectric's external storage at the temp directory and marking it mounted
        // lets code that checks the storage state accept the file.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(storage, "house.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64 by 48 ARGB bitmap is compressed to PNG, so the file is a decodable image rather
            // than empty bytes; PNG ignores the quality value of 100.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Sets the text straight on the view; if the view is an EditText, its text watchers fire as
     * they would for typing.
     */
    private static void fill(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void wholeRentIsPublishedWithAPhotoShownEditedAndTakenDown() throws IOException {
        MyRoomProductionActivity board = Robolectric.buildActivity(MyRoomProductionActivity.class).setup().get();
        board.findViewById(R.id.publish).performClick();
        PublishInformationActivity choose = Robolectric.buildActivity(PublishInformationActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        choose.findViewById(R.id.rl_whole_rent).performClick();
        PublishPerfectWholeRentActivity form = Robolectric.buildActivity(PublishPerfectWholeRentActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        // Publishing with nothing filled in must be refused by a toast before any field is set.
        form.findViewById(R.id.btn_publish).performClick();
        assertEquals("户型还空着没填哦", ShadowToast.getTextOfLatestToast());
        fill(form, R.id.bedroom, "3");
        fill(form, R.id.sittingRoom, "2");
        fill(form, R.id.toilet, "1");
        fill(form, R.id.area, "89");
        fill(form, R.id.all_floor, "6");
        fill(form, R.id.floor, "3");
        fill(form, R.id.price, "4500");
        // The photo is made and the storage and camera permissions are granted before the grid is
        // tapped, so the app's permission checks pass.
        File picture = photo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Tapping the first grid cell opens a dialog, and its album button starts the picker for a
        // result.
        shadowOf((GridView) form.findViewById(R.id.gridView)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        // The album result is faked with the one chosen path, handed back under "select_result".
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        // Clearing the queued starts ensures that the description request found next is not an
        // older start.
        shadowOf(form).clearNextStartedActivities();

        form.findViewById(R.id.rl_house_desc).performClick();
        Intent describe = shadowOf(form).getNextStartedActivityForResult().intent;
        HouseDescribeActivity desc = Robolectric.buildActivity(HouseDescribeActivity.class, describe).setup().get();
        fill(desc, R.id.house_desc, "南北通透，拎包入住");
        // Pressing back on the description screen sets its result, and that result intent is then
        // handed to the form by hand.
        desc.findViewById(R.id.back).performClick();
        shadowOf(form).receiveResult(describe, Activity.RESULT_OK, shadowOf(desc).getResultIntent());
        // Once a description comes back, the form shows a fixed label rather than the description
        // text.
        assertEquals("已添加描述", ((TextView) form.findViewById(R.id.tv_house_desc)).getText().toString());
        // Clearing again means the peek after publishing sees only what publishing itself starts.
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.btn_publish).performClick();
        // Publishing finishes in the background, so the test waits until the form starts another
        // activity and then checks that it is the board.
        assertTrue(Loopers.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null));
        assertEquals(MyRoomProductionActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // A fresh board is built to show the listing as the stub server stored it; the 300 ms idle
        // runs delayed main-thread work before the list is awaited.
        MyRoomProductionActivity shown = Robolectric.buildActivity(MyRoomProductionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ListView list = shown.findViewById(R.id.list);
        assertTrue(Loopers.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1));
        HouseTo mine = (HouseTo) list.getAdapter().getItem(0);
        // The room counts entered as 3, 2 and 1 come back joined with dashes.
        assertEquals("3-2-1", mine.getHouseType());
        assertNotNull(StubServer.file(mine.getHouseImages())); // the photo went to the file host
        // The title joins the rent type, the apartment name, 3室2厅 from the bedroom and
        // sitting-room counts, and 89㎡ from the area.
        assertEquals("整租｜兰亭花园 3室2厅 89㎡", mine.getTitle());
        assertEquals("南北通透，拎包入住", mine.getHouseDesc());
        shadowOf(list).performItemClick(0);
        // The row opens the detail screen for a result, and that result later carries the
        // PropertySid back.
        Intent open = shadowOf(shown).getNextStartedActivityForResult().intent;

        HouseRentSaleDetailActivity detail = Robolectric.buildActivity(HouseRentSaleDetailActivity.class, open).setup().get();
        // Edit reopens the publish form filled from the listing, as the bedroom and sitting-room
        // fields show.
        detail.findViewById(R.id.edit).performClick();
        PublishPerfectWholeRentActivity edit = Robolectric.buildActivity(PublishPerfectWholeRentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("3", ((TextView) edit.findViewById(R.id.bedroom)).getText().toString());
        assertEquals("2", ((TextView) edit.findViewById(R.id.sittingRoom)).getText().toString());

        // Taking the listing down asks for confirmation; after the confirm, the detail screen
        // finishes with the listing's PropertySid in its result.
        detail.findViewById(R.id.down_shelf).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(Loopers.idleUntil(detail::isFinishing));
        assertEquals(mine.getPropertySid(), shadowOf(detail).getResultIntent().getStringExtra("PropertySid"));
    }
}
