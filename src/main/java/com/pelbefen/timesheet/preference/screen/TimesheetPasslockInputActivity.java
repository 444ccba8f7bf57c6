package com.pelbefen.timesheet.preference.screen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.preference.TimesheetPasslockInputManager;
import com.pelbefen.view.PassCodeInputView;

import unnamed.AppPreferences;
import unnamed.DateFormats;
import unnamed.PreferenceStore;
import unnamed.Preferences;

/**
 * Asks for the passcode at start and when the app comes back after the pause timeout. Each wrong
 * code uses up one of the attempts left; when none is left the session ends and the login opens.
 */
public class TimesheetPasslockInputActivity extends AppCompatActivity {

    private static final int USER_TYPE_PASSCODE = 0;

    private TimesheetPasslockInputManager manager;

    private PassCodeInputView input;

    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passlock_input_activity);
        manager = new TimesheetPasslockInputManager(this, 0, getString(R.string.passlock_enter));
        message = findViewById(R.id.passlockMessage);
        message.setText(manager.messageToShow);
        input = findViewById(R.id.passlockInput);
        input.setOnPassCodeFilledListener(this::onPassCodeFilled);
    }

    /** The screen capture setting holds here as on the other screens. */
    @Override
    protected void onResume() {
        super.onResume();
        DateFormats.applyScreenCapturePolicy(this);
    }

    private void onPassCodeFilled() {
        new AppPreferences(this);
        if (input.getPassCode().equals(AppPreferences.getPassCode())) {
            PreferenceStore.clearAttemptsLeft(this);
            PreferenceStore.clearTimePaused(this);
            if (getIntent().getBooleanExtra("isLaunchedWhenStartingApp", false)) {
                startActivity(manager.createIntentToMainActivity());
            }
            finish();
            return;
        }
        PreferenceStore.decrementAttemptsLeft(this, USER_TYPE_PASSCODE);
        int attemptsLeft = PreferenceStore.getAttemptsLeft(this, USER_TYPE_PASSCODE);
        if (attemptsLeft <= 0) {
            Preferences preferences = new Preferences(this);
            preferences.saveUserTypeStandard();
            preferences.resetStepStatuses();
            preferences.clearPassCode();
            PreferenceStore.clearAttemptsLeft(this);
            Intent login = new Intent(this, TimesheetLoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
            finish();
            return;
        }
        input.reset();
        input.flashCodeViews();
        message.setText(getString(R.string.passlock_wrong, attemptsLeft));
    }

    /** Back does not get past the lock: it leaves the app. */
    @Override
    public void onBackPressed() {
        finishAffinity();
    }
}
