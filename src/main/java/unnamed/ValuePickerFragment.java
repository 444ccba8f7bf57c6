package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.pelbefen.entity.Value;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ValuePickerFragment extends BaseListFragment implements ValuesCallback {

    private HostCallback callbacks;
    private ValueListener valueUpdater;
    private TextView headerView;
    protected String searchText;
    private List allValues;
    private List filteredValues;
    private String title;
    private boolean typeAhead;
    private String appliedSearch;
    protected String valueType;
    private int minCharactersForSearch;
    private boolean allowCustomCase;
    private String selectedValueId;

    private void scrollToSelected() {
        try {
            getListView().smoothScrollToPosition(findSelectedIndex());
        } catch (Exception ex) {
            Logger.logWarning(getClass().getName(), ex.toString());
        }
    }

    /**
     * Inflates the header view when the list has no header view yet, then
     * refreshes its text.
     */
    private void updateHeaderView() {
        try {
            if (getListView().getHeaderViewsCount() == 0) {
                headerView = (TextView) getActivity().getLayoutInflater().inflate(LayoutRes.search_header, null);
                getListView().addHeaderView(headerView);
            }
            refreshHeaderText();
        } catch (Exception ex) {
            Logger.logWarning(getClass().getName(), ex.toString());
        }
    }

    /**
     * Refreshes the header view text with the current search text, or with
     * the placeholder text when nothing has been searched.
     */
    private void refreshHeaderText() {
        if (headerView != null) {
            String originText = searchText.isEmpty() ?
                    DynamicTitles.getTitle(getActivity(), 136) :
                    String.format("", searchText);
            String primaryText = DynamicTitles.getTitle(getActivity(), 137);
            headerView.setText(String.format("", primaryText, originText));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logVerbose(getClass().getName(), "onCreate");
        setHasOptionsMenu(true);
        searchText = "";
        readArguments();
    }

    /*
     * Creates an OnEditorActionListener that captures the search action
     * and filters the list according to the text supplied by the user.
     * The listener is bound to the search bar embedded in the Options Menu.
     */
    private TextView.OnEditorActionListener createEditorActionListener(final MenuItem searchItem) {
        return (view, actionId, event) -> onEditorAction(searchItem, view, actionId, event);
    }

    /*
     * Creates a simple listener to capture the text changes in the search bar.
     * The listener keeps the search text updated and refreshes the list on
     * each change.
     */
    private SearchView.OnQueryTextListener createSearchListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                ValuePickerFragment.applySearch(ValuePickerFragment.this, query, true);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                ValuePickerFragment.applySearch(ValuePickerFragment.this, newText, false);
                return true;
            }
        };
    }

    /*
     * Expands the search Options Menu item beyond the overflow menu so it
     * looks like a search bar in the action bar.
     */
    private void expandSearchItem(MenuItem searchMenuItem) {
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchMenuItem.expandActionView();
        searchMenuItem.getActionView().requestFocus();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        MenuInflater inflater = requireActivity().getMenuInflater();
        inflater.inflate(MenuIds.search_menu, menu);

        MenuItem searchMenuItem = menu.findItem(ViewIds.action_search);
        DateFormats.setUpSearch(requireActivity(),
                searchMenuItem, createSearchListener(), createEditorActionListener(searchMenuItem));

        expandSearchItem(searchMenuItem);

        // Call the super implementation to finish preparing the menu
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        UiUtils.setAdjustResizeMode(requireActivity().getWindow());
        callbacks.updateTitle(title, callbacks.getFragmentId(this));
        applySearchText(searchText, true);
    }

    /**
     * Whenever an item in the list is selected, the listener must return the
     * appropriate value, which depends on whether an actual selection was
     * done or a custom value is to be used.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Value selectedObject = null;
        if (allValues != null) {
            if (id >= 0) {
                try {
                    if (searchText.trim().length() > 0) {
                        selectedObject = (Value) filteredValues.get((int) id);
                    } else {
                        selectedObject = (Value) allValues.get((int) id);
                    }
                } catch (IndexOutOfBoundsException e) {
                    Logger.logWarning(getClass().getName(), "No selection is done: " + e);
                }
            }
            if (selectedObject == null) {
                selectedObject = new Value(getSearchText(), "");
            }
            try {
                valueUpdater.onValue(valueType, selectedObject);
            } catch (Exception e) {
                Logger.logWarning(getClass().getName(), "Error updating value: " + e.getMessage());
            }
        }
        requireActivity().onBackPressed();
    }

    public void showLoading(boolean loading) {
        boolean shown = !loading;
        try {
            setListShown(shown);
        } catch (Exception ex) {
            Logger.logWarning(getClass().getName(), "Problem setting list as shown");
        }
    }

    @Override
    protected void onHostAttached(Context context) {
        bindCallbacks(context);
    }

    @Override
    public void onValuesLoaded(String query, List list, String detail) {
        if (this.typeAhead && (this.appliedSearch == null || query == null || this.appliedSearch.compareTo(query) != 0)) {
            return;
        }
        allValues = list;
        filterValues();
        loadValues(false);
    }

    protected void bindCallbacks(Context context) {
        callbacks = (HostCallback) context;
        valueUpdater = (ValueListener) context;
    }

    protected void readArguments() {
        Bundle extras = getArguments();
        if (extras != null) {
            title = extras.getString("com.pelbefen.screens.KEY_TITLE", "");
            typeAhead = extras.getBoolean("com.pelbefen.screens.KEY_TYPE_AHEAD", false);
            valueType = extras.getString("com.pelbefen.screens.KEY_TYPE", "");
            minCharactersForSearch = extras.getInt("com.pelbefen.screens.KEY_MIN_CHARACTERS_FOR_SEARCHING", 0);
            allowCustomCase = extras.getBoolean("com.pelbefen.screens.KEY_ALLOW_CUSTOM_CASE", false);
            selectedValueId = extras.getString("com.pelbefen.screens.KEY_SELECTED_VALUE_ID", "");
        } else {
            title = "";
            typeAhead = false;
            valueType = "";
            minCharactersForSearch = 0;
            allowCustomCase = false;
            selectedValueId = "";
        }
    }

    public String loadValues(boolean showAll) {
        try {
            if (this.allValues == null) {
                this.allValues = new ArrayList();
            }
            if (showAll) {
                this.allValues.clear();
                filterValues();
            }
            showLoading(false);

            ValueListBinder adapter = new ValueListBinder(getActivity(), this.filteredValues, this.selectedValueId, this.searchText);
            setListAdapter(adapter.adapter);
            scrollToSelected();
        } catch (Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
            return String.format(Locale.getDefault(), "ERROR: %s", e.getMessage());
        }
        return "";
    }

    private void filterValues() {
        this.filteredValues = new ArrayList();
        if (this.allValues != null) {
            if (this.searchText.trim().length() == 0) {
                this.filteredValues = new ArrayList(this.allValues);
            } else {
                for (Value obj : (List<Value>) this.allValues) {
                    if (obj != null) {
                        String id = obj.value;
                        String desc = obj.description;
                        if (id.toLowerCase().contains(this.searchText.toLowerCase())
                                || desc.toLowerCase().contains(this.searchText.toLowerCase())) {
                            this.filteredValues.add(obj);
                        }
                    }
                }
            }
        }
    }

    private int findSelectedIndex() {
        if (this.allValues != null) {
            for (int i = 0; i < this.allValues.size(); i++) {
                if (matchesSelection((Value) this.allValues.get(i))) {
                    return this.allowCustomCase ? i + 1 : i;
                }
            }
        }
        return -1;
    }

    protected abstract boolean matchesSelection(Value value);

    private String getHeaderText() {
        return headerView != null ?
                headerView.getText().toString() : "";
    }

    /**
     * Returns the header's current text without any surrounding angle brackets,
     * or an empty string when the header only shows the placeholder text.
     */
    private String getSearchText() {
        String categoryId = getHeaderText();
        categoryId = stripAngleBrackets(categoryId);
        return isPlaceholderText(categoryId) ? "" : categoryId;
    }

    /**
     * Verifies if the string passed as parameter has a closing angle bracket.
     *
     * @param str The string to be checked for angle brackets.
     * @return {@code True} if there is a closing angle bracket in the string,
     *         {@code false} otherwise.
     */
    private boolean containsAngleBrackets(String str) {
        return str.contains(">");
    }

    /**
     * Checks if the string passed as parameter equals the placeholder text.
     *
     * @param placeholderText The string to be verified.
     * @return {@code True} if the given string is just a placeholder text,
     *          {@code false} otherwise.
     */
    private boolean isPlaceholderText(final String placeholderText) {
        return placeholderText.compareTo(stripAngleBrackets(DynamicTitles.getTitle(getActivity(), 136))) == 0;
    }

    /**
     * Strips the angle brackets from the string passed as parameter and returns
     * the value inside them.
     *
     * @param str The string from which the angle brackets will be removed.
     * @return The stripped string, without the surrounding angle brackets.
     */
    private String stripAngleBrackets(String str) {
        if (containsAngleBrackets(str)) {
            return str.substring(str.indexOf("<") + 1, str.indexOf(">"));
        }
        return str;
    }

    protected abstract void showFilteredValues();

    /* Applies the search text when the search action is pressed */
    private boolean onEditorAction(MenuItem searchItem, TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchItem.getActionView().clearFocus();
            applySearchText(v.getText().toString(), false);
            return true;
        }
        return false;
    }

    private void applySearchText(String textToFilter, boolean more) {
        if (textToFilter != null) {
            this.searchText = textToFilter;
        }
        if (!this.typeAhead) {
            filterValues();
            loadValues(false);
        } else if (more && this.searchText.length() < this.minCharactersForSearch) {
            this.appliedSearch = "";
            loadValues(true);
        } else {
            this.appliedSearch = this.searchText;
            showFilteredValues();
            showLoading(true);
        }
        if (allowCustomCase) {
            updateHeaderView();
        }
    }

    static void applySearch(ValuePickerFragment fragment, String textToFilter, boolean more) {
        fragment.applySearchText(textToFilter, more);
    }
}
