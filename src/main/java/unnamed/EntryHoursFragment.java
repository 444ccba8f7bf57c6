/*
 * Lets the user view and edit the hours that one timesheet entry books on each work unit of a
 * period, then writes them back. onCreate reads the period and entry ids from the arguments.
 * onResume loads the period, its work units and the entry, fills hoursValues with one value per
 * unit in the same order, and builds the list with a header row. Taps open a per-day dialog, or
 * the entry detail screen from the header, and long presses toggle hours; the dialogs report back
 * through setHoursForDate and setHoursForDateHoursMinutes. saveHours applies hoursValues to the
 * entry's work days and, when editedEntry's identifying fields differ, moves the days to a
 * matching entry or to editedEntry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimeCode;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.entity.WorkUnit;
import com.pelbefen.timesheet.dialog.EntryDurationPickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List screen whose rows come from TimesheetEntryAdapter, preceded by one header view; list
 * position p maps to index p - 1 in workUnits and hoursValues because of that header.
 */
public class EntryHoursFragment extends BaseListFragment
{
	/**
	 * Created in onCreate; every load of periods, work units and time codes goes through it.
	 */
	private PeriodRepository repository;

	/**
	 * Both this and navigator point at the host context given to bindHost.
	 */
	private HostCallback hostCallback;
	private FragmentHost navigator;

	/**
	 * True when the arguments carried the entry's fields from the detail screen. In that case
	 * onCreate builds originalEntry from them, header taps do nothing, and saving from the menu
	 * goes back one extra time.
	 */
	public boolean launchedFromDetail;
	/**
	 * Set by a long press so that the item click that can still follow, because onItemLongClick
	 * returns false, is ignored once; onListItemClick and loadData clear it.
	 */
	private boolean suppressItemClick;

	private Snackbar snackbar;

	/**
	 * Read from the arguments; entryInternalId selects originalEntry among the period's entries in
	 * loadData.
	 */
	public int periodId;
	public long entryInternalId;

	public Period period;
	/**
	 * Parallel lists: hoursValues.get(i) holds the Double hours shown and edited for
	 * workUnits.get(i), and every index-based method relies on both having the same order and
	 * length.
	 */
	public List workUnits;
	public List hoursValues;
	public TimesheetEntryAdapter adapter;

	public RelativeLayout headerView;

	/**
	 * The entry as stored, whose work days saveHours updates.
	 */
	public TimesheetEntry originalEntry;
	/**
	 * Copy of originalEntry made once in loadData and kept across resumes; applyVirtualDay changes
	 * its identifying fields, and any difference from originalEntry makes saveHours move the hours
	 * to another entry.
	 */
	public TimesheetEntry editedEntry;

	/**
	 * Loads the period and its work units, then picks originalEntry by internal id, keeping the
	 * one built in onCreate when no stored entry matches. hoursValues starts from the entry's
	 * work-day hours for each unit, with 0 where there is no day. A NullPointerException, for
	 * example a null originalEntry when the copy is made, is logged and ends the load with only
	 * the fields set so far.
	 */
	private void loadData()
	{
		try {
			this.period = this.repository.getPeriod(this.periodId);
			this.workUnits = this.repository.getWorkUnits(this.periodId);
			// Each unit's booked days, which its free hours are counted from.
			for (WorkUnit workUnit : (List<WorkUnit>) this.workUnits) {
				workUnit.loadVirtualEntryWorkDayListFromDatabase();
			}

			for (TimesheetEntry e : this.period.getEntryList()) {
				if (e.internalID == this.entryInternalId) {
					this.originalEntry = e;
					break;
				}
			}
			// Only the first load makes the copy, so edits from applyVirtualDay survive a later
			// resume.
			if (editedEntry == null) {
				editedEntry = new TimesheetEntry(originalEntry, 0, originalEntry.periodId);
			}

			this.hoursValues = new ArrayList();
			for (Object unit : workUnits) {
				WorkDay wd = null;
				WorkUnit workUnit = (WorkUnit) unit;
				if (originalEntry != null)
					wd = originalEntry.getWorkDayAssociatedWithThisWorkUnit(workUnit);
				if (wd == null) {
					hoursValues.add(0D);
				} else {
					hoursValues.add(wd.hoursWorked);
				}
			}
		} catch (final NullPointerException e) {
			Logger.logWarning(this.getClass().getName(), e.toString());
		}
		// Cleared here too, so a stale long press cannot block the first tap after a resume.
		suppressItemClick = false;
	}

