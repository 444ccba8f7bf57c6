package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the form screens (entry detail, login steps): the login step's settings, the
 * layout to inflate, the attached host handed to onHostAttached and hiding and showing reported to
 * onVisibilityChanged.
 */
public abstract class BaseScreenFragment extends Fragment {
    public BaseFormPresenter presenter;
    public AccountSelector screenArguments;
    public ModuleConfig screenListener;
    public AppPreferences screenTitle;
    public int screenMessage;
    public int screenIcon;
    public int screenStyle;
    public String screenOptions;
    /** The layout onCreateView inflates; 0 leaves the view to the subclass. */
    public int layoutId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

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
