/*
 * Builds two dialogs tied to a Preference: a numeric text entry, and a choice between showing
 * field codes or field names. Each positive button first asks the preference's change listener and
 * commits the value to shared preferences only if the listener accepts it. The dialog is dismissed
 * either way.
 */
package com.pelbefen.timesheet.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.view.View;

import androidx.preference.Preference;

import unnamed.DynamicTitles;
import unnamed.FieldDisplayDialog;
import unnamed.InputDialogBase;
import unnamed.SettingsUtils;

/**
 * Timesheet preference dialogs
 *
 */
public class TimesheetPreferenceDialogManager {
    /**
     * Creates a numeric edit text dialog for a preference
     * @param context Context
     * @param preference Preference item
     * @return Configured InputDialogBase
     */
    public static InputDialogBase createEditTextDialog(final Context context, final Preference preference) {
        // The dialog opens with the preference's current title and summary.
        final InputDialogBase dialog = new InputDialogBase(context, 
                preference.getTitle().toString(), preference.getSummary().toString());
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onClick(View v) {
                String editTextValue = dialog.getText();
                // An emptied field is stored as "0". For example, clearing the field and
                // confirming stores and shows "0".
                if(editTextValue.isEmpty()) {
                    editTextValue = "0";
                }
                // When the listener rejects the value, nothing is stored, but the summary below is
                // still set to the typed value.
                if (preference.callChangeListener(editTextValue)) {
                    preference.getPreferenceManager().getSharedPreferences().edit()
                            .putString(preference.getKey(), editTextValue).commit();
                    // Only the futureDaysToShow key marks a sync as pending. Other numeric keys
                    // just store the value.
                    if(preference.getKey().equals("futureDaysToShow")) {
                        SettingsUtils.setSyncPending(context, true);
                    }
                }
                preference.setSummary(editTextValue);
                dialog.dismiss();
            }
        });
        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The cursor goes after the current value.
        dialog.configureInput();
        return dialog;
    }
    
    public static FieldDisplayDialog createShowFieldsDialog(final Context context, final Preference preference, String value) {
        final FieldDisplayDialog dialog = new FieldDisplayDialog(context, 
                preference.getTitle().toString());
        // Preselects the value the caller passes in.
        dialog.setSelectedValue(value);
        dialog.getPrimaryButton().setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void onClick(View v) {
                String radioGroupValue = dialog.getSelectedValue();
                
                // The value is stored only when the listener accepts it, but the summary update
                // below depends only on the selection.
                if (preference.callChangeListener(radioGroupValue)) {
                    preference.getPreferenceManager().getSharedPreferences().edit()
                            .putString(preference.getKey(), radioGroupValue).commit();
                }
                // The summary is set to title 245 for field codes or title 246 for field names.
                // Any other value leaves the summary unchanged.
                if(radioGroupValue.equals("fieldCodes")) {
                    preference.setSummary(DynamicTitles.getTitle(context, 245));
                } else if (radioGroupValue.equals("fieldNames")) {
                    preference.setSummary(DynamicTitles.getTitle(context, 246));
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }
    
}
