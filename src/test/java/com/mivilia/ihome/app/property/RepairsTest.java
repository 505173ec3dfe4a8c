/*
 * Tests the repair form of the property table against StubServer with ZHANG signed in. openForm
 * builds the table activity for the repair category and finds its form fragment. pickCategory and
 * pickPhoto fill the form through the category dialog and a direct onActivityResult call. A
 * successful submit starts the table again for its records; the test builds it from that intent,
 * reads it, then asks the server for the stored entry. A failing photo upload must stop the submit
 * before the service request is sent.
 */
package com.mivilia.ihome.app.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.property.fragment.PropertyServiceFragment;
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

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RepairsTest {
    /**
     * The category sid, passed to the table as categorySid and sent in the records query.
     */
    static final String REPAIR = "C733AA3D-32FA-4F5B-B299-061044661DC0";
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        // Checked for null so that a setUp that got no server does not add a second failure here.
        if (server != null) {
            server.stop();
        }
    }

    /** The home grid's repair cell opens the table with the category; a repair with a photo is submitted and listed. */
    @Test
    public void aRepairWithAPhotoIsSubmittedAndListed() throws Exception {
        PropertyServiceFragment form = openForm();
        View root = form.getView();
        assertEquals("报修分类", ((TextView) root.findViewById(R.id.text_category_label)).getText().toString());

        // The description is checked before the category: an empty form gets the description
        // toast, and the category toast appears only once a description is typed.
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("您的提报描述为空，请输入描述已便于您的提报被准确处理", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.app_compat_edit)).setText("卫生间灯不亮");
        root.findViewById(R.id.btn_submit).performClick();
        assertEquals("您的提报分类未选择，请选择分类以便于您的提报被高效处理", ShadowToast.getTextOfLatestToast());

        pickCategory(root);
        assertEquals("水电维修", ((TextView) root.findViewById(R.id.text_category_name)).getText().toString());
        pickPhoto(form);

        root.findViewById(R.id.btn_submit).performClick();
        AtomicReference<Intent> back = new AtomicReference<>();
        // started() consumes the intent it finds, so the lambda keeps it in back: the first poll
        // that finds it stores it, and every later poll returns early on back.get().
        assertTrue(Loopers.idleUntil(() -> back.get() != null || (back.getAndSet(AreaTesting.started(PropertyTableActivity.class)) != null)));
        // The records table is started with value "0" as a string extra.
        assertEquals("0", back.get().getStringExtra("value"));

        // visible() attaches the window, so texts(), which skips views that are not visible, can
        // read the list.
        PropertyTableActivity records = Robolectric.buildActivity(PropertyTableActivity.class, back.get()).setup().visible().get();
        View recordsRoot = records.getWindow().getDecorView();
        // The row must show category, status and description as consecutive texts.
        assertTrue(Loopers.idleUntil(() -> AreaTesting.texts(recordsRoot).contains("水电维修|待受理|卫生间灯不亮")));
        String stored = AreaTesting.post("/home/findServiceInfoByOwnerAndType",
                "{\"usid\":\"U-ZHANG\",\"apartmentSid\":\"APT-LANTING\",\"category\":\"" + REPAIR + "\",\"pageIndex\":0}");
        // The dotall regex with a lazy prefix keeps only the first serviceImages string value; if
        // the reply has none, the whole reply remains and the check below fails with it as
        // message.
        String key = stored.replaceAll("(?s)^.*?\"serviceImages\":\"([^\"]*)\".*", "$1");
        // The key must not begin with service_1 and must name a file the server holds, so the
        // photo was uploaded, not just referenced.
        assertTrue(key, !key.startsWith("service_1") && StubServer.file(key) != null);
    }

    /** A picked photo that is gone when the form is sent: the upload fails, so nothing is submitted. */
    @Test
    public void aRepairWhosePhotoFailsToUploadIsNotSubmitted() throws Exception {
        PropertyServiceFragment form = openForm();
        View root = form.getView();
        ((EditText) root.findViewById(R.id.app_compat_edit)).setText("卫生间灯不亮");
        pickCategory(root);
        File photo = pickPhoto(form);
        // Deleting the picked file after picking makes its upload fail at submit time.
        assertTrue(photo.delete());

        root.findViewById(R.id.btn_submit).performClick();
        assertTrue(Loopers.idleUntil(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AreaTesting.started(PropertyTableActivity.class));
        // The service request route must never have been called.
        assertFalse(StubServer.requests().contains("POST /home/addServiceRequest2"));
    }

    private static PropertyServiceFragment openForm() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PropertyTableActivity.class).putExtra("categorySid", REPAIR);
        PropertyTableActivity table = Robolectric.buildActivity(PropertyTableActivity.class, open).setup().visible().get();
        PropertyServiceFragment form = null;
        // If the manager holds several form fragments the last one wins; the result is null if
        // there is none.
        for (Fragment f : table.getSupportFragmentManager().getFragments()) {
            if (f instanceof PropertyServiceFragment) {
                form = (PropertyServiceFragment) f;
            }
        }
        return form;
    }

    /** Opens the category dialog and confirms its first category. */
    private static void pickCategory(View root) {
        root.findViewById(R.id.layout_category).performClick();
        assertTrue(Loopers.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** Hands the form a small picture as the album picker's result. */
    private static File pickPhoto(PropertyServiceFragment form) throws Exception {
        // ImageIO writes an 8×8 RGB PNG into the activity's files directory.
        File photo = new File(form.getActivity().getFilesDir(), "lamp.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The fragment's onActivityResult is called directly with request code 2 and a
        // select_result list of paths, so no picker is ever launched.
        form.onActivityResult(2, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        return photo;
    }
}
