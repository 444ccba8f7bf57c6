/*
 * Shows an expandable list of queued timesheet entries, grouped by day, for a SyncQueueFragment.
 * Its public methods mirror fragment callbacks, so onCreateView must run before onResume: it
 * creates the list view, the PeriodRepository and the refresh receiver that later calls use.
 * onResume loads the data and registers the receiver, and onStop unregisters it. An "update"
 * broadcast reloads the list and refreshes the send menu item. Tapping an entry opens its detail
 * screen in a one-pane or two-pane activity. The sync menu item resets the stored work days and
 * then reloads.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.pelbefen.timesheet.entity.VirtualEntryWorkDay;
import com.pelbefen.timesheet.entity.WorkDay;
import com.pelbefen.timesheet.preference.screen.SyncQueueFragment;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimesheetEntriesPanel {

   /**
    * Stays null until the first reloadData, and updateMenuItems treats null as not yet loaded.
    */
   private SyncQueueListModel adapter;
   /**
    * Saved in onCreateOptionsMenu so that later refreshes can change the send item. It is null
    * before that call.
    */
   private Menu menu;
   private ExpandableListView listView;
   private final Activity activity;
   private final SyncQueueFragment host;
   private PeriodRepository dataSource;
   private BroadcastReceiver refreshReceiver;
   /**
    * Set only when the activity implements HostCallback. While it is null, updateTitle does
    * nothing.
    */
   private HostCallback callbacks;

   public TimesheetEntriesPanel(Activity activity, SyncQueueFragment host) {
      super();
      this.activity = activity;
      this.host = host;
      if (activity instanceof HostCallback) {
         this.callbacks = (HostCallback) activity;
      }
   }

   private boolean openEntryDetail(ExpandableListView expandableListView, View view, int listViewPosition, int expandableListViewPosition, long id) {
      // Each element of adapter.days is a group's list of entries. The group position selects the
      // day, and the child position selects the entry.
      ArrayList<VirtualEntryWorkDay> children = (ArrayList<VirtualEntryWorkDay>) adapter.days.get(listViewPosition);
      VirtualEntryWorkDay virtualEntryWorkDay = children.get(expandableListViewPosition);
      // Extra-large screens get the two-fragment activity, and all other screens get the
      // one-fragment activity.
      Intent intent = new Intent(this.activity, UiUtils.isXLargeScreen(activity.getApplicationContext()) ? TwoFragmentsTimesheetActivity.class : OneFragmentTimesheetActivity.class);
      intent.putExtra("launchEntryDetailFragmentWhenStarting", true);
      int entryId = virtualEntryWorkDay.periodId;
      // An entry whose periodId is 0 sends only the launch flag, with no entry details.
      if (entryId != 0) {
         intent.putExtra(EntryDetailFragment.EXTRA_PERIOD_ID, entryId);
         intent.putExtra("com.pelbefen.timesheet.EXTRA_DAY", virtualEntryWorkDay.day);
         intent.putExtra("com.pelbefen.timesheet.EXTRA_HOURS_WORKED", virtualEntryWorkDay.hoursWorked);
         intent.putExtra("com.pelbefen.timesheet.EXTRA_INV_VALUE", virtualEntryWorkDay.invValue);
         intent.putExtra("com.pelbefen.timesheet.EXTRA_SYNC_STATUS", virtualEntryWorkDay.syncStatus);
         intent.putExtra("com.pelbefen.timesheet.EXTRA_ERROR_MESSAGE", virtualEntryWorkDay.errorMessage);
         intent.putExtra("com.pelbefen.timesheet.EXTRA_TIMESHEET_ID", virtualEntryWorkDay.timesheetID);
         intent.putExtra(EntryDetailFragment.EXTRA_ACTIVITY, virtualEntryWorkDay.activity);
         intent.putExtra(EntryDetailFragment.EXTRA_ACTIVITY_DESCRIPTION, virtualEntryWorkDay.activityDescription);
         intent.putExtra(EntryDetailFragment.EXTRA_DESCRIPTION, virtualEntryWorkDay.description);
         intent.putExtra(EntryDetailFragment.EXTRA_PROJECT, virtualEntryWorkDay.project);
         intent.putExtra(EntryDetailFragment.EXTRA_PROJECT_DESCRIPTION, virtualEntryWorkDay.projectDescription);
         intent.putExtra(EntryDetailFragment.EXTRA_TIMECODE, virtualEntryWorkDay.timeCode);
         intent.putExtra(EntryDetailFragment.EXTRA_TIMECODE_DESCRIPTION, virtualEntryWorkDay.timeCodeDescription);
         intent.putExtra(EntryDetailFragment.EXTRA_WORKORDER, virtualEntryWorkDay.workOrder);
         intent.putExtra(EntryDetailFragment.EXTRA_WORKORDER_DESCRIPTION, virtualEntryWorkDay.workOrderDescription);
         intent.putExtra(EntryDetailFragment.EXTRA_JOBTYPE, virtualEntryWorkDay.jobType);
         intent.putExtra(EntryDetailFragment.EXTRA_JOBTYPE_DESCRIPTION, virtualEntryWorkDay.jobTypeDescription);
         intent.putExtra(EntryDetailFragment.EXTRA_ACE, virtualEntryWorkDay.ace);
         intent.putExtra(EntryDetailFragment.EXTRA_ACE_DESCRIPTION, virtualEntryWorkDay.aceDescription);
         intent.putExtra(EntryDetailFragment.EXTRA_ACE_UNIT, virtualEntryWorkDay.aceUnit);
         intent.putExtra(EntryDetailFragment.EXTRA_EXTERNAL_REF, virtualEntryWorkDay.externalRef);
         intent.putExtra(EntryDetailFragment.EXTRA_STATUS, virtualEntryWorkDay.status);
         intent.putExtra(EntryDetailFragment.EXTRA_WF_STATE, virtualEntryWorkDay.wfState);
      }

      host.startActivityForResult(intent, 0);
      // Returning true marks the child click as handled.
      return true;
   }

   /**
    * The first call builds the adapter and expands every group. Later calls rebuild group and
    * child data in place, notify the list and expand every group again.
    */
   private void reloadData() {
      // The first call needs listView from onCreateView. Later calls reuse the existing adapter
      // instead of setting a new one.
      if (adapter == null) {
         createAdapter();
         expandAllGroups();
         setupGroupIndicator();
      } else {
         // The days are replaced first, because the group and child data are rebuilt from them
         // before the list is notified.
         adapter.days = dataSource.getSyncQueueDays();
         adapter.buildGroupData();
         adapter.buildChildData();
         listView.invalidate();
         adapter.adapter.notifyDataSetChanged();
         // The groups are re-expanded after the data change, so every day stays open.
         for (int i = 0; i < adapter.groupData.size(); i++) {
            listView.expandGroup(i);
         }
      }
      // Checked after both paths, so an empty queue shows the message on every reload, including
      // the reload after a sync.
      if(adapter.groupData.size() == 0){
         Toast.makeText(activity, DynamicTitles.getTitle(activity, 211), Toast.LENGTH_LONG).show();
      }
   }

   private void setupGroupIndicator() {
      // Returning true consumes group clicks, so tapping a day header never collapses it.
      listView.setOnGroupClickListener((expandableListView, view, position, id) -> true);
      listView.setGroupIndicator(UiUtils.getDrawable(activity, ColumnConstants.groupIndicator));
   }

   private void expandAllGroups() {
      // Runs right after setAdapter while every group is still collapsed, so the count is the
      // groups plus the headers. For example, 4 groups and 1 header give 5 − 1 = 4 groups to
      // expand.
      int groupCount = listView.getCount() - listView.getHeaderViewsCount();
      for (int i = 0; i < groupCount; i++) {
         listView.expandGroup(i);
      }
   }

   /**
    * For each queued entry, loads the work days stored under its timesheetID and matches them by
    * day. A match has its status set to UNSYNCHRONIZED unless it is DELETED, has its error message
    * cleared, and is saved. A deleted day keeps its status but still loses its error.
    */
   private void markEntriesSynced() {
      for (int i = 0; i < adapter.days.size(); i++) {

         ArrayList<VirtualEntryWorkDay> children = (ArrayList) adapter.days.get(i);
         Iterator<VirtualEntryWorkDay> childIterator = children.iterator();

         while (childIterator.hasNext()) {
            VirtualEntryWorkDay virtualWorkDay = childIterator.next();
            // Runs one repository query per queued entry.
            Iterator<WorkDay> workDayIterator = ((List<WorkDay>) dataSource.getWorkDaysForEntry(virtualWorkDay.timesheetID)).iterator();

            while (workDayIterator.hasNext()) {
               WorkDay workDay = workDayIterator.next();
               if (workDay.day.compareTo(virtualWorkDay.day) == 0) {
                  if (workDay.syncStatus != WorkDay.DELETED) {
                     workDay.syncStatus = WorkDay.UNSYNCHRONIZED;
                  }
                  workDay.errorMessage = "";
                  workDay.save();
               }
            }
         }
      }
   }

   /**
    * Static entry point that the anonymous receiver uses to reach the private reload.
    */
   static void reloadFromReceiver(TimesheetEntriesPanel fragment) {
      fragment.reloadData();
   }

   static void updateMenuFromReceiver(TimesheetEntriesPanel activity) {
      activity.updateMenuItems();
   }

   private void createAdapter() {
      adapter = new SyncQueueListModel(this.activity);
      // adapter.adapter is the widget adapter that SyncQueueListModel wraps.
      listView.setAdapter(adapter.adapter);
      setChildClickListener();
   }

   private void setChildClickListener() {
      listView.setOnChildClickListener(createChildClickListener());
   }

   private ExpandableListView.OnChildClickListener createChildClickListener() {
      return (expandableListView, view, i, i1, l) -> openEntryDetail(expandableListView, view, i, i1, l);
   }

   private void updateMenuItems() {
      if (menu != null) {
         MenuItem menuItem = menu.findItem(ResourceIds9.menuItemSend);
         if (menuItem != null) {
            menuItem.setTitle(DynamicTitles.getTitle(activity, 233));
            // The item is hidden only when data is loaded and has no groups. Before the first
            // load, when the adapter is null, it stays visible.
            menuItem.setVisible(!(adapter != null && adapter.groupData.size() == 0));
         }
      }
   }

   private void updateTitle() {
      if (callbacks != null) {
         // Sends the title together with the id the callbacks give for the host.
         callbacks.updateTitle(DynamicTitles.getTitle(
            activity, 101), callbacks.getFragmentId(host));
      }
   }

   public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
      // Stored before inflating, so updateMenuItems can find the send item in it.
      this.menu = menu;
      menuInflater.inflate(ResourceIds2.secondaryResId, menu);
      updateMenuItems();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container) {
      View view = inflater.inflate(LayoutRes.entriesPanel, container, false);
      // Without this call, the host would not get options-menu callbacks to forward here.
      host.setHasOptionsMenu(true);
      activity.setTitle(DynamicTitles.getTitle(activity, 101));
      listView = view.findViewById(android.R.id.list);
      dataSource = new PeriodRepository(activity);
      refreshReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            // Only the "update" action triggers work. The list is reloaded before the menu is
            // refreshed, so visibility reflects the new group count.
            if(intent.getAction().equals("update")) {
               TimesheetEntriesPanel.reloadFromReceiver(TimesheetEntriesPanel.this);
               updateMenuFromReceiver(TimesheetEntriesPanel.this);
            }
         }
      };
      return view;
   }

   public boolean onOptionsItemSelected(boolean consumed, MenuItem menuItem) {
      if (menuItem.getItemId() == ResourceIds9.menuItemSync) {
         markEntriesSynced();
         // Reloads after the writes so that the list shows the reset statuses.
         reloadData();
         return true;
      }
      // Any other item returns the incoming consumed value unchanged.
      return consumed;
   }

   public void onStop() {
      // Pairs with the registration in onResume, and the pause time is saved on each stop.
      activity.unregisterReceiver(refreshReceiver);
      PreferenceStore.savePauseTime(activity);
   }

   public void onResume(){
      // Data is reloaded before the receiver is registered, so the list is current when broadcasts
      // start arriving.
      reloadData();
      IntentFilter filter = new IntentFilter();
      filter.addAction("update");
      // From API 33 the receiver is registered with an explicit RECEIVER_EXPORTED flag; older
      // levels use the overload that takes no flag.
      if (Build.VERSION.SDK_INT >= 33) {
         activity.registerReceiver(refreshReceiver, filter, this.activity.RECEIVER_EXPORTED);
      }else {
         activity.registerReceiver(refreshReceiver, filter);
      }
      updateTitle();
   }
}
