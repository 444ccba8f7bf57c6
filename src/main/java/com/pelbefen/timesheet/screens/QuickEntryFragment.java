/*
 * Shows the user's favourite and recent timesheet entries in an expandable list, either as a
 * single flat group or grouped by the value of the first visible column, and routes taps to the
 * entry detail or entry hours screens. onCreate reads the launch arguments into a date, a period
 * id and an optional work unit. On every resume, refreshData rebuilds the entry lists and the
 * adapter, expands all groups and locks them open. The grouped and flat lists must keep the same
 * index order as the adapter, because click and long-click handlers look entries up by group and
 * child position. The host activity supplies title, navigation and floating-button callbacks.
 */
package com.pelbefen.timesheet.screens;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.pelbefen.entity.Value;
import com.pelbefen.timesheet.adapter.QuickEntrySimpleAdapterHelper;
import com.pelbefen.timesheet.dialog.EntryDetailDialog;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.webservice.TimesheetWebservice;
import com.pelbefen.view.fab.FloatingActionButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.BaseFragment;
import unnamed.BottomBarHost;
import unnamed.ColumnConstants;
import unnamed.DateFormats;
import unnamed.DynamicTitles;
import unnamed.EntryDetailFragment;
import unnamed.EntryHoursFragment;
import unnamed.FragmentHost;
import unnamed.HostCallback;
import unnamed.LayoutRes;
import unnamed.Logger;
import unnamed.PeriodRepository;
import unnamed.Preferences;
import unnamed.ResourceIds2;
import unnamed.ResourceIds9;
import unnamed.SettingsUtils;
import unnamed.TimesheetColumnUtils;
import unnamed.UiUtils;

/**
 * The host context must implement HostCallback, FragmentHost and BottomBarHost, or the casts in
 * initInterfaces throw ClassCastException on attach.
 */
public class QuickEntryFragment extends BaseFragment {

	/**
	 * Together with the date-range and timecode keys below, these feed the WorkUnit built in
	 * onCreate.
	 */
	public static final String EXTRA_UNIT = "com.pelbefen.timesheet.UNIT";
	public static final String EXTRA_NUMBER = "com.pelbefen.timesheet.NUMBER";
	public static final String EXTRA_DEFAULT_TIMECODE = "com.pelbefen.timesheet.DEFAULT_TIMECODE";

	/**
	 * When true and not in landscape mode, a tapped entry opens the entry detail screen instead of
	 * the hours screen.
	 */
	public static final String EXTRA_LAUNCHED_FROM_QUICK_ENTRY = "com.pelbefen.timesheet.LAUNCHED_FROM_QUICK_ENTRY";

	/**
	 * Parsed with DateFormats.DATE_FORMAT; if this or the end date fails to parse, the whole work
	 * unit is dropped.
	 */
	public static final String EXTRA_DATE_FROM = "com.pelbefen.timesheet.DATE_FROM";

	public static final String EXTRA_DATE_TO = "com.pelbefen.timesheet.DATE_TO";
	/** Flag to know what is the screen that has been shown on landscape mode */
	public static final String EXTRA_LAUNCHED_FROM_LANDSCAPE_MODE = "com.pelbefen.timesheet.LAUNCHED_FROM_LANDSCAPE_MOD";
	/**
	 * Read twice in onCreate: once for mActualPeriodId and once for the work unit's period id,
	 * each with a different default.
	 */
	public static final String EXTRA_PERIOD_ID = "com.pelbefen.timesheet.PERIOD_ID";
	/**
	 * Parsed as the day shown in the title and used for new entries; a parse failure falls back to
	 * the current date.
	 */
	public static final String EXTRA_DATE = "com.pelbefen.timesheet.DATE";
	

	/**
	 * Joins the base title text and the day label with one space.
	 */
	private static final String sTITLE_FORMAT = "%s %s";

	/**
	 * All three callbacks point at the same host context and are assigned in onHostAttached.
	 */
	private FragmentHost mCallBackITransition;
	private BottomBarHost mCallBackIFloatingButton;
	private HostCallback mCallBackITitle;

