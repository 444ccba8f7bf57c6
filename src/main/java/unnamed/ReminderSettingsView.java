/*
 * Drives a reminder settings screen. It binds switches, rows and labels from the activity layout,
 * stores each change in Preferences, and schedules or cancels one alarm that sends a broadcast to
 * TimesheetReminderReceiver. The constructor runs init only when an IntentHandler is given, so the
 * view fields stay null otherwise. init binds views before listeners, so restoring the saved
 * switch states does not fire the change handlers, and it does both before refreshLabels fills the
 * texts. The enabled preference gates the vibrate, ringtone and time rows and decides whether
 * updateColors greys out the labels.
 */
package unnamed;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.AlarmManagerCompat;

import com.pelbefen.timesheet.entity.Period;
import com.pelbefen.timesheet.preference.TimesheetReminderReceiver;

import java.util.Calendar;
import java.util.List;

public class ReminderSettingsView {
    private static final int disabledColorRes = ColorRes.disabledText;
    private final Activity activity;
    public RelativeLayout enabledRow;
    public SwitchCompat enabledSwitch;
    public TextView footerLabel;
    public TextView labelText;
    /**
     * Holds the enabled, vibrate, ringtone and time settings that the handlers read and write.
     */
    private final Preferences reminderPrefs;
    public TextView ringtoneValue;
    /**
     * The five saved colours are the layout colours captured on the first updateColors call;
     * colorsSaved marks that they have been set.
     */
    private int savedTitleColor;
    private int savedDescriptionColor;
    private int savedRingtoneColor;
    private int savedLabelColor;
    private int savedTimeColor;
    public TextView statusText;
    public TextView timeValue;
    public RelativeLayout timeRow;
    /**
     * Receives the ringtone picker intent built by createRingtoneIntent.
     */
    private final IntentHandler callback;
    public SwitchCompat vibrateSwitch;
    public RelativeLayout vibrateRow;
    public LinearLayout ringtoneRow;
    public TextView descriptionLabel;
    public TextView titleLabel;
    private final PeriodRepository periodStore;
    private boolean colorsSaved;

    /**
     * Preferences and PeriodRepository are created even without an IntentHandler, so
     * scheduleReminder, which uses no views, still works when nothing is bound.
     */
    public ReminderSettingsView(Activity activity, IntentHandler intentHandler) {
        this.activity = activity;
        this.callback = intentHandler;
        this.reminderPrefs = new Preferences(activity);
        this.periodStore = new PeriodRepository(activity);
        if (intentHandler != null) {
            init(activity);
        }
    }

    /**
     * Returns the day after the first stored period's dateTo, or null when there are no periods.
     */
    private Calendar getNextPeriodCalendar() {
        List periods = this.periodStore.getPeriods();
        if (periods.size() <= 0) {
            return null;
        }
        Calendar instance = Calendar.getInstance();
        instance.setTime(((Period) periods.get(0)).dateTo);
        // Calendar.add rolls over months and years, so the last day of a month gives the first day
        // of the next.
        instance.add(Calendar.DATE, 1);
        return instance;
    }

    private void toggleEnabled(View view) {
        SwitchCompat switchCompat = this.enabledSwitch;
        // Flipping the switch fires onEnabledChanged, which persists the value and restyles the
        // screen.
        switchCompat.setChecked(!switchCompat.isChecked());
    }

    private void onEnabledChanged(CompoundButton compoundButton, boolean enabled) {
        // Saves first, so updateColors reads the new state.
        this.reminderPrefs.setEnabled(enabled);
        updateColors();
        refreshLabels();
    }

    private void toggleVibrate(View view) {
        // The vibrate, ringtone and time rows ignore clicks while reminders are disabled.
        if (this.reminderPrefs.isEnabled()) {
            SwitchCompat switchCompat = this.vibrateSwitch;
            switchCompat.setChecked(!switchCompat.isChecked());
        }
    }

    private void onVibrateChanged(CompoundButton compoundButton, boolean vibrate) {
        // Vibrate is saved directly, since no colours or labels depend on it.
        this.reminderPrefs.setVibrate(vibrate);
    }

    private void onRingtoneClick(View view) {
        if (this.reminderPrefs.isEnabled()) {
            // Opens the system ringtone picker through the callback, preselecting the stored
            // ringtone.
            this.callback.handleIntent(createRingtoneIntent(this.reminderPrefs.getRingtone()));
        }
    }

    private void onTimeClick(View view) {
        if (this.reminderPrefs.isEnabled()) {
            // Passes a new Preferences that the picker reads the current time from and writes the
            // chosen time to.
            createTimePicker(new Preferences(this.activity));
        }
    }

