package com.pelbefen.timesheet.preference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbefen.timesheet.service.TimesheetReminderService;

/**
 * Receives the reminder alarm that ReminderSettingsView sets and starts the service that posts
 * the reminder when a period is overdue.
 */
public class TimesheetReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, TimesheetReminderService.class));
    }
}
