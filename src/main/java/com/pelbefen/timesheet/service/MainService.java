/*
 * Bound service whose binder carries a Messenger over MessageHandler, so the app's binding sends
 * it messages that MessageHandler turns into sync runs.
 */
package com.pelbefen.timesheet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

public class MainService extends Service {

    /**
     * Create the message handler
     */
    public Messenger messenger = new Messenger(new MessageHandler(this));

    /**
     * onBind
     *
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

}
