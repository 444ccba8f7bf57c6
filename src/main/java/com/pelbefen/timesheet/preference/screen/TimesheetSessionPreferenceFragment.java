package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.content.Intent;

import com.pelbefen.preference.screen.SessionPreferenceFragmentBase;
import com.pelbefen.timesheet.database.TimesheetDataManager;

/**
 * Fragment for session.
 */
public class TimesheetSessionPreferenceFragment extends SessionPreferenceFragmentBase
{
    //region Overridden Methods

    @Override
    public void removeData()
    {
        final Context context = getContext();
        if (null != context)
        {
            TimesheetDataManager dataManager = new TimesheetDataManager(getContext());

            dataManager.deleteAllPeriodsAndRelatedObjects();
            dataManager.deleteTimeCodeListAndAssociatedTimesheetValueInfos();
            dataManager.deleteFavouriteList();
            context.sendBroadcast(
                    new Intent("com.pelbefen.timesheet.ACTION_UPDATE_TIMESHEET_DATA"));
        }
    }

    //endregion
}
