/*
 * Wraps the app's SharedPreferences. Reads are delegated to the backing store, and typed accessors
 * are added for setup step statuses, the encrypted pass code, certificates, the current account
 * and preference screen state. The context, preferences and editor are static, so all instances
 * share them and each constructor call replaces them for everyone. Most setters write through the
 * shared editor and apply; setCurrentAccount commits instead. Login and reset logic combine these
 * values with a UserAccountAuthenticator that is built fresh on each call from the package name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppPreferences implements SharedPreferences
{
    /**
     * Keys for the three step statuses used by getStepStatus and setStepStatus. A status of 2 is
     * the default, and areStepsComplete treats 0 as complete.
     */
    public static String KEY_STEP1_STATUS = "step1Status";
    public static String KEY_STEP2_STATUS = "step2Status";
    public static String KEY_STEP_EXTRA_STATUS = "stepExtraStatus";
    public static String KEY_SECURITY = "security";
    public static String KEY_SESSION = "session";
    public static String KEY_ABOUT_CATEGORY = "aboutCategory";
    public static String KEY_ABOUT = "about";
    public static String KEY_PASS_CODE_LOCK = "passCodeLock";
    /**
     * The pass code is stored encrypted under KEY_PASS_CODE_LOCK, with its IV and salt under these
     * two keys, and decryption needs all three.
     */
    public static String KEY_PASS_CODE_LOCK_IV = "passCodeLockIv";
    public static String KEY_PASS_CODE_LOCK_SALT = "passCodeLockSalt";
    public static String KEY_CLIENT_CERTIFICATE = "clientCertificate";
    public static String KEY_ALLOW_UNTRUSTED_CERTIFICATES = "allowUntrustedCertificates";
    public static String KEY_LOG_OUT = "logOut";
    public static String KEY_CURRENT_ACCOUNT_LAST_CHANGE = "currentAccountLastChangeDate";
    public static String KEY_CURRENT_ACCOUNT = "currentAccount";
    public static String KEY_REQUEST_PASSWORD = "requestPassword";
    public static String KEY_ENABLE_SCREEN_CAPTURE = "enableScreenCapture";

    /**
     * Static state shared by all instances and set only by the constructor. Static methods such as
     * getPassCode, setPassCode and clearFiles therefore need an instance to have been created
     * first.
     */
    protected static Context context;

    protected static SharedPreferences prefs;
    /**
     * A single editor reused by every setter, each of which applies or commits right after
     * writing.
     */
    protected static Editor editor;

    public AppPreferences(Context context)
    {
        AppPreferences.context = context;
        // The backing preferences come from AppPreferences2, and the shared editor is created once
        // from them.
        prefs = AppPreferences2.instance.getPreferences(context);
        editor = prefs.edit();
    }

    /**
     * Decrypts the stored pass code with its stored IV and salt; any missing entry is passed as an
     * empty string.
     */
    public static String getPassCode()
    {
        return CredentialCipher.decrypt(
                prefs.getString(KEY_PASS_CODE_LOCK, ""),
                prefs.getString(KEY_PASS_CODE_LOCK_IV, ""),
                prefs.getString(KEY_PASS_CODE_LOCK_SALT, ""),
                context
        );
    }

    /**
     * Walks the top-level names in the app's files directory. For a directory, only its direct
     * children are deleted and the directory itself stays; anything else is deleted itself.
     * File.delete fails on a non-empty subdirectory, so nested contents stay.
     */
    public static void clearFiles()
    {
        for (String file : context.fileList())
        {
            File f = new File(context.getFilesDir(), file);
            File[] files = f.listFiles();

            if (files != null)
            {
                for (File ff : files)
                {
                    ff.delete();
                }
            }
            else
            {
                f.delete();
            }
        }
    }

    /**
     * Generates a fresh IV and salt on every call and stores them with the new ciphertext in one
     * apply, so the three entries are written together.
     */
    public static void setPassCode(String passCode)
    {
        String iv = CredentialCipher.generateKey();

        editor.putString(KEY_PASS_CODE_LOCK_IV, iv);

        String salt = CredentialCipher.generateSalt();

        editor.putString(KEY_PASS_CODE_LOCK_SALT, salt);

        editor.putString(KEY_PASS_CODE_LOCK, CredentialCipher.encrypt(passCode, iv, salt, context));

        editor.apply();
    }

    /**
     * Suffix appended to title resource 33 in setPreferenceTitles; it is empty here and subclasses
     * may override it.
     */
    protected String getDefaultExtraStep()
    {
        return "";
    }

    /**
     * Overridable hook that setPreferenceTitles uses to resolve a title id through DynamicTitles.
     */
    protected String getStringRes(Context context, int param)
    {
        return DynamicTitles.getTitle(context, param);
    }

    /**
     * Checked state for two-state preferences whose key syncPreferenceStates does not handle
     * itself; false unless overridden.
     */
    protected boolean isPreferenceChecked(Preference pref)
    {
        return false;
    }

    /**
     * Hook that applies resolved text to a preference; this version sets the preference's title.
     */
    protected void setPreferenceSummary(Preference pref, String value)
    {
        pref.setTitle(value);
    }

    /**
     * After removal, getClientCertificate returns the empty string again.
     */
    public void clearClientCertificate()
    {
        editor.remove(KEY_CLIENT_CERTIFICATE);
        editor.apply();
    }

    @Override
    public boolean contains(String key)
    {
        return prefs.contains(key);
    }

    /**
     * Removes only the encrypted pass code; the IV and salt entries stay until the next
     * setPassCode overwrites them.
     */
    public void clearPassCode()
    {
        editor.remove(KEY_PASS_CODE_LOCK);
        editor.apply();
    }

    /**
     * Returns a new editor from the backing preferences, separate from the shared one, so callers
     * must apply or commit it themselves.
     */
    @Override
    public Editor edit()
    {
        return prefs.edit();
    }

    @Override
    public Map getAll()
    {
        return prefs.getAll();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue)
    {
        return prefs.getBoolean(key, defValue);
    }

    public String getClientCertificate()
    {
        return prefs.getString(KEY_CLIENT_CERTIFICATE, "");
    }

    /**
     * Empty string when no account has been stored; isLoggedIn looks up an account by this name.
     */
    public String getCurrentAccount()
    {
        return prefs.getString(KEY_CURRENT_ACCOUNT, "");
    }

    /**
     * Uses a literal key with no constant, and setExtraStepValue writes the same key.
     */
    public String getExtraStepValue()
    {
        return prefs.getString("extraStepValue", "");
    }

    @Override
    public float getFloat(String key, float defValue)
    {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue)
    {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue)
    {
        return prefs.getLong(key, defValue);
    }

    /**
     * Maps steps 0, 1 and 2 to their keys. An unset status, or any other step number, reads as 2;
     * for example getStepStatus(5) returns 2 without reading the store.
     */
    public int getStepStatus(int step)
    {
        switch (step)
        {
            case 0:
                return prefs.getInt(KEY_STEP1_STATUS, 2);

            case 1:
                return prefs.getInt(KEY_STEP2_STATUS, 2);

            case 2:
                return prefs.getInt(KEY_STEP_EXTRA_STATUS, 2);

            default:
                return 2;
        }
    }

    @Override
    public String getString(String key, String defValue)
    {
        return prefs.getString(key, defValue);
    }

    @Override
    public Set getStringSet(String key, Set defValues)
    {
        return prefs.getStringSet(key, defValues);
    }

    public boolean isAllowUntrustedCertificates()
    {
        return prefs.getBoolean(KEY_ALLOW_UNTRUSTED_CERTIFICATES, false);
    }

    public boolean isRequestPassword()
    {
        return prefs.getBoolean(KEY_REQUEST_PASSWORD, false);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener
    )
    {
    }

    /**
     * Resets the standard account credentials, then sets all three step statuses to 2, then
     * deletes app files.
     */
    public void resetAll()
    {
        saveUserTypeStandard();

        resetStepStatuses();

        clearFiles();
    }

    /**
     * Resets the credentials of every account name the authenticator lists for this package; an
     * empty list does nothing.
     */
    public void removeAllAccounts()
    {
        UserAccountAuthenticator uaa = new UserAccountAuthenticator(context, getPackageId());

        List<String> _l = uaa.getAccountNames();

        for (String accountName : _l)
        {
            uaa.resetCredentials(accountName);
        }
    }

    /**
     * Resets step 1 and the extra step to 2 but leaves step 0's status unchanged.
     */
    public void resetExtraSteps()
    {
        editor.putInt(KEY_STEP2_STATUS, 2);
        editor.putInt(KEY_STEP_EXTRA_STATUS, 2);
        editor.apply();
    }

    /**
     * Rewrites the account named by the app name. Its web service URL, username and client are
     * read back and stored again with type userTypeStandard and null for the remaining arguments,
     * then that account's tokens are cleared.
     */
    public void saveUserTypeStandard()
    {
        UserAccountAuthenticator uaa = new UserAccountAuthenticator(context, getPackageId());

        String username = uaa.getAppName();

        uaa.storeCredentials(
                username,
                uaa.getWebserviceUrl(username),
                uaa.getUsername(username),
                uaa.getClient(username),
                null,
                "userTypeStandard",
                null,
                null,
                null
        );

        uaa.clearTokens(username);
    }

    public void setAllowUntrustedCertificates(boolean allowUntrustedCertificates)
    {
        editor.putBoolean(KEY_ALLOW_UNTRUSTED_CERTIFICATES, allowUntrustedCertificates);
        editor.apply();
    }

    public void setClientCertificate(String value)
    {
        editor.putString(KEY_CLIENT_CERTIFICATE, value);
        editor.apply();
    }

    /**
     * Uses commit, which writes to disk before returning, rather than the apply used by the other
     * setters.
     */
    public void setCurrentAccount(String value)
    {
        editor.putString(KEY_CURRENT_ACCOUNT, value);
        editor.commit();
    }

    /**
     * A null date is stored as an empty string, so the key exists after any call.
     */
    public void setCurrentAccountLastChangeDate(Date date)
    {
        if (date != null)
        {
            editor.putString(KEY_CURRENT_ACCOUNT_LAST_CHANGE, DateFormats.DATE_FORMAT.format(date));
        }
        else
        {
            editor.putString(KEY_CURRENT_ACCOUNT_LAST_CHANGE, "");
        }
        editor.apply();
    }

    public void setExtraStepValue(String value)
    {
        editor.putString("extraStepValue", value);
        editor.apply();
    }

    public void setRequestPassword(boolean requestPassword)
    {
        editor.putBoolean(KEY_REQUEST_PASSWORD, requestPassword);
        editor.apply();
    }

    /**
     * Writes the status for step 0, 1 or 2; any other step number writes nothing, though apply
     * still runs.
     */
    public void setStepStatus(int step, int status)
    {
        switch (step)
        {
            case 0:
                editor.putInt(KEY_STEP1_STATUS, status);
                break;

            case 1:
                editor.putInt(KEY_STEP2_STATUS, status);
                break;

            case 2:
                editor.putInt(KEY_STEP_EXTRA_STATUS, status);
                break;
        }
        editor.apply();
    }

    /**
     * Sets all three steps back to 2, the same value read for a status that was never stored.
     */
    public void resetStepStatuses()
    {
        editor.putInt(KEY_STEP1_STATUS, 2);
        editor.putInt(KEY_STEP2_STATUS, 2);
        editor.putInt(KEY_STEP_EXTRA_STATUS, 2);
        editor.apply();
    }

    /**
     * Builds a new AccountSelector from the package name on each call, scoping each
     * UserAccountAuthenticator to this app.
     */
    protected AccountSelector getPackageId()
    {
        return new AccountSelector(context.getPackageName());
    }

    /**
     * Resolves each id in values and applies it to the preference at the same index. Arrays of
     * unequal length are ignored entirely, and null preferences are skipped. Id 156 is replaced by
     * resource 33 followed by getDefaultExtraStep(), so with the default empty suffix it shows
     * resource 33's text alone.
     */
    public void setPreferenceTitles(Preference[] prefs, int[] values)
    {
        if (prefs.length != values.length)
        {
            return;
        }

        for (int i = 0; i < prefs.length; i++)
        {
            if (prefs[i] != null)
            {
                String val = getStringRes(context, values[i]);

                if (values[i] == 156)
                {
                    val = getStringRes(context, 33)
                            + getDefaultExtraStep();
                }

                setPreferenceSummary(prefs[i], val);
            }
        }
    }

    /**
     * Sets the checked state of each non-null preference: the untrusted certificate key from this
     * store, the screen capture key from PreferenceStore, and any other key from
     * isPreferenceChecked. Keys must match exactly. Every non-null preference is cast to
     * TwoStatePreference, so other preference types throw ClassCastException.
     */
    public void syncPreferenceStates(Preference[] prefs)
    {
        for (Preference pref : prefs)
        {
            if (pref != null)
            {
                final boolean value;

                if (pref.getKey().compareTo(KEY_ALLOW_UNTRUSTED_CERTIFICATES) == 0)
                {
                    value = isAllowUntrustedCertificates();
                }
                else if (pref.getKey().compareTo(KEY_ENABLE_SCREEN_CAPTURE) == 0)
                {
                    value = PreferenceStore.isScreenCaptureEnabled(context);
                }
                else
                {
                    value = isPreferenceChecked(pref);
                }

                ((TwoStatePreference) pref).setChecked(value);
            }
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener
    )
    {
    }

    /**
     * Complete when steps 0 and 1 both have status 0, and step 2 as well if checkExtraStep is set.
     * With statuses 0, 0 and 2, a false flag gives true and a true flag gives false.
     */
    public boolean areStepsComplete(boolean checkExtraStep)
    {
        if (getStepStatus(0) == 0 && getStepStatus(1) == 0)
        {
            return !checkExtraStep || getStepStatus(2) == 0;
        }
        else
        {
            return false;
        }
    }

    /**
     * Requires the steps to be complete and the authenticator to find an account under the current
     * account name; the authenticator is created only when the steps pass.
     */
    public boolean isLoggedIn(boolean checkExtraStep)
    {
        if (areStepsComplete(checkExtraStep))
        {
            UserAccountAuthenticator uaa = new UserAccountAuthenticator(context, getPackageId());
            return uaa.getAccount(getCurrentAccount()) != null;
        }
        else
        {
            return false;
        }
    }
}
