/*
 * Base activity that reacts to app broadcast actions: diagnostics checks for tamper, root and
 * untrusted certificates, authentication renewal, login, error messages, data reset, title and
 * setup updates, and screen-capture flag changes. onCreate finds the CoordinatorLayout and
 * registers one receiver both on the context and on LocalBroadcastManager, and onDestroy removes
 * both registrations. Every action string passes through prefixedAction, so the filter and the
 * comparisons in onScreenCaptureAction match only while both use the same prefixing. Subclasses
 * supply the target activity, screen tag, login, data-reset and title callbacks. The swappable
 * content FrameLayout is replaced through setFabLayout.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelbefen.entity.MobileDiagnostics;
import com.pelbefen.view.fab.FloatingActionButton;
import com.pelbefen.view.fab.FloatingActionsMenu;
import com.pelbefen.view.fab.FrameLayoutButtonBehaviour;

public abstract class BaseBroadcastActivity extends FragmentStackActivity implements BottomBarHost, HostCallbacks {

    /**
     * One receiver instance is registered twice, with the context and with LocalBroadcastManager, so
     * broadcasts on both channels end in onScreenCaptureAction.
     */
    private BroadcastReceiver screenCaptureReceiver;

    /**
     * Cleared on every onResume; while true, RENEW_AUTHENTICATION and OPEN_LOGIN broadcasts are
     * ignored.
     */
    protected boolean isRequestPasswordPending;

    /**
     * Null until onCreate looks it up; replaceContent and showMessage both check it for null
     * before use.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * The FrameLayout currently placed in the coordinator; replaceContent removes it before
     * inflating its replacement.
     */
    protected FrameLayout contentLayout;
    protected FloatingActionsMenu fabMenu;
    /**
     * Set by setFabLayout from the newly inflated content and returned by getFab.
     */
    protected FloatingActionButton fab;

    /**
     * Must run before onDestroy, which unregisters the receiver stored in the field here.
     */
    private void registerScreenCaptureReceiver() {
        screenCaptureReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) {
                onScreenCaptureAction( c, i );
            }
        };
        // Setup intent filter and register receiver
        IntentFilter intentFilter = new IntentFilter();
        // Only these two actions are added directly; the rest come from addIntentActions, so an
        // override that skips super loses them.
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.UPDATE_ACCOUNTS") );
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.UPDATE_TITLES") );
        addIntentActions( intentFilter );
        // From API 33 a dynamically registered receiver must declare its export state, and
        // RECEIVER_NOT_EXPORTED limits delivery to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver( screenCaptureReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED );
        } else {
            // On older APIs the permission string restricts senders to those holding that
            // package-scoped permission.
            registerReceiver( screenCaptureReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null );
        }

        // The detection action is only registered on the LocalBroadcastManager channel, not on the
        // context receiver.
        LocalBroadcastManager.getInstance( this ).registerReceiver(
            screenCaptureReceiver, new IntentFilter( prefixedAction(getBaseContext(), "com.pelbefen.FRIDA_DETECTED") ) );
    }

    /**
     * Inflated with a null parent, so the root gets no layout params from XML and they must be set
     * here; the root must be a FrameLayout or the cast fails.
     */
    private FrameLayout inflateContent(int layoutResourceID, CoordinatorLayout.Behavior behavior) {
        FrameLayout contentLayout = (FrameLayout)getLayoutInflater().inflate( layoutResourceID, null );

        CoordinatorLayout.LayoutParams layoutParams =
            new CoordinatorLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );

        contentLayout.setLayoutParams( layoutParams );
        // The behavior is set on the same params object already attached to the view, and
        // requestLayout then applies it.
        layoutParams.setBehavior( behavior );
        contentLayout.requestLayout();

        return contentLayout;
    }

    /**
     * Does nothing while coordinatorLayout is null, leaving contentLayout unchanged; otherwise the
     * old view is removed before the new one is added so only one content view remains.
     */
    private void replaceContent(int layoutResourceID, CoordinatorLayout.Behavior behavior) {
        if (coordinatorLayout != null) {
            coordinatorLayout.removeView( contentLayout );

            contentLayout = inflateContent( layoutResourceID, behavior );
            coordinatorLayout.addView( contentLayout );
        }
    }

    private void onStartClick(View unusedView) {
        openTargetActivity();
    }

    private void onRenewClick(View unusedView) {
        checkAuthentication();
    }

    /**
     * Clears the stored step statuses, then runs the same authentication check as a renew
     * broadcast.
     */
    private void onDiagnosticsDismissed(Context context, View view) {
        (new AppPreferences( context )).resetStepStatuses();
        checkAuthentication();
    }

    @Override
    public void setFabLayout(int layoutID, int buttonID, CoordinatorLayout.Behavior behavior) {
        // The new content replaces the menu-based layout, so fabMenu is dropped and fab is looked
        // up inside the fresh contentLayout.
        replaceContent( layoutID, behavior );

        fabMenu = null;
        fab = contentLayout.findViewById( buttonID );
    }

    @Override
    public void setContentVisible(boolean visible) {
        if (contentLayout != null) {
            contentLayout.setVisibility( visible ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * Dispatches on the action string; compareTo == 0 is plain string equality against each
     * prefixed action.
     */
    @Override
    protected void onScreenCaptureAction(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.compareTo( prefixedAction(context, "com.pelbefen.CHECK_MOBILE_DIAGNOSTICS") ) == 0) {
            // Handle diagnostics check conditions. If any are enabled then display a dismissable dialog to
            // the user indicating that their device is not supported. If tampering is diagnosed, close the app.
            MobileDiagnostics mobileDiagnostics = PreferenceStore.getMobileDiagnostics( context );

            // Built fresh for each diagnostics broadcast, with a new RestrictionRules.
            RestrictionChecker restrictionChecker = new RestrictionChecker( context, new RestrictionRules() );

            // If tamper checks are not allowed, close the application when tamper checks positive
            if (!mobileDiagnostics.allowTamper && restrictionChecker.isRestricted() && !context.getPackageName().contains( "coda" )) {
                finishAndRemoveTask();
                return;
            }

            // A value of -1 means no dialog; only a positive title ID shows one.
            int titleResourceID = -1;
            int messageResourceID = -1;

            // The root check takes precedence: for a rooted device that also has an untrusted
            // certificate, only the root dialog (103/128) is shown and the certificate state is
            // left untouched.
            if (!mobileDiagnostics.allowRootedDevices && RootDetector.isRooted( context )) {
                titleResourceID = 103;
                messageResourceID = 128;
            }
            else {
                // If untrusted server certificates are not allowed then visualize the warning
                if (PreferenceStore.getServerCertificateInfo( context ).isUntrustedCertificate && !mobileDiagnostics.allowUntrustedServerCertificates) {
                    // Before the warning appears, verified hostnames are cleared and untrusted
                    // certificates are turned off in preferences.
                    PreferenceStore.clearVerifiedHostnames( context );

                    AppPreferences p = new AppPreferences( context );
                    p.setAllowUntrustedCertificates( false );

                    titleResourceID = 114;
                    messageResourceID = 129;
                }
            }

            // The numbers are keys handed to DynamicTitles.getTitle for the title, the message and
            // the button (20); dismissing calls onDiagnosticsDismissed.
            if (titleResourceID > 0) {
                final BaseBroadcastActivity self = this;
                UiUtils
                    .showDialogWithText( context,
                                         DynamicTitles.getTitle( context, titleResourceID ),
                                         DynamicTitles.getTitle( context, messageResourceID ),
                                         null,
                                         null,
                                         DynamicTitles.getTitle( context, 20 ),
                                         null,
                                         v -> self.onDiagnosticsDismissed( context, v ) )
                    .show();
            }

        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.START_DATA_PROCESS") ) == 0) {
            onStartDataProcess();
        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.UPDATE_TITLES") ) == 0) {
            onTitlesUpdated();
        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.UPDATE_APP_SETUP") ) == 0) {
            onAppSetupUpdated();
        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.RENEW_AUTHENTICATION") ) == 0) {
            // Skipped while a password request is pending, so no second prompt is started.
            if (!isRequestPasswordPending) {
                checkAuthentication();
            }
        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.OPEN_LOGIN") ) == 0) {
            if (!isRequestPasswordPending) {
                onLoginRequired();
            }
        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.DISPLAY_ERROR_MESSAGE") ) == 0) {
            // The extra uses the action string as its key, and the message is shown only when it
            // is non-null and non-empty.
            if (intent.getStringExtra( prefixedAction(context, "com.pelbefen.DISPLAY_ERROR_MESSAGE") ) != null &&
                !intent.getStringExtra( prefixedAction(context, "com.pelbefen.DISPLAY_ERROR_MESSAGE") ).isEmpty())
                showMessage( intent.getStringExtra( prefixedAction(context, "com.pelbefen.DISPLAY_ERROR_MESSAGE") ) );
        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.RESET_DATA") ) == 0) {
            // Reset happens only if the boolean extra under the UPDATE_ACCOUNTS.IS_DEFAULT key is
            // true; a missing extra defaults to false and does nothing.
            if (intent.getBooleanExtra( prefixedAction(context, "com.pelbefen.UPDATE_ACCOUNTS.IS_DEFAULT"), false )) {
                onDataReset( context );
            }
        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.FRIDA_DETECTED") ) == 0) {
            // This action arrives only through the LocalBroadcastManager registration.
            finishAndRemoveTask();
        }
        else if (action.compareTo( prefixedAction(context, "com.pelbefen.ENABLE_SCREEN_CAPTURE") ) == 0) {
            // The same DateFormats.applySecureFlag call that onResume makes.
            DateFormats.applySecureFlag( this );
        }
    }

    protected abstract void onDataReset(Context context);

    /**
     * Subclasses can override this to add actions; calling super keeps these eight actions
     * registered.
     */
    protected void addIntentActions(IntentFilter intentFilter) {
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.CHECK_MOBILE_DIAGNOSTICS") );
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.START_DATA_PROCESS") );
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.UPDATE_APP_SETUP") );
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.RESET_DATA") );
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.RENEW_AUTHENTICATION") );
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.OPEN_LOGIN") );
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.DISPLAY_ERROR_MESSAGE") );
        intentFilter.addAction( prefixedAction(getBaseContext(), "com.pelbefen.ENABLE_SCREEN_CAPTURE") );
    }

    /**
     * Returns a new AccountSelector keyed by package name on each call; checkAuthentication uses
     * it to build the authenticator.
     */
    protected AccountSelector createSession() {
        return new AccountSelector( getPackageName() );
    }

    protected abstract String getScreenTag();

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag( tag );
    }

    protected abstract Class getTargetActivity();

    protected android.view.View.OnClickListener createRenewClickListener() {
        return v -> onRenewClick( v );
    }

    /**
     * True only when a fragment with the tag exists, is added and is not being removed.
     */
    protected boolean isFragmentActive(String tag) {
        Fragment f = findFragment( tag );
        return f != null && f.isAdded() && !f.isRemoving();
    }

    protected void openTargetActivity() {
        Intent intent = new Intent( this, getTargetActivity() );
        startActivity( intent );
    }

    protected abstract void onLoginRequired();

    /**
     * Configures the shared AuthenticationCoordinator with this activity's class for both class
     * slots and its screen tag. requiresLogin, given the account's webservice URL, the stored
     * client secret and the username, then decides between onLoginRequired and
     * startAuthentication.
     */
    protected void checkAuthentication() {
        final AuthenticationCoordinator
            secureActivity = AuthenticationCoordinator.getInstance();
        // Build the session and check the stored credentials
        UserAccountAuthenticator authenticator = new UserAccountAuthenticator( this, createSession() );

        // The app name serves as the account key for looking up both the URL and the username.
        String account = authenticator.getAppName();
        secureActivity.configure( this, getClass(), getClass(), getScreenTag(), authenticator, false );
        if (secureActivity.requiresLogin(
                authenticator.getWebserviceUrl(account),
                PreferenceStore.getHybridFlowSettings( this ).clientSecret,
                authenticator.getUsername(account) )) {
            onLoginRequired();
        }
        else {
            secureActivity.startAuthentication( this, authenticator.getWebserviceUrl(account), authenticator.getUsername(account) );
        }
    }

    protected abstract void onStartDataProcess();

    protected void onAppSetupUpdated() {}

    protected abstract void onTitlesUpdated();

    @Override
    public void onFabUpdated(int fragmentID, int fabID) {
        setFabLayout(
            fragmentID,
            fabID,
            new FrameLayoutButtonBehaviour( this ) );
    }

    @Override
    protected android.view.View.OnClickListener createContentClickListener() {
        return v -> onStartClick( v );
    }

    /**
     * The coordinator lookup follows super.onCreate, and the receiver registered here is removed
     * in onDestroy.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        coordinatorLayout = findViewById(ViewIds.coordinatorLayout);
        registerScreenCaptureReceiver();
        // Started with the identity server's answer: the sign-in is completed here.
        AuthenticationCoordinator.getInstance().completeAuthentication( this, getIntent() );
    }

    /**
     * Both the context and the LocalBroadcastManager registrations are removed here.
     */
    @Override protected void onDestroy() {
        unregisterReceiver( screenCaptureReceiver );
        LocalBroadcastManager.getInstance( this ).unregisterReceiver( screenCaptureReceiver );
        super.onDestroy();
    }

    /**
     * The stored request-password flag is reset before checkAuthentication, so one flag setting
     * triggers a single check.
     */
    @Override protected void onPostResume() {
        super.onPostResume();
        AppPreferences p = new AppPreferences( this );
        if (p.isRequestPassword()) {
            p.setRequestPassword( false );
            checkAuthentication();
        }
    }

    /**
     * On every resume the secure flag is reapplied, the pending-password state is cleared and
     * SslConfigurator is initialized.
     */
    @Override protected void onResume() {
        super.onResume();
        DateFormats.applySecureFlag( this );
        isRequestPasswordPending = false;
        SslConfigurator.initialize( this );
    }

    @Override
    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * Messages containing "content view not yet created" in any letter case are dropped; others go
     * to a snackbar when the coordinator exists, otherwise to a long Toast.
     */
    @Override
    public void showMessage(String message) {
        if (message.toLowerCase().contains( "content view not yet created" )) {
            return;
        }

        if (coordinatorLayout != null) {
            SnackbarUtils.makeSnackbar( coordinatorLayout, message, false, SnackbarUtils.ActionStyle.NEGATIVE ).show();
        }
        else {
            Toast.makeText( this, message, Toast.LENGTH_LONG ).show();
        }
    }

}
