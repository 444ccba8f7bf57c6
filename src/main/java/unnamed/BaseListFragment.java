package unnamed;

import androidx.fragment.app.ListFragment;

/**
 * List fragment base of the value picker, the hours list and the settings list.
 */
public abstract class BaseListFragment extends ListFragment {
}
