/*
 * Shows a settings screen with a session entry and a logout entry, and logs the user out once they
 * confirm. On attach, the host context is cast to both callback interfaces. On resume, the
 * fragment updates the host title, sets the titles of the two entries and hooks the logout click.
 * A click opens a two-button dialog whose primary button resets stored user state, restarts the
 * activity and broadcasts a login request.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;

public abstract class LoginSettingsFragment extends PreferenceFragmentBase {
    protected FragmentHost settingsListener;
    private HostCallback loginListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(StyleResIds.styleResC);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loginListener is assigned only in onAttachToContext, so this runs after attach.
        loginListener.updateTitle(
                DynamicTitles.getTitle(getContext(), 150),
                loginListener.getFragmentId(this));

        configurePreferenceVisibility();
        bindLoginPreferenceListener();
    }

    /**
     * Titles are matched by array index, so 150 goes to the session entry and 155 to logout, and
     * both arrays must keep the same length and order.
     */
    private void configurePreferenceVisibility() {
        Preference[] preferences = {
                findPreference(AppPreferences.KEY_SESSION),
                findPreference(AppPreferences.KEY_LOG_OUT)
        };
        int[] access = {150, 155};
        new AppPreferences(getContext()).setPreferenceTitles(preferences, access);
    }

    private void bindLoginPreferenceListener() {
        Preference logoutPreference = findPreference(AppPreferences.KEY_LOG_OUT);
        // findPreference returns null when the loaded resource has no entry for the key, so the
        // listener is set only if the entry exists.
        if (logoutPreference != null) {
            logoutPreference.setOnPreferenceClickListener(this::onLoginPreferenceClicked);
        }
    }

    /**
     * Returning true tells the preference framework that the click is handled.
     */
    private boolean onLoginPreferenceClicked(Preference preference) {
        showLogoutDialog();
        return true;
    }

    private void showLogoutDialog() {
        createLogoutDialog().show();
    }

    private LogoutDialog createLogoutDialog() {
        LogoutDialog logoutDialog = new LogoutDialog(
                getActivity(),
                DynamicTitles.getTitle(getContext(), 155),
                DynamicTitles.getTitle(getContext(), 151));

        logoutDialog.getPrimaryButton().setOnClickListener(v -> onDialogButtonClicked(logoutDialog, v));
        logoutDialog.getSecondaryButton().setOnClickListener(v -> logoutDialog.dismiss());

        // Listeners are attached before show().
        return logoutDialog;
    }

    /**
     * Stored state is reset before the restart and the broadcast, so whatever runs next reads the
     * standard user type and cleared step statuses.
     */
    private void onDialogButtonClicked(LogoutDialog logoutDialog, View v) {
        AppPreferences pref = new AppPreferences(getActivity());
        pref.saveUserTypeStandard();
        pref.resetStepStatuses();

        restartActivity();
        sendOpenLoginBroadcast();

        logoutDialog.dismiss();
    }

    private void sendOpenLoginBroadcast() {
        Intent intent = new Intent(FragmentStackActivity.prefixedAction(requireContext(), "com.pelbefen.OPEN_LOGIN"));
        requireContext().sendBroadcast(intent);
    }

    @Override
    protected void onAttachToContext(Context context) {
        setCallbackListeners(context);
    }

    private void setCallbackListeners(Context context) {
        // Each cast throws ClassCastException if the host does not implement that interface, so
        // the failure shows at attach time and not on first use.
        loginListener = (HostCallback) context;
        settingsListener = (FragmentHost) context;
    }
}
