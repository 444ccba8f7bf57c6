/*
 * Keeps the overdue-count home-screen widget current: it shows how many periods are overdue and
 * opens TimesheetLogoActivity when tapped. Update broadcasts in onReceive and calls to onUpdate
 * both lead to updateWidgetViews. That method builds a fresh RemoteViews, binds the click intent,
 * writes the count and hides it when zero, then pushes the result to every instance of this
 * provider at once.
 */
package com.pelbefen.timesheet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.pelbefen.timesheet.screens.TimesheetLogoActivity;

import unnamed.DateFormats;
import unnamed.LayoutIds;
import unnamed.ResourceIds9;
import unnamed.TimesheetUtils;

/**
 * {@link AppWidgetProvider} responsible for displaying the number of overdue periods.
 */
public class TimesheetAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        // compareTo returning 0 is plain string equality with the update action. super.onReceive
        // also passes update broadcasts that carry widget ids to onUpdate, so such a broadcast
        // refreshes the views twice; one without ids is handled only here.
        if (intent.getAction().compareTo(AppWidgetManager.ACTION_APPWIDGET_UPDATE) == 0) {
            updateWidgetViews(context, AppWidgetManager.getInstance(context));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        updateWidgetViews(context, appWidgetManager);
    }

    private void updateWidgetViews(Context context, AppWidgetManager appWidgetManager) {
        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                LayoutIds.timesheetAppWidget);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, TimesheetLogoActivity.class),
                DateFormats.getPendingIntentFlags());

        remoteViews.setOnClickPendingIntent(ResourceIds9.appWidgetLayout, pendingIntent);

        final int numberOfOverduePeriodsToSubmit =
                TimesheetUtils.countOverdue(TimesheetUtils.getOverduePeriods(context));

        remoteViews.setTextViewText(
                ResourceIds9.appWidgetOverdueCount,
                Integer.toString(numberOfOverduePeriodsToSubmit));

        // INVISIBLE, unlike GONE, keeps the badge's space in the layout; for a count of 3 the text
        // reads "3" and the view is shown.
        if (numberOfOverduePeriodsToSubmit == 0) {
            remoteViews.setViewVisibility(ResourceIds9.appWidgetOverdueCount, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(ResourceIds9.appWidgetOverdueCount, View.VISIBLE);
        }

        // Updating by ComponentName replaces the views of every placed instance of this provider,
        // so no list of widget ids is needed.
        appWidgetManager.updateAppWidget(
                new ComponentName(context, TimesheetAppWidgetProvider.class),
                remoteViews);
    }

}
