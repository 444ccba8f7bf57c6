package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

public abstract class SettingsPreferenceFragment extends PreferenceFragmentBase {
    private HostCallback callbacks;
    protected FragmentHost prefCallbacks;

    private void setupPreferences() {
        createPreferenceHelper(x())
                .setPreferenceTitles(new Preference[]{g(AppPreferences.KEY_ABOUT_CATEGORY), g(AppPreferences.KEY_ABOUT)}, new int[]{156, 33});
    }

    private void setupListeners() {
        Preference aboutPreference = g(AppPreferences.KEY_ABOUT);
        if (aboutPreference != null) {
            aboutPreference.u0(preference -> onSettingsPreferenceClicked(preference));
        }
    }

    private void attachCallbacks(Context context) {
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
        b2(StyleResIds.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        callbacks.setTitle(StringResources.getString(x(), 33), callbacks.getTitleMode(this));
        setupPreferences();
        setupListeners();
    }

    protected void startTargetActivity() {
        X1(new Intent(x(), getTargetActivity()));
    }

    @Override
    protected void onAttachToContext(Context context) {
        attachCallbacks(context);
    }
}
