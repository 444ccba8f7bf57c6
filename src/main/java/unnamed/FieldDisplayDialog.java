package unnamed;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class FieldDisplayDialog extends ActionDialog {

	private final RadioGroup radioGroup;
	
	public FieldDisplayDialog(Context context, String title) {
		super(context, LayoutIds.fieldDisplayDialog);
	
	
		TextView titleView = (TextView) getView().findViewById(
				ViewIds.dialogTitle);
		titleView.setText(title);
		
		radioGroup = (RadioGroup) getView().findViewById(
        ResourceIds9.fieldDisplayGroup);
		
		RadioButton fieldCodes = (RadioButton)getView().findViewById(
        ResourceIds9.fieldCodesButton);
		fieldCodes.setText(DynamicTitles.getTitle(context, 245));

		RadioButton fieldNames = (RadioButton)getView().findViewById(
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
		
		return "";
	}

	public void setSelectedValue(String value) {
		if (value.equals("fieldCodes")) {
			radioGroup.check(ResourceIds9.fieldCodesButton);
		}
		else if (value.equals("fieldNames")) {
			radioGroup.check(ResourceIds9.fieldNamesButton);
		}
	}
}
