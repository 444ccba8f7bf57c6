package unnamed;

import android.view.View;

/**
 * Start and cancel are empty, so subclasses implement only the remaining ViewListener methods.
 */
public abstract class NoOpViewListener implements ViewListener {
    @Override
    public void onStart(View view) {
    }

    @Override
    public void onCancel(View view) {
    }
}
