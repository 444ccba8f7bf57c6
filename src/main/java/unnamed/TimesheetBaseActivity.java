/*
 * Base activity for the timesheet screens, which tracks the visible level in currentIndex.
 * containerIdFor maps the fragment types to levels: period list 0, entry list 1, detail 2, hours
 * or values 3, quick entry 4. Going back picks the parent level from the fragments that still
 * exist. Broadcasts reset stored data, pass sync work on, or refresh whichever fragments are
 * active. onCreate requests a load, so onStartDataProcess queues the download tasks once for each
 * request. Picker and value callbacks are forwarded to the detail fragment when it exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelbefen.entity.Value;
import com.pelbefen.timesheet.asynctask.FreeDimAsyncTask;
import com.pelbefen.timesheet.asynctask.GetEnvironmentAsyncTask;
import com.pelbefen.timesheet.asynctask.TimeCodeAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetAboutAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetGetAppSetupAsyncTask;
import com.pelbefen.timesheet.asynctask.TimesheetGetTitlesAsyncTask;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.TimesheetValueInfo;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.preference.TimesheetAppSetupPreference;
import com.pelbefen.timesheet.preference.screen.TimesheetPasslockInputActivity;
import com.pelbefen.timesheet.screens.MainApplication;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.timesheet.webservice.TimesheetWebserviceVersion;
import com.pelbefen.timesheet.webservice.WebserviceHelper;
import com.pelbefen.timesheet.screens.QuickEntryFragment;

public abstract class TimesheetBaseActivity extends BaseBroadcastActivity implements ValueListener, ValueInfoListener,
		StringCallback, PeriodProvider, EntryDayProvider, DayListener, SelectionListener, MenuRefreshListener {

	/**
	 * Copied from the auto-refresh preference in onCreate; onDataReset reads it.
	 */
	public boolean legacyMode;
	private ActionDialog permissionDialog;
	public static String periodIdExtra = "periodId";
	public static String launchPeriodFragmentExtra = "launchPeriodFragmentToo";
	public Preferences featureFlags;

	public TimesheetWebservice webservice;
	/**
	 * Set by requestDataRefresh and cleared once onStartDataProcess has queued the downloads, so
	 * later calls only set up the services again.
	 */
	private boolean needsLoad;

	/**
	 * Drops the stored periods, time codes and favourites, so the account's data is downloaded
	 * again.
	 */
	private void reloadTimesheetData() {
		final PeriodRepository repo = new PeriodRepository(this);
		repo.deleteAllPeriodsAndRelatedObjects();
		repo.clearTimeCodes();
		repo.deleteFavouriteList();
	}

	private void handleEntryDetailUp() {
		EntryDetailFragment detail = (EntryDetailFragment) findFragment("EntryDetailFragment");
		if (detail != null) {
			// An editable detail with unsaved changes shows a confirm dialog, title 203, instead
			// of leaving; otherwise up acts like back.
			if (detail.editable && detail.hasAnyChange()) {
				detail.createDialog(DynamicTitles.getTitle(this, 203), 0).show();
			} else {
				onBackPressed();
			}
		}
	}

	private void handleEntryHoursUp() {
		EntryHoursFragment hours = (EntryHoursFragment) findFragment("EntryHoursDetailFragment");
		if (hours != null) {
			if (hours.hasChangedHours()) {
				hours.createActionDialog(DynamicTitles.getTitle(this, 203), 0).show();
			} else {
				onBackPressed();
			}
		}
	}

	/**
	 * Level to return to from detail: 1 by default, 4 when opened from the quick entry, 3 when
	 * opened from hours. launchedFromHoursDetail is checked last, so it wins.
	 */
	private int entryDetailBackState() {
		final EntryDetailFragment detail = (EntryDetailFragment) findFragment("EntryDetailFragment");
		int navState = 1;
		if (detail != null) {
			if (detail.launchedFromQuickEntry) {
				navState = 4;
			}
			if (detail.launchedFromHoursDetail) {
				navState = 3;
			}
		}
		return navState;
	}

	/**
	 * Returns 4 when the hours fragment was launched from detail, 2 when a
	 * TimesheetValueListFragment is still present, and 1 otherwise.
	 */
	private int entryHoursBackState() {
		int navState;
		final EntryHoursFragment entryHours = (EntryHoursFragment) findFragment(
				"EntryHoursDetailFragment");
		if (entryHours != null && entryHours.launchedFromDetail) {
			navState = 4;
		} else if (findFragment("TimesheetValueListFragment") != null) {
			navState = 2;
		} else {
			navState = 1;
		}
		return navState;
	}

	/**
	 * Used when leaving level 4: it goes to 1 while the entry list fragment exists, otherwise to
	 * the period list at 0.
	 */
	private int periodBackState() {
		int navState;
		final TimesheetEntryListFragment periodDetail = (TimesheetEntryListFragment) findFragment(
				"PeriodFragment");
		if (periodDetail != null) {
			navState = 1;
		} else {
			navState = 0;
		}
		return navState;
	}

	private void openPlayStore(View v) {
		final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pelbefen.timesheetlegacy");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	private View.OnClickListener createPlayStoreListener() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimesheetBaseActivity.this.openPlayStore(v);
			}
		};
		return listener;
	}

	private void requestDataRefresh() {
		needsLoad = true;
		onStartDataProcess();
	}

	@Override
	protected void onScreenCaptureAction(Context context, Intent intent) {
		super.onScreenCaptureAction(context, intent);
		// A compareTo result of 0 means the action matches exactly; broadcasts without an action
		// are ignored.
		if (intent.getAction() != null) {
			if (intent.getAction().compareTo("com.pelbefen.timesheet.ACTION_UPDATE_TIMESHEET_DATA") == 0) {
				SettingsUtils.resetTimestamp(this, 0);
				// With the service set to null, getWebservice builds it again on its next use.
				webservice = null;
				reloadTimesheetData();
			} else if (intent.getAction().compareTo("com.pelbefen.timesheet.SYNC_NEXT_ITEM") == 0) {
				MainApplication.sendToService();
			} else if (intent.getAction().compareTo("updateSyncedIdentifier") == 0) {
				// Both ids default to 0 when an extra is missing; they only reach an hours screen
				// that is active.
				long localId = intent.getLongExtra("updateInternalID", 0);
				long remoteId = intent.getLongExtra("updateSyncedIdentifier", 0);
				if (isFragmentActive("EntryHoursDetailFragment")) {
					((EntryHoursFragment) findFragment("EntryHoursDetailFragment")).updateIdentifiers(localId, remoteId);
				}
			} else if (intent.getAction().compareTo("update") == 0) {
				if (isFragmentActive("PeriodFragment")) {
					((TimesheetEntryListFragment) findFragment("PeriodFragment")).refreshAll();
				}
				if (isFragmentActive("TimesheetFragment")) {
					((PeriodListFragment) findFragment("TimesheetFragment")).reloadPeriods();
				}
			} else if (intent.getAction().compareTo(prefixedAction(context, "com.pelbefen.UPDATE_TITLES")) == 0) {
				refreshMenu();
				if (isFragmentActive("TimesheetFragment")) {
					((PeriodListFragment) findFragment("TimesheetFragment")).showWarning();
				}
				if (isFragmentActive("PeriodFragment")) {
					((TimesheetEntryListFragment) findFragment("PeriodFragment")).updateHeader();
				}
				if (isFragmentActive("QuickEntryFragment")) {
					((QuickEntryFragment) findFragment("QuickEntryFragment")).refreshData();
				}
				if (isFragmentActive("EntryDetailFragment")) {
					((EntryDetailFragment) findFragment("EntryDetailFragment")).updateTitle();
				}
			}
		}
	}

	/**
	 * Same reset as the update-data action. With sync on start-up on, the period list also
	 * schedules a delayed load.
	 */
	@Override
	protected void onDataReset(Context context) {
		SettingsUtils.resetTimestamp(this, 0);
		webservice = null;
		reloadTimesheetData();

		final PeriodListFragment newList = (PeriodListFragment) getSupportFragmentManager().findFragmentByTag(
				"TimesheetFragment");
		if (newList != null && legacyMode) {
			newList.scheduleDelayedLoad();
		}
	}

	@Override
	protected void addIntentActions(IntentFilter filter) {
		super.addIntentActions(filter);
		// Each action this activity tests for in onScreenCaptureAction is registered here, so an
		// action added there needs a matching line here.
		filter.addAction("com.pelbefen.timesheet.ACTION_UPDATE_TIMESHEET_DATA");
		filter.addAction("com.pelbefen.timesheet.SYNC_NEXT_ITEM");
		filter.addAction("updateSyncedIdentifier");
		filter.addAction("update");
		filter.addAction(prefixedAction(getBaseContext(), "com.pelbefen.UPDATE_TITLES"));
	}

	/**
	 * The title is set as given, without the path of the screens above.
	 */
	@Override
	protected boolean isTitleStackEnabled() {
		return false;
	}

	@Override
	protected String getScreenTag() {
		return "oauth-swift-timesheet";
	}

	@Override
	public void onStartDataProcess() {
		// These setup steps run on every call, but the download tasks start only while needsLoad
		// is set.
		SslConfigurator.initialize(this);
		SettingsUtils.setCommunicationState(this, 0);
		initWebservice();
		MainApplication.initServices();
		if (needsLoad) {
			new GetEnvironmentAsyncTask(this).execute();
			new TimesheetGetTitlesAsyncTask(this, DynamicTitles.WHITELIST_KEYS,
					DynamicTitles::saveTitles).execute();
			new TimeCodeAsyncTask(this, WebserviceHelper.initializeQueryEngineWebservice(this),
					null, this).execute();
			// The free-dimension download runs only when the web service version reports dimension
			// fields.
			if (TimesheetWebserviceVersion.hasDimFields(this)) {
				new FreeDimAsyncTask(this, this).execute();
			}
			new TimesheetGetAppSetupAsyncTask(this, new TimesheetAppSetupPreference(this)).execute();
			// Cleared as soon as the tasks are queued, not when they finish.
			needsLoad = false;
		}
	}

	@Override
	protected void onTitlesUpdated() {
		setTitle(DynamicTitles.getTitle(this, 171));
	}

	protected boolean isEntryDetailMode() {
		// Level 2 is the detail fragment in containerIdFor.
		return currentIndex == 2;
	}

	@Override
	public void onDaySelected(VirtualEntryWorkDay day) {
		EntryHoursFragment hours = (EntryHoursFragment) findFragment("EntryHoursDetailFragment");
		if (hours != null) {
			hours.applyVirtualDay(day);
		}
	}

	protected boolean isEntryHoursMode() {
		// Level 3 holds either the hours fragment or the values fragment.
		return currentIndex == 3;
	}

	@Override
	public void onSelectionChanged() {
		if (isFragmentActive("QuickEntryFragment")) {
			((QuickEntryFragment) findFragment("QuickEntryFragment")).setupFab(fab);
		} else if (isFragmentActive("PeriodFragment")) {
			TimesheetEntryListFragment periodDetail = (TimesheetEntryListFragment) findFragment("PeriodFragment");
			periodDetail.setupFooter();

		} else if (isFragmentActive("TimesheetFragment")) {
			PeriodListFragment listFragment = (PeriodListFragment) findFragment("TimesheetFragment");
			listFragment.setupFab(fab);
		}
	}

	@Override
	public VirtualEntryWorkDay getEntryDay() {
		if (findFragment("EntryDetailFragment") != null) {
			return ((EntryDetailFragment) findFragment("EntryDetailFragment")).editedEntry;
		} else {
			return null;
		}
	}

	@Override
	public void onValueInfoSelected(TimesheetValueInfo info) {
		if (findFragment("EntryDetailFragment") != null) {
			((EntryDetailFragment) findFragment("EntryDetailFragment")).onPositionPicked(info);
		}
	}

	public void initWebservice() {
		webservice = WebserviceHelper.initializeTimesheetWebservice(this);
	}

	/**
	 * The account's web service; after a data reset dropped it, it is built again here.
	 */
	public TimesheetWebservice getWebservice() {
		if (webservice == null) {
			initWebservice();
		}
		return webservice;
	}

	@Override
	public Period getPeriodForDay(VirtualEntryWorkDay workDay) {
		if (findFragment("EntryDetailFragment") != null) {
			return ((EntryDetailFragment) findFragment("EntryDetailFragment")).findPeriod(workDay);
		} else {
			return null;
		}
	}

	@Override
	protected UiUtils.NavigationType getNavigationMode() {
		// The period list level, 0 or below, shows settings navigation; deeper levels use the base
		// mode.
		if (currentIndex <= 0) {
			return UiUtils.NavigationType.SETTINGS;
		} else {
			return super.getNavigationMode();
		}
	}

	@Override
	public void onBackPressed() {
		// The index moves first, so the checks below see the level being returned to. Below 0 the
		// activity finishes without popping.
		decrementStackIndex();
		invalidateOptionsMenu();
		if (currentIndex < 0) {
			finish();
		} else if (currentIndex == 0) {
			TimesheetEntryListFragment list = (TimesheetEntryListFragment) findFragment("PeriodFragment");
			// Returning to level 0 while the entry list reports pending sync shows a message,
			// title 258, and leaves the back stack as it is.
			if (list != null && list.hasPendingSync()) {
				ActionDialog dialog = list.showActionMessage(DynamicTitles.getTitle(list.getContext(), 258));
				dialog.show();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiUtils.lockLandscape(this);
		// onResume reads featureFlags, so it must exist before the first resume.
		featureFlags = new Preferences(this);
		initWebservice();
		SslConfigurator.initialize(this);
		// Request code 12 here matches the code checked in onRequestPermissionsResult.
		MainApplication.active = PermissionChecker.checkPermission(this, 12);
		SettingsUtils.setCommunicationState(this, 0);
		if (featureFlags.isEnabled(TimesheetWebservice.USES_EXTRA_STEP)) {
			new TimesheetAboutAsyncTask(this, createRenewClickListener()).execute();
		}
		legacyMode = featureFlags.isAutoRefresh();
		// Sets needsLoad and runs onStartDataProcess, so each creation queues the full download.
		requestDataRefresh();

		// Against a legacy web service, the positive button opens the store page through
		// openPlayStore, and back or outside taps cannot dismiss the dialog.
		if (TimesheetWebserviceVersion.isLegacyWebserservice(this)) {
			ActionDialog dialog = UiUtils.showDialogWithoutView(this, "", getResources().getString(StringResIds.legacyDialogMessage),
					getResources().getString(StringResIds.legacyDialogPositive),
					getResources().getString(StringResIds.legacyDialogNegative),
					createPlayStoreListener(), null);
			dialog.getDialog().setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled; any other item returns false without reaching the base
		// class.
		if (item.getItemId() == android.R.id.home) {
			if (isEntryDetailMode()) {
				handleEntryDetailUp();
				return true;
			}
			if (isEntryHoursMode()) {
				handleEntryHoursUp();
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceStore.savePauseTime(this);
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
			final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any other request code, or a denied permission, shows the explanatory dialog built from
		// titles 31 and 142.
		if (requestCode == 12 && PermissionChecker.isGranted(permissions, grantResults)) {
			MainApplication.active = true;
		} else {
			permissionDialog = UiUtils.showHtmlDialog(this, DynamicTitles.getTitle(this, 31),
					DynamicTitles.getTitle(this, 142));
			permissionDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshMenu();
		// A required passcode opens the lock screen first. When the extra-step flag is on,
		// onResume skips the authentication check, which resumeNavigation also runs.
		if (DateUtil.isPasscodeRequired(this)) {
			DateUtil.launchIntent(this, new Intent(this, getPasscodeActivity()));
		} else if (!featureFlags.isEnabled(TimesheetWebservice.USES_EXTRA_STEP)) {
			checkAuthentication();
		}

		// Passing 0 for both animations turns off the screen transition.
		overridePendingTransition(0, 0);
	}

	public void resumeNavigation() {
		checkAuthentication();
	}

	@Override
	public void onResult(String aceUnit) {
		if (findFragment("EntryDetailFragment") != null) {
			((EntryDetailFragment) findFragment("EntryDetailFragment")).onAceUnitChanged(aceUnit);
		}
	}

	/**
	 * Subclasses can override this to supply a different lock screen.
	 */
	public Class getPasscodeActivity() {
		return TimesheetPasslockInputActivity.class;
	}

	@Override
	public void onValueInfoChanged(TimesheetValueInfo info) {
		if (findFragment("EntryDetailFragment") != null) {
			((EntryDetailFragment) findFragment("EntryDetailFragment")).onDepartmentPicked(info);
		}
	}

	public void resetToRootMode() {
		// Sets level 1, the entry list, without touching the fragment back stack.
		currentIndex = 1;
	}

	@Override
	public void refreshMenu() {
		invalidateOptionsMenu();
	}

	@Override
	public void onValue(String itemId, Value value) {
		if (findFragment("EntryDetailFragment") != null) {
			((EntryDetailFragment) findFragment("EntryDetailFragment")).onValuePicked(itemId, value);
		}
	}

	@Override
	public int containerIdFor(Fragment f) {
		if (f instanceof PeriodListFragment) {
			return 0;
		} else if (f instanceof TimesheetEntryListFragment) {
			return 1;
		} else if (f instanceof EntryDetailFragment) {
			return 2;
		} else if (f instanceof EntryHoursFragment || f instanceof TimesheetValuesFragment) {
			return 3;
		} else if (f instanceof QuickEntryFragment) {
			return 4;
		} else {
			return super.containerIdFor(f);
		}
	}

	@Override
	public void decrementStackIndex() {
		// Levels 2 to 4 choose their parent from the fragments present; every other level uses the
		// base class step.
		switch (currentIndex) {
			case 2:
				currentIndex = entryDetailBackState();
				break;

			case 3:
				currentIndex = entryHoursBackState();
				break;

			case 4:
				currentIndex = periodBackState();
				break;

			default:
				super.decrementStackIndex();
				break;
		}
	}
}
