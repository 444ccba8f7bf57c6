/*
 * Binds a reminder settings screen to stored reminder preferences and schedules the reminder
 * alarm. The constructor creates the preference and period data managers and, when a delegate is
 * given, wires the views. initViews loads the stored state, setListeners writes user changes back,
 * and updateStrings fills the labels. The sound, tone and time rows act only while the reminder is
 * on. The tone picker is launched through the delegate, and its result comes back through
 * onActivityReturn, which the host must forward. setTimesheetReminderTime schedules or cancels a
 * one-shot wake-up broadcast to TimesheetReminderReceiver, set for the stored time on the day
 * after the first period ends.
 */
package com.pelbefen.timesheet.preference;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbefen.screen.dialog.TimePickerDialog;
import com.pelbefen.timesheet.R;
import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.interfaces.IReminderFragment;
import com.pelbefen.util.UIFunctionality;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Class used to manage the values for timesheet reminder.
 */
public class TimesheetReminderPreferenceManager {

    /**
     * Color resource id, not a color value; it is resolved through UIFunctionality.getColor each
     * time elements are disabled.
     */
    private static final int sDISABLED_TEXT_COLOR = R.color.grey110;

    private TimesheetPreferenceManager mTimesheetPreferences;
    private TimesheetDataManager mDataManager;
    /**
     * Serves as the context for preferences, alarms, colors and dynamic strings, and as the source
     * of every view looked up in initViews.
     */
    private Activity mActivity;
    /**
     * When null, the constructor skips view setup, so every view field stays null and only the
     * view-free methods such as setTimesheetReminderTime, getReminderTone and
     * getRingtonePickerIntent are usable.
     */
    private IReminderFragment mDelegate;

    //region VIEWS
    public SwitchCompat soundSwitch;
    public RelativeLayout reminderTimeRow;
    public LinearLayout reminderSoundToneRow;
    public RelativeLayout reminderSoundSwitchRow;
    public RelativeLayout reminderSwitchRow;
    public SwitchCompat reminderSwitch;
    public TextView title;
    public TextView reminderSoundOnTitle;
    public TextView reminderTimeTitle;
    public TextView reminderTimeValue;
    public TextView reminderSoundToneTitle;
    public TextView reminderSoundToneValue;
    public TextView reminderHint;
    /**
     * Text colors captured on the first setElementsAvailability call, so turning the reminder back
     * on restores the layout's own colors instead of leaving the disabled grey.
     */
    private int mReminderTimeValueInitialTextColor;
    private int mReminderTimeTitleInitialTextColor;
    private int mReminderSoundOnTitleInitialTextColor;
    private int mReminderSoundToneTitleInitialTextColor;
    private int mReminderSoundToneValueInitialTextColor;
    /**
     * Set once and never cleared, so the capture happens only on the first availability pass,
     * while the views still show their layout colors.
     */
    private boolean mAreInitialColorValuesSet;
    //endregion VIEWS

    /**
     * Constructor
     * @param activity calling {@link android.app.Activity}
     * @param delegate the delegate is {@link com.pelbefen.timesheet.interfaces.IReminderFragment} instance
     */
    public TimesheetReminderPreferenceManager(Activity activity, IReminderFragment delegate) {
        mActivity = activity;
        mDelegate = delegate;
        // Both managers are created before setupElements, because initViews and the listeners read
        // and write preferences through mTimesheetPreferences.
        mTimesheetPreferences = new TimesheetPreferenceManager(mActivity);
        mDataManager = new TimesheetDataManager(mActivity);
        if (mDelegate != null) {
            setupElements(mActivity);
        }
    }

