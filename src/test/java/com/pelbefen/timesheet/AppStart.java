/*
 * Runs the app's real launch path under Robolectric against a locally started TimesheetServer and
 * prints the visible text of each screen, for a person to read rather than to assert. It resolves
 * the package's launch intent and builds that activity. It then pumps the main looper until the
 * activity starts another screen or five seconds pass, dumps the view tree, and follows the
 * started intent, at most three screens deep. The server is stopped at the end only if no step
 * before it throws.
 */
package com.pelbefen.timesheet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;

/**
 * The README's start (not a test; surefire runs it only when named): starts the stand-in server on
 * 127.0.0.1, launches the manifest's launcher activity under Robolectric, follows the screens it
 * opens and prints what each one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        System.out.println("Stand-in server: " + server.url() + " (user anna, client EN, password secret1)");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int screens = 0; intent != null && screens < 3; screens++) {
            // Class.forName turns the intent's component name into a buildable activity class, and
            // setup() runs create, start and resume before polling begins.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            long end = System.currentTimeMillis() + 5000;
            // The next screen may be started from a timer or task thread, so the loop polls; if
            // nothing starts in time, the screen is still printed, getNextStartedActivity gives
            // null and the outer loop ends.
            while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
            print(activity.getWindow().getDecorView());
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.stop();
    }

    private static void print(View view) {
        // An invisible or gone view ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text views with neither text nor hint are skipped; an empty field with hint
            // "Password" prints as "EditText: [Password]", while a filled one prints its text
            // only.
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("   " + text.getClass().getSimpleName() + ": " + text.getText()
                        + (text.getHint() != null && text.getText().length() == 0 ? "[" + text.getHint() + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
