package unnamed;

import android.content.Context;

import androidx.fragment.app.ListFragment;

/**
 * List fragment base of the value picker, the hours list and the settings list; hands the
 * attached host to onHostAttached.
 */
public abstract class BaseListFragment extends ListFragment {

    protected void onHostAttached(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onHostAttached(context);
    }
}
