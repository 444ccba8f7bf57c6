/*
 * Static helpers that read and write the app's settings in the SharedPreferences returned by
 * PreferencesProvider, one fixed key or indexed key family per setting. Simple getters pass a
 * default to the lookup, so an absent key yields a fallback value instead of an exception.
 * Composite entities such as certificate info, diagnostics and IDS parameters are split across
 * several keys on save and rebuilt from them on read. Many setters remove the old value before
 * putting the new one and write with apply, so changes land asynchronously; setSslConfigured alone
 * uses a synchronous commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.pelbefen.entity.HybridFlowSettings;
import com.pelbefen.entity.IdsParameters;
import com.pelbefen.entity.MobileDiagnostics;
import com.pelbefen.entity.ServerCertificateInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class PreferenceStore {
    /**
     * Each constant's string value is the stored preference key, so changing one orphans whatever
     * was already saved under the old key; this one holds the salt paired with CredentialCipher
     * for the hybrid-flow client secret.
     */
    private static final String KEY_ENCRYPTION_SALT = "SALT";
    private static final String PUBLIC_KEY_SERVER_CERTIFICATE_KEY = "PUBLIC_KEY_SERVER_CERTIFICATE";
    private static final String ENABLE_SCREEN_CAPTURE_KEY = "ENABLE_SCREEN_CAPTURE";
    private static final String WEBSERVICE_VERSION_KEY = "WEBSERVICE_VERSION";
    private static final String PASSWORD_NUM_ATTEMPTS_LEFT_KEY = "PASSWORD_NUM_ATTEMPTS_LEFT";
    private static final String PASSCODE_NUM_ATTEMPS_LEFT = "PASSCODE_NUM_ATTEMPS_LEFT";
    private static final String MOBILE_DIAGNOSTICS_ROOTED_DEVICE_STI_KEY = "MOBILE_DIAGNOSTICS_ROOTED_DEVICE_STI";
    private static final String MOBILE_DIAGNOSTICS_TAMPER_DEVICE_KEY = "MOBILE_DIAGNOSTICS_TAMPER_DEVICE";
    private static final String MOBILE_DIAGNOSTICS_SERVER_CERTIFICATE_KEY = "MOBILE_DIAGNOSTICS_SERVER_CERTIFICATE";
    private static final String AUTO_LOGIN_WITHOUT_CREDENTIALS_KEY = "AUTO_LOGIN_WITHOUT_CREDENTIALS";
    private static final String HYBRID_FLOW_CLIENT_SECRET_KEY = "HYBRID_FLOW_CLIENT_SECRET";
    private static final String IDS_PARAMETERS_BASE_URL_KEY = "IDS_PARAMETERS_BASE_URL";
    private static final String IDS_PARAMETERS_TENANT_ID_KEY = "IDS_PARAMETERS_TENANT_ID";
    private static final String IDS_PARAMETERS_CLIENT_ID_KEY = "IDS_PARAMETERS_CLIENT_ID";
    private static final String IDS_PARAMETERS_SCOPE_NAME_KEY = "IDS_PARAMETERS_SCOPE_NAME";
    /**
     * The constant's name differs from its stored string: values live under
     * IDS_PARAMETERS_IS_ENABLED next to the other IDS keys, and are written as a string, not a
     * boolean.
     */
    private static final String AUTHENTICATION_IS_ENABLED = "IDS_PARAMETERS_IS_ENABLED";
    private static final String IS_FORCE_LOGOUT = "IS_FORCE_LOGOUT";
    /**
     * Holds a millisecond wall-clock time written by savePauseTime; zero means no pause is
     * recorded.
     */
    private static final String TIME_PAUSED = "TIME_PAUSED";
    private static final String BACKEND = "BACKEND";
    private static final String LABEL_BACKEND = "LABEL_BACKEND";
    /**
     * Prefix only; the stored keys append an index from 0 to 2, giving LATEST_URL0, LATEST_URL1
     * and LATEST_URL2.
     */
    private static final String LATEST_URL = "LATEST_URL";
    /**
     * Prefix for an open-ended run of indexed keys VERIFIED_HOSTNAME0, VERIFIED_HOSTNAME1 and so
     * on, read until the first missing index.
     */
    private static final String VERIFIED_HOSTNAME = "VERIFIED_HOSTNAME";
    /**
     * Holds a random UUID string created on first use by getOrCreateEncryptKey.
     */
    private static final String KEY_ENCRYPT = "KEY_ENCRYPT";
    private static final String SERVER_CERTIFICATE_ISSUED_TO_COMMON_NAME_KEY = "SERVER_CERTIFICATE_ISSUED_TO_COMMON_NAME";
    private static final String SERVER_CERTIFICATE_ISSUED_TO_ORGANIZATIONAL_UNIT_KEY = "SERVER_CERTIFICATE_ISSUED_TO_ORGANIZATIONAL_UNIT";
    private static final String SERVER_CERTIFICATE_ISSUED_TO_ORGANIZATION_KEY = "SERVER_CERTIFICATE_ISSUED_TO_ORGANIZATION";
    private static final String SERVER_CERTIFICATE_ISSUED_BY_COMMON_NAME_KEY = "SERVER_CERTIFICATE_ISSUED_BY_COMMON_NAME";
    private static final String SERVER_CERTIFICATE_ISSUED_BY_ORGANIZATIONAL_UNIT_KEY = "SERVER_CERTIFICATE_ISSUED_BY_ORGANIZATIONAL_UNIT";
    private static final String SERVER_CERTIFICATE_ISSUED_BY_ORGANIZATION_KEY = "SERVER_CERTIFICATE_ISSUED_BY_ORGANIZATION";
    private static final String SERVER_CERTIFICATE_EXPIRES_ON_KEY = "SERVER_CERTIFICATE_EXPIRES_ON";
    private static final String SERVER_CERTIFICATE_VALID_FROM_KEY = "SERVER_CERTIFICATE_VALID_FROM";
    private static final String SERVER_CERTIFICATE_UNTRUSTED_KEY = "SERVER_CERTIFICATE_UNTRUSTED";
    private static final String SSL_CONFIGURED_KEY = "SSLConfiguredKey";

    /**
     * Defaults to false, so screen capture stays off until it is explicitly enabled.
     */
    public static boolean isScreenCaptureEnabled(Context context) {
        return PreferencesProvider.Companion.getPreferences(context).getBoolean(ENABLE_SCREEN_CAPTURE_KEY, false);
    }

    public static void setScreenCaptureEnabled(Context context, boolean isScreenCaptureEnabled) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.putBoolean(ENABLE_SCREEN_CAPTURE_KEY, isScreenCaptureEnabled);
        edit.apply();
    }

    /**
     * Returns 0 when no version has been saved.
     */
    public static int getWebserviceVersion(Context context) {
        return PreferencesProvider.Companion.getPreferences(context).getInt(WEBSERVICE_VERSION_KEY, 0);
    }

    public static void setWebserviceVersion(Context context, int version) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.remove(WEBSERVICE_VERSION_KEY).apply();
        edit.putInt(WEBSERVICE_VERSION_KEY, version).apply();
    }

    /**
     * Missing text fields read as empty strings and the untrusted flag as false, so a never-saved
     * certificate yields an object of blanks rather than null.
     */
    public static ServerCertificateInfo getServerCertificateInfo(Context context) {
        SharedPreferences sharedPreferences = PreferencesProvider.Companion.getPreferences(context);
        ServerCertificateInfo info = new ServerCertificateInfo(sharedPreferences.getString(SERVER_CERTIFICATE_ISSUED_TO_COMMON_NAME_KEY, ""),
                sharedPreferences.getString(SERVER_CERTIFICATE_ISSUED_TO_ORGANIZATIONAL_UNIT_KEY, ""),
                sharedPreferences.getString(SERVER_CERTIFICATE_ISSUED_TO_ORGANIZATION_KEY, ""),
                sharedPreferences.getString(SERVER_CERTIFICATE_ISSUED_BY_COMMON_NAME_KEY, ""),
                sharedPreferences.getString(SERVER_CERTIFICATE_ISSUED_BY_ORGANIZATIONAL_UNIT_KEY, ""),
                sharedPreferences.getString(SERVER_CERTIFICATE_ISSUED_BY_ORGANIZATION_KEY, ""),
                sharedPreferences.getString(SERVER_CERTIFICATE_EXPIRES_ON_KEY, ""),
                sharedPreferences.getString(SERVER_CERTIFICATE_VALID_FROM_KEY, ""));
        // The untrusted flag is not among the eight constructor arguments, so it is set on the
        // built object afterwards.
        info.isUntrustedCertificate = sharedPreferences.getBoolean(SERVER_CERTIFICATE_UNTRUSTED_KEY, false);
        return info;
    }

    /**
     * Writes all nine fields through one editor so they are applied together; a null info throws
     * because its fields are read directly.
     */
    public static void saveServerCertificateInfo(Context context, ServerCertificateInfo info) {
        PreferencesProvider.Companion.getPreferences(context).edit()
                .putString(SERVER_CERTIFICATE_ISSUED_TO_COMMON_NAME_KEY, info.issuedToCommonName)
                .putString(SERVER_CERTIFICATE_ISSUED_TO_ORGANIZATIONAL_UNIT_KEY, info.issuedToOrganizationalUnit)
                .putString(SERVER_CERTIFICATE_ISSUED_TO_ORGANIZATION_KEY, info.issuedToOrganization)
                .putString(SERVER_CERTIFICATE_ISSUED_BY_COMMON_NAME_KEY, info.issuedByCommonName)
                .putString(SERVER_CERTIFICATE_ISSUED_BY_ORGANIZATIONAL_UNIT_KEY, info.issuedByOrganizationalUnit)
                .putString(SERVER_CERTIFICATE_ISSUED_BY_ORGANIZATION_KEY, info.issuedByOrganization)
                .putString(SERVER_CERTIFICATE_EXPIRES_ON_KEY, info.expiresOn)
                .putString(SERVER_CERTIFICATE_VALID_FROM_KEY, info.validFrom)
                .putBoolean(SERVER_CERTIFICATE_UNTRUSTED_KEY, info.isUntrustedCertificate)
                .apply();
    }

    /**
     * Falls back to 5 when the counter for that user type was never written or has been cleared,
     * so a fresh counter starts at 5.
     */
    public static int getAttemptsLeft(Context context, int userType) {
        return PreferencesProvider.Companion.getPreferences(context).getInt(getAttempsLeftKey(userType), 5);
    }

    // user type 0 uses the passcode counter, every other type the password counter
    private static String getAttempsLeftKey(int userType) {
        if (userType == 0) {
            return PASSCODE_NUM_ATTEMPS_LEFT;
        } else {
            return PASSWORD_NUM_ATTEMPTS_LEFT_KEY;
        }
    }

    /**
     * Removes both counters, so the next getAttemptsLeft for either user type reads the default of
     * 5 again.
     */
    public static void clearAttemptsLeft(Context context) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.remove(PASSCODE_NUM_ATTEMPS_LEFT);
        edit.remove(PASSWORD_NUM_ATTEMPTS_LEFT_KEY);
        edit.apply();
    }

    /**
     * Stores one less than the current count, e.g. the first call after a clear reads the default
     * 5 and stores 4; the value is not clamped at zero.
     */
    public static void decrementAttemptsLeft(Context context, int userType) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        String attemptsLeftKey = getAttempsLeftKey(userType);
        edit.remove(attemptsLeftKey);
        // The read goes to the preferences, not to the pending editor, so the remove staged just
        // above does not reset the count to 5 before it is decremented.
        edit.putInt(attemptsLeftKey, getAttemptsLeft(context, userType) - 1);
        edit.apply();
    }

    /**
     * Arguments go in rooted-device, server-certificate, tamper order, which must match the
     * MobileDiagnostics constructor; absent keys give true, true and false respectively.
     */
    public static MobileDiagnostics getMobileDiagnostics(Context context) {
        SharedPreferences sharedPreferences = PreferencesProvider.Companion.getPreferences(context);
        return new MobileDiagnostics(sharedPreferences.getBoolean(MOBILE_DIAGNOSTICS_ROOTED_DEVICE_STI_KEY, true),
                sharedPreferences.getBoolean(MOBILE_DIAGNOSTICS_SERVER_CERTIFICATE_KEY, true),
                sharedPreferences.getBoolean(MOBILE_DIAGNOSTICS_TAMPER_DEVICE_KEY, false));
    }

    /**
     * The three flags are removed first, so passing null leaves them absent and the next read
     * falls back to the defaults in getMobileDiagnostics.
     */
    public static void saveMobileDiagnostics(Context context, MobileDiagnostics mobileDiagnostics) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        removeMobileDiagnostics(edit);
        if (mobileDiagnostics != null) {
            edit.putBoolean(MOBILE_DIAGNOSTICS_SERVER_CERTIFICATE_KEY, mobileDiagnostics.allowUntrustedServerCertificates);
            edit.putBoolean(MOBILE_DIAGNOSTICS_ROOTED_DEVICE_STI_KEY, mobileDiagnostics.allowRootedDevices);
            edit.putBoolean(MOBILE_DIAGNOSTICS_TAMPER_DEVICE_KEY, mobileDiagnostics.allowTamper);
        }
        edit.apply();
    }

    /**
     * Shared by saveMobileDiagnostics to drop all three diagnostic flag keys on the caller's
     * editor.
     */
    private static void removeMobileDiagnostics(SharedPreferences.Editor editor) {
        editor.remove(MOBILE_DIAGNOSTICS_SERVER_CERTIFICATE_KEY);
        editor.remove(MOBILE_DIAGNOSTICS_ROOTED_DEVICE_STI_KEY);
        editor.remove(MOBILE_DIAGNOSTICS_TAMPER_DEVICE_KEY);
        editor.apply();
    }

    public static boolean isAutoLoginWithoutCredentials(Context context) {
        return PreferencesProvider.Companion.getPreferences(context).getBoolean(AUTO_LOGIN_WITHOUT_CREDENTIALS_KEY, false);
    }

    public static void setAutoLoginWithoutCredentials(Context context, boolean isAutoLoginWithoutCredentials) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.remove(AUTO_LOGIN_WITHOUT_CREDENTIALS_KEY);
        edit.putBoolean(AUTO_LOGIN_WITHOUT_CREDENTIALS_KEY, isAutoLoginWithoutCredentials);
        edit.apply();
    }

    /**
     * Rebuilds the settings by decrypting the stored client secret with the key and salt that
     * saveHybridFlowSettings wrote; each of the three values defaults to an empty string when
     * absent.
     */
    public static HybridFlowSettings getHybridFlowSettings(Context context) {
        SharedPreferences sharedPreferences = PreferencesProvider.Companion.getPreferences(context);
        String string = sharedPreferences.getString("", "");
        String string2 = sharedPreferences.getString(KEY_ENCRYPTION_SALT, "");
        String string3 = sharedPreferences.getString(HYBRID_FLOW_CLIENT_SECRET_KEY, "");

        // Argument order is ciphertext, key, salt, context, mirroring the encrypt call in
        // saveHybridFlowSettings.
        return new HybridFlowSettings(CredentialCipher.decrypt(string3, string, string2, context));
    }

    /**
     * A fresh key and salt are generated on every save, so a stored secret can only be read back
     * with the pair written alongside it; both are replaced even when the settings are null.
     */
    public static void saveHybridFlowSettings(Context context, HybridFlowSettings hybridFlowSettings) {
        String generateKey = CredentialCipher.generateKey();
        String generateSalt = CredentialCipher.generateSalt();

        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.putString("", generateKey);
        edit.putString(KEY_ENCRYPTION_SALT, generateSalt);

        // The old secret is removed before the new one is put; this order must stay, because a
        // remove staged after the put would erase the new secret, and with null settings the
        // secret simply stays removed.
        applyHybridFlowRemoval(edit);

        if (hybridFlowSettings != null) {
            edit.putString(HYBRID_FLOW_CLIENT_SECRET_KEY, CredentialCipher.encrypt(hybridFlowSettings.clientSecret, generateKey, generateSalt, context));
        }
        edit.apply();
    }

    /**
     * Existing IDS keys are removed first, so null parameters clear the configuration, while a
     * non-null object writes all five fields as strings, the enabled flag included.
     */
    public static void saveIdsParameters(Context context, IdsParameters idsParameters) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        removeIdsParameters(edit);
        if (idsParameters != null) {
            edit.putString(AUTHENTICATION_IS_ENABLED, idsParameters.isIDSEnabled);
            edit.putString(IDS_PARAMETERS_BASE_URL_KEY, idsParameters.baseURL);
            edit.putString(IDS_PARAMETERS_TENANT_ID_KEY, idsParameters.tenantID);
            edit.putString(IDS_PARAMETERS_SCOPE_NAME_KEY, idsParameters.scopeName);
            edit.putString(IDS_PARAMETERS_CLIENT_ID_KEY, idsParameters.clientId);
        }
        edit.apply();
    }
    /**
     * Configured means the enabled string is empty or parses as true, and both base URL and tenant
     * ID are non-empty; e.g. flag "", base URL and tenant set gives true, while flag "no" gives
     * false. Client ID and scope name are not checked.
     */
    public static boolean isIdsConfigured(Context context) {
        IdsParameters idsParameters = getIdsParameters(context);
        // A blank or never-written flag does not disable IDS here, whereas isIdsEnabled treats the
        // same blank flag as false.
        return (idsParameters.isIDSEnabled.isEmpty() || Boolean.parseBoolean(idsParameters.isIDSEnabled.toLowerCase())) &&
                idsParameters.baseURL != null && !idsParameters.baseURL.isEmpty() &&
                idsParameters.tenantID != null && !idsParameters.tenantID.isEmpty();
    }

    /**
     * Absent keys read as empty strings, which matters because isIdsConfigured and isIdsEnabled
     * call methods on isIDSEnabled without a null check.
     */
    public static IdsParameters getIdsParameters(Context context) {
        SharedPreferences sharedPreferences = PreferencesProvider.Companion.getPreferences(context);
        return new IdsParameters(sharedPreferences.getString(AUTHENTICATION_IS_ENABLED, ""),
                sharedPreferences.getString(IDS_PARAMETERS_BASE_URL_KEY, ""),
                sharedPreferences.getString(IDS_PARAMETERS_TENANT_ID_KEY, ""),
                sharedPreferences.getString(IDS_PARAMETERS_SCOPE_NAME_KEY, ""),
                sharedPreferences.getString(IDS_PARAMETERS_CLIENT_ID_KEY, ""));
    }

    private static void removeHybridFlowSecret(SharedPreferences.Editor editor) {
        editor.remove(HYBRID_FLOW_CLIENT_SECRET_KEY);
    }

    /**
     * Removes only the client secret; the stored key and salt stay in place.
     */
    public static void clearHybridFlowSettings(Context context) {
        applyHybridFlowRemoval(PreferencesProvider.Companion.getPreferences(context).edit());
    }

    private static void applyHybridFlowRemoval(SharedPreferences.Editor editor) {
        removeHybridFlowSecret(editor);
        editor.apply();
    }

    /**
     * Removes all five IDS keys, after which isIdsConfigured returns false because the base URL
     * reads empty.
     */
    public static void clearIdsParameters(Context context) {
        removeIdsParameters(PreferencesProvider.Companion.getPreferences(context).edit());
    }

    private static void removeIdsParameters(SharedPreferences.Editor editor) {
        editor.remove(AUTHENTICATION_IS_ENABLED);
        editor.remove(IDS_PARAMETERS_BASE_URL_KEY);
        editor.remove(IDS_PARAMETERS_TENANT_ID_KEY);
        editor.remove(IDS_PARAMETERS_SCOPE_NAME_KEY);
        editor.remove(IDS_PARAMETERS_CLIENT_ID_KEY);
        editor.apply();
    }

    /**
     * Returns an empty string when nothing is stored; the setter never stores an empty value, so
     * empty here means unset.
     */
    public static String getPublicKeyServerCertificate(Context context) {
        return PreferencesProvider.Companion.getPreferences(context).getString(PUBLIC_KEY_SERVER_CERTIFICATE_KEY, "");
    }

    /**
     * A null or empty key only removes the stored value.
     */
    public static void setPublicKeyServerCertificate(Context context, String publicKey) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.remove(PUBLIC_KEY_SERVER_CERTIFICATE_KEY);
        if (publicKey != null && !publicKey.isEmpty()) {
            edit.putString(PUBLIC_KEY_SERVER_CERTIFICATE_KEY, publicKey);
        }
        edit.apply();
    }

    public static boolean isForceLogout(Context context) {
        return PreferencesProvider.Companion.getPreferences(context).getBoolean(IS_FORCE_LOGOUT, false);
    }

    public static void setForceLogout(Context context, boolean isForceLogout) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.putBoolean(IS_FORCE_LOGOUT, isForceLogout);
        edit.apply();
    }

    /**
     * Parsing ignores case, so "True" and "TRUE" both give true, and an empty or absent flag gives
     * false.
     */
    public static boolean isIdsEnabled(Context context) {
        return Boolean.parseBoolean(getIdsParameters(context).isIDSEnabled.toLowerCase());
    }

    /**
     * Returns 0 before any save and after clearTimePaused.
     */
    public static long getPauseTime(Context context) {
        return PreferencesProvider.Companion.getPreferences(context).getLong(TIME_PAUSED, 0);
    }

    /**
     * Stores the current time in milliseconds; e.g. a pause at 1,000,000 ms with the screen off is
     * stored as 879,999.
     */
    public static void savePauseTime(Context context) {
        long currentTimeMillis = System.currentTimeMillis();

        // with the screen off, the pause time is moved back by just over two minutes
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // getSystemService may return null, and then the unadjusted time is kept.
        if(powerManager != null && !powerManager.isScreenOn())
            currentTimeMillis -= 120001;

        PreferencesProvider.Companion.getPreferences(context).edit().putLong(TIME_PAUSED, currentTimeMillis).apply();
    }

    /**
     * Writes 0 instead of removing the key; getPauseTime reads both cases as 0.
     */
    public static void clearTimePaused(Context context) {
        PreferencesProvider.Companion.getPreferences(context).edit().putLong(TIME_PAUSED, 0).apply();
    }

    /**
     * A null context gives null instead of failing, and a missing key also gives null, unlike the
     * IDS getters that default to empty strings.
     */
    public static String getBackend(Context context) {
        return context != null ? PreferencesProvider.Companion.getPreferences(context).getString(BACKEND, null) : null;
    }

    /**
     * Null or empty clears the stored backend, so getBackend returns null afterwards.
     */
    public static void setBackend(Context context, String backend) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.remove(BACKEND);
        if (backend != null && !backend.isEmpty()) {
            edit.putString(BACKEND, backend);
        }
        edit.apply();
    }

    public static String getLabelBackend(Context context) {
        if (context != null) {
            return PreferencesProvider.Companion.getPreferences(context).getString(LABEL_BACKEND, null);
        }
        return null;
    }

    /**
     * Same rule as setBackend: null or empty only clears the stored label.
     */
    public static void setLabelBackend(Context context, String backend) {
        SharedPreferences.Editor edit = PreferencesProvider.Companion.getPreferences(context).edit();
        edit.remove(LABEL_BACKEND);
        if (backend != null && !backend.isEmpty()) {
            edit.putString(LABEL_BACKEND, backend);
        }
        edit.apply();
    }

    /**
     * Keeps up to three distinct URLs in LATEST_URL0 to LATEST_URL2: a new URL fills the first
     * empty slot, and when all are full the one at index 0 is dropped and the rest shift down;
     * e.g. [a,b,c] plus d becomes [b,c,d], and adding b again changes nothing. An empty URL is
     * ignored and a null one throws.
     */
    public static void saveLatestUrl(Context context, String url) {
        if (!url.isEmpty()) {
            final SharedPreferences prefs = PreferencesProvider.Companion.getPreferences(context);
            int i;
            boolean contains = false;
            int freeSlot = -1;
            String[] latestUrls = new String[3];
            for (i = 0; i < latestUrls.length; i++) {
                latestUrls[i] = prefs.getString(LATEST_URL + i, "");
                // Only the first empty index is recorded as the free slot.
                if(freeSlot == -1 && latestUrls[i].isEmpty())
                    freeSlot = i;
                // Exact, case-sensitive comparison; a match in any slot skips the whole update.
                if(latestUrls[i].compareTo(url) == 0)
                    contains = true;
            }
            if(!contains) {
                if (freeSlot != -1)
                    latestUrls[freeSlot] = url;
                else {
                    // Moves entries 1 and 2 down to 0 and 1, leaving index 2 for the new URL.
                    System.arraycopy(latestUrls, 1 /* => skip 1st element */, latestUrls, 0 /* => begin idx 0 */, latestUrls.length-1);
                    latestUrls[2] = url;
                }
                for (i = 0; i < latestUrls.length; i++) {
                    // Empty slots are not written, so they stay absent; each non-empty slot is
                    // written with its own apply.
                    if(!latestUrls[i].isEmpty())
                        prefs.edit().putString(LATEST_URL + i, latestUrls[i]).apply();
                }
            }
        }
    }

    /**
     * Reads VERIFIED_HOSTNAME0, 1 and onwards in order and stops at the first missing index, so
     * entries after a gap are not returned and an absent index 0 gives an empty list.
     */
    public static List getVerifiedHostnames(Context context) {
        final SharedPreferences prefs = PreferencesProvider.Companion.getPreferences(context);

        List verifiedHostnames = new ArrayList();
        boolean found = false;
        int i = 0;
        while(!found) {
            if(!prefs.contains(VERIFIED_HOSTNAME + i)) {
                found = true;
                continue;
            }
            verifiedHostnames.add(prefs.getString(VERIFIED_HOSTNAME + i, ""));
            i++;
        }
        return verifiedHostnames;
    }

    /**
     * Removes each index from 0 up to the first missing one, the same contiguous run that
     * getVerifiedHostnames reads; keys past a gap are left behind.
     */
    public static void clearVerifiedHostnames(Context context) {
        final SharedPreferences prefs = PreferencesProvider.Companion.getPreferences(context);

        boolean found = false;
        int i = 0;
        while(!found) {
            if(!prefs.contains(VERIFIED_HOSTNAME + i)) {
                found = true;
                continue;
            }
            prefs.edit().remove(VERIFIED_HOSTNAME + i).apply();
            i++;
        }
    }

    /**
     * The first call generates a random UUID string and stores it; later calls return that stored
     * value, so the key stays stable until the preferences are cleared.
     */
    public static String getOrCreateEncryptKey(Context context) {
        final SharedPreferences prefs = PreferencesProvider.Companion.getPreferences(context);
        if (!prefs.contains(KEY_ENCRYPT)) {
            String uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ENCRYPT, uuid).apply();
            return uuid;
        }
        return prefs.getString(KEY_ENCRYPT, "");
    }

    /**
     * False until setSslConfigured is called with true.
     */
    public static boolean isSslConfigured(final Context context) {
        return PreferencesProvider.Companion.getPreferences(context).getBoolean(SSL_CONFIGURED_KEY, false);
    }
    public static void setSslConfigured(final Context context, final boolean value) {
        SharedPreferences.Editor editor = PreferencesProvider.Companion.getPreferences(context).edit();
        editor.putBoolean(SSL_CONFIGURED_KEY, value);
        // commit writes synchronously, unlike the apply used elsewhere, so the flag is persisted
        // before the method returns.
        editor.commit();
    }
}
