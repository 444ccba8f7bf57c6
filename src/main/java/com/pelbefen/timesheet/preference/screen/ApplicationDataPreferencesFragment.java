/*
 * Settings screen with one action: clearing locally stored timesheet data after the user confirms.
 * The host context is taken as a HostCallback on attach. onCreate inflates the preference XML and
 * wires the click listener, and each onResume reloads the screen title and the preference titles
 * from DynamicTitles. A click opens a two-button dialog. Its primary button deletes periods with
 * their related objects, the time codes and the favourite list through PeriodRepository, then
 * closes the dialog.
 */
package com.pelbefen.timesheet.preference.screen;

import android.content.Context;
import android.os.Bundle;
import androidx.preference.Preference;
import android.view.View;

import com.pelbefen.timesheet.R;

import unnamed.DynamicTitles;
import unnamed.HostCallback;
import unnamed.LogoutDialog;
import unnamed.PeriodRepository;
import unnamed.PreferenceFragmentBase;
import unnamed.Preferences;

/**
 * A {@link PreferenceFragmentBase} that shows the application data preferences.
 */

public class ApplicationDataPreferencesFragment extends PreferenceFragmentBase {

    /**
     * Assigned in onAttachToContext, so it is set before onCreate and onResume run; updateStrings
     * dereferences it without a null check.
     */
    private HostCallback mCallBackITitle;

    @Override
    protected void onAttachToContext(Context context) {
        // The host context must implement HostCallback, or the cast in initInterfaces throws
        // ClassCastException.
        initInterfaces(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation must come first: setPreferencesListeners looks up a key from this XML and does
        // not null-check the result.
        addPreferencesFromResource(R.xml.preference_application_data);
        setPreferencesListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so titles from DynamicTitles are read again each
        // time the screen comes back into view.
        updateStrings();
    }

    // region SET PREFERENCE LISTENERS

    private void setPreferencesListeners() {
        // The key must exist in preference_application_data, because the listener is set on the
        // result directly.
        Preference clearApplicationData = findPreference("clearApplicationData");
        clearApplicationData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                clearApplicationData();

                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    // endregion

    public void updateStrings() {
        // The host receives the resolved title and this fragment's id from getFragmentId.
        mCallBackITitle.updateTitle(DynamicTitles.getTitle(getActivity(), 218), mCallBackITitle.getFragmentId(this));

        Preference[] preferences = {
                findPreference("appData"),
                findPreference("clearApplicationData")
        };

        Preferences timesheetPreferences = new Preferences(getActivity());
        // Keys and ids are paired by index: appData gets 218 and clearApplicationData gets 222.
        // Both arrays must keep the same length and order. Id 222 is also the first text shown in
        // the confirmation dialog.
        timesheetPreferences.setPreferenceTitles(preferences, new int[]{
                218,
                222
        });
    }

    // region INIT INTERFACES

    private void initInterfaces(Context context) {
        mCallBackITitle = (HostCallback) context;
    }

    // endregion

    // region INVALIDATE CACHED VALUES

    private void clearApplicationData() {
        this.createClearApplicationDataDialog().show();
    }

    /**
     * Protected and returns the dialog unshown, so a subclass can supply a different dialog;
     * clearApplicationData is what calls show.
     */
    protected LogoutDialog createClearApplicationDataDialog() {
        final LogoutDialog dialog = new LogoutDialog(getActivity(),
                DynamicTitles.getTitle(getActivity(), 222),
                DynamicTitles.getTitle(getActivity(), 221));

        dialog.getPrimaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new repository is built for each confirmation from the current activity.
                PeriodRepository dataManager = new PeriodRepository(getActivity());

                // The three deletions run in this order on the calling thread, and the dialog
                // closes only after all of them return.
                dataManager.deleteAllPeriodsAndRelatedObjects();
                dataManager.clearTimeCodes();
                dataManager.deleteFavouriteList();
                dialog.dismiss();
            }
        });

        dialog.getSecondaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog and leaves stored data untouched.
                dialog.dismiss();
            }
        });


        return dialog;
    }

    // endregion
}
