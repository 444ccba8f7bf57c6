/*
 * Runs passcode entry as a small step machine. onCreateView reads the mode from the arguments and
 * starts at the new-code step for MODE_SET or at the current-code step otherwise. Each time the
 * digit view reports a full code, onPassCodeFilled either moves to the next step, repeats the step
 * with an error line, or saves or clears the stored code and closes through the activity's back
 * handling.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelbefen.view.PassCodeInputView;

/**
 * Digit input for setting (new code twice), changing (current code, then new code twice) or
 * clearing (current code) the passcode. Goes back to the previous screen when done.
 */
public class PassLockInputFragment extends Fragment {
    /**
     * Argument key for the mode; a missing bundle or key falls back to MODE_SET.
     */
    public static final String ARG_MODE = "passCodeMode";
    public static final int MODE_SET = 0;
    public static final int MODE_CHANGE = 1;
    public static final int MODE_CLEAR = 2;

    /**
     * The step field holds one of these. newPassCode keeps the first entry between STEP_NEW and
     * STEP_CONFIRM.
     */
    private static final int STEP_CURRENT = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private int mode;
    private int step;
    private String newPassCode;
    private TextView message;
    private PassCodeInputView input;

    public static boolean isPassCodeSet(Context context) {
        new AppPreferences(context);
        String passCode = AppPreferences.getPassCode();
        // True only for a stored code that is neither null nor empty.
        return passCode != null && !passCode.isEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_passcode_input, container, false);
        message = view.findViewById(R.id.passCodeMessage);
        input = view.findViewById(R.id.passCodeInput);
        input.setOnPassCodeFilledListener(this::onPassCodeFilled);
        mode = getArguments() != null ? getArguments().getInt(ARG_MODE, MODE_SET) : MODE_SET;
        showStep(mode == MODE_SET ? STEP_NEW : STEP_CURRENT, 0);
        return view;
    }

    private void showStep(int step, int error) {
        this.step = step;
        // The digits are cleared before every prompt, so a retry always starts empty.
        input.reset();
        int text = step == STEP_CURRENT ? R.string.settings_enter_passcode
                : step == STEP_NEW ? R.string.settings_enter_new_passcode : R.string.settings_confirm_passcode;
        // An error of 0 means no error line. For a wrong current code, the message becomes the
        // wrong-passcode text, a line break, and the enter-passcode text, and the code views
        // flash.
        message.setText(error == 0 ? getString(text) : getString(error) + "\n" + getString(text));
        if (error != 0) {
            input.flashCodeViews();
        }
    }

    private void onPassCodeFilled() {
        String passCode = input.getPassCode();
        AppPreferences preferences = new AppPreferences(requireContext());
        if (step == STEP_CURRENT) {
            // With a matching current code, MODE_CLEAR clears and closes, and MODE_CHANGE goes on
            // to the new-code step.
            if (!passCode.equals(AppPreferences.getPassCode())) {
                showStep(STEP_CURRENT, R.string.settings_wrong_passcode);
            } else if (mode == MODE_CLEAR) {
                preferences.clearPassCode();
                close();
            } else {
                showStep(STEP_NEW, 0);
            }
        } else if (step == STEP_NEW) {
            newPassCode = passCode;
            showStep(STEP_CONFIRM, 0);
        } else if (passCode.equals(newPassCode)) {
            AppPreferences.setPassCode(passCode);
            close();
        } else {
            // A confirmation that differs from the first entry returns to STEP_NEW, so both
            // entries must be typed again.
            showStep(STEP_NEW, R.string.settings_passcodes_differ);
        }
    }

    private void close() {
        // Leaves through the activity's back handling, which returns to the screen below.
        requireActivity().onBackPressed();
    }
}
