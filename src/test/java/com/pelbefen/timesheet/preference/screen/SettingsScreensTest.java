/*
 * Robolectric tests of the settings screens hosted by the phone and tablet preference activities.
 * One test starts a local timesheet server, signs in a test user and checks that a toolbar button
 * on the main activity launches the settings. The other tests open a row of the settings list by
 * position and look up the fragment it shows by tag. They then click preferences, press pass code
 * keypad buttons or dialog buttons, and check window flags, stored preferences, the fragments in
 * the containers, or the next started activity. Helpers idle the main looper after each action so
 * queued fragment and dialog work has run.
 */
package com.pelbefen.timesheet.preference.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;
import org.robolectric.RuntimeEnvironment;

import com.pelbefen.preference.screen.AboutActivityThirdPartyLicenses;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;

import com.pelbefen.timesheet.BackgroundTasks;
import com.pelbefen.timesheet.TestUser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import timesheetserver.ServerData;
import timesheetserver.TimesheetServer;

import unnamed.AppPreferences;
import unnamed.PreferenceStore;
import unnamed.Preferences;
import unnamed.PreferencesProvider;
import unnamed.ResourceIds9;
import unnamed.DateUtil;
import unnamed.ViewIds;

/**
 * The settings screens as the phone settings activity hosts them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates, starts and resumes a phone settings activity, then idles so its settings list is in
     * place before a row is clicked.
     */
    private static FragmentActivity openSettings() {
        FragmentActivity activity = Robolectric.buildActivity(TimesheetPhonePreferenceActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Clicks a row of the settings list: 0 application, 1 data, 2 security, 3 about, 4 session. */
    private static <T extends Fragment> T openRow(FragmentActivity activity, int row, String tag) {
        // The same number is passed as position and id; the tag lookup only succeeds after the
        // idle has run the fragment transaction the click queued.
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(null, row, row);
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(PreferenceFragmentCompat fragment, String key) {
        fragment.findPreference(key).performClick();
        idle();
    }

    /**
     * Masks the FLAG_SECURE bit out of the window's layout flags.
     */
    private static boolean isSecure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void theMainScreensToolbarOpensTheSettings() throws Exception {
        // The finally block stops the background tasks and the server even when an assertion
        // fails.
        TimesheetServer server = TimesheetServer.start(ServerData.seed(), 0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            TestUser.signIn(server);
            Activity main = Robolectric.buildActivity(OneFragmentTimesheetActivity.class).setup().get();

            Toolbar toolbar = main.findViewById(ViewIds.toolbar);
            // Every ImageButton child of the toolbar is clicked instead of one found by id; the
            // assertion then reads only the first activity started.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            assertEquals(TimesheetPhonePreferenceActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            BackgroundTasks.finish();
            server.stop();
        }
    }

    @Test
    public void screenCaptureSwitchTogglesFlagSecure() {
        FragmentActivity activity = openSettings();
        PreferenceFragmentCompat security = openRow(activity, 2, "SecurityPreferenceFragment");
        TwoStatePreference capture = security.findPreference(AppPreferences.KEY_ENABLE_SCREEN_CAPTURE);

        // The assertion ties the flag to the switch state rather than to a fixed value, so it
        // holds whatever the initial state; two clicks check both directions.
        click(security, AppPreferences.KEY_ENABLE_SCREEN_CAPTURE);
        assertEquals(!capture.isChecked(), isSecure(activity));
        click(security, AppPreferences.KEY_ENABLE_SCREEN_CAPTURE);
        assertEquals(!capture.isChecked(), isSecure(activity));
    }

    /**
     * Each character becomes a view id named "passCodeButton" plus that digit; the looper idles
     * only once the whole code has been pressed.
     */
    private static void enter(Fragment input, String code) {
        for (char digit : code.toCharArray()) {
            int id = activityId("passCodeButton" + digit);
            input.requireView().findViewById(id).performClick();
        }
        idle();
    }

    /**
     * Resolves a view id by resource name at run time; getIdentifier returns 0 when no id has that
     * name.
     */
    private static int activityId(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Fetched again before each code entry instead of being kept across the steps.
     */
    private static Fragment passCodeInput(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("PassLockInputFragment");
    }

    @Test
    public void passCodeIsSetOnlyWhenConfirmedAndClearedWithTheCurrentCode() {
        FragmentActivity activity = openSettings();
        PreferenceFragmentCompat security = openRow(activity, 2, "SecurityPreferenceFragment");
        click(security, AppPreferences.KEY_PASS_CODE_LOCK);
        PreferenceFragmentCompat passLock = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag("PassLockFragment");

        // Switching the lock on asks for a code and then asks again to confirm it; the mismatched
        // 4321 below must leave no code stored.
        click(passLock, "passCodeLockOn");
        enter(passCodeInput(activity), "1234");
        enter(passCodeInput(activity), "4321");
        // Either a null or an empty pass code counts as "not set".
        assertTrue(AppPreferences.getPassCode() == null || AppPreferences.getPassCode().isEmpty());
        enter(passCodeInput(activity), "1234");
        enter(passCodeInput(activity), "1234");
        assertEquals("1234", AppPreferences.getPassCode());
        assertTrue(DateUtil.isPasslockRequired(activity));
        assertTrue(((TwoStatePreference) passLock.findPreference("passCodeLockOn")).isChecked());

        // Switching the lock off asks for the current code: the wrong 9999 keeps the code and the
        // switch on, and the correct 1234 turns the switch off.
        click(passLock, "passCodeLockOn");
        enter(passCodeInput(activity), "9999");
        assertEquals("1234", AppPreferences.getPassCode());
        enter(passCodeInput(activity), "1234");
        assertFalse(((TwoStatePreference) passLock.findPreference("passCodeLockOn")).isChecked());
    }

    @Test
    public void logOutConfirmedOpensLogin() {
        FragmentActivity activity = openSettings();
        PreferenceFragmentCompat session = openRow(activity, 4, "SessionPreferenceFragment");
        click(session, AppPreferences.KEY_LOG_OUT);
        // Confirms the log-out dialog; the login activity is expected only after this
        // confirmation.
        ShadowDialog.getLatestDialog().findViewById(unnamed.R.id.actionDialogPrimary).performClick();
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimesheetLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheThirdPartyLicences() {
        FragmentActivity settings = openSettings();
        click(openRow(settings, 3, "AboutPreferenceFragment"), AppPreferences.KEY_ABOUT);
        Intent aboutIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(TimesheetAboutActivity.class.getName(), aboutIntent.getComponent().getClassName());
        // The about activity is built with the captured intent, so it gets exactly what the
        // settings screen sent.
        Activity about = Robolectric.buildActivity(TimesheetAboutActivity.class, aboutIntent).setup().get();
        about.findViewById(unnamed.R.id.aboutLicenses).performClick();
        Intent licencesIntent = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutActivityThirdPartyLicenses.class.getName(), licencesIntent.getComponent().getClassName());

        Activity licences = Robolectric.buildActivity(AboutActivityThirdPartyLicenses.class, licencesIntent).setup().get();
        // The licence link is expected to open a dialog whose message text contains the licence
        // the assertion names.
        licences.findViewById(ViewIds.LICENSE_LINK).performClick();
        idle();
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("kXML"));
    }

    @Test
    public void onTabletsARowReplacesTheRightSideAndBackLeavesAfterTheList() {
        // The tablet activity shows the chosen screen in a right-side container next to the list.
        FragmentActivity activity = Robolectric.buildActivity(TimesheetTabletPreferenceActivity.class).setup().get();
        idle();
        openRow(activity, 2, "SecurityPreferenceFragment");
        Fragment session = openRow(activity, 4, "SessionPreferenceFragment");

        // Opening a second row replaces the right-side fragment, so the security fragment is no
        // longer found by tag.
        assertEquals(session, activity.getSupportFragmentManager().findFragmentById(ViewIds.rightSideContainer));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("SecurityPreferenceFragment"));
        // The first back press must not finish the activity; only the second one does.
        activity.onBackPressed();
        idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void namesOrCodesIsStoredFromTheDialog() {
        FragmentActivity activity = openSettings();
        PreferenceFragmentCompat application = openRow(activity, 0, "ApplicationPreferencesFragment");
        click(application, "showFields");

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) dialog.findViewById(ResourceIds9.fieldNamesButton)).setChecked(true);
        dialog.findViewById(unnamed.R.id.actionDialogPrimary).performClick();
        assertEquals("fieldNames", new Preferences(activity).getFieldLabelMode());
    }

    @Test
    public void forbiddingUntrustedCertificatesForgetsTheVerifiedHosts() {
        FragmentActivity activity = openSettings();
        // Seeds one verified hostname with a synchronous commit before the security screen is
        // opened.
        PreferencesProvider.Companion.getPreferences(activity).edit().putString("VERIFIED_HOSTNAME0", "127.0.0.1").commit();
        PreferenceFragmentCompat security = openRow(activity, 2, "SecurityPreferenceFragment");
        TwoStatePreference untrusted = security.findPreference(AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES);

        // Clicks once more if the first click turned the switch on, so it ends off whatever its
        // start state; turning it off must then empty the verified hostnames.
        click(security, AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES);
        if (untrusted.isChecked()) {
            click(security, AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES);
        }
        assertFalse(new AppPreferences(activity).isAllowUntrustedCertificates());
        assertTrue(PreferenceStore.getVerifiedHostnames(activity).isEmpty());
    }
}
