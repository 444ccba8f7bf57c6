/*
 * Supplies the rows of a home screen widget list of overdue periods from
 * TimesheetUtils.getOverduePeriods. The list is loaded in the constructor, reloaded in
 * onDataSetChanged and reloaded again in each getViewAt call. Each row shows the period id, the
 * difference between hours worked and flexi hours, the total hours and a status icon. It also gets
 * a fill-in intent whose extras ask the activity to open the period fragment for that period id.
 * Item ids are plain positions and are declared unstable.
 */
package com.pelbefen.timesheet.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.entity.Period;

import java.util.List;

import unnamed.TimesheetBaseActivity;
import unnamed.TimesheetColumnUtils;
import unnamed.TimesheetUtils;

public class TimesheetPeriodsRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    private Context mContext;

    private List<Period> mPeriods;

    public TimesheetPeriodsRemoteViewsFactory(Context context) {

        this.mContext = context;
        // Loaded here so that getCount returns a size before the first onDataSetChanged.
        mPeriods = TimesheetUtils.getOverduePeriods(context);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        mPeriods = TimesheetUtils.getOverduePeriods(mContext);
        // Builds the view for every current position and discards each result; each call loads the
        // overdue list again.
        for (int i = 0; i < getCount(); i++)
            getViewAt(i);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return mPeriods.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        RemoteViews remoteView = new RemoteViews(mContext.getPackageName(),
                R.layout.timesheet_listview);

        // Reloading here means the position is checked against the latest list; if that list has
        // shrunk, get throws and the catch below handles it.
        mPeriods = TimesheetUtils.getOverduePeriods(mContext);

        try {
            Period period = (Period) mPeriods.get(position);
            remoteView.setTextViewText(R.id.list_two_lines_value, TimesheetColumnUtils.formatPeriodId(period));

            remoteView.setTextViewText(R.id.hoursBig,
                    TimesheetColumnUtils.formatDifference(period.getHoursWorked(),
                            period.getFlexiWorkedHours(mContext)));
            remoteView.setTextViewText(R.id.hoursSmall,
                    TimesheetColumnUtils.formatTotalHours(period.getTotalhours()));
            remoteView.setImageViewResource(R.id.list_icon, period.getStatusIcon());

            // Fill-in intent that opens the period fragment for this period
            final Intent fillIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean(TimesheetBaseActivity.launchPeriodFragmentExtra, true);
            bundle.putInt(TimesheetBaseActivity.periodIdExtra, period.periodId);
            fillIntent.putExtras(bundle);
            // The fill-in extras take effect only when merged with a pending intent template set
            // on the collection view.
            remoteView.setOnClickFillInIntent(R.id.timesheetLayout, fillIntent);

        } catch (Exception e) {
            // On any failure the row is still returned, with the view of that id inside the row
            // layout made invisible.
            remoteView.setViewVisibility(R.id.periodsWidgetListView, View.INVISIBLE);
        }

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the widget host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
