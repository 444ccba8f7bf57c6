/*
 * Builds the phone settings menu for the timesheet app on top of PhoneMenuPreferenceFragmentBase,
 * supplying the timesheet preference manager, account preference, passlock fragment, about
 * activity and two XML preference resources. setPreferencesListeners wires entries to one of three
 * things: child fragments opened through callBackITransition, edit-text or show-fields dialogs, or
 * local data deletion through TimesheetDataManager. updatePreferences runs the base update and
 * then removes entries that the web service version or the minimum-search-length AppSetup rule
 * out, while updateSummary shows current values read from prefManager. Entries are looked up by
 * string key in several methods, so renaming a key in the XML means changing every lookup here.
 */
package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceGroup;
import android.view.View;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.preference.CommonAccountPreferenceBase;
import com.pelbefen.preference.screen.PasslockFragmentBase;
import com.pelbefen.preference.screen.PhoneMenuPreferenceFragmentBase;
import com.pelbefen.screen.dialog.BinaryChoiceDialog;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.preference.TimesheetAccountPreference;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceDialogManager;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.UIFunctionality;

import java.util.Calendar;
import java.util.Date;

public class TimesheetPhoneMenuPreferenceFragment extends PhoneMenuPreferenceFragmentBase
{
    //region Overridden Methods

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs on every creation, so removing the visibility-and-sort-order and
        // minimum-search-length entries is redone each time the fragment is built, after the base
        // class has finished its own onCreate work.
        updatePreferences();
    }

    @Override
    public void updateStringsFromTitles()
    {
        super.updateStringsFromTitles();
        // findPreference returns null for a key that is not on the screen, for example
        // visibilityAndSortOrder or minimumSearchLength once updatePreferences has removed them,
        // so entries of this array can be null.
        final Preference[] preferences = new Preference[]{
                findPreference("application"),
                findPreference("syncOnStartup"),
                findPreference("syncQueue"),
                findPreference("appData"),
                findPreference("clearApplicationData"),
                findPreference("monthsToShow"),
                findPreference("futureDaysToShow"),
                findPreference("visibilityAndSortOrder"),
                findPreference("timesheetReminder"),
                findPreference("groupPeriodByDay"),
                findPreference("minimumSearchLength"),
                findPreference("showFields"),
                findPreference("openDescriptionScreen")
        };

        // Dynamic title ids, in the same order as the preferences above
        final int[] keys = new int[]{
                207,
                208,
                222,
                209,
                213,
                210,
                238,
                211,
                216,
                223,
                233,
                235,
                240
        };

        // The two arrays are paired by index and hold 13 entries each, so a new entry needs its
        // key and its title id added at the same position in both arrays; a shift in one array
        // gives every later preference the wrong title.
        prefManager.updatePreferences(preferences, keys);
    }

    /**
     * Sets listeners for application preferences
     */
    @Override
    protected void setPreferencesListeners()
    {
        // Base listeners are set first, then the timesheet ones. Each lookup is null-checked, so a
        // key missing from the loaded XML, or already removed, simply gets no listener.
        super.setPreferencesListeners();

        final Preference visibilityAndSortOder = findPreference("visibilityAndSortOrder");
        if (null != visibilityAndSortOder)
        {
            visibilityAndSortOder.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            // Child screens open through the host's transition callback under a
                            // tag string; returning true marks the click as handled.
                            callBackITransition
                                    .addFragment(new VisibilityAndSortOrderFragment(),
                                            "VisibilityAndSortOrderFragment");
                            return true;
                        }
                    });
        }

        final Preference syncQueue = findPreference("syncQueue");
        if (null != syncQueue)
        {
            syncQueue.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
            {
                @Override
                public boolean onPreferenceClick(Preference preference)
                {
                    // The tag here is "SyncQueue", not the class name used as the tag by the other
                    // child screens.
                    callBackITransition.addFragment(new SyncQueueFragment(), "SyncQueue");
                    return true;
                }
            });
        }

        final Preference timesheetReminder = findPreference("timesheetReminder");
        if (null != timesheetReminder)
        {
            timesheetReminder.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            callBackITransition
                                    .addFragment(new TimesheetReminderPreferenceFragment(),
                                            "TimesheetReminderPreferenceFragment");
                            return true;
                        }
                    });
        }

        final Preference clearApplicationData = findPreference("clearApplicationData");
        if (null != clearApplicationData)
        {
            clearApplicationData.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            // The click only opens a confirmation dialog; nothing is deleted until
                            // its positive button is pressed.
                            clearApplicationData();
                            return true;
                        }
                    });
        }

        final Preference monthsToShow = findPreference("monthsToShow");
        if (null != monthsToShow)
        {
            // Changing monthsToShow deletes stored periods outside the new window at once, before
            // the preference stores the value, because the listener runs ahead of the save.
            monthsToShow.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener()
                    {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue)
                        {
                            try
                            {
                                final Calendar calendar = Calendar.getInstance();
                                final int monthsToHide = Integer.parseInt(
                                        String.valueOf(newValue));
                                // Subtracting from MONTH relies on Calendar's lenient default to
                                // roll across years. In March (month 2) with a value of 5, MONTH
                                // becomes -3, which normalises to October of the previous year,
                                // keeping the current day and time. That moment is the cutoff
                                // passed to deleteOldPeriodsAndRelatedObjects.
                                calendar.set(Calendar.MONTH,
                                        calendar.get(Calendar.MONTH) - monthsToHide);
                                final Date date = calendar.getTime();
                                final TimesheetDataManager dataManager =
                                        new TimesheetDataManager(getActivity());
                                dataManager.deleteOldPeriodsAndRelatedObjects(date);
                                UIFunctionality.hideKeyBoard(getActivity().getWindow());
                            }
                            catch (Exception e)
                            {
                                // Any failure here, such as a non-numeric value rejected by
                                // parseInt or a missing activity, is only logged. The method still
                                // returns true, so the new value is stored even when no deletion
                                // took place.
                                CommonLog.error(getClass().getName(), e.toString());
                            }

                            return true;
                        }
                    });
        }

        final Preference monthsToShow2 = findPreference("monthsToShow");
        if (null != monthsToShow2)
        {
            // This click listener is separate from the change listener set above: the click opens
            // the custom edit-text dialog, and the change listener handles the deletion.
            monthsToShow2.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            // The same edit-text dialog factory serves monthsToShow,
                            // futureDaysToShow and minimumSearchLength, the three keys that
                            // onDisplayPreferenceDialog also lets through.
                            TimesheetPreferenceDialogManager
                                    .createEditTextDialog(getContext(), preference).show();
                            return true;
                        }
                    });
        }

        final Preference futureDaysToShow = findPreference("futureDaysToShow");
        if (null != futureDaysToShow)
        {
            futureDaysToShow.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            TimesheetPreferenceDialogManager
                                    .createEditTextDialog(getContext(), preference).show();
                            return true;
                        }
                    });
        }

        final Preference minimumSearchLength = findPreference("minimumSearchLength");
        if (null != minimumSearchLength)
        {
            minimumSearchLength.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener()
                    {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            TimesheetPreferenceDialogManager
                                    .createEditTextDialog(getContext(), preference).show();
                            return true;
                        }
                    });
        }

        final Preference showFields = findPreference("showFields");
        if (null != showFields)
        {
            showFields.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference)
                        {
                            // The dialog gets the current show-fields value from prefManager. The
                            // cast depends on getPreferenceManager returning a
                            // TimesheetPreferenceManager.
                            TimesheetPreferenceDialogManager
                                    .createShowFieldsDialog(
                                            getContext(), preference,
                                            ((TimesheetPreferenceManager) prefManager)
                                                    .getShowFields()).show();
                            return true;
                        }
                    });
        }


    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference)
    {
        // Only these three keys reach the base dialog handling. For showFields or any other key,
        // this method shows no dialog.
        if (preference.getKey().equals("monthsToShow") ||
                preference.getKey().equals("futureDaysToShow") ||
                preference.getKey().equals("minimumSearchLength"))
        {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    protected TimesheetPreferenceManager getPreferenceManager(Context context)
    {
        // The casts of prefManager to TimesheetPreferenceManager elsewhere in this class depend on
        // this factory returning that type.
        return new TimesheetPreferenceManager(context);
    }

    @Override
    protected CommonAccountPreferenceBase getAccountPreference(Context context)
    {
        return new TimesheetAccountPreference(context);
    }

    @Override
    protected PasslockFragmentBase getPasslockFragment()
    {
        return new TimesheetPasslockFragment();
    }

    @Override
    protected Class<?> getAboutActivity()
    {
        return TimesheetAboutActivity.class;
    }

    @Override
    protected int[] getAppPreferencesResources()
    {
        return new int[]
                {
                        R.xml.preference_application,
                        R.xml.preference_application_data
                };
    }

    @Override
    protected void updateSummary()
    {
        // Base summaries are set first. The four summaries below then show the current timesheet
        // values, and any key absent from the screen is skipped.
        super.updateSummary();

        final Preference monthsToShow = findPreference("monthsToShow");
        if (null != monthsToShow)
        {
            monthsToShow.setSummary(((TimesheetPreferenceManager) prefManager).getMonthsToShow());
        }

        final Preference futureDaysToShow = findPreference("futureDaysToShow");
        if (null != futureDaysToShow)
        {
            futureDaysToShow
                    .setSummary(((TimesheetPreferenceManager) prefManager).getFutureDaysToShow());
        }

        final Preference minimumSearchLength = findPreference("minimumSearchLength");
        if (null != minimumSearchLength)
        {
            minimumSearchLength
                    .setSummary(((TimesheetPreferenceManager) prefManager).getMinimumSearchLength());
        }

        final Preference showFields = findPreference("showFields");
        if (null != showFields)
        {
            showFields
                    .setSummary(((TimesheetPreferenceManager) prefManager).getShowFieldsTitle());
        }
    }

    /**
     * Update preference (setup visibility, update summary etc.)
     */
    @Override
    public void updatePreferences()
    {
        // The base update runs first. Entries are then removed by web service version, and finally
        // the minimum-search-length AppSetup rules set its enabled state, default and visibility.
        super.updatePreferences();

        setPreferenceVisibility();
        updateSettingsBasedOnAppSetup();
    }

    //endregion

    //region Public Methods

    /**
     * Remove all data from DB
     */
    @Override
    public void removeData()
    {
        final Context context = getContext();
        // Without a context, because the fragment is detached, nothing is deleted and no broadcast
        // is sent.
        if (null != context)
        {
        TimesheetDataManager dataManager = new TimesheetDataManager(getContext());

        // Deletes periods with their related objects, the time-code list with its timesheet value
        // infos, and the favourites. It then broadcasts ACTION_UPDATE_TIMESHEET_DATA, so any
        // receiver registered for that action learns that the data changed.
        dataManager.deleteAllPeriodsAndRelatedObjects();
        dataManager.deleteTimeCodeListAndAssociatedTimesheetValueInfos();
        dataManager.deleteFavouriteList();
        context.sendBroadcast(new Intent("com.pelbefen.timesheet.ACTION_UPDATE_TIMESHEET_DATA"));
        }
    }

    //endregion

    //region Private Methods

    /**
     * Shows the dialog for clearing the application data.
     */
    private void clearApplicationData()
    {
        // A new dialog is built on each click, so its button listeners are always bound to the
        // instance being shown.
        final BinaryChoiceDialog dialog = createClearDataDialog();
        dialog.show();
    }

    /**
     * Creates custom clear data dialog.
     *
     * @return clear data dialog
     */
    protected BinaryChoiceDialog createClearDataDialog()
    {
        // The title and message come from dynamic titles 213 and 212. 213 is also the title id
        // paired with the clearApplicationData entry in updateStringsFromTitles.
        final BinaryChoiceDialog dialog = new BinaryChoiceDialog(getContext(),
                TimesheetDynamicPreference
                        .getTitle(getActivity(), 213),
                TimesheetDynamicPreference
                        .getTitle(getActivity(), 212)
        );

        dialog.getPossitiveButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming deletes the same three data sets as removeData but sends no update
                // broadcast, then closes the dialog.
                TimesheetDataManager dataManager = new TimesheetDataManager(getActivity());
                dataManager.deleteAllPeriodsAndRelatedObjects();
                dataManager.deleteTimeCodeListAndAssociatedTimesheetValueInfos();
                dataManager.deleteFavouriteList();
                dialog.cancel();
            }
        });

        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });

        // The dialog is created before it is returned, so clearApplicationData only needs to call
        // show().
        dialog.create();
        return dialog;
    }

    /**
     * Sets preference visibility based on web service version.
     */
    private void setPreferenceVisibility()
    {
        // When the web service version lacks visibility-and-sort-order support, that entry is
        // removed from the application category. If either the category or the entry is missing,
        // nothing changes.
        if (!TimesheetWebserviceVersion.hasVisibilityAndSortOrderInPreferences(getActivity()))
        {
            final PreferenceCategory preferenceCategory =
                    (PreferenceCategory) getPreferenceScreen().findPreference("application");
            final Preference visibilityAndSortOrderPreference =
                    findPreference("visibilityAndSortOrder");
            if (null != preferenceCategory && visibilityAndSortOrderPreference != null)
            {
                preferenceCategory.removePreference(visibilityAndSortOrderPreference);
            }
        }
    }

    private void updateSettingsBasedOnAppSetup()
    {
        // Minimum search length preference
        final Preference minimumSearchLength =
                findPreference("minimumSearchLength");
        final AppSetup minSearchLengthAppSetup =
                TimesheetDynamicPreference.getMinimumSearchLengthAppSetup(getActivity());

        // Nothing is changed unless both the AppSetup record and the preference exist.
        if (null != minSearchLengthAppSetup && null != minimumSearchLength)
        {
            // A fixed value locks the entry. For example, fixedValue true with defaultValue "5"
            // gives a disabled entry with default "5". fixedValue false gives an enabled entry
            // with default "3", whatever defaultValue holds. fixedValue true with an empty
            // defaultValue gives a disabled entry with default "3".
            minimumSearchLength.setEnabled(!minSearchLengthAppSetup.fixedValue);
            final boolean useCustom =
                    minSearchLengthAppSetup.fixedValue && !minSearchLengthAppSetup.defaultValue
                            .isEmpty();
            // setDefaultValue only sets the fallback used when nothing is stored yet, so a value
            // the user already saved is kept.
            minimumSearchLength.setDefaultValue(
                    useCustom ? minSearchLengthAppSetup.defaultValue : "3");

            // The hidden flag removes the entry from the application group after its enabled state
            // and default are set. Later lookups of minimumSearchLength then return null.
            if (minSearchLengthAppSetup.hidden)
            {
                final PreferenceGroup applicationPrefCategory =
                        (PreferenceGroup) findPreference("application");
                if (null != applicationPrefCategory)
                {
                    applicationPrefCategory.removePreference(minimumSearchLength);
                }
            }
        }
    }

    //endregion
}
