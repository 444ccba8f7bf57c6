/*
 * Base class for fragment-stack activities that listen for app-prefixed broadcasts while they are
 * alive. onCreate fixes the orientation by screen size, registers the receiver and sets up the
 * action bar, and onDestroy unregisters the receiver, so the receiver lives exactly as long as the
 * activity. The receiver refreshes titles on the phone and tablet menu fragments, relaunches
 * login, and then hands each intent to onCustomBroadcast. Subclasses add their own actions and
 * supply the login intent. Back and Up both step the fragment stack index down: the activity
 * finishes once the index drops below zero and otherwise pops one fragment.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

public abstract class BaseBroadcastActivity2 extends FragmentStackActivity implements
        MenuRefreshListener {
    private BroadcastReceiver updateReceiver;
    protected String title;

    /**
     * Registers for the three built-in actions plus whatever addFilterActions adds. The receiver
     * is kept in updateReceiver so that onDestroy unregisters the same instance.
     */
    private void registerScreenCaptureReceiver() {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions are compared in their prefixed form, the same form used when they are
                // added to the filter; compareTo returns 0 only for equal strings.
                if (intent.getAction().compareTo(prefixedAction(context, "com.pelbefen.UPDATE_TITLES")) == 0) {
                    // Each menu fragment is looked up by tag and refreshed only if it is present
                    // and attached, so either one may be absent without error.
                    MainFragment phone = (MainFragment) BaseBroadcastActivity2.this.getSupportFragmentManager().findFragmentByTag(
                            "PhoneMenuPreferenceFragment");
                    if (phone != null && phone.isAdded()) {
                        phone.updateTitles();
                    }
                    SettingsListFragment tablet = (SettingsListFragment) BaseBroadcastActivity2.this.getSupportFragmentManager().findFragmentByTag(
                            "TabletMenuPreferenceFragment");
                    if (tablet != null && tablet.isAdded()) {
                        tablet.updateTitles();
                    }
                } else if (intent.getAction().compareTo(prefixedAction(context, "com.pelbefen.OPEN_LOGIN")) == 0) {
                    BaseBroadcastActivity2.this.relaunchLogin();
                }
                // Runs for every received action, including the two handled above;
                // ENABLE_SCREEN_CAPTURE is left entirely to subclasses.
                BaseBroadcastActivity2.this.onCustomBroadcast(context, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(prefixedAction(getBaseContext(), "com.pelbefen.UPDATE_TITLES"));
        filter.addAction(prefixedAction(getBaseContext(), "com.pelbefen.OPEN_LOGIN"));
        filter.addAction(prefixedAction(getBaseContext(), "com.pelbefen.ENABLE_SCREEN_CAPTURE"));
        addFilterActions(filter);
        // Not exported (before API 33 through the app's signature permission), so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

    }

    protected abstract void onCustomBroadcast(Context context, Intent i);

    protected abstract void addFilterActions(IntentFilter f);

    protected abstract Intent createLoginIntent();

    /**
     * Finishing after starting the login screen means Back will not return to this activity.
     */
    protected void relaunchLogin() {
        startActivity(createLoginIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // The stack index is stepped down before it is checked. Once currentIndex is below zero
        // the activity finishes instead of popping, and the menu is invalidated for the new top
        // fragment.
        this.decrementStackIndex();
        invalidateOptionsMenu();
        if (currentIndex < 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extra-large screens are locked to landscape and all other screens to portrait.
        setRequestedOrientation(UiUtils.isXLargeScreen(this) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        registerScreenCaptureReceiver();
        setupActionBar();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate so that it does not outlive the
        // activity.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        // Up in the action bar is handled as Back and reported as consumed, whatever the
        // superclass returned; the menu is refreshed after any item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        }
        refreshMenu();
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        DateFormats.notifyResumed(this);
        overridePendingTransition(0, 0); // Disable any system transitions when this screen is shown
        DateFormats.rememberScreen(this, new Intent(this, this.getClass()));
    }

    private void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        setTitle(getTitle());
    }

    @Override
    public void refreshMenu() {
        invalidateOptionsMenu();
    }
}
