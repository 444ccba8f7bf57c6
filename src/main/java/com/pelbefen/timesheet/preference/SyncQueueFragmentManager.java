/*
 * Drives a screen that lists sync queue entries in an expandable list, for a fragment that
 * forwards its lifecycle and menu callbacks here. onCreateView inflates the layout and builds a
 * broadcast receiver. onResume builds or reloads the adapter and registers that receiver for the
 * "update" action, and onPause unregisters it, so the two calls must stay paired. Each "update"
 * broadcast reloads the list and the menu. The resync menu item clears the error and resets the
 * stored sync status of every queued work day, and tapping a child opens the entry detail activity
 * with that entry's fields as extras.
 */
package com.pelbefen.timesheet.preference;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.pelbefen.interfaces.ITitle;
import com.pelbefen.preference.DynamicPreference;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.adapter.SyncQueueSimpleAdapterHelper;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.preference.screen.SyncQueueFragment;
import com.pelbefen.timesheet.screens.EntryDetailFragment;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;
import com.pelbefen.util.UIFunctionality;

import java.util.List;

public class SyncQueueFragmentManager
{
	private Activity mActivity;
	private SyncQueueFragment mFragment;
	private ExpandableListView mExpandableListView;
	private SyncQueueSimpleAdapterHelper mAdapter;
	private Menu mMenu;
	/**
	 * Created in onCreateView, registered in onResume and unregistered in onPause, so onCreateView
	 * must run before the first onResume.
	 */
	private BroadcastReceiver mReceiver;
	private TimesheetDataManager mDataManager;
	/**
	 * Stays null when the activity does not implement ITitle, and updateTitle then does nothing.
	 */
	private ITitle mCallBackITitle;
	/**
	 * Used both as the action the receiver checks and as the action the filter registers, so both
	 * must keep the same value.
	 */
	private static final String sUpdateScreen = "update";

