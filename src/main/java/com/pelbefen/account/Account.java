package com.pelbefen.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AccountSelector;
import unnamed.UserAccountAuthenticator;

/**
 * Bound service that hands out the binder of the account authenticator.
 */
public class Account extends Service {

    /*
     * Initialize the account provider.
     */
    protected AccountSelector createProvider() {
        return new AccountSelector(getPackageName());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new UserAccountAuthenticator(this, createProvider()).getIBinder();
    }
}
