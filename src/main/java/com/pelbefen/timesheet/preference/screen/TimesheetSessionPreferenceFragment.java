/*
 * Session settings screen for the timesheet app. When a context is available, removeData clears
 * stored periods, time codes and favourites through PeriodRepository, then broadcasts
 * ACTION_UPDATE_TIMESHEET_DATA so registered receivers learn that the timesheet data changed.
 */
package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.content.Intent;

import unnamed.LoginSettingsFragment;
import unnamed.PeriodRepository;

/**
 * Fragment for session.
 */
public class TimesheetSessionPreferenceFragment extends LoginSettingsFragment
{
    //region Overridden Methods

    public void removeData()
    {
        final Context context = getContext();
        // A detached fragment has no context, so nothing is deleted or broadcast.
        if (null != context)
        {
            PeriodRepository dataManager = new PeriodRepository(getContext());

            dataManager.deleteAllPeriodsAndRelatedObjects();
            dataManager.clearTimeCodes();
            dataManager.deleteFavouriteList();
            context.sendBroadcast(
                    new Intent("com.pelbefen.timesheet.ACTION_UPDATE_TIMESHEET_DATA"));
        }
    }

    //endregion
}
