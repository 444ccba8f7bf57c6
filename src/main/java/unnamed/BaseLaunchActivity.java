/*
 * Launch screen that shows a full-screen image, then starts the activity built by createNextIntent
 * and finishes itself. Each resume checks Google Play services. On success, scheduleLaunch starts
 * a 1250 ms timer unless a data URI was received. On failure, an error dialog is shown, and
 * cancelling it finishes the activity. onPause cancels any pending timed launch. With a data URI,
 * an onboarding dialog decides instead: Continue resets preferences, saves url, username and
 * client from the URI to the app's account and launches, while Skip just launches.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full screen launch activity that shows an image and then starts the next activity.
 * A data URI in the starting intent may carry account settings, which are stored
 * after the user confirms the dialog.
 */
public abstract class BaseLaunchActivity extends Activity {
    /**
     * Created on the first failed services check and reused on later resumes, so only one dialog
     * exists.
     */
    private Dialog errorDialog;
    /**
     * Set in onCreate when the intent carries data; while it is non-null, no timed launch is
     * scheduled and the dialog buttons decide.
     */
    private Uri dataUri;
    /**
     * Pending timed launch; replaced on each schedule, and cancelled and cleared in onPause.
     */
    private Timer launchTimer;

    static {
        try {
            // Any Error from loading the native library is caught, so class initialization does
            // not fail.
            System.loadLibrary("native-lib");
        } catch (Error e) {
        }
    }

    /**
     * Supplies the intent that launchNext starts, on both the timed path and the dialog path.
     */
    public abstract Intent createNextIntent();

    protected abstract int getImageResId();

    public void scheduleLaunch() {
        if (dataUri == null) {
            // The task runs on the Timer's own background thread, not on the main thread.
            TimerTask launchTask = new TimerTask() {
                @Override
                public void run() {
                    checkAskUserPIN(BaseLaunchActivity.this);
                }
            };
            // Cancelling an earlier timer keeps repeated resumes from launching the next activity
            // twice.
            if (launchTimer != null) {
                launchTimer.cancel();
            }
            launchTimer = new Timer();
            launchTimer.schedule(launchTask, 1250L);
        }
    }

