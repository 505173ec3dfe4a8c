/*
 * Runs one app session from a plain main method. main stores the activity name as a system
 * property and has JUnitCore run Session.run inside the Robolectric sandbox. The JUnit result then
 * becomes the exit code. Session.run starts StubServer, registers BluetoothLeService's binder and
 * builds the first screen. It then steps the paused main looper until the app starts another
 * screen, builds that screen too and prints its view tree through dump. The server lives only as
 * long as run, and the property must be set before run reads it.
 */
package com.mivilia.ihome.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivilia.ihome.app.door.BluetoothLeService;
import com.mivilia.ihome.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: runs the launcher under Robolectric (the host) against the backend stand-in.
 * Starts the stand-in server in-process, launches {@code app.login.SplashActivity} (or -Dapp.activity), lets its
 * countdown run, follows the screen it starts and prints that screen and its view tree.
 *
 *   mvn -q test-compile exec:exec@run-app
 */
public final class AppMain {

    public static void main(String[] args) {
        if (args.length > 0) {
            // A system property is used because JUnit creates Session itself and passes run no
            // arguments. Only args[0] is read.
            System.setProperty("app.activity", args[0]);
        }
        // Request.method selects just Session.run, so Session's RobolectricTestRunner builds the
        // sandbox. Failures come back inside the Result rather than as thrown exceptions.
        Result result = new JUnitCore().run(Request.method(Session.class, "run"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("AppMain: " + (result.wasSuccessful() ? "ok" : "FAILED") + " in " + result.getRunTime() + " ms");
        // The exit code carries the outcome: 0 when run passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox. Not a *Test class: Surefire does not pick it up. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        @SuppressWarnings("unchecked")
        public void run() throws Exception {
            // Started before the try, so the finally block stops it even when launching or dumping
            // throws.
            StubServer server = StubServer.start();
            try {
                // As Android does, the host answers a bind to the app's own BluetoothLeService with that service's binder.
                Application app = RuntimeEnvironment.getApplication();
                // setupService creates the service and calls onCreate. Its onBind binder is what
                // Robolectric hands to later bindService calls for this exact component.
                shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
                        Robolectric.setupService(BluetoothLeService.class).onBind(new Intent()));
                String name = System.getProperty("app.activity", "com.mivilia.ihome.app.login.SplashActivity");
                // An unknown name throws ClassNotFoundException and fails the run. The cast is
                // unchecked, so a non-Activity class is not rejected here.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                // setup() drives create, start, postCreate, resume and visible, so the screen is
                // showing before the looper is stepped.
                Activity activity = Robolectric.buildActivity(cls).setup().get();
                System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
                System.out.println("started:     " + activity.getClass().getName());
                Intent next = null;
                // At most 80 rounds of 100 ms of looper time, which gives the app 8 simulated
                // seconds. The loop ends at the first started intent.
                for (int i = 0; i < 80 && next == null; i++) {
                    // The paused main looper runs nothing on its own. idleFor moves its clock
                    // ahead and runs the messages that fall due, such as delayed countdown steps.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    // Real time, separate from the looper clock, for work on background threads to
                    // finish.
                    Thread.sleep(20);
                    // getNextStartedActivity removes the intent from the queue, so each started
                    // intent is seen once.
                    next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                // An intent without a component names only an action, not an app class, so it
                // cannot be built as an activity.
                if (next != null && next.getComponent() == null) {
                    // a system screen (e.g. Bluetooth's enable request): the host shows it, the app stays
                    System.out.println("system asked: " + next.getAction());
                    next = null;
                }
                if (next != null) {
                    Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    // Built with the started intent itself, so the new screen receives its action
                    // and extras.
                    activity = Robolectric.buildActivity(nextCls, next).setup().get();
                    // About one second of real time. idle() runs only messages already due and
                    // does not move the looper clock.
                    for (int i = 0; i < 20; i++) {
                        shadowOf(Looper.getMainLooper()).idle();
                        Thread.sleep(50);
                    }
                }
                System.out.println("landed on:   " + activity.getClass().getName());
                System.out.println("view tree:");
                // Starting at the decor view prints the window's framing views around the app's
                // own layout.
                dump(activity.getWindow().getDecorView(), "  ");
            } finally {
                server.stop();
            }
        }

        private static void dump(View v, String indent) {
            String id = "";
            // Views made with runtime ids, such as from View.generateViewId, have no resource
            // entry, so the lookup throws and the view prints without an id.
            if (v.getId() != View.NO_ID) {
                try {
                    id = " @" + v.getResources().getResourceEntryName(v.getId());
                } catch (Exception ignored) {
                    // ids without a name
                }
            }
            // Covers TextView subclasses such as Button and EditText. Empty text prints nothing.
            String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
            // Both INVISIBLE and GONE print as (hidden). A visible child of a hidden parent prints
            // without the mark.
            System.out.println(indent + v.getClass().getSimpleName() + id + text
                    + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    dump(g.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
