/*
 * Lists timesheet periods in an expandable list, loads them from the local database and refreshes
 * them through a background sync task, and opens a PeriodFragment when a child row is tapped.
 * onAttach stores the activity and performOnAttach casts the context to the title, transition and
 * floating-button callbacks. onCreate reads the arguments. onResume then either syncs, builds the
 * adapter or only reloads the screen, and restores the scroll position that onPause saved. Syncs
 * are posted with a one-second delay and run a TimesheetAsyncTask that is given this fragment. On
 * screens that are not extra large, a floating button opens a QuickEntryFragment for today's
 * period, and starts a sync first when no loaded period covers today.
 */
package com.pelbefen.timesheet.screens;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelbefen.interfaces.IFloatingActionButton;
import com.pelbefen.interfaces.ITitle;
import com.pelbefen.interfaces.ITransition;
import com.pelbefen.preference.CommonPreferenceManager;
import com.pelbefen.swiperefresh.SwipeRefreshExpandableListFragmentBase;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.adapter.GeneralAdapterHelper;
import com.pelbefen.timesheet.adapter.TimesheetSimpleAdapterHelper;
import com.pelbefen.timesheet.asynctask.TimesheetAsyncTask;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.preference.TimesheetPreferenceManager;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.util.CommonLog;
import com.pelbefen.util.DataFormatFunctionality;
import com.pelbefen.util.GeneralFunctionality;
import com.pelbefen.util.NotificationHelper;
import com.pelbefen.util.UIFunctionality;
import com.pelbefen.view.fab.FloatingActionButton;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Displays a list of Periods and give to the user
 * the possibility of adding new WorkUnits to a Period.
 * 
 */
public class TimesheetFragment extends SwipeRefreshExpandableListFragmentBase {
	
	/**
	 * Argument key. When it is true, the first onResume pushes a PeriodFragment that gets this
	 * fragment's own arguments.
	 */
	public static final String EXTRA_LAUNCH_PERIOD_FRAGMENT = "com.pelbefen.timesheet.LAUNCH_PERIOD_FRAGMENT";
	/**
	 * Defaults put into the quick entry extras: unit "Hours" with the number 8.0.
	 */
	private static final String sDEFAULT_UNIT = "Hours";
	private static final Double sDEFAULT_UNIT_NUMBER = 8.0;
	
	private ITitle mCallBackITitle;
	private IFloatingActionButton mCallBackIFloatingButton;
	
	/**
	 * Set in initInterfaces from the host context. It pushes the PeriodFragment and
	 * QuickEntryFragment instances.
	 */
	public ITransition callBackITransition;
	
	private Activity mActivity;
	private TimesheetDataManager mDataManager;
	private TimesheetAsyncTask mTimesheetAsyncTask;
	private TimesheetPreferenceManager mPrefManager;
	private TimesheetSimpleAdapterHelper mAdapter;
	private List<Period> mPeriods;
	/**
	 * Read from the arguments in onCreate and cleared on the first onResume, so the PeriodFragment
	 * is pushed only once.
	 */
	private boolean mLaunchPeriodFragment;
	/**
	 * Set by refresh so that the next refreshScreen scrolls to the current period.
	 * scrollToCurrentPeriod clears it again.
	 */
	private boolean mScrollToCurrentPeriod;
	private int mActualPeriodId;
	/**
	 * Scroll state captured in onPause and passed to setSelectionFromTop in onResume.
	 */
	private int mTopForScroll;
	private int mIndexForScroll;
	/**
	 * Group and child of the last clicked row. refreshScreen applies the highlight again from
	 * these two values.
	 */
	private int mSelectedValueParentId;
	private int mSelectedValueChildId;
	
