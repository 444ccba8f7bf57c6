package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Implemented by the host activity: a fragment sets the screen title at the title depth the host
 * gives it.
 */
public interface HostCallback {
    void updateTitle(String title, int depth);

    int getFragmentId(Fragment fragment);
}
