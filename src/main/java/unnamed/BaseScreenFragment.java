package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the form screens (entry detail, login steps): hands the attached host to
 * onHostAttached and reports hiding and showing to onVisibilityChanged.
 */
public abstract class BaseScreenFragment extends Fragment {

    protected void onHostAttached(Context context) {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onHostAttached(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }
}
