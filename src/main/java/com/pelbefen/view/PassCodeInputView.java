/*
 * Scrollable keypad for entering a 4- or 6-digit pass code. It inflates its layout into itself,
 * collects the digit boxes by the resource names passViewCharacter1 onward, and wires ten digit
 * buttons and a back button. currentIndex marks the next slot: each digit is stored in
 * passCodeValues while its box shows "*". Once the last slot is filled the listener is told, and
 * again on every later digit press until reset() clears everything.
 */
package com.pelbefen.view;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutRes;
import unnamed.ViewIds;

public class PassCodeInputView extends ScrollView {

    /**
     * inflate with a root attaches the layout to that root and returns it, so this is the view
     * itself; lookups through it search the inflated children.
     */
    private final View codeContainer;

    private EditText[] passCodeViews;

    private Button[] buttons;

    private String[] passCodeValues;

    /**
     * Ranges from 0 to the pass code length, and reaches the length once every slot is filled.
     */
    private int currentIndex;

    /**
     * Must be set before the last digit is entered, because it is called without a null check.
     */
    private OnPassCodeFilledListener listener;


    public interface OnPassCodeFilledListener {

        void onPassCodeFilled();

    }

    public PassCodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PassCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        codeContainer = layoutInflater.inflate(
                LayoutRes.passCodeInput,
                this);

