/*
 * Tablet settings menu for the timesheet app. It adds two timesheet-specific list entries and
 * supplies the security, session and about fragments that the base class opens. The position
 * constants, the count returned by getNumberOfSpecificPreferences and the two titles written in
 * updateStringsFromTitles must stay in agreement.
 */
package com.pelbefen.timesheet.preference.screen;

import android.view.View;
import android.widget.ListView;

import com.pelbefen.preference.screen.AboutPreferenceFragmentBase;
import com.pelbefen.preference.screen.SecurityPreferenceFragmentBase;
import com.pelbefen.preference.screen.SessionPreferenceFragmentBase;
import com.pelbefen.preference.screen.TabletMenuPreferenceFragmentBase;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;

public class TimesheetTabletMenuPreferenceFragment extends TabletMenuPreferenceFragmentBase
{
    private static final int sAPPLICATION_PREFERENCES = 0;
    private static final int sAPPLICATION_DATA = 1;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // Positions 0 and 1 open the timesheet fragments. Every position, including these two, is
        // then also passed to the base handler.
        switch (position)
        {
            case sAPPLICATION_PREFERENCES:
                callBackITransition.addFragment(
                        new ApplicationPreferencesFragment(),
                        "ApplicationPreferencesFragment");
                break;

            case sAPPLICATION_DATA:
                callBackITransition.addFragment(
                    new ApplicationDataPreferencesFragment(),
                    "ApplicationDataPreferencesFragment");
                break;
        }

        super.onListItemClick(l, v, position, id);
    }

    //region Overridden Methods

    @Override
    protected SecurityPreferenceFragmentBase getSecurityPreferenceFragment()
    {
        return new TimesheetSecurityPreferenceFragment();
    }

    @Override
    protected SessionPreferenceFragmentBase getSessionPreferenceFragment()
    {
        return new TimesheetSessionPreferenceFragment();
    }

    @Override
    protected AboutPreferenceFragmentBase getAboutPreferenceFragment()
    {
        return new TimesheetAboutPreferenceFragment();
    }

    @Override
    protected int getNumberOfSpecificPreferences()
    {
 
        // Matches the two positions handled in onListItemClick and the two title slots filled in
        // updateStringsFromTitles.
        return 2;
    }

    @Override
    public void updateStringsFromTitles()
    {
        // Slots 0 and 1 are filled before the base update runs. 207 and 209 are the same title ids
        // the phone menu uses for its application and appData entries.
        preferences[0] = TimesheetDynamicPreference.getTitle(getActivity(), 207);
        preferences[1] = TimesheetDynamicPreference.getTitle(getActivity(), 209);
        super.updateStringsFromTitles();
    }

    //endregion
}
