package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The overview pane of the two-pane screen (pane 3).
 */
public class OverviewFragment extends Fragment {
}
