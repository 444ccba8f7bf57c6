package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.TwoStatePreference;

/**
 * Passcode lock settings: the switch sets or clears the passcode, the second entry changes it.
 * Both open the digit input; the switch shows the stored state again when this screen returns.
 */
public abstract class PassLockFragment extends PreferenceFragmentBase {
    private static final String KEY_PASS_CODE_LOCK_ON = "passCodeLockOn";
    private static final String KEY_CHANGE_PASS_CODE = "changePassCode";

    private FragmentHost navigator;
    private HostCallback host;

    protected abstract PassLockInputFragment getPasslockInputFragment();

    @Override
    protected void onAttachToContext(Context context) {
        navigator = (FragmentHost) context;
        host = (HostCallback) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preference_passlock);
        findPreference(KEY_PASS_CODE_LOCK_ON).setOnPreferenceChangeListener((p, v) ->
                openInput((Boolean) v ? PassLockInputFragment.MODE_SET : PassLockInputFragment.MODE_CLEAR));
        findPreference(KEY_CHANGE_PASS_CODE).setOnPreferenceClickListener(p -> openInput(PassLockInputFragment.MODE_CHANGE));
    }

    @Override
    public void onResume() {
        super.onResume();
        host.updateTitle(DynamicTitles.getTitle(getContext(), 2), host.getFragmentId(this));
        showPassCodeState();
    }

    /**
     * The input is shown over this screen, which stays resumed and only comes back into view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showPassCodeState();
        }
    }

    private void showPassCodeState() {
        boolean locked = PassLockInputFragment.isPassCodeSet(requireContext());
        ((TwoStatePreference) findPreference(KEY_PASS_CODE_LOCK_ON)).setChecked(locked);
        findPreference(KEY_CHANGE_PASS_CODE).setEnabled(locked);
    }

    private boolean openInput(int mode) {
        PassLockInputFragment input = getPasslockInputFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(PassLockInputFragment.ARG_MODE, mode);
        input.setArguments(arguments);
        navigator.showFragment(input, "PassLockInputFragment");
        return false;
    }
}