	/**
	 * Works as one switch for all rows. If every value is 0, each unit is filled with its default;
	 * otherwise every positive value is cleared and the zeros stay. Example: 0, 4, 0 becomes 0, 0,
	 * 0, and a second press fills each unit whose number is positive through toggleHours.
	 */
	private void toggleAllHours()
	{
		boolean allZero = true;
		for (int i = 0; i < hoursValues.size(); i++) {
			if ((Double) hoursValues.get(i) > 0) {
				allZero = false;
			}
		}
		if (allZero) {
			for (int i = 0; i < hoursValues.size(); i++) {
				toggleHours(i);
			}
		} else {
			for (int i = 0; i < hoursValues.size(); i++) {
				if ((Double) hoursValues.get(i) > 0) {
					toggleHours(i);
				}
			}
		}
	}

	/**
	 * An index at or beyond the list size is ignored. A positive value becomes 0; any other value
	 * is filled from computeDefaultHours only when the unit's number is above 0, so other units
	 * stay as they are.
	 */
	private void toggleHours(final int pos)
	{
		if (pos < hoursValues.size()) {
			if ((Double) hoursValues.get(pos) > 0) {
				hoursValues.set(pos, 0D);
			} else if (((WorkUnit) workUnits.get(pos)).number > 0.0) {
				hoursValues.set(pos, computeDefaultHours(pos));
			}
		}
	}

	/**
	 * Writes hoursValues into originalEntry's work days. Changed days get the new hours and the
	 * sync status, and a unit with non-zero hours but no day gets a new WorkDay dated from the
	 * unit's dateFrom. If isEntryModified reports a changed field, the entry's days are then added
	 * to the entry found by findMatchingEntry, summing hours on equal days, or copied to
	 * editedEntry; otherwise only originalEntry is saved. Does nothing when originalEntry is null.
	 */
	void saveHours()
	{
		WorkDay workDay;
		WorkUnit workUnit;

		if (originalEntry != null) {
			final int syncStatus;
			if (period.isRejected()) {
				// A rejected period keeps its edits synchronized; any other period marks them
				// unsynchronized.
				syncStatus = WorkDay.SYNCHRONIZED;
			} else {
				syncStatus = WorkDay.UNSYNCHRONIZED;
			}

			for (int i = 0; i < workUnits.size(); i++) {
				workUnit = (WorkUnit) workUnits.get(i);
				workDay = originalEntry.getWorkDayAssociatedWithThisWorkUnit(workUnit);
				if (workDay != null) {
					// Only days whose hours differ are touched, so unchanged days keep their
					// earlier sync status.
					if (workDay.hoursWorked != (Double) hoursValues.get(i)) {
						workDay.hoursWorked = (Double) hoursValues.get(i);
						workDay.syncStatus = syncStatus;
					}
				} else {
					// A unit at 0 with no work day creates nothing, so zero hours never add a day.
					if ((Double) hoursValues.get(i) != 0) {
						originalEntry.getWorkDayList().add(new WorkDay(getContext(), DateFormats.dateFormat.format(workUnit.dateFrom), (Double) hoursValues.get(i), originalEntry.internalID, syncStatus));
					}
				}
			}

			// Every later step reads originalEntry's day list, which the loop above has already
			// brought up to date.
			if (isEntryModified()) {
				TimesheetEntry mergeEntry = findMatchingEntry(editedEntry);
				if (mergeEntry != null) {
					for (WorkDay source : originalEntry.getWorkDayList()) {
						boolean equalsTargetWD = false;
						for (WorkDay target : mergeEntry.getWorkDayList()) {
							// Days are matched by their day value. Example: a source day of 2.5 on
							// a day where the target already holds 5 leaves the target at 7.5.
							if (target.day.compareTo(source.day) == 0) {
								target.hoursWorked += source.hoursWorked;
								target.syncStatus = syncStatus;
								equalsTargetWD = true;
								break;
							}
						}
						if (!equalsTargetWD) {
							final WorkDay wd = new WorkDay(getContext(), source.day, source.hoursWorked, mergeEntry.internalID, syncStatus);
							mergeEntry.getWorkDayList().add(wd);
						}
					}
					mergeEntry.save();
				} else {
					for (WorkDay s : originalEntry.getWorkDayList()) {
						final WorkDay wd = new WorkDay(getContext(), s.day, s.hoursWorked, editedEntry.internalID, syncStatus);
						editedEntry.getWorkDayList().add(wd);
					}
					editedEntry.save();
				}
				// Outside a rejected period, the days left on the old entry are marked DELETED and
				// saved one by one; in a rejected period they keep their status.
				if (!period.isRejected()) {
					for (WorkDay s : originalEntry.getWorkDayList()) {
						s.syncStatus = WorkDay.DELETED;
						s.save();
					}
				}
			} else {
				originalEntry.save();
			}
		}
	}

