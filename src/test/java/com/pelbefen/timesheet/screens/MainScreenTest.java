package com.pelbefen.timesheet.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PeriodListFragment;

/**
 * The main screen comes up with the period list at level 0 and, with no account stored, hands
 * over to the login screen and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainScreenShowsPeriodListThenRoutesToLoginWithoutAccount() {
        OneFragmentTimesheetActivity activity =
                Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TimesheetFragment") instanceof PeriodListFragment);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimesheetLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