    static void checkAskUserPIN(BaseLaunchActivity splashScreen) {
        splashScreen.launchNext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (UiUtils.isXLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A failure while inflating the layout or loading the image is logged as a warning and
        // does not stop onCreate.
        try {
            setContentView(LayoutRes.splashLayout);

            ImageView splashLogo = findViewById(R.id.logo);
            splashLogo.setImageDrawable(UiUtils.getDrawable(this, getImageResId()));
        } catch (final Exception e) {
            Logger.logWarning(getClass().getName(), e.toString());
        }

        Intent startIntent = getIntent();
        if (startIntent != null) {
            Uri data = startIntent.getData();
            if (data != null) {
                String dataString = data.toString();
                dataString = dataString.replace("https//", "https://");
                dataUri = Uri.parse(dataString);
                showOnboarding();
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // Zero is the success code of the services check.
        if (errorCode == 0) {
            scheduleLaunch();
        } else {
            if (errorDialog == null) {
                // Uses request code 0; the listener finishes the activity when the dialog is
                // cancelled.
                errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(
                        this,
                        errorCode,
                        0,
                        this::onErrorDialogClosed
                );
            }

            // Avoids showing the same dialog again on a later resume while it is still open.
            if (!errorDialog.isShowing()) {
                errorDialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the delayed launch while the activity is not in front; onPostResume schedules a
        // fresh one.
        if (launchTimer != null) {
            launchTimer.cancel();
            launchTimer = null;
        }
    }

    /**
     * Removes all single quotes, then URL-decodes the value as UTF-8, so 'a%40b+c' becomes a@b c;
     * returns an empty string only if UTF-8 is unsupported.
     */
    private String decodeValue(String value) {
        value = value.replace("'", "");
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logWarning(getClass().getName(), e.toString());
        }
        return "";
    }

    private void onErrorDialogClosed(DialogInterface dialogInterface) {
        finish();
    }

    private void onContinueClicked(View view) {
        // Preferences are reset first, then the account values from the URI are saved, and only
        // then is the next activity started.
        showConsent();
        loadCredentials();

        launchNext();
    }

    private void onSkipClicked(View view) {
        launchNext();
    }

    private void showConsent() {
        AppPreferences appPreferences = new AppPreferences(this);
        appPreferences.resetAll();
    }

    // Reads "key=value" pairs separated by ';' from the data URI, falling back to the stored account values
    private void loadCredentials() {
        UserAccountAuthenticator authenticator = new UserAccountAuthenticator(this, new AccountSelector(getPackageName()));

        String dataString = dataUri.toString();
        String accountName = authenticator.getAppName();
        String accountUrl = "";
        String accountUsername = "";
        String accountClient = "";

        String[] dataParts = dataString.split(";");
        for (String line : dataParts) {
            // A limit of -1 keeps trailing empty strings. The value is the last piece, so
            // username= gives an empty value and a=b=c gives c. A piece without '=' serves as both
            // key and value.
            String[] parts = line.split("=", -1);
            String key = parts[0];
            String value = parts[parts.length - 1];
            // Any key containing url matches, while username and client must match exactly, and
            // later pieces overwrite earlier ones; for example, x;username='bob';client=c%201
            // yields username bob and client c 1.
            if (key.contains("url")) {
                accountUrl = decodeValue(value);
            } else if (key.equals("username")) {
                accountUsername = decodeValue(value);
            } else if (key.equals("client")) {
                accountClient = decodeValue(value);
            }
        }

        // Empty values fall back to the stored account; the username fallback is used only when an
        // account with the app name exists.
        if (accountUrl.isEmpty()) {
            accountUrl = authenticator.getWebserviceUrl(accountName);
        }

        if (accountUsername.isEmpty() && authenticator.getAccount(accountName) != null) {
            accountUsername = authenticator.getUsername(accountName);
        }

        if (accountClient.isEmpty()) {
            accountClient = authenticator.getClient(accountName);
        }

        saveAccount(authenticator, accountUrl, accountUsername, accountClient);
    }

    private void showOnboarding() {
        // Texts are looked up by numeric title ids; the two buttons call onContinueClicked and
        // onSkipClicked.
        UiUtils.showDialogWithIcon(
                this,
                DynamicTitles.getTitle(this, 159),
                DynamicTitles.getTitle(this, 160),
                DynamicTitles.getTitle(this, 108),
                DynamicTitles.getTitle(this, 47),
                AppCompatResources.getDrawable(this, R.drawable.ic_logo),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorAccentPressed),
                this::onContinueClicked,
                this::onSkipClicked
        ).show();
    }

    private void launchNext() {
        startActivity(createNextIntent());
        //noinspection deprecation
        overridePendingTransition(R.anim.enter, R.anim.exit);
        // Finishing removes the launch screen, so back navigation does not return to it.
        finish();
    }

    private void saveAccount(UserAccountAuthenticator authenticator, String accountUrl, String accountUsername, String accountClient) {
        String accountName = authenticator.getAppName();
        if (authenticator.getAccount(accountName) != null) {
            String storedUrl = authenticator.getWebserviceUrl(accountName);
            String accountPassword = Objects.equals(storedUrl, accountUrl)
                    ? authenticator.getPassword(accountName)
                    : "";
            authenticator.saveCredentials(
                    accountName,
                    accountUrl,
                    accountUsername,
                    accountClient,
                    accountPassword,
                    "userTypeStandard"
            );
        } else {
            // A new account is created with an empty password.
            authenticator.addUserAccount(
                    accountName,
                    accountUrl,
                    accountUsername,
                    accountClient,
                    "",
                    "userTypeStandard"
            );
        }
    }

}
