/*
 * Settings fragment that loads its preference resource on creation and, on each resume, updates
 * the host's title, sets the preference titles and wires the about preference. The hosting
 * context, captured at attach, must implement both HostCallback and FragmentHost. Clicking the
 * about preference starts the activity named by the subclass's getTargetActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

public abstract class SettingsPreferenceFragment extends PreferenceFragmentBase {
    private HostCallback callbacks;
    protected FragmentHost prefCallbacks;

    private void setupPreferences() {
        createPreferenceHelper(getContext())
                .setPreferenceTitles(new Preference[]{findPreference(AppPreferences.KEY_ABOUT_CATEGORY), findPreference(AppPreferences.KEY_ABOUT)}, new int[]{156, 33});
    }

    private void setupListeners() {
        Preference aboutPreference = findPreference(AppPreferences.KEY_ABOUT);
        if (aboutPreference != null) {
            // The listener returns true, which tells the preference framework the click has been
            // handled.
            aboutPreference.setOnPreferenceClickListener(preference -> onSettingsPreferenceClicked(preference));
        }
    }

    private void attachCallbacks(Context context) {
        // Both casts fail with ClassCastException if the host context lacks either interface.
        callbacks = (HostCallback) context;
        prefCallbacks = (FragmentHost) context;
    }

    private boolean onSettingsPreferenceClicked(Preference preference) {
        startTargetActivity();
        return true;
    }

    protected abstract AppPreferences createPreferenceHelper(Context context);

    protected abstract Class getTargetActivity();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(StyleResIds.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        // callbacks is set only in onAttachToContext, so the fragment must be attached before it
        // resumes.
        callbacks.updateTitle(DynamicTitles.getTitle(getContext(), 33), callbacks.getFragmentId(this));
        setupPreferences();
        setupListeners();
    }

    protected void startTargetActivity() {
        startActivity(new Intent(getContext(), getTargetActivity()));
    }

    @Override
    protected void onAttachToContext(Context context) {
        attachCallbacks(context);
    }
}
