package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

public abstract class SecuritySettingsFragment extends PreferenceFragmentBase {

    protected FragmentHost navigator;
    private HostCallback parentCallbacks;

    private boolean onScreenCaptureChanged(Preference preference, Object newValue) {
        Boolean enable = (Boolean) newValue;
        PreferenceStore.setScreenCaptureEnabled(D1(), enable);
        // The setting is stored before the broadcast goes out; returning true accepts the change.
        D1().sendBroadcast(new Intent(FragmentStackActivity.prefixedAction(F1(), "com.pelbefen.ENABLE_SCREEN_CAPTURE")));
        return true;
    }

    private boolean onPassLockClicked(Preference preference) {
        this.navigator.showFragment(createPassLockFragment(), "PassLockFragment");
        return true;
    }

    private boolean onPassLockToggled(Preference preference, Object newValue) {
        // Turning untrusted certificates off clears the stored verified hostnames; either way the
        // change is accepted.
        if (!(Boolean) newValue) {
            PreferenceStore.clearVerifiedHostnames(D1());
            return true;
        }
        return true;
    }

    private boolean onCertificateClicked(Preference preference) {
        this.navigator.showFragment(new ClientCertificateFragment(), "ClientCertificateFragment");
        return true;
    }

    private void setupPreferences() {
        final Preference[] prefs = {g(AppPreferences.KEY_SECURITY), g(AppPreferences.KEY_ENABLE_SCREEN_CAPTURE), g(AppPreferences.KEY_PASS_CODE_LOCK), g(AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES), g(AppPreferences.KEY_CLIENT_CERTIFICATE)};
        // Titles pair by position with prefs; both arrays must keep the same length and order.
        final int[] stringIDs = {1, 163, 2, 14, 32};
        new AppPreferences(x()).setPreferenceTitles(prefs, stringIDs);
    }

    private void bindPreferenceListeners() {
        g(AppPreferences.KEY_ENABLE_SCREEN_CAPTURE).setOnPreferenceChangeListener((p, v) -> onScreenCaptureChanged(p, v));
        g(AppPreferences.KEY_PASS_CODE_LOCK).setOnPreferenceClickListener(p -> onPassLockClicked(p));
        g(AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES).setOnPreferenceChangeListener((p, v) -> onPassLockToggled(p, v));
        Preference certPref = g(AppPreferences.KEY_CLIENT_CERTIFICATE);
        // The client certificate preference may be absent, so its listener is set only when found.
        if (certPref != null) {
            certPref.setOnPreferenceClickListener(p -> onCertificateClicked(p));
        }
    }

    private void attachCallbacks(Context context) {
        // The host context must implement both HostCallback and FragmentHost, or these casts throw
        // ClassCastException.
        this.parentCallbacks = (HostCallback) context;
        this.navigator = (FragmentHost) context;
    }

    @Override
    public void E0(Bundle bundle) {
        super.E0(bundle);
        b2(StyleResIds.styleResB);
    }

    @Override
    public void Z0() {
        super.Z0();
        // Relies on s2 having run first so parentCallbacks is set.
        this.parentCallbacks.setTitle(StringResources.getString(x(), 1), this.parentCallbacks.navigationModeFor(this));
        setupPreferences();
        // Reloaded from stored settings each time Z0 runs, before any listeners are attached.
        g(AppPreferences.KEY_ALLOW_UNTRUSTED_CERTIFICATES).m0(PreferenceStore.getSettings(D1()).allowUntrustedServerCertificates);
        bindPreferenceListeners();
    }

    @Override
    protected void s2(Context context) {
        attachCallbacks(context);
    }

    protected abstract PassLockFragment createPassLockFragment();
}
