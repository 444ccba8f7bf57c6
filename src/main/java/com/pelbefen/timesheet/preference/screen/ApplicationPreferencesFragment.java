/*
 * Main application settings screen: it shows the app-level preferences, keeps their summaries
 * current and routes clicks to child screens or edit dialogs. onCreate inflates the XML once and
 * prunes it. It drops the visibility-and-sort entry when the webservice version lacks it and
 * applies AppSetup rules to the minimum search length. onResume registers this fragment as a
 * SharedPreferences listener, wires listeners, fills summaries and sets titles; onPause
 * unregisters it. Navigation goes through the host's FragmentHost. Changing the months-to-show
 * value deletes older periods straight away.
 */
package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.preference.TimesheetPreferenceDialogManager;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;

import java.util.Calendar;
import java.util.Date;

import unnamed.DynamicTitles;
import unnamed.FragmentHost;
import unnamed.HostCallback;
import unnamed.PeriodRepository;
import unnamed.PreferenceFragmentBase;
import unnamed.Preferences;
import unnamed.SettingsUtils;
import unnamed.UiUtils;

/**
 * A {@link PreferenceFragmentBase} that shows the application preferences.
 */

public class ApplicationPreferencesFragment extends PreferenceFragmentBase implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The title and transition callbacks both come from the host activity in initInterfaces, so it
     * must implement HostCallback and FragmentHost.
     */
    private HostCallback mCallBackITitle;
    /**
     * Used by the click listeners to show child fragments (sync queue, reminder, visibility and
     * sort order).
     */
    private FragmentHost mCallBackITransition;
    /**
     * Built in onCreate and read by updateStrings, refreshPreferencesSummary and the show-fields
     * dialog, so it must exist before onResume runs.
     */
    private Preferences mTimesheetPreferences;

    @Override
    protected void onAttachToContext(Context context) {
        initInterfaces(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimesheetPreferences = new Preferences(getActivity());
        addPreferencesFromResource(R.xml.preference_application);

        // Pruning happens only in onCreate, so a later change in webservice version does not take
        // effect until the fragment is created again.
        removeVisibilityAndSortOrderPreference();
        updateSettingsBasedOnAppSetup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so changes made while another screen covers
        // this one do not reach onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        // Listeners are set again on each resume. Each setter replaces the preference's single
        // listener, so repeats do not stack.
        setPreferencesListeners();
        refreshPreferencesSummary();
        updateStrings();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * The key is ignored; every change refreshes all four summaries.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refreshPreferencesSummary();
    }

    // region SET PREFERENCE LISTENERS

    private void setPreferencesListeners() {
        // Uses the same version check that keeps the entry in
        // removeVisibilityAndSortOrderPreference, so the listener is only set where the entry
        // still exists.
        if (TimesheetWebserviceVersion.hasVisibilityAndSortOrderInPreferences(getActivity())) {
            Preference visibilityAndSortOrder = findPreference("visibilityAndSortOrder");

            if (visibilityAndSortOrder != null) {
                visibilityAndSortOrder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        mCallBackITransition.showFragment(new VisibilityAndSortOrderFragment(), "VisibilityAndSortOrderFragment");

                        return true;
                    }
                });
            }
        }

        // Every lookup from here on is null-checked. Entries can be missing; minimumSearchLength,
        // for example, is removed in onCreate when its AppSetup is hidden.
        Preference currentPreference = findPreference("syncQueue");

        if (currentPreference != null) {
            currentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    mCallBackITransition.showFragment(new SyncQueueFragment(), "SyncQueue");

                    return true;
                }
            });
        }

        currentPreference = findPreference("timesheetReminder");

        if (currentPreference != null) {
            currentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    mCallBackITransition.showFragment(new TimesheetReminderPreferenceFragment(), "TimesheetReminderPreferenceFragment");

                    return true;
                }
            });
        }

        currentPreference = findPreference("monthsToShow");

        if (currentPreference != null) {
            currentPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    try {
                        final Calendar calendar = Calendar.getInstance();
                        // The earliest date kept is today moved back by the new month count (the
                        // stored one is still the old value while this listener runs).
                        // Calendar is lenient by default: June minus 3 gives March, and February
                        // minus 3 rolls back to November of the previous year.
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - Integer.parseInt((String) newValue));

                        Date earliestDate = calendar.getTime();

                        // Deletes periods and related objects older than earliestDate before the
                        // new value is stored. For example, a new value of 3 in June keeps periods
                        // from March onward.
                        new PeriodRepository(getActivity()).deleteOldPeriodsAndRelatedObjects(earliestDate);

                        // Stays inside the try block, so it is skipped if parsing or deleting
                        // throws.
                        UiUtils.setKeyboardAlwaysHidden(getActivity().getWindow());
                    } catch (Exception ignored) {
                    }

                    // Returns true even when the try block threw, so the entered value is still
                    // saved.
                    return true;
                }
            });

            currentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // The listener returns true, so the default preference click handling is
                    // skipped and this custom edit-text dialog is shown instead. The same pattern
                    // follows for futureDaysToShow and minimumSearchLength.
                    TimesheetPreferenceDialogManager.createEditTextDialog(getContext(), preference).show();

                    return true;
                }
            });
        }

        currentPreference = findPreference("futureDaysToShow");

        if (currentPreference != null) {
            currentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    TimesheetPreferenceDialogManager.createEditTextDialog(getContext(), preference).show();

                    return true;
                }
            });
        }

        currentPreference = findPreference("minimumSearchLength");

        if (currentPreference != null) {
            currentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    TimesheetPreferenceDialogManager.createEditTextDialog(getContext(), preference).show();

                    return true;
                }
            });
        }

        currentPreference = findPreference("showFields");

        if (currentPreference != null) {
            currentPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // The field label mode is read at click time, so the dialog reflects the
                    // currently stored setting.
                    TimesheetPreferenceDialogManager.createShowFieldsDialog(getContext(), preference, mTimesheetPreferences.getFieldLabelMode()).show();

                    return true;
                }
            });
        }
    }

    // endregion

    public void updateStrings() {
        // Id 216 serves both as the screen title and as the title of the application category
        // below.
        mCallBackITitle.updateTitle(DynamicTitles.getTitle(getActivity(), 216), mCallBackITitle.getFragmentId(this));

        // findPreference returns null for entries removed in onCreate (visibilityAndSortOrder,
        // minimumSearchLength), so the array can hold nulls in those slots.
        Preference[] preferences = {
                findPreference("application"),
                findPreference("syncOnStartup"),
                findPreference("syncQueue"),
                findPreference("monthsToShow"),
                findPreference("futureDaysToShow"),
                findPreference("visibilityAndSortOrder"),
                findPreference("timesheetReminder"),
                findPreference("groupPeriodByDay"),
                findPreference("minimumSearchLength"),
                findPreference("showFields"),
                findPreference("openDescriptionScreen")
        };

        // Ids pair by index with the eleven keys above, e.g. syncQueue gets 231 and
        // openDescriptionScreen gets 249. Adding or moving a key requires the same change here.
        mTimesheetPreferences.setPreferenceTitles(preferences, new int[]{
                216,
                217,
                231,
                219,
                247,
                220,
                225,
                232,
                242,
                244,
                249
        });
    }

    // region REFRESH PREFERENCES SUMMARY

    private void refreshPreferencesSummary() {
        // Summaries come from mTimesheetPreferences, not from the changed value, and each lookup
        // is null-checked because entries may have been removed.
        Preference preference = findPreference("monthsToShow");

        if(preference != null) {
            preference.setSummary(mTimesheetPreferences.getMonthsBackValue());
        }

        preference = findPreference("futureDaysToShow");

        if(preference != null) {
            preference.setSummary(mTimesheetPreferences.getFutureDays());
        }

        preference = findPreference("minimumSearchLength");

        if(preference != null) {
            preference.setSummary(mTimesheetPreferences.getMinSearchCharacters());
        }

        preference = findPreference("showFields");

        if(preference != null) {
            preference.setSummary(mTimesheetPreferences.getShowFieldsTitle());
        }
    }

    // endregion

    // region INIT INTERFACES

    private void initInterfaces(Context context) {
        // Both casts use the same context, so one host object serves as both the title callback
        // and the transition callback.
        mCallBackITitle = (HostCallback) context;
        mCallBackITransition = (FragmentHost) context;
    }

    // endregion

    // region REMOVE VISIBILITY AND SORT ORDER PREFERENCE

    private void removeVisibilityAndSortOrderPreference() {
        if (!TimesheetWebserviceVersion.hasVisibilityAndSortOrderInPreferences(getActivity())) {
            // The entry is removed from the application category, not from the screen root, so
            // that key must name a PreferenceCategory for the cast to succeed.
            PreferenceCategory applicationPreferences = (PreferenceCategory) getPreferenceScreen().findPreference("application");
            Preference visibilityAndSortOrder = findPreference("visibilityAndSortOrder");

            if (visibilityAndSortOrder != null) {
                applicationPreferences.removePreference(visibilityAndSortOrder);
            }
        }
    }

    // endregion

    // region UPDATE SETTINGS BASED ON APP SETUP

    private void updateSettingsBasedOnAppSetup() {
        Preference minimumSearchLength = findPreference("minimumSearchLength");
        // When no AppSetup is returned, the preference keeps its settings from the XML.
        AppSetup minimumSearchLengthAppSetup = SettingsUtils.getMinimumSearchLengthAppSetup(getActivity());

        if (minimumSearchLengthAppSetup != null && minimumSearchLength != null) {
            // A fixed AppSetup value makes the entry read-only.
            minimumSearchLength.setEnabled(!minimumSearchLengthAppSetup.fixedValue);
            // The AppSetup default is used only when the value is fixed and the default is
            // non-empty; otherwise "3". For example, fixed with "5" gives "5", not fixed with "5"
            // gives "3", and fixed with "" gives "3".
            minimumSearchLength.setDefaultValue(minimumSearchLengthAppSetup.fixedValue && !minimumSearchLengthAppSetup.defaultValue.isEmpty() ? minimumSearchLengthAppSetup.defaultValue : "3");

            // A hidden setup removes the entry from the application group, which is why later code
            // null-checks minimumSearchLength.
            if (minimumSearchLengthAppSetup.hidden) {
                PreferenceGroup applicationPreferences = (PreferenceGroup) findPreference("application");
                applicationPreferences.removePreference(minimumSearchLength);
            }
        }
    }

    // endregion
}
