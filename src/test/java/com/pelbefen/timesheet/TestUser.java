package com.pelbefen.timesheet;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import timesheetserver.TimesheetServer;
import unnamed.AppPreferences;
import unnamed.PreferenceStore;
import unnamed.SoapService;
import unnamed.UserAccountAuthenticator;

/** Signs the stand-in server's user anna in as the login screen leaves her. */
public final class TestUser {

    private TestUser() {
    }

    public static void signIn(TimesheetServer server) {
        Context context = RuntimeEnvironment.getApplication();
        UserAccountAuthenticator accounts = new UserAccountAuthenticator(context, SoapService.getAccountSelector(context));
        accounts.addUserAccount(accounts.getAppName(), server.url(), "anna", "EN", "secret1", "userTypeStandard");
        // The account's update task first reads the current account: let it end before that is set.
        BackgroundTasks.finish();
        AppPreferences preferences = new AppPreferences(context);
        preferences.setStepStatus(0, 0);
        preferences.setStepStatus(1, 0);
        preferences.setCurrentAccount(accounts.getAppName());
        PreferenceStore.setPublicKeyServerCertificate(context, server.publicKeyHex());
    }
}
