package com.pelbefen.timesheet.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.preference.Preference;
import android.text.InputType;
import android.view.View;

import com.pelbefen.screen.dialog.EditTextDialog;
import com.pelbefen.timesheet.screens.ShowFieldsDialog;

/**
 * Timesheet preference dialogs
 *
 */
public class TimesheetPreferenceDialogManager {
    /**
     * Creates a numeric edit text dialog for a preference
     * @param context Context
     * @param preference Preference item
     * @return Configured EditTextDialog
     */
    public static EditTextDialog createEditTextDialog(final Context context, final Preference preference) {
        // The preference must have a non-null title and summary, since both are converted with
        // toString.
        final EditTextDialog dialog = new EditTextDialog(context, 
                preference.getTitle().toString(), preference.getSummary().toString());
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.getPossitiveButton().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onClick(View v) {
                String editTextValue = dialog.getEditTextValue();
                // Empty input is stored as "0" rather than an empty string.
                if(editTextValue.isEmpty()) {
                    editTextValue = "0";
                }
                // The value is saved only when the change listener accepts it, and commit writes
                // synchronously. The summary below is updated even when the listener rejects the
                // value.
                if (preference.callChangeListener(editTextValue)) {
                    preference.getPreferenceManager().getSharedPreferences().edit()
                            .putString(preference.getKey(), editTextValue).commit();
                    // A futureDaysToShow change is flagged separately so the period screens can
                    // pick up the new range.
                    if(preference.getKey().equals("futureDaysToShow")) {
                        TimesheetDynamicPreference.setFutureDaysToShowChanged(context, true);
                    }
                }
                preference.setSummary(editTextValue);
                dialog.cancel();
            }
        });
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.create();
        // The dialog is created before its text is selected, so typing replaces the current value.
        dialog.selectEditTextValue();
        return dialog;
    }
    
    public static ShowFieldsDialog createShowFieldsDialog(final Context context, final Preference preference, String value) {
        final ShowFieldsDialog dialog = new ShowFieldsDialog(context, 
                preference.getTitle().toString());
        dialog.setRadioGroupValue(value);
        dialog.getPossitiveButton().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onClick(View v) {
                String radioGroupValue = dialog.getRadioGroupValue();
                
                // As with the numeric dialog, the value is stored only when the change listener
                // accepts it.
                if (preference.callChangeListener(radioGroupValue)) {
                    preference.getPreferenceManager().getSharedPreferences().edit()
                            .putString(preference.getKey(), radioGroupValue).commit();
                }
                // Only "fieldCodes" and "fieldNames" change the summary; any other value leaves it
                // unchanged.
                if(radioGroupValue.equals("fieldCodes")) {
                    preference.setSummary(TimesheetDynamicPreference.getTitle(context, 236));
                } else if (radioGroupValue.equals("fieldNames")) {
                    preference.setSummary(TimesheetDynamicPreference.getTitle(context, 237));
                }
                dialog.cancel();
            }
        });
        dialog.create();
        return dialog;
    }
    
}
