/*
 * Shows a settings list whose first rows come from the subclass and whose last three rows open the
 * security, about and session screens through the hosting activity. onAttach binds the context as
 * navigator and title host and sizes the titles array. onResume builds or reattaches the adapter
 * over that array, then refills the three fixed titles and the host's title. Clicks record the
 * chosen position and repaint the visible rows, so only that row shows the selected background.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public abstract class SettingsListFragment extends BaseListFragment {
    protected FragmentHost navigator;

    protected String[] titles;

    private HostCallback host;

    private ArrayAdapter<String> adapter;
    private int selectedPosition;

    private void attachHosts(Context context) {
        // The context must implement both FragmentHost and HostCallback, otherwise these casts
        // throw ClassCastException during attach.
        navigator = (FragmentHost) context;
        host = (HostCallback) context;
    }

    private void initTitles() {
        // One slot per header row plus the three fixed rows; this class fills only the last three
        // slots.
        titles = new String[getHeaderCount() + 3];
        updateTitles();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachHosts(context);
        initTitles();
        selectedPosition = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View actual = super.onCreateView(inflater, container, state);
        if (actual != null) {
            Resources resources = actual.getResources();
            int padding = resources != null ? (int) resources.getDimension(R.dimen.dimen_scroll_view_padding) : 0;
            actual.setPadding(0, padding, 0, 0);
        }
        return actual;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAdapter();
        updateTitles();
    }

    @Override
    public void onListItemClick(ListView listView, View previouslySelected, int index, long identifier) {
        super.onListItemClick(listView, previouslySelected, index, identifier);
        this.selectedPosition = index;
        // Fixed rows sit right after the headers. With 2 headers, index 2 opens security, 3 opens
        // about and 4 opens session, while a header click only moves the highlight.
        if (index == getHeaderCount()) {
            navigator.showFragment(getSecurityFragment(), "SecurityPreferenceFragment");
        } else if (index == getHeaderCount() + 1) {
            navigator.showFragment(getAboutFragment(), "AboutPreferenceFragment");
        } else if (index == getHeaderCount() + 2) {
            navigator.showFragment(getSessionFragment(), "SessionPreferenceFragment");
        }
        updateHighlights();
    }

    private void setupAdapter() {
        if (adapter == null) {
            // Created once over the titles array itself, so later calls only need to notify it
            // after the array changes, or attach it to a recreated list view.
            adapter = new ArrayAdapter<String>(getContext(), LayoutIds.settingsListRow, ViewIds.rowTitle, titles) {
                @Override
                public View getView(int index, View previouslySelected, ViewGroup parent) {
                    View actual = super.getView(index, previouslySelected, parent);
                    SettingsListFragment.bindRow(SettingsListFragment.this, actual, index);
                    return actual;
                }
            };
        }
        // A recreated list view does not hold this adapter yet, so it is attached and the divider
        // removed; otherwise only a data refresh is needed.
        if (getListView().getAdapter() != adapter) {
            getListView().setAdapter(adapter);
            setListShown(true);
            getListView().setDivider(null);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void highlightRow(View rowView, int index) {
        if (index == selectedPosition) {
            rowView.setBackground(UiUtils.getDrawable(getContext(), DimenIds2.selectedBackground));
        } else {
            rowView.setBackground(UiUtils.getDrawable(getContext(), DimenIds2.defaultBackground));
        }
    }

    private void updateHighlights() {
        for (int i = 0; i < getListView().getChildCount(); i++) {
            View mutated = getListView().getChildAt(i);
            if (mutated != null) {
                // Child views are numbered from the first visible row, so with row 3 on top the
                // child at index 1 is adapter position 4.
                highlightRow(mutated, getListView().getFirstVisiblePosition() + i);
            }
        }
    }

    protected abstract int getHeaderCount();

    protected abstract SecuritySettingsFragment getSecurityFragment();

    protected abstract SettingsPreferenceFragment getAboutFragment();

    protected abstract LoginSettingsFragment getSessionFragment();

    public void updateTitles() {
        // Needs onAttach to have run first, since host and titles are set there.
        host.updateTitle(DynamicTitles.getTitle(getContext(), 0), host.getFragmentId(this));
        // The three fixed rows start at the header count and are filled from DynamicTitles
        // positions 1, 156 and 150, for the security, about and session rows in that order.
        int settings = getHeaderCount();
        titles[settings] = DynamicTitles.getTitle(getContext(), 1);
        titles[settings + 1] = DynamicTitles.getTitle(getContext(), 156);
        titles[settings + 2] = DynamicTitles.getTitle(getContext(), 150);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Static bridge that lets the anonymous adapter subclass paint each row it builds with the
     * current selection.
     */
    static void bindRow(SettingsListFragment receiver, View row, int position) {
        receiver.highlightRow(row, position);
    }
}
