package unnamed;

import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings screens. Each screen adds its own preference XML in onCreate and gets the
 * host activity through onAttachToContext.
 */
public abstract class PreferenceFragmentBase extends PreferenceFragmentCompat {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    protected void onAttachToContext(Context context) {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    protected void restartActivity() {
        requireActivity().recreate();
    }
}
