/*
 * Checks the reminder and home-screen widget code against periods saved straight into the app's
 * storage, with no server. Each test saves the periods it needs with dates relative to today's
 * midnight through day(), calls the code under test directly and reads the outcome from
 * Robolectric's alarm, service, notification and widget shadows. WidgetHostShadow makes
 * provider-wide widget updates reach the widgets created here. The static period cache in
 * TimesheetUtils is emptied by reflection wherever a test needs freshly read periods, and
 * background tasks are drained after each test.
 */
package com.pelbefen.timesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.preference.TimesheetReminderReceiver;
import com.pelbefen.timesheet.preference.screen.TimesheetPhonePreferenceActivity;
import com.pelbefen.timesheet.preference.screen.TimesheetReminderPreferenceFragment;
import com.pelbefen.timesheet.screens.OneFragmentTimesheetActivity;
import com.pelbefen.timesheet.screens.TimesheetLogoActivity;
import com.pelbefen.timesheet.service.TimesheetReminderService;
import com.pelbefen.timesheet.widget.TimesheetAppWidgetProvider;
import com.pelbefen.timesheet.widget.TimesheetPeriodsAppWidgetConfigurationActivity;
import com.pelbefen.timesheet.widget.TimesheetPeriodsRemoteViewsFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import unnamed.AccountSelector;
import unnamed.AppPreferences;
import unnamed.DynamicTitles;
import unnamed.LayoutIds;
import unnamed.Preferences;
import unnamed.ReminderSettingsView;
import unnamed.ResourceIds9;
import unnamed.TimesheetUtils;
import unnamed.TimesheetBaseActivity;
import unnamed.UserAccountAuthenticator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class ReminderAndWidgetTest {

    /**
     * JUnit makes a new instance for each test and Robolectric a new application, so this field
     * never carries over between tests.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @After
    public void finishBackgroundTasks() {
        // Draining here keeps a task started in this test from running its onPostExecute against
        // the next test's application.
        BackgroundTasks.finish();
    }

    @Test
    public void reminderAlarmFollowsTheLatestPeriodAndTheChosenTime() {
        new Period(context, 1, "P", day(-13), day(-7)).save();
        // The later of two back-to-back weeks ends today, at day(0).
        new Period(context, 2, "P", day(-6), day(0)).save();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Preferences preferences = new Preferences(activity);
        preferences.setEnabled(true);
        preferences.setTime("17:30");

        new ReminderSettingsView(activity, null).scheduleReminder();

        // Expected trigger: the day after the latest period's end, at 17:30; if today is a Friday,
        // that is Saturday 17:30:00.000, because day(1) already has seconds and milliseconds
        // cleared.
        Calendar expected = Calendar.getInstance();
        expected.setTime(day(1));
        expected.set(Calendar.HOUR_OF_DAY, 17);
        expected.set(Calendar.MINUTE, 30);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(expected.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        preferences.setEnabled(false);
        // With the preference switched off, scheduling again is expected to leave no alarm pending
        // at all.
        new ReminderSettingsView(activity, null).scheduleReminder();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void theReminderSettingsScreenSwitchesTheReminderOn() {
        TimesheetPhonePreferenceActivity activity = Robolectric.buildActivity(TimesheetPhonePreferenceActivity.class).setup().get();
        activity.showFragment(new TimesheetReminderPreferenceFragment(), "TimesheetReminderPreferenceFragment");
        // Idling lets the fragment transaction commit, so the reminder rows exist before
        // findViewById.
        shadowOf(Looper.getMainLooper()).idle();

        // One click is expected to switch the preference on, show dynamic title 144 as the status
        // and show 14:00 as the time.
        activity.findViewById(ResourceIds9.reminderEnabledRow).performClick();

        assertTrue(new Preferences(activity).isEnabled());
        assertEquals(DynamicTitles.getTitle(activity, 144),
                ((TextView) activity.findViewById(ResourceIds9.reminderStatus)).getText().toString());
        assertEquals("14:00", ((TextView) activity.findViewById(ResourceIds9.reminderTime)).getText().toString());
    }

    @Test
    public void theAlarmPostsTheReminderOnlyWhenAnEditablePeriodIsOverdue() {
        // Earlier started services are cleared, so getNextStartedService returns the one this
        // receiver starts.
        shadowOf(context).clearStartedServices();
        // The receiver gets an empty intent; the test only expects it to start the reminder
        // service.
        new TimesheetReminderReceiver().onReceive(context, new Intent());
        assertEquals(TimesheetReminderService.class.getName(),
                shadowOf(context).getNextStartedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        new Period(context, 1, "N", day(-13), day(-7)).save();
        // startCommand(0, 1) passes flags 0 and start id 1; a fresh service is built for each run
        // so the second run sees the period added in between.
        Robolectric.buildService(TimesheetReminderService.class).create().startCommand(0, 1);
        // With only the period saved with "N", no notification is expected.
        assertEquals(0, shadowOf(notifications).size());

        new Period(context, 2, "P", day(-6), day(-1)).save();
        Robolectric.buildService(TimesheetReminderService.class).create().startCommand(0, 2);
        // Adding a "P" period that ended yesterday makes exactly one notification, titled with
        // dynamic title 209.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(DynamicTitles.getTitle(context, 209),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void widgetsShowTheOverdueCountAndThePeriodRowsThatOpenTheirPeriod() throws Exception {
        new Period(context, 1, "P", day(-13), day(-7)).save();
        new Period(context, 2, "N", day(-6), day(-1)).save();
        // Two past weeks and one week starting today; the summary widget is expected to count one
        // of them as overdue.
        new Period(context, 3, "P", day(0), day(6)).save();
        // The widgets share a 3-second period cache; an earlier test's list must not be reused.
        forgetCachedPeriods();

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget gives the provider a new widget id with this layout and runs its update,
        // and getViewFor returns the applied view.
        int summary = widgets.createWidget(TimesheetAppWidgetProvider.class, LayoutIds.timesheetAppWidget);
        TextView count = widgets.getViewFor(summary).findViewById(ResourceIds9.appWidgetOverdueCount);
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());

        TimesheetPeriodsRemoteViewsFactory rows = new TimesheetPeriodsRemoteViewsFactory(context);
        // A factory built directly, as the list's service would build it, is expected to list all
        // three periods.
        assertEquals(3, rows.getCount());
        RemoteViews rowViews = rows.getViewAt(0);
        // As the launcher's list does, mark the row as a collection item so its click intent is kept.
        RemoteViews.class.getMethod("addFlags", int.class).invoke(rowViews,
                RemoteViews.class.getField("FLAG_WIDGET_IS_COLLECTION_CHILD").getInt(null));
        // apply inflates the row's RemoteViews into a real view under a throwaway parent.
        View row = rowViews.apply(context, new FrameLayout(context));
        assertEquals("3", ((TextView) row.findViewById(R.id.list_two_lines_value)).getText().toString());

        // A tap on the row reaches the launch screen, which hands the period on to the main screen.
        Object response = row.getTag(Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null));
        // The fill-in intent sits in a private field of the tag object, so it is read by
        // reflection.
        Field fillIn = response.getClass().getDeclaredField("mFillIntent");
        fillIn.setAccessible(true);
        Intent click = (Intent) fillIn.get(response);
        // The account's URL points at port 1 of localhost, where this test runs no server.
        UserAccountAuthenticator accounts = new UserAccountAuthenticator(context, new AccountSelector(context.getPackageName()));
        accounts.addUserAccount(accounts.getAppName(), "https://127.0.0.1:1/timesheet", "anna", "EN", "secret1", "userTypeStandard");
        // The account's background task is drained before the current account is set, as
        // TestUser.signIn does.
        BackgroundTasks.finish();
        AppPreferences preferences = new AppPreferences(context);
        preferences.setCurrentAccount(accounts.getAppName());
        preferences.setStepStatus(0, 0);
        preferences.setStepStatus(1, 0);
        // The row's fill-in extras are merged into the launch intent, as the launcher would merge
        // them.
        Intent launch = new Intent(context, TimesheetLogoActivity.class).putExtras(click);
        // get() only constructs the activity, with no lifecycle, and createNextIntent is called
        // directly, so the splash timer never runs.
        Intent main = Robolectric.buildActivity(TimesheetLogoActivity.class, launch).get().createNextIntent();
        assertEquals(OneFragmentTimesheetActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra(TimesheetBaseActivity.launchPeriodFragmentExtra, false));
        // The first row showed "3" and carries period id 3, so the tap must open period 3 on the
        // main screen.
        assertEquals(3, main.getIntExtra(TimesheetBaseActivity.periodIdExtra, 0));

        TimesheetPeriodsAppWidgetConfigurationActivity.setShowOnlyNotSubmitted(context, true);
        // With the only-not-submitted option set, the count drops from 3 to 1.
        assertEquals(1, new TimesheetPeriodsRemoteViewsFactory(context).getCount());
    }

    @Test
    public void thePeriodsWidgetListShowsPeriodsStoredAfterItWasCreated() throws Exception {
        // Placed before the first download stored any period.
        forgetCachedPeriods();
        TimesheetPeriodsRemoteViewsFactory rows = new TimesheetPeriodsRemoteViewsFactory(context);
        // The factory is created while no period is stored.
        assertEquals(0, rows.getCount());

        new Period(context, 1, "P", day(-13), day(-7)).save();
        new Period(context, 2, "N", day(-6), day(-1)).save();
        // The download's widget update comes after the cache's 3 seconds.
        forgetCachedPeriods();
        // onDataSetChanged is expected to read the periods again, so the count rises from 0 to 2.
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());
    }

    /** Empties the period cache that the widgets share for 3 seconds. */
    private static void forgetCachedPeriods() throws Exception {
        Field cache = TimesheetUtils.class.getDeclaredField("cachedPeriods");
        cache.setAccessible(true);
        // The field is static, so Field.set ignores the null instance and writes null into the
        // shared cache.
        cache.set(null, null);
    }

    /**
     * day(offset) is today's midnight moved by offset days, e.g. day(-7) is midnight a week ago;
     * Calendar.add carries across month and year ends.
     */
    private static Date day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }
}
