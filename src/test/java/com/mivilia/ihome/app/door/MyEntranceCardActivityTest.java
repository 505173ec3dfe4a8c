/*
 * Tests the key screen. Tapping a key card opens that door over Bluetooth LE, records the opening
 * with the StubServer and shows the ad dialog. Applying for a new key on the apply screen reloads
 * the key list with one key more. Before any screen is built, setUp signs in, binds the Bluetooth
 * service, grants fine location and turns on both the GPS provider and the adapter.
 */
package com.mivilia.ihome.app.door;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyEntranceCardActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        DoorTesting.login();
        DoorTesting.bindDoorService();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(DoorTesting.adapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tapOnAKeyOpensItsDoorRecordsTheOpeningAndShowsTheAd() {
        // the life tab loads the apartment's door ads and their sound before
        ApartmentAdvertising.getInstance(RuntimeEnvironment.getApplication());
        File sound = new File(ApartmentAdvertising.getMediaCacheDirPath() + "ad_door_1.wav");
        // The sound must be downloaded before it is registered with the media player shadow, which
        // looks up media info by the data source path.
        assertTrue(Loopers.idleUntil(() -> sound.length() > 0));
        // Registers the file with a duration of 1000 ms and no preparation delay, so playing the
        // ad sound can prepare under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MyEntranceCardActivity activity = Robolectric.buildActivity(MyEntranceCardActivity.class).setup().get();
        RecyclerView keys = DoorTesting.find(activity.findViewById(R.id.container), RecyclerView.class, null);
        // The two keys load asynchronously after the screen is set up.
        assertTrue(Loopers.idleUntil(() -> keys.getAdapter() != null && keys.getAdapter().getItemCount() == 2));
        // Rows are only bound after a measure and layout pass.
        layout(keys);
        // Finds the key card by its door name. Its click target is three parents above the text,
        // so changing the item layout's nesting breaks the tap.
        View card = DoorTesting.find(keys, TextView.class, "1栋1单元门");
        assertNotNull(card);
        ((View) card.getParent().getParent().getParent()).performClick();

        // Only this address is reported to the scan, and the tapped key must open it.
        byte[] command = DoorTesting.doorAnswers("C8:FD:19:00:00:01");
        // keyOpen "A1B2C3#5F": the id bytes, the password "12345678" in ASCII, the check byte
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, '1', '2', '3', '4', '5', '6', '7', '8', 0x5F}, command);
        // The ad dialog is expected to be the most recent dialog once the door has answered.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotNull(ad.findViewById(R.id.adv_image));
        assertTrue(ad.isShowing());
        // The opening must be posted and the pending "record_open_door" preference cleared to an
        // empty string. The default "x" keeps a missing preference from passing as cleared.
        assertTrue(Loopers.idleUntil(() -> StubServer.requests().contains("POST /key/recordOpenDoorV2")
                && "".equals(PreferenceManager.getDefaultSharedPreferences(activity).getString("record_open_door", "x"))));
    }

    @Test
    public void appliedKeyIsGrantedAndTheKeyListReloads() {
        MyEntranceCardActivity activity = Robolectric.buildActivity(MyEntranceCardActivity.class).setup().get();
        RecyclerView keys = DoorTesting.find(activity.findViewById(R.id.container), RecyclerView.class, null);
        assertTrue(Loopers.idleUntil(() -> keys.getAdapter().getItemCount() == 2));
        // The guard menu item starts the apply screen for a result, so the test takes the intent
        // from the result queue.
        shadowOf(activity).clickMenuItem(R.id.menu_guard);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ApplyEntranceCardActivity.class.getName(), started.intent.getComponent().getClassName());

        ApplyEntranceCardActivity apply = Robolectric.buildActivity(ApplyEntranceCardActivity.class, started.intent).setup().get();
        RecyclerView applicable = apply.findViewById(R.id.recycler_view);
        // One door is open for applying, and it loads asynchronously.
        assertTrue(Loopers.idleUntil(() -> applicable.getAdapter().getItemCount() == 1));
        layout(applicable);
        assertNotNull(DoorTesting.find(applicable, TextView.class, "地下车库"));
        // Ticking the first row's checkbox updates the selection counter, which the next line
        // checks for one chosen door.
        applicable.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        assertEquals("已选择1处门禁", ((TextView) apply.findViewById(R.id.text_select_number)).getText().toString());
        apply.findViewById(R.id.text_submit).performClick();
        // After the submit succeeds, the no-key view becomes visible because the only applicable
        // door has been granted.
        assertTrue(Loopers.idleUntil(() -> apply.findViewById(R.id.text_no_key).getVisibility() == View.VISIBLE));
        apply.onBackPressed();
        // Pressing back sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

        // The result is handed to the key screen by the test, because each activity is built on
        // its own and Robolectric does not pass it over.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The reload must bring the list from two keys to three.
        assertTrue(Loopers.idleUntil(() -> keys.getAdapter().getItemCount() == 3));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
