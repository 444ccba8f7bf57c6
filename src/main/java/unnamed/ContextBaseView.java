package unnamed;

import android.content.Context;

/**
 * Base of a module's session helper: holds the context it works in.
 */
public class ContextBaseView {
    protected final Context context;

    public ContextBaseView(Context context) {
        this.context = context;
    }
}
