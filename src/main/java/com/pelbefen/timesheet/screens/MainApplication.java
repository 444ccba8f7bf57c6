/*
 * Keeps one app-wide link to MainService and a sync timer, all held in static fields. On creation
 * the app binds to MainService, which stores that service's Messenger and sets connected once the
 * binding completes, and starts a SynchronizeTimer. sendToService then posts message code 1
 * through that Messenger, and MessageHandler treats that code as a request to start a sync.
 * initServices always drops any earlier binding before making a new one. onTerminate unbinds,
 * cancels the timer and then calls AppShutdown.
 */
package com.pelbefen.timesheet.screens;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.pelbefen.timesheet.asynctask.SyncAsyncTask;
import com.pelbefen.timesheet.service.MainService;
import com.pelbefen.timesheet.service.SynchronizeTimer;

import unnamed.AppShutdown;
import unnamed.Logger;

public class MainApplication extends Application {

    /**
     * Variables
     */
    public static boolean active;
    public static boolean connected;
    public static Messenger messenger;
    public static ServiceConnection serviceConnection;
    public static SynchronizeTimer timer;
    public static SyncAsyncTask syncTask;

    private static Context appContext;

    /**
     * Bind service
     *
     * @return
     */
    private static boolean bindMainService() {
        Intent intent = new Intent(appContext, MainService.class);

        return appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private static void createServiceConnection() {
        // Drops the previous binding's Messenger; connected was already reset by
        // unbindMainService.
        messenger = null;

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder from MainService.onBind, so each message sent reaches its
                // MessageHandler.
                messenger = new Messenger(service);
                connected = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                messenger = null;
                connected = false;
            }
        };
    }

    /**
     * Initialise services
     */
    public static void initServices() {
        // Unbinding first keeps repeated calls from leaving two bindings, and the connection must
        // exist before bindMainService passes it to bindService.
        unbindMainService();
        createServiceConnection();
        bindMainService();
        startTimer();
    }

    private static void startTimer() {
        // The null check starts the timer once, however often initServices runs.
        if (timer == null) {
            timer = new SynchronizeTimer(appContext);
            timer.start();
        }
    }

    /**
     * Send Message
     */
    public static void sendToService() {
        // Until onServiceConnected has run, the request is dropped rather than queued.
        if (!connected) return;

        // Send a message to the service
        Message msg = Message.obtain(null, 1, 0, 0);
        // MessageHandler casts obj back to a Context to start the sync.
        msg.obj = appContext;

        try {
            messenger.send(msg);
        } catch (Exception e) {
            Logger.logError(appContext.getClass().getName(), e.toString());
        }
    }

    /**
     * Unbind service
     */
    private static void unbindMainService() {
        // Unbinds whenever a connection was bound, whether or not onServiceConnected has run.
        if (serviceConnection != null) {
            appContext.unbindService(serviceConnection);
            serviceConnection = null;
            connected = false;
        }
    }

    /**
     * Application created
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before initServices, because every helper here uses appContext.
        appContext = getApplicationContext();
        // A setup failure is swallowed, so the app still starts without the service or timer.
        try {
            initServices();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Application terminated
     */
    @Override
    public void onTerminate() {
        unbindMainService();
        // Stop timer
        if (timer != null) {
            timer.cancel();
        }
        super.onTerminate();
        AppShutdown.shutdown();
    }

}
