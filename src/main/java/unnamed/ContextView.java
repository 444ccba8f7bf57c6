/*
 * A ContextBaseView subclass that only forwards its Context upward.
 */
package unnamed;

import android.content.Context;

public class ContextView extends ContextBaseView {
    public ContextView(Context context) {
        super(context);
    }
}
