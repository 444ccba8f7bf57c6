/*
 * Builds a dialog from the input_dialog layout with a title and one text field, the view with id
 * ViewIds.hoursField. Callers reach the primary and secondary buttons through the positive and
 * negative getters, and they read the text the user entered.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

/**
 * A dialog with a title and one text field that starts with the given value.
 */
public class InputDialogBase extends ActionDialog {
    private final Context context;
    private final EditText input;

    public InputDialogBase(Context context, String title, String value) {
        super(context, R.layout.input_dialog);
        this.context = context;
        input = getView().findViewById(ViewIds.hoursField);
        setTitle(title);
        input.setText(value);
    }

    public Button getPositiveButton() {
        return getPrimaryButton();
    }

    public Button getNegativeButton() {
        return getSecondaryButton();
    }

    public String getText() {
        return input.getText().toString();
    }

    public void setInputType(int inputType) {
        input.setInputType(inputType);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every input filter already on the field with this single length limit.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** Puts the cursor after the current text. */
    public void configureInput() {
        input.setSelection(input.getText().length());
    }

    public void showKeyboard() {
        // Uses the dialog's own context to open the keyboard for the field.
        UiUtils.showKeyboard(context, input);
    }
}
