package com.pelbefen.timesheet.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;

import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;

import java.time.Duration;

import com.pelbefen.timesheet.BackgroundTasks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;
import unnamed.AppPreferences;
import unnamed.PeriodListFragment;
import unnamed.PreferenceStore;
import unnamed.SoapService;
import unnamed.UserAccountAuthenticator;

/**
 * The main screen comes up with the period list at level 0: without an account it hands over to
 * the login screen and closes; with one it lists the server's periods, current/future and past.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void withoutAccountTheMainScreenRoutesToLogin() {
        OneFragmentTimesheetActivity activity =
                Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment") instanceof PeriodListFragment);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimesheetLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAnAccountThePeriodListShowsTheServersPeriods() throws Exception {
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            UserAccountAuthenticator accounts = new UserAccountAuthenticator(context, SoapService.getAccountSelector(context));
            accounts.addUserAccount(accounts.getAppName(), server.url(), "anna", "EN", "secret1", "userTypeStandard");
            BackgroundTasks.finish();
            AppPreferences preferences = new AppPreferences(context);
            preferences.setStepStatus(0, 0);
            preferences.setStepStatus(1, 0);
            preferences.setCurrentAccount(accounts.getAppName());
            PreferenceStore.setPublicKeyServerCertificate(context, server.publicKeyHex());

            OneFragmentTimesheetActivity activity =
                    Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup().get();
            PeriodListFragment list = (PeriodListFragment) activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment");
            long end = System.currentTimeMillis() + 60000;
            while (countPeriods(list) == 0 && System.currentTimeMillis() < end) {
                // The load starts from a delayed handler and runs on the task pool.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }

            assertFalse(activity.isFinishing());
            ExpandableListAdapter adapter = list.getExpandableListView().getExpandableListAdapter();
            assertEquals(2, adapter.getGroupCount());
            // The seed has periods from six weeks back to weeks ahead: both groups are filled.
            assertTrue(adapter.getChildrenCount(0) > 0);
            assertTrue(adapter.getChildrenCount(1) > 0);
        } finally {
            BackgroundTasks.finish();
            server.stop();
        }
    }

    private static int countPeriods(PeriodListFragment list) {
        ExpandableListAdapter adapter = list.getExpandableListView().getExpandableListAdapter();
        int count = 0;
        for (int group = 0; adapter != null && group < adapter.getGroupCount(); group++) {
            count += adapter.getChildrenCount(group);
        }
        return count;
    }
}
