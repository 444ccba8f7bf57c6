/*
 * Drives the collection widget that lists periods. Update broadcasts and onUpdate both reach
 * updateWidgetViews. It first gives each placed instance its own list adapter backed by
 * TimesheetPeriodsWidgetService and asks that list to reload. It then computes the overdue count
 * and warning once, and merges that header and the click intents into all instances with a partial
 * update.
 */
package com.pelbefen.timesheet.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.pelbefen.timesheet.screens.TimesheetLogoActivity;

import unnamed.DateFormats;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.ResourceIds9;
import unnamed.TimesheetUtils;

/**
 * {@link AppWidgetProvider} responsible for displaying periods in a listview.
 */
public class TimesheetPeriodsAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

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
        ComponentName componentName = new ComponentName(
                context,
                TimesheetPeriodsAppWidgetProvider.class);

        // These are all placed instances of this provider; with none, the loop is skipped and the
        // partial update gets an empty array.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

        RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                LayoutIds.timesheetPeriodsAppWidget);

        for (int appWidgetId : appWidgetIds) {
            Intent remoteViewService =
                    new Intent(context, TimesheetPeriodsWidgetService.class)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

            // Intent equality ignores extras, so turning the whole intent, extra included, into
            // its data URI makes each widget's service intent distinct; otherwise all instances
            // could share one factory.
            remoteViewService.setData(Uri.parse(remoteViewService.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews listViews = new RemoteViews(
                    context.getPackageName(),
                    LayoutIds.timesheetPeriodsAppWidget);

            listViews.setRemoteAdapter(
                    ResourceIds9.periodsList,
                    remoteViewService);

            // The full update installs the adapter, and the notify call that follows makes the
            // list's factory reload its data.
            appWidgetManager.updateAppWidget(appWidgetId, listViews);

            appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetId,
                    ResourceIds9.periodsList);

            // The sleep runs on the calling thread once per instance, so three widgets hold this
            // method for about three seconds before the header is written.
            try {
                // wait before updating the next widget
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop goes on with the next widget.
                Logger.logWarning(
                        this.getClass().getName(),
                        e.toString());
            }
        }

        final int numberOfOverduePeriodsToSubmit =
                TimesheetUtils.countOverdue(TimesheetUtils.getOverduePeriods(context));

        remoteViews.setTextViewText(
                ResourceIds9.periodsOverdueCount,
                Integer.toString(numberOfOverduePeriodsToSubmit));

        // INVISIBLE keeps the count's space in the header; any non-zero count, such as 2, is shown
        // as its digits.
        if (numberOfOverduePeriodsToSubmit == 0) {
            remoteViews.setViewVisibility(ResourceIds9.periodsOverdueCount, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(ResourceIds9.periodsOverdueCount, View.VISIBLE);
        }

        remoteViews.setTextViewText(
                ResourceIds9.periodsOverdueWarning,
                TimesheetUtils.getOverdueWarning(context));

        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                0,
                new Intent(context, TimesheetLogoActivity.class),
                DateFormats.getPendingIntentFlags());

        remoteViews.setOnClickPendingIntent(ResourceIds9.periodsWidgetHeader, pendingIntent);
        // The same pending intent serves the header tap and, as a template, taps on list items;
        // any fill-in intent a list row sets is merged into it.
        remoteViews.setPendingIntentTemplate(ResourceIds9.periodsList, pendingIntent);

        // One shared RemoteViews with the header views is merged into all instances; each keeps its own adapter.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
    }

}
