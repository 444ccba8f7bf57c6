package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Fragment base of the form screens (entry detail, login steps).
 */
public abstract class BaseScreenFragment extends Fragment {
}