	/**
	 * Favourites first, then recent entries without favourites; in flat mode the child position
	 * indexes this list directly.
	 */
	private List<QuickEntry> mRecentEntryList;
	/**
	 * One inner list per value in mListOfNonRepeatedValues, in the same order, so a group position
	 * picks both the header value and its entries.
	 */
	private List<List<QuickEntry>> mRecentEntryListOrderedByFirstValue;

	/**
	 * Distinct first-column values, in the order they first appear in mRecentEntryList.
	 */
	private List<Value> mListOfNonRepeatedValues;

	/**
	 * Period used when no work unit was passed; it stays 0 if onCreate received no arguments.
	 */
	private int mActualPeriodId;

	/**
	 * Copied from the quick entry view setting at the start of every refresh, so the setting, not
	 * this field, decides the mode.
	 */
	private boolean mGroupByFirstValue;

	private Preferences mPrefManager;
	private PeriodRepository mDataManager;
	private List<Period> mPeriods;

	// Unit
	private WorkUnit mSelectedWorkUnit;

	/**
	 * Landscape launches always send ordinary entries to the hours screen; see onChildClick.
	 */
	private boolean mLaunchedFromLandscapeMode;

	private boolean mLaunchedFromQuickEntryButton;

	/**
	 * Never null after onCreate; every failure path sets it to the current time.
	 */
	private Date mDate;
	/**
	 * The pattern has no year; updateStringsFromTitles compares two strings in this format to
	 * decide whether the day is today.
	 */
	private static final SimpleDateFormat sFORMATTER_DATE = new SimpleDateFormat("EEE MMM dd", Locale.getDefault());

	