        // The arrays are sized once, using the length at construction, so the extra-character view
        // must not turn from hidden to visible afterwards.
        initCodeViews();
        initButtons();
        initPassCodeValues();
    }

    private void decrementIndex() {
        currentIndex--;

        if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    /**
     * Clears the current slot and the previous one, stepping back one place. Example: after
     * entering 1, 2, 3 the index is 3; slot 3 is already empty, the index drops to 2, and the 3 is
     * erased. At index 0, slot 0 is cleared twice.
     */
    private void deleteDigit() {
        passCodeViews[currentIndex].setText("");
        passCodeValues[currentIndex] = "";
        decrementIndex();
        passCodeViews[currentIndex].setText("");
        passCodeValues[currentIndex] = "";
    }

    private void incrementIndex() {
        currentIndex++;

        if (currentIndex >= getPassCodeLength()) {
            currentIndex = getPassCodeLength();
        }
    }

    private View.OnClickListener getPassCodeButtonBackListener() {
        return view -> onBackClicked(view);
    }

    private View.OnClickListener getPassCodeButtonsListener() {
        return view -> onButtonClicked(view);
    }

    private void initCodeViews() {
        passCodeViews = new EditText[getPassCodeLength()];

        for (int i = 0; i < getPassCodeLength(); i++) {
            passCodeViews[i] = codeContainer.findViewById(
                    getResources().getIdentifier(
                            "passViewCharacter" + (i + 1),
                            "id",
                            getContext().getPackageName()));

            // Non-focusable boxes cannot take focus, so input comes only through the keypad.
            passCodeViews[i].setFocusable(false);
        }
    }

    private void initPassCodeValues() {
        passCodeValues = new String [getPassCodeLength()];

        for (int i = 0; i < getPassCodeLength(); i++) {
            // Empty strings let getPassCode join all slots even when some are unfilled.
            passCodeValues[i] = "";
        }
    }

    private void initButtons() {
        // The array is indexed by digit, but the digit entered is read from the button's text, not
        // from its index.
        buttons = new Button[10];
        buttons[0] = codeContainer.findViewById(ViewIds.passCodeButton0);
        buttons[1] = codeContainer.findViewById(ViewIds.passCodeButton1);
        buttons[2] = codeContainer.findViewById(ViewIds.passCodeButton2);
        buttons[3] = codeContainer.findViewById(ViewIds.passCodeButton3);
        buttons[4] = codeContainer.findViewById(ViewIds.passCodeButton4);
        buttons[5] = codeContainer.findViewById(ViewIds.passCodeButton5);
        buttons[6] = codeContainer.findViewById(ViewIds.passCodeButton6);
        buttons[7] = codeContainer.findViewById(ViewIds.passCodeButton7);
        buttons[8] = codeContainer.findViewById(ViewIds.passCodeButton8);
        buttons[9] = codeContainer.findViewById(ViewIds.passCodeButton9);
        buttons[0].setOnClickListener(getPassCodeButtonsListener());
        buttons[1].setOnClickListener(getPassCodeButtonsListener());
        buttons[2].setOnClickListener(getPassCodeButtonsListener());
        buttons[3].setOnClickListener(getPassCodeButtonsListener());
        buttons[4].setOnClickListener(getPassCodeButtonsListener());
        buttons[5].setOnClickListener(getPassCodeButtonsListener());
        buttons[6].setOnClickListener(getPassCodeButtonsListener());
        buttons[7].setOnClickListener(getPassCodeButtonsListener());
        buttons[8].setOnClickListener(getPassCodeButtonsListener());
        buttons[9].setOnClickListener(getPassCodeButtonsListener());

        ImageButton backButton =
                codeContainer.findViewById(ViewIds.passCodeBackButton);
        backButton.setOnClickListener(getPassCodeButtonBackListener());
    }

    private void onBackClicked(View view) {
        // Once every slot is filled the index equals the length, so back does nothing until
        // reset().
        if (currentIndex < getPassCodeLength()) {
            deleteDigit();
        }
    }

    private void onButtonClicked(View view) {
        if (currentIndex < getPassCodeLength()) {
            addDigit(view);
        }

        // Example with 4 slots: the fourth press fills slot 3, the index becomes 4, and the
        // listener fires in the same click.
        if (currentIndex >= getPassCodeLength()) {
            listener.onPassCodeFilled();
        }
    }

    private void addDigit(View view) {
        Button button = (Button) view;
        String digit = button.getText().toString();
        passCodeViews[currentIndex].setText("*");
        passCodeValues[currentIndex] = digit;
        incrementIndex();
    }

    /**
     * Resets the pin code input.
     */
    public void reset() {
        for (int i = 0; i < getPassCodeLength(); i++) {
            passCodeViews[i].setText("");
            passCodeValues[i] = "";
        }

        currentIndex = 0;
    }

    public String getPassCode() {
        // Joins the stored digits; a partial entry of 1 and 2 gives "12".
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < getPassCodeLength(); i++) {
            stringBuilder.append(passCodeValues[i]);
        }

        return stringBuilder.toString();
    }

    /**
     * Gets the length of the pin code: 4 when the extra character views are hidden, else 6.
     *
     * @return the length of the pin code.
     */
    public int getPassCodeLength() {
        // Checked on every call, so the current visibility sets each loop's bound.
        if (codeContainer.findViewById(ViewIds.passViewExtraCharacters).getVisibility() == GONE) {
            return 4;
        } else {
            return 6;
        }
    }

    /**
     * Flashes the backgrounds of the digit views.
     */
    public void flashCodeViews() {
        List<TransitionDrawable> transitionDrawables = new ArrayList();
        final int transitionDuration = 250;
        final int transitionDelay = 250;

        for (EditText editText : passCodeViews) {
            TransitionDrawable transitionDrawable =
                    (TransitionDrawable) editText.getBackground();

            transitionDrawables.add(transitionDrawable);
            transitionDrawable.startTransition(transitionDuration);
        }

        // The boxes run forward for 250 ms and reverse after a 250 ms delay, so a flash lasts
        // about half a second. new Handler() binds to the calling thread's looper, so this must
        // run on a looper thread such as the UI thread.
        new Handler().postDelayed(() -> {
            for (TransitionDrawable transitionDrawable : transitionDrawables) {
                transitionDrawable.reverseTransition(transitionDuration);
            }
        }, transitionDelay);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setOnPassCodeFilledListener(OnPassCodeFilledListener listener) {
        this.listener = listener;
    }

}
