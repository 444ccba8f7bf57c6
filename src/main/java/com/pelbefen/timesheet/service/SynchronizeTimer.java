/*
 * Runs a periodic check every 3000 ms, starting 300 ms after start() is called. Each tick asks the
 * service to synchronize only if the network is available, no MainApplication.syncTask exists or
 * the last one has finished, and the repository reports a current period. Call start() once per
 * instance, since scheduling the same TimerTask a second time makes Timer throw
 * IllegalStateException.
 */
package com.pelbefen.timesheet.service;

import android.content.Context;

import com.pelbefen.timesheet.screens.MainApplication;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.DateFormats;
import unnamed.Logger;
import unnamed.PeriodRepository;

public class SynchronizeTimer extends Timer {
    private static final int sINTERVAL_IN_MS = 3000;

    private TimerTask mSyncTask;
    private PeriodRepository mDataManager;
    private Context mContext;

    public SynchronizeTimer(Context context) {
        mContext = context;
        mDataManager = new PeriodRepository(context);
        // The task is built in the constructor so that start() only has to schedule it.
        createTaskForSynchronizing();
    }

    public void start() {
        schedule(mSyncTask, 300, sINTERVAL_IN_MS);
    }

    private void createTaskForSynchronizing() {
        mSyncTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    //check for available data connection
                    if (DateFormats.isNetworkAvailable(mContext) &&
                            (MainApplication.syncTask == null || MainApplication.syncTask.finished)) {
                        if (mDataManager.getCurrentPeriod() != null) {
                            MainApplication.sendToService();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    Logger.logError(getClass().getName(), e.getMessage());
                    try {
                        System.gc();
                    } catch (Exception e2) {
                        Logger.logError(getClass().getName(), e2.getMessage());
                    }
                }
            }
        };
    }
}