    protected TimePickerPopup createTimePicker(Preferences preferences) {
        // Seeds the picker with the hour and minute parsed from the stored time string.
        TimePickerPopup picker = new TimePickerPopup(this.activity, Preferences.parseHour(preferences.getTime()), Preferences.parseMinute(preferences.getTime()), 1);
        picker.build();
        picker.show();
        // OK formats the chosen hour and minute, stores the result, shows it in the enabled
        // colour, then closes the picker. Cancel only closes it, without saving.
        picker.getOkButton().setOnClickListener(view -> {
            String time = picker.formatTime(picker.getHour(), picker.getMinute());
            preferences.setTime(time);
            this.timeValue.setText(time);
            this.timeValue.setTextColor(UiUtils.getColor(view.getContext(), ColorRes.enabledText));
            picker.dismiss();
        });
        picker.getCancelButton().setOnClickListener(view -> picker.dismiss());
        return picker;
    }

    public String getRingtoneTitle(Context context, String ringtone) {
        // An empty stored value shows the title with key 227 instead of looking up a ringtone.
        if (ringtone.length() > 0) {
            return RingtoneManager.getRingtone(context, Uri.parse(ringtone)).getTitle(context);
        }
        return DynamicTitles.getTitle(context, 227);
    }

    protected Intent createRingtoneIntent(String ringtone) {
        Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
        // The default entry maps to the system default notification sound, and silent is hidden.
        intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra("android.intent.extra.ringtone.SHOW_DEFAULT", true);
        Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
        intent.putExtra("android.intent.extra.ringtone.DEFAULT_URI", uri);
        intent.putExtra("android.intent.extra.ringtone.SHOW_SILENT", false);
        // Preselects the stored ringtone. Null selects the default notification URI, an empty
        // string passes no existing URI, and any other value is parsed as a URI.
        if (ringtone != null) {
            if (ringtone.length() == 0) {
                intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", (Parcelable) null);
            } else {
                intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", Uri.parse(ringtone));
            }
        } else {
            intent.putExtra("android.intent.extra.ringtone.EXISTING_URI", uri);
        }
        return intent;
    }

    protected void bindViews(Activity activity) {
        this.statusText = activity.findViewById(ResourceIds9.reminderStatus);
        this.titleLabel = activity.findViewById(ResourceIds9.reminderTitle);
        SwitchCompat switchCompat = activity.findViewById(ResourceIds9.reminderEnabledSwitch);
        this.enabledSwitch = switchCompat;
        // Switch states are restored here, before bindListeners attaches change listeners, so
        // restoring them neither writes preferences back nor restyles the screen.
        switchCompat.setChecked(this.reminderPrefs.isEnabled());
        SwitchCompat switchCompat2 = activity.findViewById(ResourceIds9.reminderVibrateSwitch);
        this.vibrateSwitch = switchCompat2;
        switchCompat2.setChecked(this.reminderPrefs.isVibrateEnabled());
        this.enabledRow = activity.findViewById(ResourceIds9.reminderEnabledRow);
        this.vibrateRow = activity.findViewById(ResourceIds9.reminderVibrateRow);
        this.ringtoneRow = activity.findViewById(ResourceIds9.reminderRingtoneRow);
        this.descriptionLabel = activity.findViewById(ResourceIds9.reminderDescription);
        this.ringtoneValue = activity.findViewById(ResourceIds9.reminderRingtone);
        this.footerLabel = activity.findViewById(ResourceIds9.reminderFooter);
        this.timeRow = activity.findViewById(ResourceIds9.reminderTimeRow);
        this.labelText = activity.findViewById(ResourceIds9.reminderTimeLabel);
        this.timeValue = activity.findViewById(ResourceIds9.reminderTime);
        // The first call captures the layout's original colours, so it must run while the views
        // still show them.
        updateColors();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, int pickerRequestCode) {
        // Acts only on this picker's request code, a successful result and a non-null picked URI.
        // Any other result leaves the stored ringtone unchanged.
        if (requestCode == pickerRequestCode && resultCode == Activity.RESULT_OK && data != null && data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI") != null) {
            Uri uri = data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
            Ringtone ringtone = RingtoneManager.getRingtone(this.activity, uri);
            // Stores the URI as a string, the format that getRingtoneTitle and
            // createRingtoneIntent parse back.
            this.reminderPrefs.setRingtone(uri != null ? uri.toString() : null);
            this.ringtoneValue.setText(ringtone.getTitle(this.activity));
        }
    }

