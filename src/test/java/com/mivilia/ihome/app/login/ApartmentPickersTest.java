/*
 * Tests the two pickers used in house binding against the stub server: the apartment search list,
 * and the room tree walked from building to unit to room. The tree keeps a path bar of the levels
 * stepped into (header_view) and a forward bar (footer_view) that keeps the levels stepped back
 * from. openRoomTree starts the tree for one apartment and waits until its top level of two
 * buildings has loaded. buttons reads a bar's labels in child order.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.module.apartment.ApartmentTagTreeTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The two pickers of house binding: apartments near the phone, and the building/unit/room tree. */
@RunWith(RobolectricTestRunner.class)
public class ApartmentPickersTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchListsTheApartmentsNearThePhoneNearestFirst() {
        // All four permissions are granted before the start, so the screen's permission checks do
        // not stop the search.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchApartmentActivity search = Screens.start(SearchApartmentActivity.class);
        RecyclerView list = search.findViewById(R.id.recycler_view);

        // The list fills in the background, so the test waits for three rows before checking the
        // first and last rows.
        assertTrue(Loopers.idleUntil(() -> list.getAdapter().getItemCount() == 3));
        assertEquals("兰亭花园", Screens.rowText(list, 0, R.id.text_apartment));
        assertEquals("深圳市福田区福华路88号", Screens.rowText(list, 0, R.id.text_address));
        assertEquals("香蜜湖畔", Screens.rowText(list, 2, R.id.text_apartment));
    }

    @Test
    public void roomTreeGoesBackByItsPathAndSavesNothingUnpicked() {
        SelectHouseNoActivity pick = openRoomTree();
        ListView rooms = pick.findViewById(R.id.list);
        // Saving before any room is picked must be refused with a toast.
        Screens.click(pick, R.id.btn_save);
        Screens.assertToast("请选择房号");

        // Two taps on the first row step from building to unit to the room level, whose first row
        // holds the full room label.
        Screens.clickRow(rooms, 0);
        Screens.clickRow(rooms, 0);
        assertEquals("1栋1单元101室", ((ApartmentTagTreeTo) rooms.getAdapter().getItem(0)).getApartmentTag());
        LinearLayout path = pick.findViewById(R.id.header_view);
        // The path bar then holds one button per level stepped into: the building and the unit.
        assertEquals(2, path.getChildCount());
        // Tapping the second path button goes back to the unit list of building 1, where row 1 is
        // the second unit.
        path.getChildAt(1).performClick();
        assertEquals("1栋2单元", ((ApartmentTagTreeTo) rooms.getAdapter().getItem(1)).getApartmentTag());
        // Tapping the first path button goes back to the top level, which holds the two buildings.
        path.getChildAt(0).performClick();
        assertEquals(2, rooms.getAdapter().getCount());
        assertEquals("2栋", ((ApartmentTagTreeTo) rooms.getAdapter().getItem(1)).getApartmentTag());
    }

    @Test
    public void roomTreeKeepsTheForwardPathOnTheWayBackAndForth() {
        SelectHouseNoActivity pick = openRoomTree();
        ListView rooms = pick.findViewById(R.id.list);
        LinearLayout path = pick.findViewById(R.id.header_view);
        LinearLayout forward = pick.findViewById(R.id.footer_view);
        Screens.clickRow(rooms, 0);
        Screens.clickRow(rooms, 0);
        // After stepping back to the top, the building and unit stepped through stay on the
        // forward bar, in that order.
        path.getChildAt(0).performClick();
        assertEquals(Arrays.asList("1栋", "1栋1单元"), buttons(forward));

        // After a second walk down, a step back to the second path level and a tap on the second
        // forward button, the list must show two rows starting with 1栋1单元, and the path must still
        // start at 1栋.
        Screens.clickRow(rooms, 0);
        Screens.clickRow(rooms, 0);
        path.getChildAt(1).performClick();
        forward.getChildAt(1).performClick();
        assertEquals(2, rooms.getAdapter().getCount());
        assertEquals("1栋1单元", ((ApartmentTagTreeTo) rooms.getAdapter().getItem(0)).getApartmentTag());
        assertEquals("1栋", ((TextView) path.getChildAt(0)).getText().toString());
    }

    /** Opens the room tree of 兰亭花园 and waits for its two buildings. */
    private static SelectHouseNoActivity openRoomTree() {
        // The apartmentSid extra selects which apartment's tree the screen shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectHouseNoActivity.class)
                .putExtra("apartmentSid", "APT-LANTING");
        SelectHouseNoActivity pick = Screens.start(SelectHouseNoActivity.class, intent);
        ListView rooms = pick.findViewById(R.id.list);
        assertTrue(Loopers.idleUntil(() -> rooms.getAdapter().getCount() == 2));
        return pick;
    }

    /**
     * Collects each child's text in index order, so the comparison also checks the order of the
     * buttons.
     */
    private static List<String> buttons(LinearLayout bar) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            texts.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
