package unnamed;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Screen base: shows the layout the subclass names and sets up the toolbar's navigation button
 * from getNavigationMode, again whenever the options menu is rebuilt (the mode follows the level).
 */
public abstract class BaseActivity extends BaseActivity2 {
    protected boolean loggingOut;

    protected abstract int getLayoutId();

    protected UiUtils.NavigationType getNavigationMode() {
        return UiUtils.NavigationType.BACK;
    }

    protected View.OnClickListener createContentClickListener() {
        return v -> onBackPressed();
    }

    protected boolean isTwoPane() {
        return false;
    }

    /** Position of a fragment among the panes: 0 the first. */
    public int getFragmentPosition(Fragment fragment) {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setupNavigation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        setupNavigation();
        return result;
    }

    private void setupNavigation() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        if (toolbar != null) {
            UiUtils.setupToolbar(this, getNavigationMode(), toolbar, createContentClickListener());
        }
    }
}
