package unnamed;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

/**
 * Provides the {@link OnBackPressedDispatcher} of the owning object.
 */
public interface OnBackPressedOwner extends LifecycleOwner {
    /**
     * Returns the {@link OnBackPressedDispatcher} of the owning object.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