	/**
	 * Compares twenty fields of originalEntry and editedEntry and returns true at the first
	 * difference. Both entries and every compared string must be non-null. It checks more than
	 * findMatchingEntry does, adding invValue, costC, costCat, incCat, rateCode, rate and unit.
	 */
	private boolean isEntryModified()
	{
		if (originalEntry.timeCode.compareTo(editedEntry.timeCode) != 0) {
			return true;
		}
		if (originalEntry.workOrder.compareTo(editedEntry.workOrder) != 0) {
			return true;
		}
		if (originalEntry.project.compareTo(editedEntry.project) != 0) {
			return true;
		}
		if (originalEntry.activity.compareTo(editedEntry.activity) != 0) {
			return true;
		}
		if (originalEntry.description.compareTo(editedEntry.description) != 0) {
			return true;
		}
		if (originalEntry.jobType.compareTo(editedEntry.jobType) != 0) {
			return true;
		}
		if (originalEntry.externalRef.compareTo(editedEntry.externalRef) != 0) {
			return true;
		}
		if (originalEntry.ace.compareTo(editedEntry.ace) != 0) {
			return true;
		}
		if (originalEntry.dim1.compareTo(editedEntry.dim1) != 0) {
			return true;
		}
		if (originalEntry.dim2.compareTo(editedEntry.dim2) != 0) {
			return true;
		}
		if (originalEntry.dim3.compareTo(editedEntry.dim3) != 0) {
			return true;
		}
		if (originalEntry.dim4.compareTo(editedEntry.dim4) != 0) {
			return true;
		}
		if (originalEntry.position.compareTo(editedEntry.position) != 0) {
			return true;
		}
		if (originalEntry.invValue != editedEntry.invValue) {
			return true;
		}
		if (originalEntry.costC.compareTo(editedEntry.costC) != 0) {
			return true;
		}
		if (originalEntry.costCat.compareTo(editedEntry.costCat) != 0) {
			return true;
		}
		if (originalEntry.incCat.compareTo(editedEntry.incCat) != 0) {
			return true;
		}
		if (originalEntry.rateCode.compareTo(editedEntry.rateCode) != 0) {
			return true;
		}
		if (originalEntry.rate != editedEntry.rate) {
			return true;
		}
		if (originalEntry.unit.compareTo(editedEntry.unit) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * For an entry whose unit is "D" the default is the work unit's number. Otherwise it is the
	 * unit's free hours plus the hours the unit already holds for editedEntry; for example, 3 free
	 * and 5 booked give 8. An index out of range gives 0. The unit is read from
	 * originalEntry.unit, while isDayUnit looks the time code up.
	 */
	private double computeDefaultHours(int position)
	{
		double defaultHours = 0;
		if (position < workUnits.size()) {
			WorkUnit wd = (WorkUnit) workUnits.get(position);
			if (originalEntry.unit.compareTo("D") == 0) {
				defaultHours = wd.number;
			} else {
				defaultHours = wd.getFreeHours() + wd.getWorkedHoursOnTimesheetEntry(editedEntry);
			}
		}
		return defaultHours;
	}

	/**
	 * Inflates and attaches the header only while the list has none, filling its description from
	 * a QuickEntry built on editedEntry; the total is refreshed on every call. A
	 * NullPointerException during setup is logged and leaves the list without a header.
	 */
	private void ensureHeader()
	{
		if ((this.getListView().getHeaderViewsCount() == 0)) {
			final LayoutInflater inflater = (LayoutInflater) this.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			try {
				if (inflater != null) {
					this.headerView = (RelativeLayout) inflater.inflate(LayoutIds.entryHoursHeader, null);
				}
				if (this.headerView != null) {
					TextView projectActivity = this.headerView.findViewById(ViewIds.headerDescription);

					QuickEntry entry = new QuickEntry(getContext(), editedEntry);

					projectActivity.setText(TimesheetColumnUtils.buildDescriptionText(getContext(), entry, true));

					this.getListView().addHeaderView(this.headerView);
				}
			} catch (final NullPointerException e) {
				Logger.logWarning(this.getClass().getName(), e.toString());
			}

		}
		updateTotal();
	}

	/**
	 * Returns the index of the first work unit whose range contains the date, or -1 when none
	 * does.
	 */
	private int indexOfDate(Date date)
	{
		WorkUnit workDate;

		for (int i = 0; i < workUnits.size(); i++) {
			workDate = (WorkUnit) workUnits.get(i);
			if (workDate.belongsToDates(date, date)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Matches on fewer fields than isEntryModified does. It returns the first entry in period
	 * order, other than originalEntry, that matches and has at least one positive-hours day;
	 * otherwise it returns null.
	 */
	private TimesheetEntry findMatchingEntry(TimesheetEntry ote)
	{
		for (TimesheetEntry te : period.getEntryList()) {
			if ((te != originalEntry)
					&& (ote.timeCode.compareTo(te.timeCode) == 0)
					&& (ote.workOrder.compareTo(te.workOrder) == 0)
					&& (ote.project.compareTo(te.project) == 0)
					&& (ote.activity.compareTo(te.activity) == 0)
					&& (ote.description.compareTo(te.description) == 0)
					&& (ote.jobType.compareTo(te.jobType) == 0)
					&& (ote.externalRef.compareTo(te.externalRef) == 0)
					&& (ote.ace.compareTo(te.ace) == 0)
					&& (ote.dim1.compareTo(te.dim1) == 0)
					&& (ote.dim2.compareTo(te.dim2) == 0)
					&& (ote.dim3.compareTo(te.dim3) == 0)
					&& (ote.dim4.compareTo(te.dim4) == 0)
					&& (ote.position.compareTo(te.position) == 0)) {
				// A match that has no positive-hours day is skipped, and the search goes on to
				// later entries.
				boolean found = false;
				for (WorkDay workday : te.getWorkDayList()) {
					if (workday.hoursWorked > 0) {
						found = true;
						break;
					}
				}
				if (found) {
					return te;
				}
			}
		}
		return null;
	}

	/**
	 * True only when the entry's time code is found and its unit is "D". A missing time code or
	 * any exception gives false, and the entry is then handled in hours.
	 */
	private boolean isDayUnit()
	{
		boolean dayUnit = false;

		try {
			TimeCode tc = repository.getTimeCode(originalEntry.timeCode);
			dayUnit = tc.unit.compareTo("D") == 0;
		} catch (Exception e) {
			// time code cannot be found
		}

		return dayUnit;
	}

	/**
	 * Casts the same host to both interfaces; a host that lacks either one throws
	 * ClassCastException here.
	 */
	private void bindHost(Context host)
	{
		this.hostCallback = (HostCallback) host;
		this.navigator = (FragmentHost) host;
	}

	/**
	 * Choice 1 saves and broadcasts an "update" intent; every choice then dismisses the dialog and
	 * leaves the screen.
	 */
	private void onDialogAction(final int position, final ActionDialog dialog, View view)
	{
		if (position == 1) {
			saveHours();
			requireActivity().sendBroadcast(new Intent ("update"));
		}
		dialog.dismiss();
		requireActivity().onBackPressed();
	}

	/**
	 * Only the primary button is wired; it passes the given position to onDialogAction, which
	 * decides whether to save.
	 */
	ActionDialog createActionDialog(final String message, final int position)
	{
		final ActionDialog dialog = UiUtils.showDialog(getContext(), this.getString(StringIds.dialogTitle), message, null, null, null);

		View.OnClickListener clickListener = (view) -> onDialogAction(position, dialog, view);
		dialog.getPrimaryButton().setOnClickListener(clickListener);
		return dialog;
	}

	private void onSnackbarDismiss(View view)
	{
		this.snackbar.dismiss();
	}

	/**
	 * Only for a rejected period with a loaded entry: shows the entry's time code, work order,
	 * project and activity followed by its workflow log, and a tap anywhere on the snackbar
	 * dismisses it.
	 */
	private void showRejectedBanner()
	{
		if ((originalEntry != null) && period.isRejected()) {
			final View containerView = this.requireActivity().findViewById(ViewIds.snackbarAnchor);

			this.snackbar = SnackbarUtils.makeSnackbar(containerView,
					String.format("%s / %s / %s / %s:%n%s", originalEntry.timeCode, originalEntry.workOrder,
							originalEntry.project, originalEntry.activity, originalEntry.getWorkFlowLog()),
					false, SnackbarUtils.ActionStyle.NEGATIVE
			);
			View snackView = snackbar.getView();
			snackView.setOnClickListener((view) -> onSnackbarDismiss(view));
			snackbar.show();
		}
	}

	/**
	 * A long press on the header (id -1) toggles all units. On a day row it toggles that unit,
	 * unless the entry is in days and the unit's number is 0. It always returns false and sets
	 * suppressItemClick, so the tap handler skips the click that follows.
	 */
	private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (id == -1) {
			toggleAllHours();
			refreshAdapter();
		} else if ((!isDayUnit()) || (((WorkUnit) workUnits.get(position - 1)).number != 0)) {
			toggleHours(position - 1);
			refreshAdapter();
		}
		suppressItemClick = true;
		return false;
	}

	private void registerLongClick()
	{
		this.getListView().setLongClickable(true);

		AdapterView.OnItemLongClickListener longClicker = (parent, view, position, id) -> onItemLongClick(parent, view, position, id);
		this.getListView().setOnItemLongClickListener(longClicker);
	}

	/**
	 * Copies the identifying fields and their descriptions from a virtual day into editedEntry
	 * through sanitizeString and sets its status to "P". originalEntry is left as it is, so the
	 * next saveHours treats the entry as modified when any compared field changed.
	 */
	public void applyVirtualDay(VirtualEntryWorkDay virtualEntryWorkDay)
	{
		editedEntry.status = "P";
		editedEntry.activity = TimesheetUtils.sanitizeString(virtualEntryWorkDay.activity);
		editedEntry.activityDescription = TimesheetUtils.sanitizeString(virtualEntryWorkDay.activityDescription);
		editedEntry.description = TimesheetUtils.sanitizeString(virtualEntryWorkDay.description);
		editedEntry.jobType = TimesheetUtils.sanitizeString(virtualEntryWorkDay.jobType);
		editedEntry.jobTypeDescription = TimesheetUtils.sanitizeString(virtualEntryWorkDay.jobTypeDescription);
		editedEntry.project = TimesheetUtils.sanitizeString(virtualEntryWorkDay.project);
		editedEntry.projectDescription = TimesheetUtils.sanitizeString(virtualEntryWorkDay.projectDescription);
		editedEntry.timeCode = TimesheetUtils.sanitizeString(virtualEntryWorkDay.timeCode);
		editedEntry.timeCodeDescription = TimesheetUtils.sanitizeString(virtualEntryWorkDay.timeCodeDescription);
		editedEntry.workOrder = TimesheetUtils.sanitizeString(virtualEntryWorkDay.workOrder);
		editedEntry.workOrderDescription = TimesheetUtils.sanitizeString(virtualEntryWorkDay.workOrderDescription);
		editedEntry.externalRef = TimesheetUtils.sanitizeString(virtualEntryWorkDay.externalRef);
		editedEntry.dim1 = TimesheetUtils.sanitizeString(virtualEntryWorkDay.dim1);
		editedEntry.dim1Description = TimesheetUtils.sanitizeString(virtualEntryWorkDay.dim1Description);
		editedEntry.dim2 = TimesheetUtils.sanitizeString(virtualEntryWorkDay.dim2);
		editedEntry.dim2Description = TimesheetUtils.sanitizeString(virtualEntryWorkDay.dim2Description);
		editedEntry.dim3 = TimesheetUtils.sanitizeString(virtualEntryWorkDay.dim3);
		editedEntry.dim3Description = TimesheetUtils.sanitizeString(virtualEntryWorkDay.dim3Description);
		editedEntry.dim4 = TimesheetUtils.sanitizeString(virtualEntryWorkDay.dim4);
		editedEntry.dim4Description = TimesheetUtils.sanitizeString(virtualEntryWorkDay.dim4Description);
		editedEntry.ace = TimesheetUtils.sanitizeString(virtualEntryWorkDay.ace);
		editedEntry.aceDescription = TimesheetUtils.sanitizeString(virtualEntryWorkDay.aceDescription);
		editedEntry.aceUnit = TimesheetUtils.sanitizeString(virtualEntryWorkDay.aceUnit);
		editedEntry.position = TimesheetUtils.sanitizeString(virtualEntryWorkDay.position);
		editedEntry.positionDescription = TimesheetUtils.sanitizeString(virtualEntryWorkDay.positionDescription);
		// The virtual day's department feeds costC, matching how onListItemClick passes costC as
		// EXTRA_DEPARTMENT.
		editedEntry.costC = TimesheetUtils.sanitizeString(virtualEntryWorkDay.department);
		editedEntry.costCDescription = TimesheetUtils.sanitizeString(virtualEntryWorkDay.departmentDescription);
	}

	@Override
	protected void onHostAttached(Context context)
	{
		this.bindHost(context);
	}

	/**
	 * Reads the period id, entry id and launched flag from the arguments, using 0 and false when
	 * there are none. When launched from the detail screen, originalEntry is built from the passed
	 * fields, and its unit comes from the time code, or "H" when the code is unknown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		this.repository = new PeriodRepository(getContext());

		Bundle args = getArguments();
		if (args != null) {
			this.periodId = args.getInt(EntryDetailFragment.EXTRA_PERIOD_ID, 0);
			this.entryInternalId = args.getLong(EntryDetailFragment.EXTRA_TIMESHEET_ENTRY, 0);
			this.launchedFromDetail = args.getBoolean(EntryDetailFragment.EXTRA_LAUNCHED_FROM_QUICK_ENTRY_FRAGMENT, false);
			if (launchedFromDetail){
				this.originalEntry = new TimesheetEntry(getContext(), 0, "P", "N", args.getString(EntryDetailFragment.EXTRA_ACTIVITY),
						args.getString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_JOBTYPE),
						args.getString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_PROJECT), args.getString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION),
						args.getString(EntryDetailFragment.EXTRA_TIMECODE), args.getString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_WORKORDER),
						args.getString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_EXTERNAL_REF), args.getString(EntryDetailFragment.EXTRA_DIM1),
						args.getString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_DIM2), args.getString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION),
						args.getString(EntryDetailFragment.EXTRA_DIM3), args.getString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_DIM4),
						args.getString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_POSITION), args.getString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION), 0D,
						args.getString(EntryDetailFragment.EXTRA_DEPARTMENT), args.getString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION), "", "", "", "",
						args.getString(EntryDetailFragment.EXTRA_ACE), args.getString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION), args.getString(EntryDetailFragment.EXTRA_ACE_UNIT), "", "", 0D, "", "", this.periodId);

				TimeCode timeCode = this.repository.getTimeCode(originalEntry.timeCode);
				this.originalEntry.unit = timeCode != null ? timeCode.unit : "H";
			}
		} else {
			this.periodId = 0;
			this.entryInternalId = 0;
			this.launchedFromDetail = false;
		}
		// hostCallback must already be bound by onHostAttached; registration is keyed by the period
		// id as text.
		this.hostCallback.updateTitle(Integer.toString(this.periodId), this.hostCallback.getFragmentId(this));
	}

	/**
	 * Reloads everything, rebuilds the list and long-press handling, and shows the rejected banner
	 * when it applies.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		this.loadData();

		// Rebuilds hoursValues from the stored work days, so each resume starts from saved hours
		// and drops unsaved toggles. When originalEntry is null, nothing is added and the list
		// stays empty.
		this.hoursValues = new ArrayList();
		for (Object unit : workUnits) {
			WorkDay wd = null;
			WorkUnit workUnit = (WorkUnit) unit;
			if (this.originalEntry != null) {
				wd = this.originalEntry.getWorkDayAssociatedWithThisWorkUnit(workUnit);
				if (wd == null) {
					this.hoursValues.add(0D);
				} else {
					this.hoursValues.add(wd.hoursWorked);
				}
			}
		}
		this.refreshAdapter();
		this.registerLongClick();
		this.showRejectedBanner();
	}

	/**
	 * A row tap opens a value dialog for that unit, except for day-based entries on units whose
	 * number is 0. A header tap opens EntryDetailFragment with editedEntry's fields, unless this
	 * screen was itself launched from the detail screen. A preceding long press swallows exactly
	 * one tap.
	 */
	@Override
	public void onListItemClick(ListView list, View view, int position, long id)
	{
		if (!suppressItemClick) {
			if (id >= 0) {
				final boolean isDayUnit = isDayUnit();
				if (!(isDayUnit) || (((WorkUnit) workUnits.get(position - 1)).number != 0)) {
					super.onListItemClick(list, view, position, id);
					WorkUnit workUnit = (WorkUnit) workUnits.get(position - 1);
					List timeCodes = repository.getTimeCodes();
					double initialHours = (Double) hoursValues.get(position - 1);

					// A unit with no hours is offered its free hours as the starting value.
					if (initialHours == 0) {
						initialHours = workUnit.getFreeHours();
					}

					// Day-based entries edit a fraction of the unit: 4 hours on a unit with number
					// 8 opens at 0.5, and setHoursForDate multiplies the answer back by 8.
					if (isDayUnit) {
						new TimesheetEntryDialog((BaseActivity2) getContext(), null, workUnit.dateFrom, initialHours / workUnit.number, timeCodes, false).show();
					} else {
						// Other entries edit hours and minutes: 7.75 hours rounds to 465 minutes,
						// shown as 7 hours and 45 minutes.
						new EntryDurationPickerDialog((BaseActivity2) getContext(), null, workUnit.dateFrom, (int) (Math.round(initialHours * 60) / 60), (int) (Math.round(initialHours * 60) % 60), timeCodes, false).show();
					}
				}
			} else {
				if (!launchedFromDetail) {
					super.onListItemClick(list, view, position, id);

					Fragment fragment = new EntryDetailFragment();
					Bundle arguments = new Bundle();

					arguments.putInt(EntryDetailFragment.EXTRA_PERIOD_ID, editedEntry.periodId);
					arguments.putInt("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", 0);
					arguments.putString("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", "");
					arguments.putLong("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", editedEntry.internalID);
					arguments.putString(EntryDetailFragment.EXTRA_ACTIVITY, editedEntry.activity);
					arguments.putString(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, editedEntry.activityDescription);
					arguments.putString(EntryDetailFragment.EXTRA_DESCRIPTION, editedEntry.description);
					arguments.putString(EntryDetailFragment.EXTRA_PROJECT, editedEntry.project);
					arguments.putString(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, editedEntry.projectDescription);
					arguments.putString(EntryDetailFragment.EXTRA_TIMECODE, editedEntry.timeCode);
					arguments.putString(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, editedEntry.timeCodeDescription);
					arguments.putString(EntryDetailFragment.EXTRA_WORKORDER, editedEntry.workOrder);
					arguments.putString(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, editedEntry.workOrderDescription);
					arguments.putString(EntryDetailFragment.EXTRA_DIM1, editedEntry.dim1);
					arguments.putString(EntryDetailFragment.EXTRA_DIM1_DESCRIPTION, editedEntry.dim1Description);
					arguments.putString(EntryDetailFragment.EXTRA_DIM2, editedEntry.dim2);
					arguments.putString(EntryDetailFragment.EXTRA_DIM2_DESCRIPTION, editedEntry.dim2Description);
					arguments.putString(EntryDetailFragment.EXTRA_DIM3, editedEntry.dim3);
					arguments.putString(EntryDetailFragment.EXTRA_DIM3_DESCRIPTION, editedEntry.dim3Description);
					arguments.putString(EntryDetailFragment.EXTRA_DIM4, editedEntry.dim4);
					arguments.putString(EntryDetailFragment.EXTRA_DIM4_DESCRIPTION, editedEntry.dim4Description);
					arguments.putString(EntryDetailFragment.EXTRA_JOBTYPE, editedEntry.jobType);
					arguments.putString(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, editedEntry.jobTypeDescription);
					arguments.putString(EntryDetailFragment.EXTRA_ACE, editedEntry.ace);
					arguments.putString(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, editedEntry.aceDescription);
					arguments.putString(EntryDetailFragment.EXTRA_ACE_UNIT, editedEntry.aceUnit);
					arguments.putString(EntryDetailFragment.EXTRA_EXTERNAL_REF, editedEntry.externalRef);
					arguments.putString(EntryDetailFragment.EXTRA_POSITION, editedEntry.position);
					arguments.putString(EntryDetailFragment.EXTRA_POSITION_DESCRIPTION, editedEntry.positionDescription);
					arguments.putString(EntryDetailFragment.EXTRA_DEPARTMENT, editedEntry.costC);
					arguments.putString(EntryDetailFragment.EXTRA_DEPARTMENT_DESCRIPTION, editedEntry.costCDescription);
					arguments.putBoolean("com.pelbefen.timesheet.screens.EntryDetailFragment.EXTRA_LAUNCHED_FROM_ENTRY_HOURS_DETAIL_FRAGMENT", true);
					arguments.putStringArrayList(EntryDetailFragment.EXTRA_WORKFLOW_LOG, (ArrayList<String>) editedEntry.getWorkFlowLog());
					fragment.setArguments(arguments);

					navigator.showFragment(fragment, "EntryDetailFragment");
				}
			}
		}
		suppressItemClick = false;
	}

	/**
	 * Receives a day fraction and stores it as hours by multiplying by the unit's number, e.g. 0.5
	 * × 8 = 4. The date must fall inside a work unit, because the index from indexOfDate is used
	 * unchecked.
	 */
	public void setHoursForDate(Date theDate, double number)
	{
		WorkUnit workUnit;
		int index;

		index = indexOfDate(theDate);
		workUnit = (WorkUnit) workUnits.get(index);
		number *= workUnit.number;

		hoursValues.set(index, number);
		refreshAdapter();
	}

	/**
	 * Stores the picked hours and minutes after conversion by TimesheetUtils.toHours; as in
	 * setHoursForDate, the date must belong to a work unit.
	 */
	public void setHoursForDateHoursMinutes(Date theDate, int hours, int minutes)
	{
		double number;
		int index;

		number = TimesheetUtils.toHours(hours, minutes);

		index = indexOfDate(theDate);

		hoursValues.set(index, number);
		refreshAdapter();
	}

	/**
	 * Save writes the hours, broadcasts "update" and leaves the screen; when launched from the
	 * detail screen it goes back one extra time. The result of the superclass call is returned for
	 * every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retVal = super.onOptionsItemSelected(item);
		if (item.getItemId() == ViewIds.menuSaveHours) {
			saveHours();
			requireActivity().sendBroadcast(new Intent ("update"));
			if (launchedFromDetail) {
				requireActivity().onBackPressed();
			}
			requireActivity().onBackPressed();
		}
		return retVal;
	}

	/**
	 * Rebuilds the menu on each call and sets the save item's title and placement. One title,
	 * flagged to show with text, is used when the period status is not "P" and either the period
	 * is not rejected or the entry's wfState is "W"; otherwise the other title is shown if there
	 * is room. Save is visible only for an editable period, and the delete-all item is always
	 * hidden.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		requireActivity().getMenuInflater().inflate(MenuIds.entryHours, menu);
		MenuItem menuSaveHours = menu.findItem(ViewIds.menuSaveHours);
		if (!period.status.equals("P") &&
				(!period.isRejected() ||
						originalEntry.wfState.equals("W")))
		{
			menuSaveHours.setTitle(DynamicTitles.getTitle(getContext(), 234));
			menuSaveHours.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		} else {
			menuSaveHours.setTitle(DynamicTitles.getTitle(getContext(), 23));
			menuSaveHours.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		MenuItem deleteAllHours = menu.findItem(ViewIds.menuDeleteAllHours);
		deleteAllHours.setTitle(DynamicTitles.getTitle(getContext(), 78));

		menuSaveHours.setVisible(period != null && period.isEditable());
		deleteAllHours.setVisible(false);

		super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Rebuilds the list header and adapter when needed, otherwise refreshes the adapter
	 * with the current hours, and updates the total shown in the header.
	 */
	public void refreshAdapter()
	{
		try {
			// A full rebuild happens on first use or whenever the list has lost its header. The
			// adapter is built once, with work units fetched again from the repository; later
			// calls only hand it the current hoursValues.
			boolean addHeader = (this.adapter == null) || (this.getListView().getHeaderViewsCount() == 0);

			if (addHeader) {
				// The adapter is detached before ensureHeader adds the header and is set again
				// afterwards, since ListView on older platform versions accepts header views only
				// before an adapter is set.
				this.setListAdapter(null);
				this.ensureHeader();
			}

			// updates the adapter
			if (this.adapter == null)
				this.adapter = new TimesheetEntryAdapter(getContext(), originalEntry, this.repository.getWorkUnits(period.periodId), isDayUnit(), hoursValues);
			else
				this.adapter.updateUnits(hoursValues);

			updateTotal();

			if (addHeader) {
				this.setListAdapter(adapter.adapter);
			}
		} catch (final NullPointerException e) {
			Logger.logWarning(this.getClass().getName(), e.toString());
		}
	}

	/**
	 * Sums hoursValues and writes the total to the header through FormatUtils.format; for example,
	 * 8, 8 and 4.5 sum to 20.5. Without a header, only the sum is computed.
	 */
	private void updateTotal()
	{
		try {
			double hours = 0;
			for (int i = 0; i < hoursValues.size(); i++) {
				hours += (Double) hoursValues.get(i);
			}
			if (this.headerView != null) {
				TextView hoursTextView = this.headerView.findViewById(ResourceIds9.totalHours);
				hoursTextView.setText(FormatUtils.format(hours));
			}
		} catch (final NullPointerException e) {
			Logger.logWarning(this.getClass().getName(), e.toString());
		}
	}

	/**
	 * For whichever of originalEntry and editedEntry has the given internal id, stores
	 * newTimeEntryID as its identifier and sets each of its work days' entryInternalID to that
	 * internal id. Either entry may be null.
	 */
	public void updateIdentifiers(long timesheetEntryIdentifier, long newTimeEntryID)
	{
		if (this.originalEntry != null) {
			if (this.originalEntry.internalID == timesheetEntryIdentifier) {
				this.originalEntry.identifier = newTimeEntryID;
				for (WorkDay wd : originalEntry.getWorkDayList()) {
					wd.entryInternalID = timesheetEntryIdentifier;
				}
			}
		}

		if (this.editedEntry != null) {
			if (this.editedEntry.internalID == timesheetEntryIdentifier) {
				this.editedEntry.identifier = newTimeEntryID;
				for (WorkDay wd : editedEntry.getWorkDayList()) {
					wd.entryInternalID = timesheetEntryIdentifier;
				}
			}
		}


	}

	/**
	 * Makes the same per-unit comparison as saveHours without writing anything. It returns true at
	 * the first value that differs from its work day's hours, or that is non-zero where the entry
	 * has no day. Null units, a null entry or a null hoursValues count as unchanged.
	 */
	boolean hasChangedHours()
	{
		WorkDay workDay;
		WorkUnit workUnit;

		for (int i = 0; i < workUnits.size(); i++) {
			workUnit = (WorkUnit) workUnits.get(i);
			if ((workUnit != null) && (originalEntry!= null)) {
				workDay = originalEntry.getWorkDayAssociatedWithThisWorkUnit(workUnit);
				if (hoursValues != null) {
					if (workDay != null) {
						if (workDay.hoursWorked != (Double) hoursValues.get(i)) {
							return true;
						}
					} else {
						if ((Double) hoursValues.get(i) != 0) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
