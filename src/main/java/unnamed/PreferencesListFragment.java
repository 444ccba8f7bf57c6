/*
 * Specialises a settings list for the timesheet app. It tells the SettingsListFragment base that
 * there are two extra header rows, fills their titles, and supplies the concrete about, security
 * and session fragments. A click on row 0 or row 1 opens the application preference screen or the
 * data preference screen through the host navigator.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.pelbefen.timesheet.preference.screen.ApplicationDataPreferencesFragment;
import com.pelbefen.timesheet.preference.screen.ApplicationPreferencesFragment;
import com.pelbefen.timesheet.preference.screen.TimesheetSecurityPreferenceFragment;
import com.pelbefen.timesheet.preference.screen.TimesheetSessionPreferenceFragment;

public class PreferencesListFragment extends SettingsListFragment {

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        FragmentHost navigator = this.navigator;
        // Positions 0 and 1 are the two rows counted by getHeaderCount. Every other position falls
        // to default and opens nothing here.
        switch (position) {
            default:
                break;
            case 1:
                navigator.showFragment(new ApplicationDataPreferencesFragment(), "ApplicationDataPreferencesFragment");
                break;
            case 0:
                navigator.showFragment(new ApplicationPreferencesFragment(), "ApplicationPreferencesFragment");
                break;
        }
        // The base handler runs for every click, including the two header rows handled above.
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    protected SettingsPreferenceFragment getAboutFragment() {
        return new AboutScreen();
    }

    @Override
    protected int getHeaderCount() {
        return 2;
    }

    @Override
    protected SecuritySettingsFragment getSecurityFragment() {
        return new TimesheetSecurityPreferenceFragment();
    }

    @Override
    protected LoginSettingsFragment getSessionFragment() {
        return new TimesheetSessionPreferenceFragment();
    }

    @Override
    public void updateTitles() {
        // The first two title slots are filled before super.updateTitles() runs, so the base sees
        // both of them set.
        this.titles[0] = DynamicTitles.getTitle(getContext(), 216);
        this.titles[1] = DynamicTitles.getTitle(getContext(), 218);
        super.updateTitles();
    }
}