    // Remembers the original text colours on first call so they can be restored when re-enabled
    protected void updateColors() {
        int ringtoneColor;
        int currentTextColor = this.timeValue.getCurrentTextColor();
        int currentTextColor2 = this.labelText.getCurrentTextColor();
        int currentTextColor3 = this.titleLabel.getCurrentTextColor();
        int currentTextColor4 = this.descriptionLabel.getCurrentTextColor();
        int currentTextColor5 = this.ringtoneValue.getCurrentTextColor();
        // Later calls start from the saved colours, because the current ones may already be the
        // disabled colour.
        if (this.colorsSaved) {
            currentTextColor = this.savedTimeColor;
            currentTextColor2 = this.savedLabelColor;
            currentTextColor3 = this.savedTitleColor;
            currentTextColor4 = this.savedDescriptionColor;
            ringtoneColor = this.savedRingtoneColor;
        } else {
            this.colorsSaved = true;
            this.savedTimeColor = this.timeValue.getCurrentTextColor();
            this.savedLabelColor = this.labelText.getCurrentTextColor();
            this.savedTitleColor = this.titleLabel.getCurrentTextColor();
            this.savedDescriptionColor = this.descriptionLabel.getCurrentTextColor();
            this.savedRingtoneColor = this.ringtoneValue.getCurrentTextColor();
            ringtoneColor = currentTextColor5;
        }
        // When disabled, all five labels take the disabled colour and the vibrate switch is
        // disabled. When enabled, the saved colours come back.
        if (this.reminderPrefs.isEnabled()) {
            this.vibrateSwitch.setEnabled(true);
        } else {
            this.vibrateSwitch.setEnabled(false);
            currentTextColor = UiUtils.getColor(this.activity, disabledColorRes);
            currentTextColor2 = UiUtils.getColor(this.activity, disabledColorRes);
            currentTextColor3 = UiUtils.getColor(this.activity, disabledColorRes);
            currentTextColor4 = UiUtils.getColor(this.activity, disabledColorRes);
            ringtoneColor = UiUtils.getColor(this.activity, disabledColorRes);
        }
        this.timeValue.setTextColor(currentTextColor);
        this.labelText.setTextColor(currentTextColor2);
        this.titleLabel.setTextColor(currentTextColor3);
        this.descriptionLabel.setTextColor(currentTextColor4);
        this.ringtoneValue.setTextColor(ringtoneColor);
    }

    protected void bindListeners() {
        // Row clicks toggle the switches, so each whole row acts as its switch's touch target,
        // while the switch change listeners do the saving.
        this.enabledRow.setOnClickListener(this::toggleEnabled);
        this.enabledSwitch.setOnCheckedChangeListener(this::onEnabledChanged);
        this.vibrateRow.setOnClickListener(this::toggleVibrate);
        this.vibrateSwitch.setOnCheckedChangeListener(this::onVibrateChanged);
        this.ringtoneRow.setOnClickListener(this::onRingtoneClick);
        this.timeRow.setOnClickListener(this::onTimeClick);
    }

    public void scheduleReminder() {
        String time = this.reminderPrefs.getTime();
        Intent intent = new Intent(this.activity, TimesheetReminderReceiver.class);
        // Request code 0 with the same receiver intent yields the same PendingIntent each time, so
        // cancel removes the alarm set by an earlier call.
        PendingIntent broadcast = PendingIntent.getBroadcast(this.activity, 0, intent, DateFormats.pendingIntentFlags());
        AlarmManager alarmManager = (AlarmManager) this.activity.getSystemService("alarm");
        if (this.reminderPrefs.isEnabled()) {
            Calendar nextPeriodCalendar = getNextPeriodCalendar();
            // With no stored period, no alarm is set and any existing one is left in place.
            if (nextPeriodCalendar != null) {
                // Hour 17 and minute 30 fire at 17:30:00.000 on the day after dateTo.
                nextPeriodCalendar.set(Calendar.HOUR_OF_DAY, Preferences.parseHour(time));
                nextPeriodCalendar.set(Calendar.MINUTE, Preferences.parseMinute(time));
                nextPeriodCalendar.set(Calendar.SECOND, 0);
                nextPeriodCalendar.set(Calendar.MILLISECOND, 0);
                if (alarmManager != null) {
                    // setAndAllowWhileIdle lets the RTC_WAKEUP alarm fire in Doze at the
                    // wall-clock time computed above.
                    AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, nextPeriodCalendar.getTimeInMillis(), broadcast);
                }
            }
        } else {
            // Disabling cancels the pending reminder broadcast.
            alarmManager.cancel(broadcast);
        }
    }

    public void init(Activity activity) {
        bindViews(activity);
        bindListeners();
        refreshLabels();
    }

    public void refreshLabels() {
        // The status text follows the switch rather than the preference, picking title 144 when
        // checked and 145 otherwise.
        this.statusText.setText(this.enabledSwitch.isChecked() ? DynamicTitles.getTitle(this.activity, 144) : DynamicTitles.getTitle(this.activity, 145));
        // The title, description, footer and time label texts are looked up by fixed keys on each
        // call.
        this.titleLabel.setText(DynamicTitles.getTitle(this.activity, 228));
        this.descriptionLabel.setText(DynamicTitles.getTitle(this.activity, 226));
        String ringtone = this.reminderPrefs.getRingtone();
        this.ringtoneValue.setText(getRingtoneTitle(this.activity, ringtone));
        this.footerLabel.setText(DynamicTitles.getTitle(this.activity, 239));
        this.labelText.setText(DynamicTitles.getTitle(this.activity, 229));
        // Shows the stored time string unchanged.
        this.timeValue.setText(this.reminderPrefs.getTime());
    }
}
