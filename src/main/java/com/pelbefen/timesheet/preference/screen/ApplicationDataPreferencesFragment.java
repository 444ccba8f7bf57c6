package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.view.View;

import com.pelbefen.interfaces.ITitle;
import com.pelbefen.preference.screen.CommonPreferenceFragment;
import com.pelbefen.screen.dialog.BinaryChoiceDialog;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;

/**
 * A {@link CommonPreferenceFragment} that shows the application data preferences.
 */

public class ApplicationDataPreferencesFragment extends CommonPreferenceFragment {

    /**
     * Set from the host activity when the fragment attaches. It must be set before onResume calls
     * updateStrings.
     */
    private ITitle mCallBackITitle;

    @Override
    protected void performOnAttach(Context context) {
        // The host context must implement ITitle, or the cast in initInterfaces throws
        // ClassCastException.
        initInterfaces(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_application_data);
        // Runs after the XML is inflated, because it looks up the clear item by key.
        setPreferencesListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStrings();
    }

    // region SET PREFERENCE LISTENERS

    private void setPreferencesListeners() {
        // Assumes the key exists in preference_application_data; if it were missing, the next line
        // would fail.
        Preference clearApplicationData = findPreference("clearApplicationData");
        clearApplicationData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                clearApplicationData();

                return true;
            }
        });
    }

    // endregion

    public void updateStrings() {
        mCallBackITitle.setTitleFromFragment(TimesheetDynamicPreference.getTitle(getActivity(), 209), mCallBackITitle.getTitlePathLevel(this));

        // The ids below are listed in the same order as these preferences, so add or remove
        // entries in both arrays together.
        Preference[] preferences = {
                findPreference("appData"),
                findPreference("clearApplicationData")
        };

        TimesheetPreferenceManager timesheetPreferences = new TimesheetPreferenceManager(getActivity());
        timesheetPreferences.updatePreferences(preferences, new int[]{
                209,
                213
        });
    }

    // region INIT INTERFACES

    private void initInterfaces(Context context) {
        mCallBackITitle = (ITitle) context;
    }

    // endregion

    // region INVALIDATE CACHED VALUES

    private void clearApplicationData() {
        this.createClearApplicationDataDialog().show();
    }

    protected BinaryChoiceDialog createClearApplicationDataDialog() {
        final BinaryChoiceDialog dialog = new BinaryChoiceDialog(getContext(),
                TimesheetDynamicPreference.getTitle(getActivity(), 213),
                TimesheetDynamicPreference.getTitle(getActivity(), 212));

        // Removes the periods with their related objects, the time codes with their timesheet
        // value infos, and the favourite list, then closes the dialog.
        dialog.getPossitiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimesheetDataManager dataManager = new TimesheetDataManager(getActivity());

                dataManager.deleteAllPeriodsAndRelatedObjects();
                dataManager.deleteTimeCodeListAndAssociatedTimesheetValueInfos();
                dataManager.deleteFavouriteList();
                dialog.cancel();
            }
        });

        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // Builds the dialog before returning it, so the caller only has to show it.
        dialog.create();

        return dialog;
    }

    // endregion
}