	/**
	 * Period id from the arguments, or -1 when none was passed. refreshPeriodList replaces any
	 * value of 0 or less with mActualPeriodId, and onChildClick overwrites it with the tapped
	 * period.
	 */
	public int selectedPeriod;
	/**
	 * Set before the sync started by the quick entry button and reset to false on every onResume.
	 */
	public boolean isWaitingforSynckingForLaunchingQuickEntryFragment;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used as the context almost everywhere. It is null after onDetach, which is why
		// showSnackBar and onPrepareOptionsMenu test it.
		mActivity = activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}
	
	@Override
	protected void performOnAttach(Context context) {
		// The host must implement ITitle, ITransition and IFloatingActionButton, or the casts in
		// initInterfaces throw.
		initInterfaces(context);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CommonLog.info(getClass().getName(), "onCreate");
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// Both managers are built from mActivity, which onAttach has already set at this point.
		mPrefManager = new TimesheetPreferenceManager(mActivity);
		mDataManager = new TimesheetDataManager(mActivity);
		
		Bundle args = getArguments();
		mLaunchPeriodFragment = args != null && args.getBoolean(EXTRA_LAUNCH_PERIOD_FRAGMENT, false);
		selectedPeriod = args != null ? args.getInt("com.pelbefen.timesheet.PERIOD_ID", -1) : -1;
		
		mPeriods = new ArrayList<>();
		mScrollToCurrentPeriod = false;
	}
	
	@Override
	public void onResume() {
		CommonLog.info(getClass().getName(), "onResume");
		super.onResume();
		isWaitingforSynckingForLaunchingQuickEntryFragment = false;
		updateStringsFromTitles();
		
		if (UIFunctionality.isXLargeScreen(mActivity)) {
			getExpandableListView().setBackgroundResource(R.drawable.ripple_selector);
		}
		// Exactly one branch runs. A changed future-days setting forces a sync and clears the
		// flag. A first resume with no adapter, a ready app and sync-on-startup syncs and builds
		// the adapter. Every other case only reloads from the database.
		if (TimesheetDynamicPreference.getFutureDaysToShowChanged(mActivity)) {
			TimesheetDynamicPreference.setFutureDaysToShowChanged(mActivity, false);
			refresh();
		} else if (mAdapter == null && mPrefManager.isAppReadyToBeUsed(TimesheetWebservice.USES_EXTRA_STEP) &&
				mPrefManager.getSyncOnStartUp()) {
			refresh();
			// refresh only schedules a delayed sync, so the adapter is built right away from
			// whatever mPeriods holds now.
			setAdapter(mActivity);
			scrollToCurrentPeriod();
		} else {
			refreshScreen();
		}
		
		// A failure while restoring the scroll position is only logged, so the rest of onResume
		// still runs.
		try {
			//Reset at the position you go back to
			getExpandableListView().setSelectionFromTop(mIndexForScroll, mTopForScroll);
		} catch (Exception ex) {
			CommonLog.error(getClass().getName(), ex.toString());
		}
		try {
			if (mLaunchPeriodFragment) {
				mLaunchPeriodFragment = false; // We don't want to show a PeriodFragment if the user navigates back to this one.
				PeriodFragment afterSavePeriodFragment = new PeriodFragment();
				afterSavePeriodFragment.setArguments(getArguments());
				// Pushed after the flag is cleared, so a failure here is logged and not retried.
				callBackITransition.addFragment(afterSavePeriodFragment, "PeriodFragment");
			}
		} catch (Exception ex) {
			CommonLog.error(getClass().getName(), ex.toString());
		}

		configureFloatingActionButton();
	}
	
	@Override
	public void onPause() {
		try {
			// Saves the first visible position and its pixel offset. For example, a first row
			// scrolled 30 px out of view gives top -30, and onResume restores that same offset.
			mIndexForScroll = getExpandableListView().getFirstVisiblePosition();
			View vs = getExpandableListView().getChildAt(0);
			// With no child view laid out, the offset falls back to 0.
			mTopForScroll =	(vs == null) ? 	0 : vs.getTop();
		} catch (Exception ex) {
			CommonLog.error(getClass().getName(), ex.toString());
		}
		super.onPause();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Cleared first so the refresh item is not added again each time the menu is prepared.
		menu.clear();
		if (mActivity != null) {
			mActivity.getMenuInflater().inflate(R.menu.refresh_white, menu);
		}
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is returned unchanged. The refresh item additionally asks the
		// manager to refresh if the app is ready.
		boolean toReturn = super.onOptionsItemSelected(item);
		
    	switch (item.getItemId()) {
	    	case R.id.refreshWhiteMenuItem:
	    		getManager().refreshIfAppIsReady();
	    		break;
	    	default:
	    		break;
		}
    	return toReturn;
	}
	
	@Override
	public void refresh() {
		mScrollToCurrentPeriod = true;
		syncAll();
	}
	
	@Override
	protected boolean isUsingExtraStep() {
		return TimesheetWebservice.USES_EXTRA_STEP;
	}
	
	@Override
	protected CommonPreferenceManager getPreferenceManager() {
		// A new manager instance is created on every call and is not cached.
		return new TimesheetPreferenceManager(mActivity);
	}

	public void refreshPeriodList() {
		// Reset before loading, so if parsing throws, mPeriods ends up empty and not left with an
		// older list.
		mPeriods = new ArrayList<>();
		try {
			mPeriods = loadPeriodListFromDataBase();
			mActualPeriodId = GeneralAdapterHelper.getActualPeriodId(mPeriods);
			if (selectedPeriod <= 0) {
				selectedPeriod = mActualPeriodId;
			}
			configureFloatingActionButton();
		} catch (ParseException ex) {
			String title = TimesheetDynamicPreference.getTitle(mActivity, 178);
			showSnackBar(title, NotificationHelper.SnackBarColor.NEGATIVE);
		}
	}
	
	public void setAdapter(Context context) {
		// The adapter is built from the list held at this moment. It is attached only while the
		// fragment is added and the list view exists.
		mAdapter = new TimesheetSimpleAdapterHelper(context, mPeriods);
		
		if (isAdded()) {
			if (getExpandableListView() != null) {
				setListAdapter(mAdapter.simpleAdapter);
			}
		}	
	}
	
	public void refreshScreen() {
		try {
			// Unlike refreshPeriodList, a ParseException here leaves the previous mPeriods in
			// place.
			mPeriods = loadPeriodListFromDataBase();
			mActualPeriodId = GeneralAdapterHelper.getActualPeriodId(mPeriods);
		} catch (ParseException ex) {
			String title = TimesheetDynamicPreference.getTitle(mActivity, 178);
			showSnackBar(title, NotificationHelper.SnackBarColor.NEGATIVE);
		}
		
		// The adapter is created lazily on the first refresh that finds none.
		if (mAdapter == null) {			
			setAdapter(mActivity);
		}
		
		mAdapter.update(mPeriods);
		// Highlights the last clicked row again after the data update.
		setSelectedPeriod(mSelectedValueParentId, mSelectedValueChildId);
		
		if (mScrollToCurrentPeriod) {
			scrollToCurrentPeriod();
		}
	}
	
	public void refreshBackground(View view) {
		try {
			ExpandableListView expandableListView = getExpandableListView();
			// Gives visible rows the grey selector. Only in the two-pane activity is the tapped
			// view then marked as selected.
			for(int index = 0;index <= mPeriods.size(); index++){
				expandableListView.getChildAt(index).setBackgroundResource(R.drawable.ripple_selector_grey8);
			}
		}catch (NullPointerException e) {}
		if (mActivity instanceof TwoFragmentsTimesheetActivity) {
			view.setBackgroundResource(R.drawable.selector_default_selected);
		}	
	}
	
	public void setSelectedPeriod(int parentID, int childPosition) {
		// Highlighting happens only on extra-large screens. The group and child are packed, turned
		// into a flat list index, and the view at that index is looked up. Any exception, for
		// example a row that is not laid out, is ignored.
		if (UIFunctionality.isXLargeScreen(mActivity)) {
			try {
				long packedPosition = ExpandableListView.getPackedPositionForChild(parentID, childPosition);
				int flatPosition = getExpandableListView().getFlatListPosition(packedPosition);
				getExpandableListView().getChildAt(flatPosition).setBackgroundResource(R.drawable.selector_default_selected); 
			} catch (Exception ignored) {}	
		}
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int parentID,
		int childPosition, long id) {
		// Clicks are handled only for a non-negative id and a non-empty period list.
		if (id >= 0) {
			if (!mPeriods.isEmpty()) {
				super.onChildClick(parent, view, parentID, childPosition, id);
				
				try {
					mSelectedValueParentId = parentID;
					mSelectedValueChildId = childPosition;
					// The adapter maps the group and child position to an index into mPeriods.
					int periodIndex = mAdapter.getPeriodIndexFromParentAndChildPosition(parentID, childPosition);
					Period selectedPeriod = mPeriods.get(periodIndex);
					// A local variable shadows the field, so this. is needed to store the id of
					// the tapped period.
					this.selectedPeriod = selectedPeriod.periodId;
					Bundle extras = new Bundle();
					extras.putInt("com.pelbefen.timesheet.PERIOD_ID", this.selectedPeriod);
					
					PeriodFragment newPeriodFragment = new PeriodFragment();
					newPeriodFragment.setArguments(extras);
					callBackITransition.addFragment(newPeriodFragment, "PeriodFragment");
					refreshBackground(view);
				} catch (NullPointerException ex) {
					CommonLog.error(getClass().getName(), ex.toString());		
				}
			}
		}
		
		// Always returns false, whatever path was taken.
		return false;
	}
	
	public void updateStringsFromTitles() {
		String newTitle = TimesheetDynamicPreference.getTitle(mActivity, 162);
		mCallBackITitle.setTitleFromFragment(newTitle, mCallBackITitle.getTitlePathLevel(this));
	}
	
	private List<Period> loadPeriodListFromDataBase() throws ParseException {
		Calendar minDate = Calendar.getInstance();
		// Goes back getMonthsToShow() months from now. Calendar rolls negative months into earlier
		// years, so March (month 2) minus 3 gives December of the year before.
		minDate.set(Calendar.MONTH, minDate.get(Calendar.MONTH) - getMonthsToShow());
		Date date = minDate.getTime();
		return mDataManager.getFilteredPeriodList(date);
	}
	
	/**
	 * Start the process of Syncing all the data.
	 */
	public void syncAll() {
		// Without a network or a ready app, nothing is scheduled.
		if (GeneralFunctionality.isNetworkAvailable(mActivity) 
			&& new TimesheetPreferenceManager(mActivity).isAppReadyToBeUsed(TimesheetWebservice.USES_EXTRA_STEP)) {
			try {
				Runnable runnable = new Runnable( ) {	        			
					@Override
					public void run() {
						try {
							sync();
						} catch (Exception ex) {
							CommonLog.error(getClass().getName(), ex.toString());
						}
					}
				};
				// The Handler uses the calling thread's looper, so sync runs on that thread 1000
				// ms later. Exceptions from sync are only logged.
				Handler myHandler = new Handler();
				myHandler.postDelayed(runnable, 1000);	
			} catch (Exception ex) {
				CommonLog.error(getClass().getName(), ex.toString());
			}
		}
	}
	
	/**
	 * Cancels any running sync task and starts a new one.
	 */
	public void sync() {
		if (mTimesheetAsyncTask != null)    {
			// A running task is cancelled with interruption, so the field only ever refers to the
			// newest task.
			mTimesheetAsyncTask.cancel(true);
        }

		mTimesheetAsyncTask = new TimesheetAsyncTask(mActivity, getManager(),
				getMonthsToShow(), this);
		mTimesheetAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Returns true only when the context and the list are both non-null. A failure message
	 * containing CertPathValidatorException resets the connection settings through
	 * MainActivityBase; any other failure shows a negative snackbar. On success the list is only
	 * stored, not pushed to the adapter.
	 */
	public boolean setPeriod (List<Period> listPeriod, String exception, Context context) {
		boolean toReturn = false;
		if (context != null) {
			if (listPeriod == null) {
				if (exception != null && exception.contains("CertPathValidatorException")) {
					((MainActivityBase) context).resetAndShowConnectionSettings();
				} else {
					String title = TimesheetDynamicPreference.getTitle(context, 179);
					showSnackBar(title, NotificationHelper.SnackBarColor.NEGATIVE);
				}
			} else {
				mPeriods = listPeriod;
				String title = TimesheetDynamicPreference.getTitle(context, 181);
				showSnackBar(title, NotificationHelper.SnackBarColor.POSITIVE);
				toReturn = true;
			}
		}
		return toReturn;
	}
	
	/**
	 * Shows a SnackBar with the selected message and color.
	 */
	protected void showSnackBar(String message, NotificationHelper.SnackBarColor color) {
		if (mActivity != null) {
			// The snackbar is anchored to the activity's coordinatorLayout view and shown only if
			// one was created.
			Snackbar snackbar = NotificationHelper.createSnackBar(mActivity.findViewById(R.id.coordinatorLayout), message, false,
					color);
			if (snackbar != null) {
				snackbar.show();
			}
		}
	}
	
	/**
	 * The floating button is shown on non extra large screens when today belongs to a period.
	 */
	protected boolean mustShowFloatingButton() {
		return !UIFunctionality.isXLargeScreen(getContext()) && getPeriodIdForToday(mPeriods) >= 0;
	}
	
	private void scrollToCurrentPeriod() {
		mScrollToCurrentPeriod = false;
		// Scrolls only for a currentPeriodPosition above 0, always inside group 0. For example,
		// position 5 is packed as child (0, 5), converted to its flat index, and selected.
		if (!mPeriods.isEmpty() && mAdapter != null && mAdapter.currentPeriodPosition > 0) {
			long packedPosition = ExpandableListView.getPackedPositionForChild(0, mAdapter.currentPeriodPosition);
			int indexInList = getExpandableListView().getFlatListPosition(packedPosition);
			getExpandableListView().setSelection(indexInList);
		}
	}
	
	/**
	 * Get the number of months to show from the preferences,
	 * if it fails return Integer.MAX_VALUE (infinite periods).
	 */
	private int getMonthsToShow() {
		// Integer.MAX_VALUE is kept when the preference text is not a valid integer.
		int monthsToShow = Integer.MAX_VALUE;
		try {
			monthsToShow = Integer.parseInt(mPrefManager.getMonthsToShow());
		} catch (NumberFormatException ignored) {}
		return monthsToShow;
	}
	
	private void initInterfaces(Context context) {
		mCallBackITitle = (ITitle) context;
		callBackITransition = (ITransition) context;
		mCallBackIFloatingButton = (IFloatingActionButton) context;	
	}
	
	private void configureFloatingActionButton() {
		// When the button must not be shown, nothing is done here to hide it.
		if (mustShowFloatingButton()) {
			mCallBackIFloatingButton.inflateFloatingActionButton(R.layout.fab_button, R.id.fab);
			mCallBackIFloatingButton.setFloatingActionLayoutVisibility(true);
			mCallBackIFloatingButton.setFloatingActionMenuButtonsConfiguration();
		}
	}
	
	/**
	 * Method configure the floating action button, assigning an icon and listener event.
	 */
	public void setButtonConfiguration(FloatingActionButton addEntryForTodayIconButton) {
    	addEntryForTodayIconButton.setDrawableIcon(UIFunctionality.getDrawable(getContext(), R.drawable.ic_today_icon));
    	addEntryForTodayIconButton.setOnClickListener(addEntryForTodayListener());
	}
	
	/**
	 * Method that return the listener for quick add entry for today action
	 */
	public View.OnClickListener addEntryForTodayListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getContext();
				// A result below 0 means no loaded period covers this moment. The flag is then set
				// and a sync starts at once, without the delay that syncAll uses.
				int periodId = getPeriodIdForToday(mPeriods);
				if (periodId < 0) {
					isWaitingforSynckingForLaunchingQuickEntryFragment = true;
					sync();
				} else {
					// The period is reloaded from the database. If it is missing or not editable,
					// a dialog with an OK button is shown.
					Period period = new TimesheetDataManager(context).getPeriod(periodId);
					if (period != null && period.isEditable()) {
						launchQuickEntry(period);
					} else {
						UIFunctionality.createDialogWithOKButton(
								context, "", TimesheetDynamicPreference.getTitle(context, 199)).show();
					}
				}
			}
		};
	}
	
	/**
	 * Get today's periodId from the list of periods
	 * if today is not included in any period, return -1.
	 */
	public int getPeriodIdForToday(List<Period> periods) {
		int toReturn = -1;
		Date dateNow = Calendar.getInstance().getTime();
		
		for (Period period : periods) {
			// The comparisons are strict, so a moment exactly equal to dateFrom or dateTo does not
			// match. The first matching period in list order wins.
			if (dateNow.after(period.dateFrom) && dateNow.before(period.dateTo)) {
				toReturn = period.periodId;
				break;
			}
		}
		return toReturn;
	}
	
	/**
	 * launch quick entry fragment for today date
	 */
	public void launchQuickEntry(Period period) {
		Date dateNow = getTodayWithoutTime();
		WorkUnit workUnit = getWorkUnitForDateAndPeriod(dateNow, period.periodId);
		
		Bundle extras = new Bundle();
		// The same date is sent in three forms: a display value under DATE, and the date-time
		// format under both DATE_FROM and DATE_TO, so the range is a single day.
		extras.putString("com.pelbefen.timesheet.DATE", DataFormatFunctionality.formatDateValue(dateNow, 0));
		extras.putString("com.pelbefen.timesheet.DATE_FROM", GeneralFunctionality.DATE_TIME_FORMATTER.format(dateNow));
		extras.putString("com.pelbefen.timesheet.DATE_TO", GeneralFunctionality.DATE_TIME_FORMATTER.format(dateNow));
		extras.putString("com.pelbefen.timesheet.UNIT", sDEFAULT_UNIT);
		extras.putDouble("com.pelbefen.timesheet.NUMBER", sDEFAULT_UNIT_NUMBER);
		extras.putInt("com.pelbefen.timesheet.PERIOD_ID", period.periodId);
		// True only on a landscape device that is not extra large.
		extras.putBoolean("com.pelbefen.timesheet.LAUNCHED_FROM_LANDSCAPE_MOD", isMobileOnLandscapeMode());
		
		// When a work unit already exists for today in this period, its time code becomes the
		// default.
		if (workUnit != null) {
			extras.putString("com.pelbefen.timesheet.DEFAULT_TIMECODE", workUnit.timeCode);
		}
		
		QuickEntryFragment quickEntryFragment = new QuickEntryFragment();
		quickEntryFragment.setArguments(extras);
		callBackITransition.addFragment(quickEntryFragment, "QuickEntryFragment");
	}
	
	/**
	 * Return today date without time
	 */
	private Date getTodayWithoutTime() {
		Calendar date = Calendar.getInstance();
		// HOUR_OF_DAY, HOUR and AM_PM are all cleared, so the hour is not rebuilt from the 12-hour
		// fields. Together with the minute, second and millisecond fields this leaves midnight of
		// the current day.
		date.clear(Calendar.HOUR_OF_DAY);
		date.clear(Calendar.AM_PM);
		date.clear(Calendar.MINUTE);
		date.clear(Calendar.SECOND);
		date.clear(Calendar.MILLISECOND);
		date.clear(Calendar.HOUR);
		return date.getTime();
	}
	
	/**
	 * Get WorkUnit instance from date and periodId
	 */
	private WorkUnit getWorkUnitForDateAndPeriod(Date date, int periodId) {
		WorkUnit toReturn = null;
		List<WorkUnit> workUnitList = mDataManager.getWorkUnitList(periodId);
		for (WorkUnit workUnit : workUnitList) {
			// Dates are compared as DATE_FORMATTER strings, so only the parts that formatter
			// prints count. The first match is returned, or null when none matches.
			if (GeneralFunctionality.DATE_FORMATTER.format(date).compareTo(
					GeneralFunctionality.DATE_FORMATTER.format(workUnit.dateFrom)) == 0) {
				toReturn = workUnit;
				break;
			}
		}
		return toReturn;
	}

	/**
	 * Check if mobile is on landscape mode
	 */
	private boolean isMobileOnLandscapeMode() {
		return GeneralFunctionality.isOrientationLandscape(mActivity) && !UIFunctionality.isXLargeScreen(mActivity);
	}
	
}