	@Override
	protected void onHostAttached(Context context) {
		// Callbacks are bound here, before onCreate and onResume use them.
		initInterfaces(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logVerbose(getClass().getName(), "onCreate");

		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		mPrefManager = new Preferences(getActivity());
		mDataManager = new PeriodRepository(getActivity());
		// Loaded once; the default period ids and the new-entry check in addNewCodeListener read
		// this list.
		mPeriods = mDataManager.getPeriods();

		Bundle args = this.getArguments();

		// If there are no arguments, args.getInt throws NullPointerException and the outer catch
		// falls back to today with no work unit.
		try {
			// The default is computed even when the key is present; with periods 3, 7 and 5 it is
			// 7.
			mActualPeriodId = args.getInt(EXTRA_PERIOD_ID, getActualPeriodid(mPeriods));

			// Date to use it as a title
			try {
				String dateFormated = args.getString(EXTRA_DATE);
				mDate = DateFormats.DATE_FORMAT.parse(dateFormated);
			} catch (ParseException pe) {
				mDate = new Date();
			}

			// Extra arguments describing the selected work unit
			try {
				String defaultTimeCode = args.getString(EXTRA_DEFAULT_TIMECODE);

				String dateFromString = args.getString(EXTRA_DATE_FROM);
				Date from = DateFormats.DATE_FORMAT.parse(dateFromString);

				String dateToString = args.getString(EXTRA_DATE_TO);
				Date to = DateFormats.DATE_FORMAT.parse(dateToString);

				String unit = args.getString(EXTRA_UNIT);
				double number = args.getDouble(EXTRA_NUMBER, 0);
				// This default is the first stored period, not the highest one used for
				// mActualPeriodId; with no periods it is 0.
				int defaultPeriodIdValue = mPeriods.size() > 0 ? mPeriods.get(0).periodId : 0;
				int periodId = args.getInt(EXTRA_PERIOD_ID, defaultPeriodIdValue);
				// A non-null work unit then supplies the period id, the free hours and the default
				// timecode for new entries.
				mSelectedWorkUnit = new WorkUnit(getActivity(), from, to, unit, number, periodId, defaultTimeCode);
			} catch (ParseException pe) {
				mSelectedWorkUnit = null;
			}

		} catch (NullPointerException n) {
			// No periodId, date and week has been sent
			mDate = new Date();
			mSelectedWorkUnit = null;
		}

		// Determine if the QuickEntry has been launched on landscape mode
		mLaunchedFromLandscapeMode = args != null ? args.getBoolean(EXTRA_LAUNCHED_FROM_LANDSCAPE_MODE, false) : false;

		// Determine if the QuickEntry has been launched from the Fab Button
		mLaunchedFromQuickEntryButton = args != null ? args.getBoolean(EXTRA_LAUNCHED_FROM_QUICK_ENTRY, false) : false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the layout is inflated here; the list adapter is attached in onResume through
		// refreshData.
		View v = inflater.inflate(LayoutRes.entriesPanel, container, false);
		return v;
	}

	@Override
	public void onResume() {
		Logger.logVerbose(getClass().getName(), "onResume");

		super.onResume();
		// refreshData must run before the long-click listener is attached, because it builds the
		// adapter and the expandable list.
		updateStringsFromTitles();
		refreshData();
		addLongClickListener();
		

		// FloatingActionButton
		mCallBackIFloatingButton.onFabUpdated(LayoutRes.fabLayoutPlain, ResourceIds9.fabId);
		mCallBackIFloatingButton.setContentVisible(true);
		mCallBackIFloatingButton.onSelectionChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Initialize the contents of the Activity's standard options menu.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();
		getActivity().getMenuInflater().inflate(ResourceIds2.tertiaryResId, menu);
		MenuItem packGroups = menu.findItem(ResourceIds9.menuToggleId);
		packGroups.setTitle(DynamicTitles.getTitle(getActivity(), 232));
		// The icon reflects the stored quick entry view setting rather than mGroupByFirstValue.
		packGroups.setIcon(SettingsUtils.getQuickEntryView(getActivity()) == true ? ColumnConstants.iconEntryMode
				: ColumnConstants.iconWorkUnitMode);
		super.onPrepareOptionsMenu(menu);

	}

	/**
	 * Invoke the options menu.
	 * 
	 * @param item
	 *            Menu item.
	 * @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is returned unchanged; the toggle is handled as a side effect.
		boolean toReturn = super.onOptionsItemSelected(item);
		if (item.getItemId() == ResourceIds9.menuToggleId) {
			changeGroupByFirstValue();
		}

		return toReturn;
	}

	public void updateStringsFromTitles() {
		// If mDate formats to the same text as the current date, the label becomes the localized
		// "Today" text; otherwise it stays, for example, "Mon Mar 04".
		String actualDateStr = sFORMATTER_DATE.format(mDate);
		String todayDateStr = sFORMATTER_DATE.format(new Date());

		actualDateStr = (actualDateStr.compareTo(todayDateStr) == 0) ? DynamicTitles.getTitle(getActivity(), 174) // Today
				: actualDateStr;

		String baseTitle = DynamicTitles.getTitle(getActivity(), 172);
		String calculatedTitle = String.format(sTITLE_FORMAT, baseTitle, actualDateStr);

		// The host uses the fragment id to decide where the title goes.
		mCallBackITitle.updateTitle(calculatedTitle, mCallBackITitle.getFragmentId(this));
	}

	/**
	 * With a zero period id the bundle carries only the launch flags, so the detail screen gets no
	 * entry fields, day or hours.
	 */
	public void navigateToEntryDetailFragment(VirtualEntryWorkDay day, boolean launchNumberDialogWhileStarting, boolean mustDefaultValuesFromTimeCode) {
		Bundle args;

		if (day.periodId != 0) {
			args = createBundleWithExtras(day);
		} else
			args = new Bundle();

		args.putBoolean("launchEntryDetailFragmentWhenStarting", true);

		// Flag to clear the default values on the entryDetailFragment
		args.putBoolean(EntryDetailFragment.EXTRA_MUST_DEFAULT_VALUES_FROM_TIMECODE, mustDefaultValuesFromTimeCode);

		if (day.periodId != 0) {
			args.putString("com.pelbefen.timesheet.EXTRA_DAY", day.day);
			args.putDouble("com.pelbefen.timesheet.EXTRA_HOURS_WORKED", day.hoursWorked);
			args.putDouble("com.pelbefen.timesheet.EXTRA_INV_VALUE", day.invValue);
			args.putInt("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", day.syncStatus);
			args.putString("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", day.errorMessage);
			args.putLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", day.timesheetID);
			// Flag to know up on entry detail fragment that it must launch a times hours dialog window when it appears
			args.putBoolean("com.pelbefen.timesheet.EXTRA_LAUNCH_NUMBER_DIALOG", launchNumberDialogWhileStarting);
		}

		EntryDetailFragment fragment = new EntryDetailFragment();
		fragment.setArguments(args);

		// Detail mode is switched off before the transition so the new fragment starts in its
		// normal mode.
		SettingsUtils.setDetailMode(getActivity(), false);

		mCallBackITransition.showFragment(fragment, "EntryDetailFragment");
		// Hidden here and made visible again in onResume.
		mCallBackIFloatingButton.setContentVisible(false);
	}

	/**
	 * Opens the hours screen with the entry's coding fields only; unlike the detail route, no day,
	 * hours or sync extras are added.
	 */
	public void navigateToEntryHoursDetailFragment(QuickEntry entry) {
		VirtualEntryWorkDay day = new VirtualEntryWorkDay(entry, null, 0.0, 0.0, 1,  null, 0, "P", "N");
		Bundle args = createBundleWithExtras(day);

		EntryHoursFragment fragment = new EntryHoursFragment();
		fragment.setArguments(args);

		mCallBackITransition.showFragment(fragment, "EntryHoursDetailFragment");
	}

	/**
	 * Copies every coding field and its description from the day into EntryDetailFragment's keys,
	 * and always marks the launch as coming from quick entry.
	 */
	private Bundle createBundleWithExtras(VirtualEntryWorkDay day) {
		Bundle args = new Bundle();
		args.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, day.periodId);
		args.putString(EntryDetailFragment.EXTRA_ACTIVITY, day.activity);
		args.putString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, day.activityDescription);
		args.putString(EntryDetailFragment.EXTRA_DESCRIPTION, day.description);
		args.putString(EntryDetailFragment.EXTRA_PROJECT, day.project);
		args.putString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, day.projectDescription);
		args.putString(EntryDetailFragment.EXTRA_TIMECODE, day.timeCode);
		args.putString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, day.timeCodeDescription);
		args.putString(EntryDetailFragment.EXTRA_WORKORDER, day.workOrder);
		args.putString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, day.workOrderDescription);
		args.putString(EntryDetailFragment.EXTRA_DIM1, day.dim1);
		args.putString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION, day.dim1Description);
		args.putString(EntryDetailFragment.EXTRA_DIM2, day.dim2);
		args.putString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION, day.dim2Description);
		args.putString(EntryDetailFragment.EXTRA_DIM3, day.dim3);
		args.putString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION, day.dim3Description);
		args.putString(EntryDetailFragment.EXTRA_DIM4, day.dim4);
		args.putString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION, day.dim4Description);
		args.putString(EntryDetailFragment.EXTRA_JOBTYPE, day.jobType);
		args.putString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, day.jobTypeDescription);
		args.putString(EntryDetailFragment.EXTRA_ACE, day.ace);
		args.putString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, day.aceDescription);
		args.putString(EntryDetailFragment.EXTRA_ACE_UNIT, day.aceUnit);
		args.putString(EntryDetailFragment.EXTRA_EXTERNAL_REF, day.externalRef);
		args.putBoolean(EntryDetailFragment.EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT, true);
		args.putString(EntryDetailFragment.EXTRA_STATUS, day.status);
                args.putString(EntryDetailFragment.EXTRA_WF_STATE, day.wfState);
		args.putString(EntryDetailFragment.EXTRA_POSITION, day.position);
		args.putString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION, day.positionDescription);
		args.putString(EntryDetailFragment.EXTRA_DEPARTMENT, day.department);
		args.putString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION, day.departmentDescription);

		return args;
	}

	/**
	 * Builds the entry lists without touching the adapter; setAdapter rebuilds them again with the
	 * same setting.
	 */
	public void initializeGlobals() {
		mGroupByFirstValue = SettingsUtils.getQuickEntryView(getActivity());

		setRecentEntryList();

		// Grouped lists are only rebuilt in grouped mode; in flat mode the older grouped lists are
		// left as they were but never read.
		if (mGroupByFirstValue) {
			setPossibleValuesForFirstSortedItem();
			setRecentEntryListOrderedByFirstValue();
		}
	}

	/**
	 * The last adapter argument is true in flat mode; in that mode no header values are passed and
	 * the only group is mRecentEntryList.
	 */
	public void setAdapter() {
		mGroupByFirstValue = SettingsUtils.getQuickEntryView(getActivity());

		setRecentEntryList();
		List<List<QuickEntry>> listOfRecentEntryLists;
		QuickEntrySimpleAdapterHelper adapter;
		if (mGroupByFirstValue) {
			setPossibleValuesForFirstSortedItem();
			setRecentEntryListOrderedByFirstValue();
			listOfRecentEntryLists = mRecentEntryListOrderedByFirstValue;
			adapter = new QuickEntrySimpleAdapterHelper(getActivity(), this, mListOfNonRepeatedValues, listOfRecentEntryLists,
					!mGroupByFirstValue);
		} else {
			listOfRecentEntryLists = new ArrayList<>();
			listOfRecentEntryLists.add(mRecentEntryList);

			adapter = new QuickEntrySimpleAdapterHelper(getActivity(), this, null, listOfRecentEntryLists, !mGroupByFirstValue);
		}

		// Replacing the adapter drops the old rows, so refreshData re-expands groups afterwards.
		setListAdapter(adapter.simpleAdapter);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		boolean toReturn = super.onChildClick(parent, v, groupPosition, childPosition, id);

		QuickEntry entry;
		if (mGroupByFirstValue)
			entry = mRecentEntryListOrderedByFirstValue.get(groupPosition).get(childPosition);
		else
			entry = mRecentEntryList.get(childPosition);

		// The period id is written onto the shared entry object, so it stays set on that list
		// element until the lists are rebuilt.
		entry.periodId = mSelectedWorkUnit == null ? mActualPeriodId : mSelectedWorkUnit.periodId;

		// Decide whether to go to the EntryHoursDetail or directly to the EntryDetail
		if (entry.isDisbursement() || (!mLaunchedFromLandscapeMode && (mLaunchedFromQuickEntryButton || mPrefManager.isEntryMode()))) {

			// The new day uses mDate and the work unit's free hours, which is 0 without a work
			// unit.
			VirtualEntryWorkDay day = new VirtualEntryWorkDay(entry, formatDate(mDate), getFreeHoursOnWorkUnit(), 0.0, 1, "", -1, "P", "N");
			navigateToEntryDetailFragment(day, true, false);
		} else {
			navigateToEntryHoursDetailFragment(entry);
		}

		return toReturn;
	}

	/**
	 * A new entry needs the extra-step feature enabled and at least one stored period; otherwise
	 * an informational dialog is shown instead.
	 */
	private View.OnClickListener addNewCodeListener() {
		View.OnClickListener toReturn = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This validation is done to verify that all settings are done
				if (mPrefManager.isEnabled(TimesheetWebservice.USES_EXTRA_STEP) && mPeriods.size() > 0) {
					int mPeriodId = mSelectedWorkUnit == null ? mActualPeriodId : mSelectedWorkUnit.periodId;
					VirtualEntryWorkDay day = new VirtualEntryWorkDay(mPeriodId, formatDate(mDate), getFreeHoursOnWorkUnit(), 0.0, 1,  "", -1,
							"P", "N");
					// Defaulting from the timecode is requested only when the work unit gave a
					// non-empty timecode.
					day.timeCode = (mSelectedWorkUnit != null) ? mSelectedWorkUnit.timeCode : "";
					navigateToEntryDetailFragment(day, false, day.timeCode != null && !day.timeCode.isEmpty());
				} else {
					UiUtils.showHtmlDialog(getActivity(), "", DynamicTitles.getTitle(getActivity(), 76));
				}
			}
		};

		return toReturn;
	}

	/**
	 * Long presses on child rows open a detail dialog and are consumed; group rows return false so
	 * default handling continues.
	 */
	private void addLongClickListener() {
		try {
			getExpandableListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

					boolean isGroup = false;
					// The id passed to this listener is an ExpandableListView packed position,
					// which carries the row type, group and child.
					int type = ExpandableListView.getPackedPositionType(id);
					if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
						// this is a child
						int groupPosition = ExpandableListView.getPackedPositionGroup(id);
						int childPosition = ExpandableListView.getPackedPositionChild(id);

						QuickEntry entry;
						if (mGroupByFirstValue)
							entry = mRecentEntryListOrderedByFirstValue.get(groupPosition).get(childPosition);
						else
							entry = mRecentEntryList.get(childPosition);

						EntryDetailDialog dialog = new EntryDetailDialog(getActivity(), entry);
						dialog.show();

						isGroup = true;
					}

					return isGroup;
				}
			});
		} catch (IllegalStateException e) {
			// getExpandableListView can throw IllegalStateException when the view is gone; the
			// listener is then simply not attached.
			Logger.logError(getClass().getName(), "This fragment is no longer on foreground" + e.toString());
		}
	}

	/**
	 * Returns the largest period id; an empty list, or one with only ids of 0 or below, gives 0.
	 */
	public int getActualPeriodid(List<Period> periodList) {
		int idReturn = 0;
		for (Period period : periodList) {
			idReturn = period.periodId > idReturn ? period.periodId : idReturn;
		}
		return idReturn;
	}

	public void changeGroupByFirstValue() {
		// The preference is written before refreshing, because refreshData reads the view mode
		// back from it.
		SettingsUtils.setQuickEntryView(getActivity(), !mGroupByFirstValue);
		refreshData();

		// Triggers onPrepareOptionsMenu again so the toggle icon changes.
		getActivity().invalidateOptionsMenu();
	}

	private void expandAllItems() {
		try {
			// The row count is taken once before the loop, minus header rows, so it covers the
			// groups visible at that moment.
			int count = getExpandableListView().getCount() - getExpandableListView().getHeaderViewsCount();
			for (int position = 0; position < count; position++) {
				getExpandableListView().expandGroup(position);
			}
		} catch (IllegalStateException e) {
			Logger.logError(getClass().getName(), "This fragment is no longer on foreground" + e.toString());
		}
	}

	/**
	 * Consuming every group click keeps groups expanded, and removing the indicator hides the
	 * expand arrows.
	 */
	private void disableExpandableFeature() {
		try {
			getExpandableListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Consume the click so groups cannot be collapsed
					return true;
				}
			});

			// Remove the group indicator
			getExpandableListView().setGroupIndicator(null);
		} catch (IllegalStateException e) {

			Logger.logError(getClass().getName(), "This fragment is no longer on foreground" + e.toString());

		}
	}

	private void setRecentEntryList() {
		// The returned favourites list is extended in place with the recent entries below.
		mRecentEntryList = mDataManager.getFavouritesList();

		// Included the fav list on the recentEntryList to decipher properly the QuickEntry list header group
		List<QuickEntry> tmp = mSelectedWorkUnit == null ? mDataManager.getRecentEntryListWithoutFavs(mActualPeriodId)
				: mDataManager.getRecentEntryListWithoutFavs(mSelectedWorkUnit.periodId);
		mRecentEntryList.addAll(tmp);
	}

	private void setPossibleValuesForFirstSortedItem() {
		List<Value> listOfAllValuesSorted = new ArrayList<Value>();
		for (QuickEntry entry : mRecentEntryList) {
			// The first visible column type is read for every entry; a type not listed here adds
			// no value, which leaves no groups at all.
			switch (TimesheetColumnUtils.getFirstVisibleType(getActivity())) {
			case (1):
				listOfAllValuesSorted.add(new Value(entry.timeCode, entry.timeCodeDescription));
				break;
			case (2):
				listOfAllValuesSorted.add(new Value(entry.workOrder, entry.workOrderDescription));
				break;
			case (3):
				listOfAllValuesSorted.add(new Value(entry.project, entry.projectDescription));
				break;
			case (4):
				listOfAllValuesSorted.add(new Value(entry.activity, entry.activityDescription));
				break;
			case (7):
				listOfAllValuesSorted.add(new Value(entry.jobType, entry.jobTypeDescription));
				break;
			case (8):
				listOfAllValuesSorted.add(new Value(entry.ace, entry.aceDescription));
				break;
			case (9):
				// External references have no description, so the code fills both parts of the
				// value.
				listOfAllValuesSorted.add(new Value(entry.externalRef, entry.externalRef));
				break;
			case (15):
				listOfAllValuesSorted.add(new Value(entry.position, entry.positionDescription));
				break;
			case (16):
				listOfAllValuesSorted.add(new Value(entry.department, entry.departmentDescription));
				break;
			}
		}

		mListOfNonRepeatedValues = new ArrayList<Value>();
		for (Value value : listOfAllValuesSorted) {
			// Duplicates are removed using Value equality while keeping first-seen order; for
			// example, codes A, B, A give groups A, B.
			if (!mListOfNonRepeatedValues.contains(value))
				mListOfNonRepeatedValues.add(value);
		}
	}

	/**
	 * Each group collects entries whose description text starts with its value, so the grouped
	 * order follows mListOfNonRepeatedValues.
	 */
	private void setRecentEntryListOrderedByFirstValue() {
		mRecentEntryListOrderedByFirstValue = new ArrayList<>();
		List<QuickEntry> newGroup;
		for (Value value : mListOfNonRepeatedValues) {
			newGroup = new ArrayList<QuickEntry>();

			for (QuickEntry entry : mRecentEntryList) {
				String entryValue = TimesheetColumnUtils.buildDescriptionText(getActivity(), entry, true);
				// This is a prefix test, so a value of A1 also matches an entry whose text starts
				// with A12, and an entry can fall into more than one group.
				if (entryValue.startsWith(value.value))
					newGroup.add(entry);
			}
			mRecentEntryListOrderedByFirstValue.add(newGroup);
		}
	}

	private String formatDate(Date date) {
		// Uses the day format expected by the day passed to VirtualEntryWorkDay, unlike the
		// title's display format.
		return DateFormats.DAY_FORMAT.format(date);
	}

	private double getFreeHoursOnWorkUnit() {
		// Free hours come only from a work unit; without one, new entries start with 0.
		return mSelectedWorkUnit != null ? mSelectedWorkUnit.getFreeHours() : 0;
	}

	private void initInterfaces(Context context) {
		mCallBackITitle = (HostCallback) context;
		mCallBackITransition = (FragmentHost) context;
		mCallBackIFloatingButton = (BottomBarHost) context;
	}

	/**
	 * Lists and adapter must be rebuilt before groups can be expanded and locked against the new
	 * adapter.
	 */
	public void refreshData() {
		initializeGlobals();
		setAdapter();
		try {
			if (getExpandableListView() != null) {
				expandAllItems();
				disableExpandableFeature();
			}
		} catch (IllegalStateException e) {
			Logger.logError(getClass().getName(), "This fragment is no longer on foreground" + e.toString());
		}
	}

	public void setupFab(FloatingActionButton fab) {
		// Sets the add icon and wires the click to addNewCodeListener, which starts a blank entry
		// for the current day.
		fab.setDrawableIcon(UiUtils.getDrawable(getContext(), ColumnConstants.fabIcon));
		fab.setOnClickListener(addNewCodeListener());
	}
}
