package com.pelbefen.timesheet.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TwoFragmentsTimesheetActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ColumnConstants;
import unnamed.DateUtil;
import unnamed.DynamicTitles;
import unnamed.PeriodRepository;
import unnamed.Preferences;
import unnamed.ReminderStrings;
import unnamed.UiUtils;

/**
 * Started service that posts one reminder notification when any period is overdue.
 */
public class TimesheetReminderService extends Service {

    /**
     * Check if there are any overdue periods
     *
     * @param periods
     * @return
     */
    private boolean hasOverduePeriod(List<Period> periods) {
    	// Normalize the current date to midnight
    	Calendar calendar = Calendar.getInstance();
    	// Compare against today's midnight: a dateTo of yesterday 17:00 is overdue, but today
    	// 00:00 is not, because after is strict.
    	calendar.set(Calendar.HOUR_OF_DAY, 0);
    	calendar.set(Calendar.MINUTE, 0);
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);
    	Date now = calendar.getTime();
    	// An empty list gives false.
    	for(Period period : periods) {
    		// Overdue period is a period that's editable and the to date is in the past
    		if (period.isEditable() && now.after(period.dateTo)) {
				return true;
			}
		}
    	return false;
    }

    /**
     * Get Ringtone name
     *
     * @param ringtoneUri
     * @return
     */
    private String getRingtoneName(String ringtoneUri) {
    	String ringtone;
    	// An empty URI gives "DEFAULT"; otherwise the last path segment, so a URI ending in /42
    	// gives "42".
    	if (ringtoneUri.length() > 0) {
        	Uri uri = Uri.parse(ringtoneUri);
        	ringtone = uri.getLastPathSegment();
    	} else {
    		ringtone = "DEFAULT";
    	}
    	return ringtone;
    }

    /**
     * Show reminder notification
     */
    private void showReminderNotification() {
    	// Go to period list
    	Intent intent;
    	if (UiUtils.isXLargeScreen(getApplicationContext())) {
			intent = new Intent(this, TwoFragmentsTimesheetActivity.class);
		} else {
			intent = new Intent(this, OneFragmentTimesheetActivity.class);
		}
    	// Request code 0 with the same target activity, so every reminder uses a matching
    	// PendingIntent.
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, DateUtil.getPendingIntentFlags());
    	Preferences helper = new Preferences(this);
    	// Construct channel id with ringtone name, since channel sound cannot be changed after it has been created (android O+)
    	String ringtone = helper.getRingtone();
    	// With sound on, the ringtone name is part of the id, e.g. "timesheets_reminder42"; with
    	// sound off it is just "timesheets_reminder". A new ringtone therefore gets a new channel.
    	String channelId = "timesheets_reminder".concat(helper.isVibrateEnabled() ? getRingtoneName(ringtone) : "");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Delete old reminder channels
        for (NotificationChannel existingChannel : (List<NotificationChannel>) notificationManager.getNotificationChannels()) {
        	String existingId = existingChannel.getId();
        	// Removes every other reminder channel, so only the current id remains.
        	if (existingId.startsWith("timesheets_reminder") && !existingId.equals(channelId)) {
        		notificationManager.deleteNotificationChannel(existingId);
        	}
        }
        NotificationChannel channel = new NotificationChannel(channelId, "Timesheets reminder", NotificationManager.IMPORTANCE_HIGH);
        // set sound to use for notifications
        if (helper.isVibrateEnabled()) {
			if (ringtone.length() > 0) {
           	 	channel.setSound(Uri.parse(ringtone), Notification.AUDIO_ATTRIBUTES_DEFAULT);
    	    } else {
    		   channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
    	    }
        } else { // turn off sound
        	// A null sound makes the channel silent.
        	channel.setSound(null, null);
        }
        notificationManager.createNotificationChannel(channel);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
        	.setSmallIcon(ColumnConstants.NOTIFICATION_ICON)
        	.setContentText(getResources().getText(ReminderStrings.REMINDER_TEXT))
        	.setContentTitle(DynamicTitles.getTitle(this, 209))
        	.setContentIntent(pendingIntent);
        // build and show the notification
		Notification notification = mBuilder.build();
		// Posted only when notifications are enabled; the fixed id 1 replaces an earlier reminder
		// instead of stacking.
		if (notificationManager.areNotificationsEnabled()) {
			notificationManager.notify(1, notification);
		}
    }

    /**
     * onBind
     *
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Check periods
        PeriodRepository repository = new PeriodRepository(this);
    	List<Period> periods = repository.getPeriods();
    	if (hasOverduePeriod(periods)) {
			showReminderNotification();
		}
    	// Asks to be restarted after the process is killed, without a guarantee that
    	// onStartCommand runs again.
    	return START_STICKY_COMPATIBILITY;
    }
}