	public SyncQueueFragmentManager(Activity activity, SyncQueueFragment fragment)
	{
		mActivity = activity;
		mFragment = fragment;
		if(mActivity instanceof ITitle) {
			mCallBackITitle = (ITitle)mActivity;
		}
	}
	
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container) {
		View rootView = inflater.inflate(R.layout.expandable_list_without_divider, container, false);
		// Without this flag the fragment would not get menu callbacks, and onCreateOptionsMenu
		// here would never be reached.
		mFragment.setHasOptionsMenu(true);
		mActivity.setTitle(DynamicPreference.getTitle(mActivity, 101));

		mExpandableListView = (ExpandableListView) rootView.findViewById(android.R.id.list);
			
		mDataManager = new TimesheetDataManager(mActivity);

		mReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the "update" action refreshes the screen, and the menu is updated
				// afterwards so its visibility matches the reloaded group count.
				if (intent.getAction().equals(sUpdateScreen))
				{
					refreshScreen();
					updateMenu();
				}
			}
		};
		return rootView;		
	}

	public void onResume() {
		// Runs before the receiver is registered, so the adapter exists before any broadcast can
		// call updateMenu or refreshScreen.
		refreshScreen();

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(sUpdateScreen);
		mActivity.registerReceiver(mReceiver, intentfilter);
		updateTitle();
	}

	public void onPause() {
		// Must match the registration in onResume, because Android throws if a receiver that is
		// not registered is unregistered.
		mActivity.unregisterReceiver(mReceiver);
        DynamicPreference.setTimeWhenAppPaused(mActivity);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Kept so that updateMenu can change the item later, when broadcasts arrive after the menu
		// was built.
		mMenu = menu; 
		inflater.inflate(R.menu.sync_queue_menu, menu);
		updateMenu();
	}

	/**
	 * Items other than resync return the caller's returnValue unchanged. Resync first saves
	 * changes to the database, and refreshScreen then reloads the queue from it.
	 */
	public boolean onOptionsItemSelected(boolean returnValue, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.resyncMenuItem:
				resync();
				refreshScreen();
				returnValue = true;
				break;
		}
		return returnValue;
	}

	private void setAdapter() {
		mAdapter =  new SyncQueueSimpleAdapterHelper(mActivity);
		mExpandableListView.setAdapter(mAdapter.simpleAdapter);
		setChildClickListener();
	}

	private void updateMenu() {
		if(mMenu != null) {
			MenuItem item =mMenu.findItem(R.id.viewList);
			if(item != null) {
				item.setTitle(TimesheetDynamicPreference.getTitle(mActivity, 224));
				// The item is hidden only when an adapter exists and has zero groups. Before the
				// first refresh the adapter is null, so the item stays visible.
				boolean hideMenuItem = mAdapter != null && mAdapter.listParent.size() == 0;
				item.setVisible(!hideMenuItem);
			}
		}
	}

	private void refreshScreen() {
		// The first call builds the adapter, expands every group and locks them open. Later calls
		// keep the adapter, reload its data from the database and expand every group again.
		if(mAdapter == null) {
			setAdapter();
			expandAllItems();
			disableExpandableFeature();
		}else {
			// The raw queue is replaced first, because setListParent and setListChild build the
			// displayed lists from it. Only then is the adapter told that its data changed.
			mAdapter.syncQueue = mDataManager.getSyncQueue();
			mAdapter.setListParent();
			mAdapter.setListChild();
			mExpandableListView.invalidate();
			mAdapter.simpleAdapter.notifyDataSetChanged();
			// Groups added by the reload would otherwise appear collapsed, since the group click
			// listener no longer lets the user open them.
			for (int i = 0; i < mAdapter.listParent.size(); i++) {
				mExpandableListView.expandGroup(i);
			}
		}

		// The toast appears on every refresh that finds no groups, the first one included.
		if(mAdapter.listParent.size() == 0) {
			Toast.makeText(mActivity, TimesheetDynamicPreference.getTitle(mActivity, 202), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * For each queued entry, all work days of its timesheet are loaded and matched on the day. For
	 * example, an entry for timesheet 7 on day D updates every work day of timesheet 7 whose day
	 * compares equal to D.
	 */
	private void resync() {
		for (int parentCounter = 0; parentCounter < mAdapter.syncQueue.size(); parentCounter++) {
			for (VirtualEntryWorkDay workDaySyncQueue : mAdapter.syncQueue.get(parentCounter)) {
				List<WorkDay> listWorkDays = mDataManager.getWorkDayList(workDaySyncQueue.timesheetID);
				for (WorkDay workDay : listWorkDays) {
					if (workDay.day.compareTo(workDaySyncQueue.day) == 0) {
						// Status 4 is left as it is, and any other status becomes 1. The error
						// message is cleared and the row is saved in both cases.
						if (workDay.syncStatus != 4) {
							workDay.syncStatus = 1;
						}
						workDay.errorMessage = "";
						workDay.save();
					}
				}
			}
		}
	}

	private void setChildClickListener() {
		mExpandableListView.setOnChildClickListener(createOnChildClickListener());
	}
	
	private ExpandableListView.OnChildClickListener createOnChildClickListener() {
		ExpandableListView.OnChildClickListener listener = new ExpandableListView.OnChildClickListener() {			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// The group and child positions index syncQueue directly, so syncQueue must keep
				// the same order as the lists the adapter shows.
				VirtualEntryWorkDay workDaySyncQueue = mAdapter.syncQueue.get(groupPosition).get(childPosition);
				
				Intent intent = new Intent(mActivity, UIFunctionality.isXLargeScreen(
						mActivity.getApplicationContext()) ? TwoFragmentsTimesheetActivity.class : OneFragmentTimesheetActivity.class);
				intent.putExtra("launchEntryDetailFragmentWhenStarting", true);
				
				// With a period id of 0, only the launch flag is sent and the entry fields are
				// left out.
				if(workDaySyncQueue.periodId != 0)
				{
					intent.putExtra(EntryDetailFragment.EXTRA_PERIOD_ID, workDaySyncQueue.periodId);
					intent.putExtra("com.pelbefen.timesheet.EXTRA_DAY", workDaySyncQueue.day);
					intent.putExtra("com.pelbefen.timesheet.EXTRA_HOURS_WORKED", workDaySyncQueue.hoursWorked);
					intent.putExtra("com.pelbefen.timesheet.EXTRA_INV_VALUE", workDaySyncQueue.invValue);
					intent.putExtra("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", workDaySyncQueue.syncStatus);
					intent.putExtra("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", workDaySyncQueue.errorMessage);
					intent.putExtra("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", workDaySyncQueue.timesheetID);
					intent.putExtra(EntryDetailFragment.EXTRA_ACTIVITY, workDaySyncQueue.activity);
					intent.putExtra(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, workDaySyncQueue.activityDescription);
					intent.putExtra(EntryDetailFragment.EXTRA_DESCRIPTION, workDaySyncQueue.description);
					intent.putExtra(EntryDetailFragment.EXTRA_PROJECT, workDaySyncQueue.project);
					intent.putExtra(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, workDaySyncQueue.projectDescription);
					intent.putExtra(EntryDetailFragment.EXTRA_TIMECODE, workDaySyncQueue.timeCode);
					intent.putExtra(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, workDaySyncQueue.timeCodeDescription);
					intent.putExtra(EntryDetailFragment.EXTRA_WORKORDER, workDaySyncQueue.workOrder);
					intent.putExtra(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, workDaySyncQueue.workOrderDescription);
					intent.putExtra(EntryDetailFragment.EXTRA_JOBTYPE, workDaySyncQueue.jobType);
					intent.putExtra(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, workDaySyncQueue.jobTypeDescription);
					intent.putExtra(EntryDetailFragment.EXTRA_ACE, workDaySyncQueue.ace);
					intent.putExtra(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, workDaySyncQueue.aceDescription);
					intent.putExtra(EntryDetailFragment.EXTRA_ACE_UNIT, workDaySyncQueue.aceUnit);
					intent.putExtra(EntryDetailFragment.EXTRA_EXTERNAL_REF, workDaySyncQueue.externalRef);
					intent.putExtra(EntryDetailFragment.EXTRA_STATUS, workDaySyncQueue.status);
					intent.putExtra(EntryDetailFragment.EXTRA_WF_STATE, workDaySyncQueue.wfState);
				}
				// Started through the fragment so that the result comes back to the fragment, with
				// request code 0.
				mFragment.startActivityForResult(intent, 0);
				return true;
			}
		};
		return listener;
	}
	
	/**
	 * Expand ExpandableListView items
	 */
	private void expandAllItems() {
		// Runs right after setAdapter, before any group is expanded, so the item count minus the
		// header views gives the number of groups.
		int count = mExpandableListView.getCount() - mExpandableListView.getHeaderViewsCount();
		for (int i = 0; i < count; i++) {
			mExpandableListView.expandGroup(i);
		}
	}
	/**
	 * Avoid group opening/closing and disable user interaction
	 */
	private void disableExpandableFeature() {
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so a group can never be collapsed or expanded
				// by tapping it.
				return true;
			}
		});
		// The invisible drawable removes the expand arrow, since the groups can no longer be
		// toggled.
		mExpandableListView.setGroupIndicator(UIFunctionality.getDrawable(mActivity, R.drawable.invisible_group_indicator));
	}
	
	private void updateTitle() {
		if(mCallBackITitle != null) {
			// Passes title 101 together with the level that the activity reports for this
			// fragment.
			mCallBackITitle.setTitleFromFragment(TimesheetDynamicPreference.getTitle(mActivity, 101), mCallBackITitle.getTitlePathLevel(mFragment));
		}
	}
}
