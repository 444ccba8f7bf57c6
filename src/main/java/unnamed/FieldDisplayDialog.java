/*
 * Dialog with a title and two radio buttons that choose between showing field codes and field
 * names. The choice is read and written as the strings "fieldCodes" and "fieldNames".
 */
package unnamed;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class FieldDisplayDialog extends ActionDialog {

	private final RadioGroup radioGroup;
	
	public FieldDisplayDialog(Context context, String title) {
		super(context, LayoutIds.fieldDisplayDialog);
	
	
		TextView titleView = getView().findViewById(
				ViewIds.dialogTitle);
		titleView.setText(title);
		
		radioGroup = getView().findViewById(
        ResourceIds9.fieldDisplayGroup);
		
		RadioButton fieldCodes = getView().findViewById(
        ResourceIds9.fieldCodesButton);
		// Button labels come from DynamicTitles at runtime rather than from the layout.
		fieldCodes.setText(DynamicTitles.getTitle(context, 245));

		RadioButton fieldNames = getView().findViewById(
        ResourceIds9.fieldNamesButton);
		fieldNames.setText(DynamicTitles.getTitle(context, 246));
		
	}

	
	
	public String getSelectedValue() {
		final int checkedId = radioGroup.getCheckedRadioButtonId();

		if (checkedId == ResourceIds9.fieldCodesButton) {
			return "fieldCodes";
		}

		if (checkedId == ResourceIds9.fieldNamesButton) {
			return "fieldNames";
		}
		
		// When no button is checked, RadioGroup reports -1, and the result is the empty string.
		return "";
	}

	public void setSelectedValue(String value) {
		// Any other string leaves the current selection unchanged, and a null value throws
		// NullPointerException.
		if (value.equals("fieldCodes")) {
			radioGroup.check(ResourceIds9.fieldCodesButton);
		}
		else if (value.equals("fieldNames")) {
			radioGroup.check(ResourceIds9.fieldNamesButton);
		}
	}
}
