package com.pelbefen.timesheet.service;

import android.content.Context;

import com.pelbefen.timesheet.database.TimesheetDataManager;
import com.pelbefen.timesheet.screens.MainApplication;
import com.pelbefen.util.CommonLog;
import com.pelbefen.webservice.WebserviceTransport;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls every 3000 ms. A period sync is started only when the network is up, no sync task is
 * running, and the sync queue holds an item.
 */
public class SynchronizeTimer extends Timer {
    private static final int sINTERVAL_IN_MS = 3000;

    private TimerTask mSyncTask;
    private TimesheetDataManager mDataManager;
    private Context mContext;

    public SynchronizeTimer(Context context) {
        mContext = context;
        mDataManager = new TimesheetDataManager(context);
        createTaskForSynchronizing();
    }

    public void start() {
        // The first run is after 300 ms. The same TimerTask cannot be scheduled twice, so a second
        // start throws IllegalStateException.
        schedule(mSyncTask, 300, sINTERVAL_IN_MS);
    }

    private void createTaskForSynchronizing() {
        mSyncTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    //check for available data connection
                    if (WebserviceTransport.isNetworkConnected(mContext) &&
                            (MainApplication.SYNC_ASYNCTASK == null || MainApplication.SYNC_ASYNCTASK.finished)) {
                        if (mDataManager.getNextSyncQueueItem() != null) {
                            MainApplication.syncPeriod();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    CommonLog.error(getClass().getName(), e.getMessage());
                    try {
                        System.gc();
                    } catch (Exception e2) {
                        CommonLog.error(getClass().getName(), e2.getMessage());
                    }
                }
            }
        };
    }
}
