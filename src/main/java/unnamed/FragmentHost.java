/*
 * Receiver that displays a given fragment under a tag.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public interface FragmentHost {
   void showFragment(Fragment fragment, String tag);
}
