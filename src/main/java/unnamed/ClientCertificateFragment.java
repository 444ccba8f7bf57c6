/*
 * Lets the user choose a device client certificate in the system key chain picker, or remove that
 * choice, and keeps the chosen alias in AppPreferences. Choosing opens the picker with the stored
 * alias preselected, and a non-null answer is saved. Removing clears the setting. showCertificate
 * rereads the stored alias on resume and after each change, so the summary and the remove button
 * follow the setting.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.security.KeyChain;

/**
 * Client certificate for the TLS connection: choose one of the device's certificates (its alias is
 * what SslConfigurator loads) or remove the choice.
 */
public class ClientCertificateFragment extends PreferenceFragmentBase {
    private static final String KEY_CHOOSE = "chooseClientCertificate";
    private static final String KEY_REMOVE = "removeClientCertificate";

    private HostCallback host;

    @Override
    protected void onAttachToContext(Context context) {
        // Throws ClassCastException if the host activity does not implement HostCallback; onResume
        // needs host to be set.
        host = (HostCallback) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_client_certificate);
        findPreference(KEY_CHOOSE).setOnPreferenceClickListener(p -> {
            // The last argument preselects the stored alias; the picker's answer arrives in
            // onAliasChosen.
            KeyChain.choosePrivateKeyAlias(requireActivity(), this::onAliasChosen, null, null, null, -1,
                    new AppPreferences(requireContext()).getClientCertificate());
            return true;
        });
        findPreference(KEY_REMOVE).setOnPreferenceClickListener(p -> {
            new AppPreferences(requireContext()).clearClientCertificate();
            showCertificate();
            return true;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        host.updateTitle(DynamicTitles.getTitle(getContext(), 32), host.getFragmentId(this));
        showCertificate();
    }

    /**
     * KeyChain answers on a binder thread; a cancelled choice gives null and keeps the old alias.
     */
    private void onAliasChosen(String alias) {
        if (alias != null) {
            new AppPreferences(requireContext()).setClientCertificate(alias);
            // The alias is saved on the binder thread, but the preference views can only be
            // changed on the UI thread.
            requireActivity().runOnUiThread(this::showCertificate);
        }
    }

    private void showCertificate() {
        String alias = new AppPreferences(requireContext()).getClientCertificate();
        findPreference(KEY_CHOOSE).setSummary(alias);
        // An empty alias means no certificate is chosen, so remove is disabled;
        // getClientCertificate must not return null here.
        findPreference(KEY_REMOVE).setEnabled(!alias.isEmpty());
    }
}
