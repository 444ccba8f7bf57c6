package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Provides the {@link OnBackPressedDispatcher} of the owning object.
 */
public interface OnBackPressedOwner extends Owner {
    /**
     * Returns the {@link OnBackPressedDispatcher} of the owning object.
     */
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
