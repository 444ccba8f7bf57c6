package com.pelbefen.timesheet.interfaces;

import android.content.Intent;

/**
 * Callback that starts the reminder tone activity from the given intent.
 */
public interface IReminderFragment {
    /**
     * Launch the reminder tone activity
     * @param pIntent the intent used to start the activity
     */
    void startReminderToneActivity(Intent pIntent );


}
