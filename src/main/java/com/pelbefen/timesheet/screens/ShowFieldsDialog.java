package com.pelbefen.timesheet.screens;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbefen.screen.dialog.CommonUnit4Dialog;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;

/**
 * Dialog that shows the option to show names or codes.
 * 
 */
public class ShowFieldsDialog extends CommonUnit4Dialog {
	
	private RadioGroup mRadioGroupView;
	
	public ShowFieldsDialog(Context context, String title) {
		super(context, R.layout.show_fields_dialog);
		((TextView) getDialogView().findViewById(R.id.title)).setText(title);
		mRadioGroupView = (RadioGroup) getDialogView().findViewById(R.id.radioGroup);
		((RadioButton) getDialogView().findViewById(R.id.radioCodes)).setText(TimesheetDynamicPreference.getTitle(context, 236));
		((RadioButton) getDialogView().findViewById(R.id.radioNames)).setText(TimesheetDynamicPreference.getTitle(context, 237));
	}
	
	/**
	 * Set the radio button checked giving the show names or codes value.
	 * 
	 * @param radioGroupValue "fieldCodes" or "fieldNames"
	 */
	public void setRadioGroupValue(String radioGroupValue) {
		// Only the two exact keys change the selection; any other value leaves it as it is, and a
		// null argument throws because equals is called on it.
		if (radioGroupValue.equals("fieldCodes")) {
			mRadioGroupView.check(R.id.radioCodes);
		} else if (radioGroupValue.equals("fieldNames")) {
			mRadioGroupView.check(R.id.radioNames);
		}
	}
	
	/**
	 * Get the radio group selected option, if there is anything selected return "fieldCodes" or "fieldNames"
	 * otherwise return an empty string.
	 */
	public String getRadioGroupValue() {
		// With nothing checked, getCheckedRadioButtonId returns -1, so the empty string comes
		// back.
		String radioGroupValue = "";
		
		int checkedRadioButtonId = mRadioGroupView.getCheckedRadioButtonId();
		// These keys are the same two that setRadioGroupValue accepts, so a value read here can be
		// passed back unchanged.
		if (checkedRadioButtonId == R.id.radioCodes) {
			radioGroupValue = "fieldCodes";
		} else if (checkedRadioButtonId == R.id.radioNames) {
			radioGroupValue = "fieldNames";
		}
		
		return radioGroupValue;
	}
	
}
