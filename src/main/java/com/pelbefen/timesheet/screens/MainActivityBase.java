/*
 * Base activity that hosts the timesheet screens as fragments and tracks which one is shown by the
 * numeric levelOfFragmentShown (0 timesheet list, 1 period, 2 entry detail, 3 hours detail or
 * value list, 4 quick entry). onCreate builds the preferences and webservice, then
 * restartDataProcess raises mMustUpdateData so startDataProcess launches the environment, titles,
 * time code, optional dim-field and app setup async tasks once before clearing the flag. Back and
 * home navigation first let goLevelBack work out the destination level from flags on the fragment
 * being left, and only then pop the back stack or finish. Broadcasts whose actions are registered
 * in addAdditionalActions are routed to whichever matching fragment is resumed. Picker callbacks
 * from the implemented interfaces are forwarded to the entry detail fragments when they exist.
 */
package com.pelbefen.timesheet.screens;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.pelbefen.account.AccountSelector;
import com.pelbefen.entity.Title;
import com.pelbefen.entity.Value;
import com.pelbefen.interfaces.IMenu;
import com.pelbefen.interfaces.IUpdateTitles;
import com.pelbefen.interfaces.IUpdateValue;
import com.pelbefen.preference.DynamicPreference;
import com.pelbefen.screen.CommonMainActivityBase;
import com.pelbefen.screen.dialog.CommonUnit4Dialog;
import com.pelbefen.security.SSLUtilities;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.asynctask.FreeDimAsyncTask;
import com.pelbefen.timesheet.asynctask.GetEnvironmentAsyncTask;
import com.pelbefen.timesheet.asynctask.TimeCodeAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetAboutAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetGetAppSetupAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetGetTitlesAsyncTask;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetValueInfo;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.interfaces.EntryHoursDetailFragmentInterface;
import com.pelbefen.timesheet.interfaces.IUpdateAceUnit;
import com.pelbefen.timesheet.interfaces.IUpdateDepartment;
import com.pelbefen.timesheet.interfaces.IUpdatePosition;
import com.pelbefen.timesheet.interfaces.IVirtualEntry;
import com.pelbefen.timesheet.preference.TimesheetAppSetupPreference;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;
import com.pelbefen.timesheet.preference.screen.TimesheetLoginActivity;
import com.pelbefen.timesheet.preference.screen.TimesheetPasslockInputActivity;
import com.pelbefen.timesheet.util.TimesheetGeneralFunctionality;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import com.pelbefen.timesheet.webservice.WebserviceHelper;
import com.pelbefen.util.UIFunctionality;

import java.util.List;

