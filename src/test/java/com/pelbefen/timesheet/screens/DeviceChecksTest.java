/*
 * Drives the main screen through its two device checks by sending broadcasts and draining the main
 * looper, so the receivers have run before the activity's finishing flag is read. Both action
 * names go through FragmentStackActivity.prefixedAction, so the tests depend on the receivers the
 * activity registers while it is created.
 */
package com.pelbefen.timesheet.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FragmentStackActivity;

/**
 * The main screen closes when instrumentation is reported, and when the diagnostics check finds
 * the app tampered with while the server does not allow it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceChecksTest {

    /**
     * Only create() runs, so the activity is neither started nor resumed.
     */
    private OneFragmentTimesheetActivity createMainScreen() {
        return Robolectric.buildActivity(OneFragmentTimesheetActivity.class).create().get();
    }

    @Test
    public void instrumentationDetectedClosesTheApp() {
        OneFragmentTimesheetActivity activity = createMainScreen();
        // The instrumentation report travels through LocalBroadcastManager, an in-process channel,
        // while the diagnostics check below is a system broadcast sent by the activity.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent(FragmentStackActivity.prefixedAction(activity, "com.pelbefen.FRIDA_DETECTED")));
        // Delivery is queued on the main looper, and idle() runs it before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tamperedAppClosesOnDiagnosticsCheckOnlyWhenTampered() {
        OneFragmentTimesheetActivity activity = createMainScreen();
        Intent check = new Intent(FragmentStackActivity.prefixedAction(activity, "com.pelbefen.CHECK_MOBILE_DIAGNOSTICS"));
        // Naming the package limits delivery to this app's own receivers.
        check.setPackage(activity.getPackageName());

        activity.sendBroadcast(check);
        shadowOf(Looper.getMainLooper()).idle();
        // With the application flags untouched, the check finds nothing and the screen stays open.
        assertFalse(activity.isFinishing());

        // The same intent is sent a second time, so the debuggable flag is the only difference
        // between the two halves of the test.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        activity.sendBroadcast(check);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