    /**
     * Every call builds an equal PendingIntent (request code 0, same receiver), so with
     * FLAG_UPDATE_CURRENT scheduling replaces any earlier reminder alarm and cancel removes that
     * same one.
     */
    public void setTimesheetReminderTime() {
        String timesheetReminderAt = mTimesheetPreferences.getTimesheetReminderTime();

        Intent reminderIntent = new Intent(mActivity, TimesheetReminderReceiver.class);
        PendingIntent reminderPendingIntent = PendingIntent.getBroadcast(mActivity, 0, reminderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager reminderAlarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        if (mTimesheetPreferences.getTimesheetReminderOn()) {
            // A null result means there are no periods; then nothing is scheduled and any
            // previously set alarm is left in place rather than cancelled.
            Calendar nextWorkdayCal = getNextDayForNotifying();
            if (nextWorkdayCal != null) {
                // Hour, minute, second and millisecond are all overwritten, so only the date part
                // of the period's dateTo matters; the time comes from the stored string parsed by
                // getHour and getMinute.
                nextWorkdayCal.set(Calendar.HOUR_OF_DAY, TimesheetPreferenceManager.getHour(timesheetReminderAt));
                nextWorkdayCal.set(Calendar.MINUTE, TimesheetPreferenceManager.getMinute(timesheetReminderAt));
                nextWorkdayCal.set(Calendar.SECOND, 0);
                nextWorkdayCal.set(Calendar.MILLISECOND, 0);

                //here is when I set the alarm to fire
                reminderAlarmManager.set(AlarmManager.RTC_WAKEUP, nextWorkdayCal.getTimeInMillis(), reminderPendingIntent);
            }
        } else {
            // Cancelling matches the alarm by the equivalent PendingIntent built above.
            reminderAlarmManager.cancel(reminderPendingIntent);
        }
    }
    /**
     * Provide notification tone value for Timesheet reminder
     * @param context context used to resolve the tone title
     * @param strUri reminder tone Uri string
     * @return reminder tone title, or the default text when no tone is set
     */
    public String getReminderTone(final Context context, final String strUri) {
        // strUri must be non-null, since length() is called on it; an empty string means no tone
        // was chosen, and the dynamic title 218 is shown instead of a ringtone name.
        Uri uri;
        String strReminderTone = "";
        if (strUri.length() > 0) {
            uri = Uri.parse(strUri);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            strReminderTone = ringtone.getTitle(context);
        }
        else {
            strReminderTone = TimesheetDynamicPreference.getTitle(context, 218);
        }

        return strReminderTone;
    }

    /**
     * Must run before setListeners and updateStrings, which dereference every field assigned here.
     */
    protected void initViews(final Activity activity) {

        title = (TextView)activity.findViewById(R.id.title);

        reminderSoundOnTitle = (TextView)activity.findViewById(R.id.reminderSoundOnTitle);

        //region reminder switch at action bar
        reminderSwitch = (SwitchCompat)activity.findViewById(R.id.reminderSwitch);
        // The switches are set from preferences before setListeners attaches change listeners, so
        // this initial setChecked does not write back to preferences or refresh the UI.
        reminderSwitch.setChecked(mTimesheetPreferences.getTimesheetReminderOn());
        //endregion reminder switch at action bar

        //region sound
        soundSwitch = (SwitchCompat)activity.findViewById(R.id.soundSwitch);
        soundSwitch.setChecked(mTimesheetPreferences.getTimesheetReminderSound());
        //endregion sound

        reminderSwitchRow = (RelativeLayout)activity.findViewById(R.id.reminderSwitchRow);
        reminderSoundSwitchRow = (RelativeLayout)activity.findViewById(R.id.reminderSoundSwitchRow);
        reminderSoundToneRow = (LinearLayout)activity.findViewById(R.id.reminderSoundToneRow);
        reminderSoundToneTitle = (TextView)activity.findViewById(R.id.reminderSoundToneTitle);
        reminderSoundToneValue = (TextView)activity.findViewById(R.id.reminderSoundToneValue);
        reminderHint = (TextView)activity.findViewById(R.id.reminderHint);
        reminderTimeRow = (RelativeLayout)activity.findViewById(R.id.reminderTimeRow);
        reminderTimeTitle = (TextView)activity.findViewById(R.id.reminderTimeTitle);
        reminderTimeValue = (TextView)activity.findViewById(R.id.reminderTimeValue);
        // This first call is the one that captures the initial text colors.
        setElementsAvailability();
    }

    /**
     * Enables/disables reminder elements according to the stored reminder state: 'ON'/'OFF'.
     * When the reminder is 'OFF', the sound switch is disabled and the time and sound
     * {@link TextView}s are shown in the disabled color.
     */
    protected void setElementsAvailability() {

        // The current colors are read as a fallback; they are kept only on the first call, where
        // they equal the values being captured.
        int valueColor = reminderTimeValue.getCurrentTextColor();
        int titleColor = reminderTimeTitle.getCurrentTextColor();
        int reminderSoundOnTitleColor = reminderSoundOnTitle.getCurrentTextColor();
        int reminderSoundToneTitleColor = reminderSoundToneTitle.getCurrentTextColor();
        int reminderSoundToneValueColor = reminderSoundToneValue.getCurrentTextColor();

        if (mAreInitialColorValuesSet) {
            valueColor = mReminderTimeValueInitialTextColor;
            titleColor = mReminderTimeTitleInitialTextColor;
            reminderSoundOnTitleColor = mReminderSoundOnTitleInitialTextColor;
            reminderSoundToneTitleColor = mReminderSoundToneTitleInitialTextColor;
            reminderSoundToneValueColor = mReminderSoundToneValueInitialTextColor;
        } else {
            mAreInitialColorValuesSet = true;
            mReminderTimeValueInitialTextColor = reminderTimeValue.getCurrentTextColor();
            mReminderTimeTitleInitialTextColor = reminderTimeTitle.getCurrentTextColor();
            mReminderSoundOnTitleInitialTextColor = reminderSoundOnTitle.getCurrentTextColor();
            mReminderSoundToneTitleInitialTextColor = reminderSoundToneTitle.getCurrentTextColor();
            mReminderSoundToneValueInitialTextColor = reminderSoundToneValue.getCurrentTextColor();
        }

        // When on, the five text views get their captured colors and the sound switch is enabled;
        // when off, all five get the disabled grey and the sound switch is disabled. This also
        // resets any blue set by the time dialog back to the captured color.
        boolean isReminderOn = mTimesheetPreferences.getTimesheetReminderOn();
        if(isReminderOn) {
            soundSwitch.setEnabled(true);
        } else {
            soundSwitch.setEnabled(false);
            valueColor = UIFunctionality.getColor(mActivity, sDISABLED_TEXT_COLOR);
            titleColor = UIFunctionality.getColor(mActivity, sDISABLED_TEXT_COLOR);
            reminderSoundOnTitleColor = UIFunctionality.getColor(mActivity, sDISABLED_TEXT_COLOR);
            reminderSoundToneTitleColor = UIFunctionality.getColor(mActivity, sDISABLED_TEXT_COLOR);
            reminderSoundToneValueColor = UIFunctionality.getColor(mActivity, sDISABLED_TEXT_COLOR);
        }

        reminderTimeValue.setTextColor(valueColor);
        reminderTimeTitle.setTextColor(titleColor);
        reminderSoundOnTitle.setTextColor(reminderSoundOnTitleColor);
        reminderSoundToneTitle.setTextColor(reminderSoundToneTitleColor);
        reminderSoundToneValue.setTextColor(reminderSoundToneValueColor);
    }

    /**
     * Setup reminder views: references, initial values, listeners and strings
     * @param activity calling {@link android.app.Activity}
     */
    public void setupElements(final Activity activity) {
        initViews(activity);
        setListeners();
        updateStrings();
    }

    /**
     * Updates dynamic preference string values for timesheet reminder elements
     */
    public void updateStrings() {
        // Reads the switch rather than preferences; the two agree because the switch listener
        // persists the flag before calling this method.
        boolean isReminderOn = reminderSwitch.isChecked();
        title.setText(isReminderOn ? TimesheetDynamicPreference.getTitle(mActivity, 144) :
                TimesheetDynamicPreference.getTitle(mActivity, 145));

        reminderSoundOnTitle.setText(TimesheetDynamicPreference.getTitle
                (mActivity, 219));

        reminderSoundToneTitle.setText(TimesheetDynamicPreference.getTitle
                (mActivity, 217));
        String reminderTone = mTimesheetPreferences.getTimesheetReminderTone();

        // The stored tone string goes through getReminderTone, so an empty string shows the
        // default text.
        reminderSoundToneValue.setText(getReminderTone(mActivity, reminderTone));
        reminderHint.setText(TimesheetDynamicPreference.getTitle(
                mActivity, 230));
        reminderTimeTitle.setText(TimesheetDynamicPreference.getTitle(
                mActivity, 220)
        );
        // The stored time string is displayed exactly as persisted.
        reminderTimeValue.setText(mTimesheetPreferences.getTimesheetReminderTime());
    }

    /**
     * Set listeners for the reminder elements
     */
    protected void setListeners() {

        //region reminder switch
        reminderSwitchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the switch fires its OnCheckedChangeListener, so a row tap and a direct
                // switch tap take the same path.
                reminderSwitch.setChecked(!reminderSwitch.isChecked());
            }
        });

        reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is persisted first because setElementsAvailability reads it from
                // preferences. This listener does not reschedule the alarm itself.
                mTimesheetPreferences.setTimesheetReminderOn(isChecked);
                setElementsAvailability();
                updateStrings();
            }
        });
        //endregion reminder switch

        //region sound switch
        reminderSoundSwitchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the reminder is off; the switch itself is disabled then
                // by setElementsAvailability.
                boolean isReminderOn = mTimesheetPreferences.getTimesheetReminderOn();
                if(isReminderOn) {
                    soundSwitch.setChecked(!soundSwitch.isChecked());
                }
            }
        });

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the flag is persisted; no other view depends on it here.
                mTimesheetPreferences.setTimesheetReminderSound(isChecked);
            }
        });
        //endregion sound switch

        //region reminder tone
        reminderSoundToneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the reminder is off, the picker is not launched; the picked tone arrives
                // later through onActivityReturn.
                boolean reminderOn = mTimesheetPreferences.getTimesheetReminderOn();
                if (reminderOn) {
                    final Intent ringtoneIntent =
                            getRingtonePickerIntent(
                                    mTimesheetPreferences.getTimesheetReminderTone()
                            );
                    mDelegate.startReminderToneActivity(ringtoneIntent);
                }
            }
        });
        //endregion reminder tone

        //change App Preference OnClick()
        reminderTimeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //region change App Preference OnClick()
                boolean isReminderOn = mTimesheetPreferences.getTimesheetReminderOn();
                if(isReminderOn) {
                    // A fresh preference manager is handed to the dialog, whose OK button writes
                    // the new time through it.
                    TimesheetPreferenceManager preferenceManager =
                            new TimesheetPreferenceManager(mActivity);
                    createAndShowReminderAtDialog(preferenceManager);
                }
                //endregion change App Preference OnClick()
            }
        });
    }

    /**
     * Creates and returns {@link Intent} for Reminder Tone.
     * @param defaultValue currently selected tone Uri string
     * @return reminder tone {@link Intent}
     */
    protected Intent getRingtonePickerIntent(final String defaultValue) {
        // The picker lists notification tones, offers a default entry pointing at the system
        // default notification sound, and hides the silent entry.
        final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_NOTIFICATION
        );
        intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT,
                true
        );
        intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                Settings.System.DEFAULT_NOTIFICATION_URI
        );
        intent.putExtra(
                RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT,
                false);
       // gets defaultValue as Uri
        if (defaultValue != null) {
            if (defaultValue.length() == 0) {
                // The (Uri) cast makes the null argument resolve to the Parcelable putExtra
                // overload rather than an ambiguous one.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri)null);
            } else
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(defaultValue));
        }
        else {
            intent.putExtra(
                    RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    android.provider.Settings.System.DEFAULT_NOTIFICATION_URI
            );
        }
        return intent;
    }

    /**
     * Handles picked notification tone.
     * @param requestCode request code of the returning activity
     * @param resultCode result code of the returning activity
     * @param data returned data holding the picked tone
     * @param activityRequestCodeValue request code used for the tone picker
     */
    public void onActivityReturn(
            final int requestCode,
            final int resultCode,
            final Intent data,
            final int activityRequestCodeValue
    ) {
        // Results with any other request code, a non-OK result, or no data are ignored, so the
        // host can forward every activity result here.
        if (requestCode == activityRequestCodeValue
                && resultCode == Activity.RESULT_OK
                && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // With no picked Uri, the stored tone and the label stay unchanged.
            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(mActivity, uri);
                // The Uri is stored as a string, which getReminderTone and getRingtonePickerIntent
                // later parse back.
                mTimesheetPreferences.setTimesheetReminderTone(uri.toString());
                reminderSoundToneValue.setText(
                        ringtone.getTitle(mActivity)
                );
            }
        }
    }

    //region TimesheetReminderTimeDialog
    protected TimePickerDialog createAndShowReminderAtDialog(final TimesheetPreferenceManager preferenceManager) {
        // The dialog starts at the hour and minute parsed from the currently stored time string.
        final TimePickerDialog dialog = new TimePickerDialog(mActivity,
                TimesheetPreferenceManager.getHour(preferenceManager.getTimesheetReminderTime()),
                TimesheetPreferenceManager.getMinute(preferenceManager.getTimesheetReminderTime()),
                1);

        dialog.create();
        dialog.show();

        // Alias for the outer instance, used inside the anonymous listener to update its view
        // field.
        final TimesheetReminderPreferenceManager reminderManager = this;
        dialog.getPossitiveButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int hour = dialog.getHour();
                int minute = dialog.getMinute();

                // The picked hour and minute are formatted by the dialog into the string that is
                // both persisted and displayed. For example, picking 9 and 5 stores whatever
                // getPickerTime returns for those values.
                String reminderTime = dialog.getPickerTime(hour, minute);
                preferenceManager.setTimesheetReminderTime(reminderTime);
                reminderManager.reminderTimeValue.setText(reminderTime);
                reminderManager.reminderTimeValue
                        .setTextColor(UIFunctionality.getColor(v.getContext(), R.color.blue));
                dialog.cancel();
            }
        });

        dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // The dialog is returned already shown, with both button listeners attached.
        return dialog;
    }
    //endregion TimesheetReminderTimeDialog

    /**
     * Returns the day after the end of the first period.
     * @return next day for notifying, or null when there are no periods
     */
    private Calendar getNextDayForNotifying(){
        // Uses element 0 of the list in the order getPeriodList returns it, not a search for the
        // nearest period. An empty list yields null.
        Calendar nextPeriodDay = null;
        List<Period> periodList = mDataManager.getPeriodList();
        if (periodList.size() > 0){
            nextPeriodDay = Calendar.getInstance();
            Date dateTo = periodList.get(0).dateTo;
            nextPeriodDay.setTime(dateTo);
            // Calendar.add rolls over month and year, so a dateTo on the last day of a month gives
            // the first day of the next month.
            nextPeriodDay.add(Calendar.DAY_OF_MONTH,  1);
        }
        return nextPeriodDay;
    }
}