public abstract class MainActivityBase extends CommonMainActivityBase implements IMenu, IUpdateValue, EntryHoursDetailFragmentInterface,
        IUpdateAceUnit, IUpdateDepartment, IUpdatePosition, IVirtualEntry {


    protected static final String DUMMY_EXTRA = "dummyExtra";

    /**
     * Broadcast action that triggers the same reset as actionResetData (sync timestamp, webservice
     * and database) but without the follow-up sync; receivers match on the string value, not on
     * the constant's name.
     */
    public static final String ACTION_UPDATE_TIMESHEET_LIST = "com.pelbefen.timesheet.ACTION_UPDATE_TIMESHEET_DATA";
    public static final String ACTION_SYNC_NEXT_ITEM = "com.pelbefen.timesheet.SYNC_NEXT_ITEM";
    /**
     * Used as a broadcast action whose intent carries UPDATE_INTERNAL_ID and UPDATE_TIMESHEET_ID
     * as long extras.
     */
    public static final String UPDATE_SYNCED_IDENTIFIER = "updateSyncedIdentifier";
    public static final String UPDATE_INTERNAL_ID = "updateInternalID";
    public static final String UPDATE_TIMESHEET_ID = "updateTimesheetID";
    public static final String UPDATE_SCREEN = "update";

    /**
     * Tags passed to getFragmentByTag and isFragmentResumed; each maps to a navigation level in
     * getLevelOfFragmentShown.
     */
    public static final String TIMESHEET_FRAGMENT_TYPE = "TimesheetFragment";
    public static final String PERIOD_FRAGMENT_TYPE = "PeriodFragment";
    public static final String QUICK_ENTRY_FRAGMENT_TYPE = "QuickEntryFragment";
    public static final String ENTRY_DETAIL_FRAGMENT_TYPE = "EntryDetailFragment";
    public static final String ENTRY_HOURS_DETAIL_FRAGMENT_TYPE = "EntryHoursDetailFragment";
    public static final String TIMESHEET_VALUE_LIST_FRAGMENT_TYPE = "TimesheetValueListFragment";

    public static String periodIdTag = "periodId";
    public static String launchPeriodFragmentTooTag = "launchPeriodFragmentToo";

    public TimesheetWebservice timesheetWebservice;
    private static final String sURL_LEGACY_APP = "https://play.google.com/store/apps/details?id=com.pelbefen.timesheetlegacy";


    /**
     * Raised only by restartDataProcess and cleared at the end of startDataProcess, so the server
     * download tasks run once per restart even if startDataProcess is called again.
     */
    private boolean mMustUpdateData;
    /**
     * Read once in onCreate; decides whether actionResetData resynchronises everything after
     * wiping the local data.
     */
    public boolean syncOnStartup;


    public TimesheetPreferenceManager timesheetPreferences;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIFunctionality.setXLargeScreenToLandscape(this);

        timesheetPreferences = new TimesheetPreferenceManager(this);
        initializeWebservices();

        SSLUtilities.setTrustManagerAndHostnameVerifier(this);

        // The lock is reset both here and in startDataProcess, so either entry path begins with
        // the value 0.
        TimesheetDynamicPreference.setLockCommunicationWithServer(this, 0);

        // The server details task runs only when the app is already set up; when it is not,
        // onResume sends the user to renewAuthentication instead.
        if (timesheetPreferences.isAppReadyToBeUsed(TimesheetWebservice.USES_EXTRA_STEP)) {
            new TimesheetAboutAsyncTask(this, getServerCertificateDialogListener()).execute();
        }

        syncOnStartup = timesheetPreferences.getSyncOnStartUp();

        restartDataProcess();

        // The dialog is made non-cancelable, so the user has to tap one of its two buttons; the
        // second button has no listener and just closes the dialog.
        if (TimesheetWebserviceVersion.isLegacyWebserservice(this)) {
            CommonUnit4Dialog dialog = UIFunctionality.createDialog(this, "", getResources().getString(R.string.legacy_message),
                    getResources().getString(R.string.download_now), getResources().getString(R.string.later),
                    openLegacyURLListener(), null);
            dialog.getDialog().setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateMenu();

        // A pass code request takes precedence; authentication is renewed only when no pass code
        // is needed and the app is not ready to be used.
        if (TimesheetGeneralFunctionality.passCodeMustBeRequested(this)) {

            Intent lockInputIntent = new Intent(this, getPassCodeLockInputActivity());
            TimesheetGeneralFunctionality.requestPassCode(this, lockInputIntent);

        } else if (!timesheetPreferences.isAppReadyToBeUsed(TimesheetWebservice.USES_EXTRA_STEP)) {

            renewAuthentication();
        }


        // Zero for both animations turns off the transition animation when the activity comes
        // back.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // goLevelBack must run before the check so levelOfFragmentShown already holds the
        // destination level; a negative level means there is nothing below, so the activity
        // finishes instead of popping a fragment.
        goLevelBack();
        invalidateOptionsMenu();

        if (levelOfFragmentShown < 0) {
            supportFinishAfterTransition();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        DynamicPreference.setTimeWhenAppPaused(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled; any other item returns false so it is left for other
        // handlers.
        boolean answer = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Level 2 means the entry detail fragment is shown and level 3 the hours detail
                // fragment; any other level uses the base class home behaviour.
                if (actionAvailableForEntryDetail()) {
                    doHomeActionsForEntryDetailFragment();
                } else if (actionAvailaleFromEntryHoursDetail()) {
                    doHomeActionsForEntryHoursDetailFragment();
                } else {
                    answer = super.onOptionsItemSelected(item);
                }
                break;
            default:
                answer = false;
        }

        return answer;
    }

    private void doHomeActionsForEntryDetailFragment() {
        EntryDetailFragment entryDetail = (EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE);
        if (entryDetail != null) {
            // An entry opened from quick entry goes back without asking even if it has unsaved
            // changes; otherwise the user is asked only when there are changes.
            if (entryDetail.isLaunchedFromQuickEntry || !entryDetail.hasUnsavedChanges()) {
                onBackPressed();
            } else {
                // The dialog text is dynamic title 194, and the fragment builds and owns the
                // dialog.
                entryDetail.createDialog(TimesheetDynamicPreference.getTitle(this, 194), 0).show();
            }
        }
    }

    private void doHomeActionsForEntryHoursDetailFragment() {
        // Level 3 can also mean the value list fragment; when no hours detail fragment is found by
        // tag, the tap is consumed with no action.
        EntryHoursDetailFragment entryDetail = (EntryHoursDetailFragment) getFragmentByTag(ENTRY_HOURS_DETAIL_FRAGMENT_TYPE);
        if (entryDetail != null) {
            if (entryDetail.hasUnsavedChanges()) {
                entryDetail.createDialog(TimesheetDynamicPreference.getTitle(this, 194), 0).show();
            } else {
                onBackPressed();
            }
        }
    }

    protected boolean actionAvailableForEntryDetail() {
        return levelOfFragmentShown == 2;
    }

    protected boolean actionAvailaleFromEntryHoursDetail() {
        return levelOfFragmentShown == 3;
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected Class<?> getAccountSetupActivity() {
        return TimesheetLoginActivity.class;
    }

    @Override
    public void startDataProcess() {
        SSLUtilities.setTrustManagerAndHostnameVerifier(this);
        TimesheetDynamicPreference.setLockCommunicationWithServer(this, 0);

        initializeWebservices();

        MainApplication.startService();

        // Without the flag, each call of startDataProcess would repeat only the setup steps above,
        // not these server requests.
        if (mMustUpdateData) {
            new GetEnvironmentAsyncTask(this).execute();

            // The callback stores the titles that come back in the dynamic preferences, where
            // getTitle later reads them.
            TimesheetGetTitlesAsyncTask titleAT = new TimesheetGetTitlesAsyncTask(
                    this,
                    TimesheetDynamicPreference.NEEDED_TITLES_IDS,
                    new IUpdateTitles() {
                        @Override
                        public void setTitles(Context context, List<Title> titles) {
                            TimesheetDynamicPreference.setTitles(context, titles);
                        }
                    }
            );
            titleAT.execute();

            // The activity is passed as the callback target, and a query engine webservice is
            // created just for this task.
            new TimeCodeAsyncTask(this, WebserviceHelper.initializeQueryEngineWebservice(this),
                    null, this).execute();

            // The free dimension task runs only when the server version reports dimension fields.
            if (TimesheetWebserviceVersion.hasDimFields(this)) {
                new FreeDimAsyncTask(this, this).execute();
            }

            new TimesheetGetAppSetupAsyncTask(this, new TimesheetAppSetupPreference(this)).execute();

            // Cleared after all tasks have been started (not finished), so a later call will not
            // start them a second time.
            mMustUpdateData = false;
        }

    }

    @Override
    protected String getCallbackSchema() {
        return "oauth-swift-timesheet";
    }

    @Override
    protected AccountSelector getAccountSelector() {
        return TimesheetWebservice.getAccountSelector();
    }

    @Override
    protected void updateTitles() {
        setTitle(TimesheetDynamicPreference.getTitle(this, 162));
    }

    @Override
    protected void actionResetData(Context context) {
        // Setting the next-sync timestamp to 0 and dropping the webservice means the next sync is
        // not held back by time and has to build a new webservice first.
        TimesheetDynamicPreference.setMinimumNextSyncTimestamp(this, 0L);
        timesheetWebservice = null;
        cleanDataBase();

        // Found through the fragment manager directly; when the timesheet list is not in it,
        // nothing is synced after the wipe.
        TimesheetFragment timesheetFragment = (TimesheetFragment) getSupportFragmentManager().findFragmentByTag(TIMESHEET_FRAGMENT_TYPE);

        if (timesheetFragment != null) {

            if (syncOnStartup) {
                timesheetFragment.syncAll();
            }
        }
    }

    /**
     * Actions to manage when a Broadcast is received
     */
    @Override
    protected void onReceiveActions(Context context, Intent intent) {
        super.onReceiveActions(context, intent);

        if (intent.getAction() != null) {
            // compareTo returning 0 means the strings are equal; the null check above keeps these
            // calls from failing on an intent without an action.
            if (intent.getAction().compareTo(ACTION_UPDATE_TIMESHEET_LIST) == 0) {
                TimesheetDynamicPreference.setMinimumNextSyncTimestamp(this, 0L);
                timesheetWebservice = null;
                cleanDataBase();
            } else if (intent.getAction().compareTo(ACTION_SYNC_NEXT_ITEM) == 0) {
                MainApplication.syncPeriod();
            } else if (intent.getAction().compareTo(UPDATE_SYNCED_IDENTIFIER) == 0) {
                // Both identifiers default to 0 when the extra is missing.
                long internalId = intent.getLongExtra(UPDATE_INTERNAL_ID, 0),
                        timesheetId = intent.getLongExtra(UPDATE_TIMESHEET_ID, 0);

                // The new identifiers reach the hours detail only while it is resumed; at any
                // other time the broadcast has no effect here.
                if (isFragmentResumed(ENTRY_HOURS_DETAIL_FRAGMENT_TYPE)) {
                    ((EntryHoursDetailFragment) getFragmentByTag(ENTRY_HOURS_DETAIL_FRAGMENT_TYPE)).updateIdentifier(internalId, timesheetId);
                }
            } else if (intent.getAction().compareTo(UPDATE_SCREEN) == 0) {
                if (isFragmentResumed(PERIOD_FRAGMENT_TYPE)) {
                    ((PeriodFragment) getFragmentByTag(PERIOD_FRAGMENT_TYPE)).initializeAdapter();
                }
                if (isFragmentResumed(TIMESHEET_FRAGMENT_TYPE)) {
                    ((TimesheetFragment) getFragmentByTag(TIMESHEET_FRAGMENT_TYPE)).refreshScreen();
                }
            } else if (intent.getAction().compareTo("com.pelbefen.UPDATE_TITLES") == 0) {
                updateMenu();
                if (isFragmentResumed(TIMESHEET_FRAGMENT_TYPE)) {
                    ((TimesheetFragment) getFragmentByTag(TIMESHEET_FRAGMENT_TYPE)).updateStringsFromTitles();
                }
                if (isFragmentResumed(PERIOD_FRAGMENT_TYPE)) {
                    ((PeriodFragment) getFragmentByTag(PERIOD_FRAGMENT_TYPE)).updateStringsFromTitles();
                }
                if (isFragmentResumed(QUICK_ENTRY_FRAGMENT_TYPE)) {
                    ((QuickEntryFragment) getFragmentByTag(QUICK_ENTRY_FRAGMENT_TYPE)).updateStringsFromTitles();
                }
                if (isFragmentResumed(ENTRY_DETAIL_FRAGMENT_TYPE)) {
                    ((EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE)).updateStringsFromTitles();
                }
            }
        }
    }

    @Override
    protected void addAdditionalActions(IntentFilter intentFilter) {
        super.addAdditionalActions(intentFilter);

        // These must stay in line with the branches in onReceiveActions: an action checked there
        // but not added here is never delivered.
        intentFilter.addAction(ACTION_UPDATE_TIMESHEET_LIST);
        intentFilter.addAction(ACTION_SYNC_NEXT_ITEM);
        intentFilter.addAction(UPDATE_SYNCED_IDENTIFIER);
        intentFilter.addAction(UPDATE_SCREEN);
        intentFilter.addAction("com.pelbefen.UPDATE_TITLES");
    }

    public void initializeWebservices() {
        timesheetWebservice = WebserviceHelper.initializeTimesheetWebservice(this);
    }

    public void resetAndShowConnectionSettings() {
        renewAuthentication();
    }

    private void cleanDataBase() {
        // Removes periods with their related objects, the time code list with its value infos, and
        // the favourites, in that order.
        TimesheetDataManager dataManager = new TimesheetDataManager(this);
        dataManager.deleteAllPeriodsAndRelatedObjects();
        dataManager.deleteTimeCodeListAndAssociatedTimesheetValueInfos();
        dataManager.deleteFavouriteList();
    }

    @Override
    public Class<?> getPassCodeLockInputActivity() {
        return TimesheetPasslockInputActivity.class;
    }

    /**
     * Opens the store page of the legacy app
     */
    private View.OnClickListener openLegacyURLListener() {
        // Opens the store page as a view intent, leaving the choice of app to the system.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri website = Uri.parse(sURL_LEGACY_APP);

                Intent legacyAppInPlayStore = new Intent(Intent.ACTION_VIEW, website);
                startActivity(legacyAppInPlayStore);
            }
        };
    }

    /**
     * Forces a data update and restarts the data process
     */
    private void restartDataProcess() {
        // The flag has to be set before the call, because startDataProcess checks it to decide
        // whether to start the server tasks.
        mMustUpdateData = true;

        startDataProcess();
    }

    @Override
    protected UIFunctionality.NAVIGATION_STATE getNavigationState() {
        // Level 0 (the timesheet list) and any negative level give the settings navigation state;
        // deeper levels use the base class state.
        return (levelOfFragmentShown <= 0 ? UIFunctionality.NAVIGATION_STATE.SETTINGS : super.getNavigationState());
    }

    @Override
    public void addFragment(Fragment fragment, String fragmentTag) {

    }

    @Override
    protected boolean includeFullPathInTitle() {
        return false;
    }

    @Override
    public void updateMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public void goLevelBack() {
        // Levels 2 to 4 do not go back to the level one below them, so each uses its own lookup;
        // levels 0, 1 and any others use the base class.
        switch (levelOfFragmentShown) {
            case 2:
                levelOfFragmentShown = getLevelOfFragmentBackForEntryDetail();
                break;
            case 3:
                levelOfFragmentShown = getLevelOfFragmentBackForLevelThree();
                break;
            case 4:
                levelOfFragmentShown = getLevelOfFragmentBackForQuickEntry();
                break;
            default:
                super.goLevelBack();
        }
    }

    @Override
    public int getLevelOfFragmentShown(Fragment currentFragment) {
        int level;

        // The order of checks fixes the level; hours detail and the value list both count as level
        // 3.
        if (currentFragment instanceof TimesheetFragment) {
            level = 0;
        } else if (currentFragment instanceof PeriodFragment) {
            level = 1;
        } else if (currentFragment instanceof EntryDetailFragment) {
            level = 2;
        } else if (currentFragment instanceof EntryHoursDetailFragment ||
                currentFragment instanceof TimesheetValueListFragment) {
            level = 3;
        } else if (currentFragment instanceof QuickEntryFragment) {
            level = 4;
        } else {
            level = super.getLevelOfFragmentShown(currentFragment);
        }
        return level;
    }

    private int getLevelOfFragmentBackForEntryDetail() {
        // The default goes back to the period screen; if both launch flags are set, the hours
        // detail check comes last and wins, giving 3.
        int level = 1;
        EntryDetailFragment mEntryDetailFragment = (EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE);

        if (mEntryDetailFragment != null) {
            if (mEntryDetailFragment.isLaunchedFromQuickEntry) {
                level = 4;
            }
            if (mEntryDetailFragment.isLaunchedFromEntryHoursDetailFragment) {
                level = 3;
            }
        }
        return level;
    }

    private int getLevelOfFragmentBackForLevelThree() {

        int level;

        EntryHoursDetailFragment mEntryHoursDetailFragment = (EntryHoursDetailFragment) getFragmentByTag(ENTRY_HOURS_DETAIL_FRAGMENT_TYPE);

        // An hours detail opened from quick entry goes back to 4; otherwise a value list fragment
        // in the manager means going back to the entry detail at 2, else to the period at 1.
        if (mEntryHoursDetailFragment != null && mEntryHoursDetailFragment.isLaunchedFromQuickEntryFragment) {
            level = 4;
        } else if (getFragmentByTag(TIMESHEET_VALUE_LIST_FRAGMENT_TYPE) != null) {
            level = 2;
        } else {
            level = 1;
        }

        return level;
    }

    private int getLevelOfFragmentBackForQuickEntry() {

        int level;

        PeriodFragment mPeriodFragment = (PeriodFragment) getFragmentByTag(PERIOD_FRAGMENT_TYPE);

        // Quick entry goes back to the period screen at 1 if one exists, otherwise to the
        // timesheet list at 0.
        if (mPeriodFragment != null) {
            level = 1;
        } else {
            level = 0;
        }

        return level;

    }

    /**
     * Passes the values of a new entry to the entry hours detail fragment
     *
     * @param newEntry Entry with the updated values
     */
    @Override
    public void updateNewEntryValues(VirtualEntryWorkDay newEntry) {
        // When no hours detail fragment is found, the new values are dropped.
        EntryHoursDetailFragment entryHoursDetailFragment = (EntryHoursDetailFragment) getFragmentByTag(ENTRY_HOURS_DETAIL_FRAGMENT_TYPE);
        if (entryHoursDetailFragment != null) {
            entryHoursDetailFragment.updateNewEntryValues(newEntry);
        }
    }


    @Override
    public void setFloatingActionMenuButtonsConfiguration() {
        // Only the first resumed fragment, checked in the order quick entry, period, timesheet,
        // gets configured; the period fragment configures itself without being given fabButton.
        if (isFragmentResumed(QUICK_ENTRY_FRAGMENT_TYPE)) {
            QuickEntryFragment quickEntryFragment = (QuickEntryFragment) getFragmentByTag(QUICK_ENTRY_FRAGMENT_TYPE);
            quickEntryFragment.setButtonConfiguration(fabButton);
        } else if (isFragmentResumed(PERIOD_FRAGMENT_TYPE)) {
            PeriodFragment periodFragment = (PeriodFragment) getFragmentByTag(PERIOD_FRAGMENT_TYPE);
            periodFragment.setButtonConfiguration();
        } else if (isFragmentResumed(TIMESHEET_FRAGMENT_TYPE)) {
            TimesheetFragment timesheetFragment = (TimesheetFragment) getFragmentByTag(TIMESHEET_FRAGMENT_TYPE);
            timesheetFragment.setButtonConfiguration(fabButton);
        }
    }

    @Override
    public void updateData(String dataTag, Value value) {
        // Every callback below is ignored when there is no entry detail fragment; the fragment is
        // looked up again by tag instead of reusing the first result.
        if (getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE) != null) {
            EntryDetailFragment entryDetailFragment = (EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE);
            entryDetailFragment.updateValue(dataTag, value);
        }
    }

    @Override
    public VirtualEntryWorkDay getVirtualEntry() {
        // Returns the entry detail's working copy of the entry, or null when that fragment is not
        // present.
        if (getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE) != null) {
            EntryDetailFragment entryDetailFragment = (EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE);
            return entryDetailFragment.updatedVirtualEntry;
        }
        return null;
    }

    @Override
    public Period getSelectedPeriod(VirtualEntryWorkDay date) {
        // The date is passed on so the entry detail can pick the period; null when the fragment is
        // not present.
        if (getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE) != null) {
            EntryDetailFragment entryDetailFragment = (EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE);
            return entryDetailFragment.getSelectedPeriod(date);
        }
        return null;
    }

    /**
     * Update the Ace Unit field
     *
     * @param aceUnit Value selected for the ace field
     */
    @Override
    public void updateAceUnit(String aceUnit) {
        if (getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE) != null) {
            EntryDetailFragment entryDetailFragment = (EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE);
            entryDetailFragment.updateAceUnit(aceUnit);
        }
    }

    /**
     * Update the position Field in the entry detail
     *
     * @param timesheetValueInfo Value selected for the position field
     */
    @Override
    public void updatePosition(TimesheetValueInfo timesheetValueInfo) {
        if (getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE) != null) {
            EntryDetailFragment entryDetailFragment = (EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE);
            entryDetailFragment.updatePosition(timesheetValueInfo);
        }
    }

    /**
     * Update the department Field in the entry detail
     *
     * @param department Value selected for the department field
     */
    @Override
    public void updateDepartment(TimesheetValueInfo department) {
        if (getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE) != null) {
            EntryDetailFragment entryDetailFragment = (EntryDetailFragment) getFragmentByTag(ENTRY_DETAIL_FRAGMENT_TYPE);
            entryDetailFragment.updateDepartment(department);
        }
    }
}
