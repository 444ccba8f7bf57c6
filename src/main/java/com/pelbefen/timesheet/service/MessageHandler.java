package com.pelbefen.timesheet.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelbefen.timesheet.asynctask.SyncAsyncTask;
import com.pelbefen.timesheet.screens.MainApplication;

import unnamed.SettingsUtils;

/**
 * Service-side handler for the what 1 message sent by MainApplication.sendToService.
 */
class MessageHandler extends Handler {

    /**
     * Create the message handler and pass in the service
     *
     * @param service
     */
    MessageHandler(MainService service) {
        // With no Looper given, it uses the looper of the thread that creates it.
        super();
        this.service = service;
    }

    /**
     * Variables
     */
    public MainService service;

    /**
     * startSync
     *
     * @param context
     */
    private static void startSync(Context context) {
        // State 0 means no sync is running; it is set to 1 before the task starts, so another
        // request cannot start a second sync.
        if (SettingsUtils.getCommunicationState(context) == 0) {
            // No sync actually running so we will now run one
            SettingsUtils.setCommunicationState(context, 1);
            if (MainApplication.syncTask != null) {
                // A task still held in syncTask is cancelled before being replaced.
                MainApplication.syncTask.cancel(true);
            }
            MainApplication.syncTask = new SyncAsyncTask(context, null);
            MainApplication.syncTask.execute();
        }
    }

    /**
     * Handle Message
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled, with obj taken as a Context; other codes go to the default
        // Handler.
        if (msg.what == 1) {
            // Start sync
            startSync((Context) msg.obj);
        } else {
            super.handleMessage(msg);
        }
    }

}
