/*
 * Shared helpers for the login-area Robolectric tests. Some start activities, type into and click
 * views, and wait on the loopers for toasts and started activities. Others force a RecyclerView
 * layout so that rows can be read. The rest speak HTTP and JSON directly to StubServer, either to
 * seed the stored user and apartment as a finished login would or to ask which credentials it now
 * accepts. State lives in the application-wide helpers and Constant.activityArrayList, which reset
 * clears between tests.
 */
package com.mivilia.ihome.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mivilia.common.helper.ApartmentInfoHelper;
import com.mivilia.common.helper.UserInfoHelper;
import com.mivilia.ihome.app.constant.Constant;
import com.mivilia.ihome.module.apartment.ApartmentInfoTo;
import com.mivilia.ihome.module.owner.UserInfoTo;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.Loopers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Drives the start and login screens the way their callers join them, and asks the backend stand-in what it stored. */
final class Screens {
    /**
     * Replies may carry fields that UserInfoTo and ApartmentInfoTo lack, and turning off
     * FAIL_ON_UNKNOWN_PROPERTIES keeps treeToValue from throwing on them.
     */
    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Screens() {
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and visible, so its views and
        // click listeners exist before a test touches them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits until a screen starts another one and checks which. */
    static Intent awaitStarted(Class<?> cls) {
        // A one-slot array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes it from the queue and a second call would return the next
        // one or null.
        Intent[] next = new Intent[1];
        assertTrue("nothing started, toast: " + ShadowToast.getTextOfLatestToast(), Loopers.idleUntil(
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // Compares class names, so if a different screen was started first the test fails here
        // instead of skipping past it.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the screen that the current one asked for, with the intent it sent. */
    static <T extends Activity> T follow(Class<T> cls) {
        // The new activity is built from the intent the previous screen sent, so it receives the
        // same extras.
        return start(cls, awaitStarted(cls));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, so a button left unwired
        // fails here instead of doing nothing.
        assertTrue(a.findViewById(id).performClick());
    }

    /** Waits for the toast with this text (replies arrive late, an earlier toast may still be the latest). */
    static void assertToast(String expected) {
        // The wait's result is not checked; if the text never arrives, the assertEquals below
        // reports which toast was actually latest.
        Loopers.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    static void clickRow(ListView list, int position) {
        // The row view comes straight from the adapter, and position is passed as both the
        // position and the row id to the item click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void clickRow(RecyclerView list, int position, int clickableId) {
        row(list, position, clickableId).performClick();
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    private static View row(RecyclerView list, int position, int id) {
        // An exact 800 by 800 size makes the RecyclerView create and bind view holders; without a
        // layout findViewHolderForAdapterPosition returns null. A row beyond that height gets no
        // holder either, so the lookup below would throw.
        int spec = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 800, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Stores a logged-in user on the phone, as a finished login leaves it. */
    static UserInfoHelper signedIn(String phone, String password) throws IOException {
        // The reply's data node is the user record that keep stores as the logged-in user.
        return keep(post("/user/login2", "{\"account\":\"" + phone + "\",\"pwd\":\"" + password + "\"}").get("data"));
    }

    /** Logs in with an SMS code (which creates an account without a password for a new phone). */
    static UserInfoHelper signedInBySms(String phone) throws IOException {
        // The code requested here is read back from StubServer and sent as verificationCode in
        // place of pwd.
        post("/common/sendRandomCode", "{\"type\":2,\"phone\":\"" + phone + "\"}");
        return keep(post("/user/login2", "{\"account\":\"" + phone + "\",\"verificationCode\":\""
                + StubServer.lastSmsCode(phone) + "\"}").get("data"));
    }

    private static UserInfoHelper keep(JsonNode user) throws IOException {
        // Writes into the same application-wide UserInfoHelper that the screens read, then sets
        // the login flag with its own call after the record is stored.
        UserInfoHelper helper = UserInfoHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.updateUser(JSON.treeToValue(user, UserInfoTo.class));
        helper.updateLogin(true);
        return helper;
    }

    /** Makes the first apartment the stand-in finds for the keyword the current one. */
    static void inApartment(String keyword) throws IOException {
        // Takes element 0 of data; a keyword with no match leaves get(0) null.
        JsonNode apartment = post("/apartment/searchApartment", "{\"keyword\":\"" + keyword + "\"}").get("data").get(0);
        ApartmentInfoHelper.getInstance(RuntimeEnvironment.getApplication())
                .updateApartment(JSON.treeToValue(apartment, ApartmentInfoTo.class));
    }

    /** Whether the stand-in accepts this phone and password now. */
    static boolean passwordWorks(String phone, String password) throws IOException {
        // A success value of 0 counts as accepted and any other value as refused.
        return post("/user/login2", "{\"account\":\"" + phone + "\",\"pwd\":\"" + password + "\"}").path("success").asInt() == 0;
    }

    static JsonNode userInfo(String userSid) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + "/user/findUserInfo?userSid=" + userSid).openConnection();
        // A plain GET whose user record is under data.
        return JSON.readTree(c.getInputStream()).get("data");
    }

    static JsonNode post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Closing the output stream ends the request body before the reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection.getInputStream throws IOException on an HTTP error status, so a
        // server-side failure surfaces as an exception rather than as a JSON reply.
        return JSON.readTree(c.getInputStream());
    }

    private static String base() {
        return "http://" + StubServer.HOST + ":" + StubServer.PORT;
    }

    static void reset() {
        // Constant.activityArrayList is a static list, so screens opened by one test would
        // otherwise still be in it for the next.
        Constant.activityArrayList.clear();
    }
}
