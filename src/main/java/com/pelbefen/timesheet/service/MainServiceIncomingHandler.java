/*
 * Handles messages sent to the main service. Message code 1 carries a Context in obj and starts a
 * period synchronization, and every other code goes to the base Handler. Synchronization starts
 * only while the shared communication lock preference reads 0.
 */
package com.pelbefen.timesheet.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelbefen.timesheet.asynctask.SyncAsyncTask;
import com.pelbefen.timesheet.preference.TimesheetDynamicPreference;
import com.pelbefen.timesheet.screens.MainApplication;

class MainServiceIncomingHandler extends Handler {

    public MainService service;

    MainServiceIncomingHandler(MainService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // obj must be a Context, or the cast throws.
                synchronizePeriods((Context) msg.obj);
                break;
            default:
                super.handleMessage(msg);
        }

    }

    private static void synchronizePeriods(Context context) {

        if (TimesheetDynamicPreference.getLockCommunicationWithServer(context) == 0) { //synchronize periods only if no process is still running
            // The lock is taken before the task starts, so a second message arriving meanwhile
            // sees 1 and skips.
            TimesheetDynamicPreference.setLockCommunicationWithServer(context, 1);

            if (MainApplication.SYNC_ASYNCTASK != null) {
                MainApplication.SYNC_ASYNCTASK.cancel(true);
            }
            // The new task replaces the shared reference in MainApplication, which is how a later
            // run finds it to cancel.
            MainApplication.SYNC_ASYNCTASK = new SyncAsyncTask(context, null);
            MainApplication.SYNC_ASYNCTASK.execute();
        }
    }
}
