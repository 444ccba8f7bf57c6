/*
 * Builds a two-level list for a timesheet period: one group row for each entry, showing its
 * description and hours, and under it one row for each work day of a non-disbursement entry.
 * setPeriod stores the period and the clickable flag and calls refresh, which rebuilds the group
 * rows, then the day rows from the same entry positions, and then either creates the
 * SimpleExpandableListAdapter or notifies the existing one. Both data lists are cleared and
 * refilled in place rather than replaced, and the adapter is created once with these same list
 * objects. bindView decorates each group view and attaches handlers that look up the entry by its
 * position in the period.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.TimesheetEntry;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.interfaces.IPeriodFragment;
import com.pelbefen.timesheet.dialog.EntryDetailDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class TimesheetListAdapter {

	private final Context context;

	/**
	 * Null until the first refresh creates it.
	 */
	public SimpleExpandableListAdapter childAdapter;
	private final IPeriodFragment listener;
	private final String[] childFromKeys;
	private final int[] childToIds;
	/**
	 * One map per period entry, handed to the adapter as its group data, so the positions here
	 * match the positions in period.getEntryList().
	 */
	private final List rows;
	private final String[] groupFromKeys;
	private final int[] groupToIds;
	/**
	 * One list of day rows for each group row, at the same index; handed to the adapter as its
	 * child data.
	 */
	private final List childRows;
	private Period period;
	private boolean clickable;

	public TimesheetListAdapter(Context context, IPeriodFragment listener,
								Period period, boolean clickable) {
		this.context = context;
		this.listener = listener;
		this.childFromKeys = buildChildFromKeys();
		this.childToIds = childToIdsList();
		this.rows = new ArrayList<HashMap<String, String>>();
		this.groupFromKeys = defaultGroupFromKeys();
		this.groupToIds = groupToIdsList();
		this.childRows = new ArrayList<ArrayList<HashMap<String, String>>>();

		for (int i = 0; i < rows.size(); i++) {
			childRows.add(new ArrayList<HashMap<String, String>>());
		}

		// This runs after every field is set, because refresh reads all of them and creates the
		// adapter.
		setPeriod(period, clickable);
	}

	/**
	 * Returns a followed by b in a new array; for example, {1,2} and {3} give {1,2,3}.
	 */
	private int[] concatIds(int[] a, int[] b) {
		int alen = a.length;
		int blen = b.length;
		int[] res = new int[alen + blen];
		System.arraycopy(a, 0, res, 0, alen);
		System.arraycopy(b, 0, res, alen, blen);
		return res;
	}

	/**
	 * Gives exactly one view id for each from-key. With 5 column names there are 8 keys, so this
	 * takes the first 4 ids and the last 4, and the keys map as col0..col3 to ChildRowId1..4, col4
	 * to ChildRowId13, Combination to CombinationId, Description to DescriptionId and Entry hours
	 * to ChildRowId16.
	 */
	private int[] buildChildToIds() {
		// Needs at least one column name, or the end index is -1 and copyOfRange throws, and at
		// most 13, or the range runs past the 16 ids.
		int[] a = Arrays.copyOfRange(this.childToIds, 0, childFromKeys.length - 4);
		int[] b = Arrays.copyOfRange(this.childToIds, childToIds.length - 4, childToIds.length);
		return concatIds(a, b);
	}

	/**
	 * Each listener captures the entry position, and the entry is looked up again only when the
	 * click happens.
	 */
	private View.OnClickListener createClickListener(final int entryId) {
		return v -> onEntryClick(entryId, v);
	}

	private View.OnLongClickListener createLongClickListener(final int entryId) {
		return v -> onEntryLongClick(entryId, v);
	}

	/**
	 * Does nothing when there is no listener or the entry is not editable.
	 */
	private void onEntryClick(final int entryId, final View v) {
		if(listener != null) {
			List<TimesheetEntry> entries = period.getEntryList();
			final TimesheetEntry entry = entries.get(entryId);
			if (entry.isEditable()) {
				// Disbursements open the entry detail; every other entry opens the hours detail by
				// period id and internal id.
				if (entry.isDisbursement()) {
					listener.launchEntryDetail(entry);
				} else {
					listener.launchEntryHoursDetail(period.periodId,
							entry.internalID);
				}
			}
		}
	}

	/**
	 * Opens the detail dialog whatever the clickable flag is.
	 */
	private boolean onEntryLongClick(final int entryId, final View v) {
		List<TimesheetEntry> entries = period.getEntryList();
		TimesheetEntry entry = entries.get(entryId);
		QuickEntry qEntry = new QuickEntry(context, entry);
		EntryDetailDialog dialog = new EntryDetailDialog(context, qEntry);
		dialog.show();
		// Returning true consumes the long press, so no click is delivered after it.
		return true;
	}

	/**
	 * The keys match defaultGroupFromKeys, which the adapter uses to bind the day rows.
	 */
	private HashMap<String, String> dayRow(String day, String dayHours) {
		HashMap<String, String> row = new HashMap<>();
		row.put("Day", day);
		row.put("Day Hours", dayHours);
		return row;
	}

	/**
	 * The keys match the last three from-keys built in buildChildFromKeys, which bind the group
	 * rows.
	 */
	private HashMap<String, String> entryRow(String combination,
											 String description, String entryHours) {
		HashMap<String, String> row = new HashMap<>();
		row.put("Combination", combination);
		row.put("Description", description);
		row.put("Entry hours", entryHours);
		return row;
	}

	private String[] defaultGroupFromKeys() {
		return new String[] { "Day", "Day Hours" };
	}

	/**
	 * Column names from TimesheetColumnUtils come first, followed by three fixed keys; the key
	 * count must line up with buildChildToIds.
	 */
	private String[] buildChildFromKeys() {
		List<String> colNames = TimesheetColumnUtils.getColumnNames(context);
		String[] fromKeys = new String[colNames.size() + 3];
		for (int i = 0; i < colNames.size(); i++) {
			fromKeys[i] = colNames.get(i);
		}
		fromKeys[colNames.size()] = "Combination";
		fromKeys[colNames.size() + 1] = "Description";
		fromKeys[colNames.size() + 2] = "Entry hours";
		return fromKeys;
	}

	private List buildChildRows() {
		childRows.clear();
		// One empty list for each group row already built, so buildGroupRows must run first.
		for (int i = 0; i < rows.size(); i++) {
			childRows.add(new ArrayList<HashMap<String, String>>());
		}
	
		// Group row i is the i-th entry of the period; when the period is null the group rows are
		// empty and this loop never touches the period.
		for (int i = 0; i < rows.size(); i++) {
			// This local name hides the rows field; it is the day list for group i.
			List<HashMap<String, String>> rows = (List<HashMap<String, String>>) childRows.get(i);

			List<TimesheetEntry> entries = period.getEntryList();
			TimesheetEntry entry = entries.get(i);
			// Disbursement entries keep an empty list, so they have no day rows.
			if (!entry.isDisbursement()) {
				List<WorkDay> workDays = entry.getWorkDayList();
				for (WorkDay workDay : workDays) {
					try {
						// Each day string is parsed with the shared date format and shown as
						// weekday plus date, without the year.
						Date date = DateFormats.dateFormat.parse(workDay.day);
						Objects.requireNonNull(date);
						rows.add(dayRow(DateUtils.formatDateTime(context,
								date.getTime(), DateUtils.FORMAT_SHOW_WEEKDAY
										| DateUtils.FORMAT_NO_YEAR
										| DateUtils.FORMAT_SHOW_DATE), TimesheetColumnUtils
								.formatUnits(workDay.hoursWorked, false, false)));
					} catch (ParseException e) {
						// A day that fails to parse is logged and skipped, and the other days are
						// still added.
						Logger.logWarning(getClass().getName(), e.toString());
					}
				}
			}
		}
	
		return childRows;
	}

	/**
	 * Builds one row for each entry of the period, or leaves the list empty when the period is
	 * null.
	 */
	private List buildGroupRows() {
		rows.clear();
		if (period != null) {
			List<TimesheetEntry> entries = period.getEntryList();
			for (TimesheetEntry entry : entries) {
				double hoursWorked = entry.getHoursWorked();
				QuickEntry qEntry = new QuickEntry(context, entry);
				String descriptionText = TimesheetColumnUtils
						.buildDescriptionText(context, qEntry, true);
				String entryDescription = TimesheetColumnUtils
						.getEntryDescription(qEntry);
				// Disbursements show invValue in place of hours, and formatUnits gets the
				// disbursement and km flags so it can format the number accordingly.
				if (entry.isDisbursement()) {
					hoursWorked = entry.invValue;
				}
				final HashMap<String, String> entryRow = entryRow(
						descriptionText, entryDescription, TimesheetColumnUtils
								.formatUnits(hoursWorked,
										entry.isDisbursement(),
										entry.isKmDisbursement()));
				// In field-names mode the per-field description map is merged into the row and the
				// combination text is blanked, so bindView hides it.
				if (TimesheetColumnUtils.isFieldNamesMode(context)) {
					entryRow.putAll(TimesheetColumnUtils.buildDescriptionMap(
							context, qEntry, true));
					// Runs after putAll, so it overrides any Combination value from the map.
					entryRow.put("Combination", "");
				}
				rows.add(entryRow);
			}
		}
		return rows;
	}

	private void createAdapter() {
		// The group rows are bound with the child from-keys and their trimmed view ids, and the
		// day rows with the Day and Day Hours keys.
		childAdapter = new SimpleExpandableListAdapter(context, rows, LayoutIds.groupLayout, childFromKeys, buildChildToIds(), childRows,
				LayoutIds.childLayout, groupFromKeys, groupToIds) {
				@Override
				public View getChildView(int groupPosition,
						int childPosition, boolean isLastChild,
						View convertView, ViewGroup parent) {
					// A new child view is inflated only when there is no recycled view to reuse.
					if (convertView == null) {
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflater.inflate(
								LayoutIds.childLayout,
								parent, false);
					}
					return super.getChildView(groupPosition, childPosition,
							isLastChild, convertView, parent);
				}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
									 View convertView, ViewGroup parent) {
				if (convertView == null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(
							LayoutIds.groupLayout,
							parent, false);
				}
	
				// If super or bindView throws ArrayIndexOutOfBoundsException, the warning is
				// logged and null is returned.
				View v = null;
				try {
					v = super.getGroupView(groupPosition, isExpanded,
							convertView, parent);
					// Decoration runs after super has filled in the texts, because bindView reads
					// them back to decide visibility.
					bindView(v, groupPosition);
				} catch (ArrayIndexOutOfBoundsException e) {
					Logger.logWarning("", e.getLocalizedMessage());
				}
	
				return v;
			}
		};
	}

	private int[] groupToIdsList() {
		return new int[] { ViewIds.DayId, ViewIds.DayHoursId };
	}

	/**
	 * 16 ids in total; buildChildToIds keeps only as many as there are from-keys.
	 */
	private int[] childToIdsList() {
		return new int[] { ViewIds.ChildRowId1, ViewIds.ChildRowId2, ViewIds.ChildRowId3, ViewIds.ChildRowId4,
				ViewIds.ChildRowId5, ViewIds.ChildRowId6, ViewIds.ChildRowId7, ViewIds.ChildRowId8,
				ViewIds.ChildRowId9, ViewIds.ChildRowId10, ViewIds.ChildRowId11, ViewIds.ChildRowId12,
				ViewIds.ChildRowId13, ViewIds.CombinationId, ViewIds.DescriptionId, ViewIds.ChildRowId16 };
	}

	/**
	 * Group rows are built first because buildChildRows sizes its lists from them.
	 */
	private void refresh() {
		buildGroupRows();
		buildChildRows();
		// The first refresh creates the adapter, and later ones only notify it, since it was built
		// with these same lists.
		if (childAdapter != null) {
			childAdapter.notifyDataSetChanged();
		} else {
			createAdapter();
		}
	}

	/**
	 * Runs on every group view each time it is bound, so every visibility and margin is set
	 * explicitly for recycled views.
	 */
	private void bindView(View layout, int position) {
		// Without clickable, no click listener is set here, but the long click is always attached.
		if (clickable)
			layout.setOnClickListener(createClickListener(position));
		layout.setOnLongClickListener(createLongClickListener(position));
		View v = layout.findViewById(ViewIds.GroupIndicatorId);
		// The group indicator is hidden only on the first row.
		v.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		TextView description = layout.findViewById(ViewIds.DescriptionId);
		String text = description.getText().toString();
		boolean empty = text.isEmpty();
		// An empty description or combination is removed from the layout with GONE.
		description.setVisibility(empty ? View.GONE
				: View.VISIBLE);
		TextView combination = layout.findViewById(ViewIds.CombinationId);
		combination.setVisibility(combination.getText().toString().isEmpty() ? View.GONE
				: View.VISIBLE);
		// style fields
		TimesheetColumnUtils.styleFields(context, layout, ColorRes.defaultColor,
				Styles.fieldStyle);
		// show the disbursement icon for disbursement entries only
		View disbursementIcon = layout.findViewById(ViewIds.DisbursementIconId);
		// The icon is shown only for disbursement entries, again looked up by position in the
		// period.
		disbursementIcon.setVisibility(((TimesheetEntry) period.getEntryList()
				.get(position)).isDisbursement() ? View.VISIBLE
				: View.GONE);
		ImageView entryTypeIcon = layout.findViewById(ViewIds.EntryTypeIconId);
		entryTypeIcon.setImageResource(TimesheetColumnUtils.resolveEntryType((TimesheetEntry) period
				.getEntryList().get(position), context));
		ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) entryTypeIcon.getLayoutParams();
		// The layout's original top margin is stored in the view's tag on first bind, so a
		// recycled view that was set to 0 can get it back.
		Integer topMargin = (Integer) entryTypeIcon.getTag(ViewIds.EntryTypeIconId);
		if (topMargin == null) {
			topMargin = p.topMargin;
			entryTypeIcon.setTag(ViewIds.EntryTypeIconId, topMargin);
		}
		// With no description the top margin is 0 and the icon is centred vertically; otherwise
		// the stored margin is restored and the centring rule removed.
		p.setMargins(p.leftMargin, (empty ? 0 : topMargin), p.rightMargin,
				p.bottomMargin);
		entryTypeIcon.setLayoutParams(p);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) entryTypeIcon.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_VERTICAL, empty ? RelativeLayout.TRUE : 0);
		entryTypeIcon.setLayoutParams(params);
	}

	/**
	 * Both values must be in place before refresh, since building the rows and binding views read
	 * them.
	 */
	public void setPeriod(Period period, boolean clickable) {
		this.clickable = clickable;
		this.period = period;
		refresh();
	}

}
