/*
 * Single-method contract telling whether something is available for a Context.
 */
package unnamed;

import android.content.Context;

public interface ContextCheck {
    boolean isAvailable(Context context);
}
