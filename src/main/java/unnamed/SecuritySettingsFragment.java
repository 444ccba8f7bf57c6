/*
 * Security preference screen that loads its preferences from a resource. On every resume it
 * retitles the host, relabels five preferences, enables the untrusted-certificate switch from
 * stored diagnostics and wires the listeners. The hosting activity must implement both
 * HostCallback and FragmentHost, because attachment casts the context to each. The navigator then
 * opens the pass-lock and client-certificate screens. Subclasses supply the pass-lock fragment.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

public abstract class SecuritySettingsFragment extends PreferenceFragmentBase {

    protected FragmentHost navigator;
    private HostCallback parentCallbacks;

    private boolean onScreenCaptureChanged(Preference preference, Object newValue) {
        // newValue is cast directly, so the preference must deliver a Boolean. Returning true lets
        // the change be saved.
        Boolean enable = (Boolean) newValue;
        PreferenceStore.setScreenCaptureEnabled(requireContext(), enable);
        // The setting is stored before the broadcast is sent, so a receiver that reads it sees the
        // new value.
        requireContext().sendBroadcast(new Intent(FragmentStackActivity.prefixedAction(requireContext(), "com.pelbefen.ENABLE_SCREEN_CAPTURE")));
        return true;
    }

    private boolean onPassLockClicked(Preference preference) {
        this.navigator.showFragment(createPassLockFragment(), "PassLockFragment");
        return true;
    }

    private boolean onPassLockToggled(Preference preference, Object newValue) {
        // Turning the untrusted-certificate switch off clears the verified hostnames. Turning it
        // on does nothing beyond accepting the change.
        if (!(Boolean) newValue) {
            PreferenceStore.clearVerifiedHostnames(requireContext());
            return true;
        }
        return true;
    }

    private boolean onCertificateClicked(Preference preference) {
        this.navigator.showFragment(new ClientCertificateFragment(), "ClientCertificateFragment");
        return true;
    }

    private void setupPreferences() {
        final Preference[] prefs = {findPreference(AppPreferences.KEY_SECURITY), findPreference(AppPreferences.KEY_ENABLE_SCREEN_CAPTURE), findPreference(AppPreferences.KEY_PASS_CODE_LOCK), findPreference(AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES), findPreference(AppPreferences.KEY_CLIENT_CERTIFICATE)};
        final int[] stringIDs = {1, 163, 2, 14, 32};
        new AppPreferences(getContext()).setPreferenceTitles(prefs, stringIDs);
    }

    private void bindPreferenceListeners() {
        findPreference(AppPreferences.KEY_ENABLE_SCREEN_CAPTURE).setOnPreferenceChangeListener((p, v) -> onScreenCaptureChanged(p, v));
        findPreference(AppPreferences.KEY_PASS_CODE_LOCK).setOnPreferenceClickListener(p -> onPassLockClicked(p));
        findPreference(AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES).setOnPreferenceChangeListener((p, v) -> onPassLockToggled(p, v));
        // Only the client-certificate preference is null-checked. The other three lookups assume
        // their keys exist and would throw if findPreference returned null.
        Preference certPref = findPreference(AppPreferences.KEY_CLIENT_CERTIFICATE);
        if (certPref != null) {
            certPref.setOnPreferenceClickListener(p -> onCertificateClicked(p));
        }
    }

    private void attachCallbacks(Context context) {
        // Each cast throws ClassCastException if the host activity does not implement that
        // interface.
        this.parentCallbacks = (HostCallback) context;
        this.navigator = (FragmentHost) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(StyleResIds.styleResB);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onAttachToContext having run first so parentCallbacks is set.
        this.parentCallbacks.updateTitle(DynamicTitles.getTitle(getContext(), 1), this.parentCallbacks.getFragmentId(this));
        setupPreferences();
        // Reloaded from stored settings each time onResume runs, before any listeners are attached.
        findPreference(AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES).setEnabled(PreferenceStore.getMobileDiagnostics(requireContext()).allowUntrustedServerCertificates);
        // Listeners are set again on each resume, which replaces the ones attached on the previous
        // pass.
        bindPreferenceListeners();
    }

    @Override
    protected void onAttachToContext(Context context) {
        attachCallbacks(context);
    }

    /**
     * Called again on every pass-lock click, so each click shows the fragment returned by that
     * call.
     */
    protected abstract PassLockFragment createPassLockFragment();
}
