/*
 * Sets process-wide HTTPS defaults for HttpsURLConnection: a socket factory built from client key
 * managers and a TrustAllManager, and a replacement hostname verifier when the preference allows
 * untrusted certificates. initialize must run first, because it stores the context, preferences
 * and diagnostics that the other methods read from static fields. It then installs both defaults
 * on a new thread and sets the SSL-configured preference from false to true once that finishes.
 * verifyCertificateKey and captureServerCertificate take a presented chain and record the key hex,
 * the trust flag and the parsed leaf certificate in static fields, which the hostname verifier
 * later reads.
 */
package unnamed;

import android.content.Context;

import com.pelbefen.entity.MobileDiagnostics;
import com.pelbefen.entity.ServerCertificateInfo;
import com.pelbefen.parser.X509CertificateParser;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Configures the default SSL socket factory and hostname verification for HTTPS connections.
 */
public abstract class SslConfigurator {
    /**
     * Set only by initialize; buildKeyManagers and verifyCertificateKey pass it on, so before
     * initialize they pass null.
     */
    protected static Context appContext;
    /**
     * Read on every hostname check; when true, the verifier returns true for any host. This class
     * never assigns it.
     */
    public static boolean allowUntrusted;
    protected static AppPreferences prefs;
    private static HostnameVerifier defaultVerifier;

    public static boolean enabled;
    public static boolean active;
    /**
     * Assigned by verifyCertificateKey before it can throw, so it reads false after a key is
     * rejected.
     */
    public static boolean trusted;
    public static boolean hostMatched;
    /**
     * When false, verifyCertificateKey accepts any key and sets trusted to true.
     */
    public static boolean checkKeyPin=true;
    public static ServerCertificateInfo serverCertInfo;
    public static String lastPublicKeyHex;

    public static MobileDiagnostics diagnostics;

    /**
     * The key hex is stored in lastPublicKeyHex before any check, so it is kept even when the
     * chain is rejected. If the leaf has no public key, the hex is null and, with pinning on,
     * equalsIgnoreCase returns false, so the chain is rejected.
     */
    static void verifyCertificateKey(X509Certificate[] chain) throws CertificateException {
        String keyHex = publicKeyHex(chain);
        lastPublicKeyHex = keyHex;

        boolean keyMatches = !checkKeyPin || matchesStoredKey(appContext, keyHex);
        trusted = keyMatches;

        if (checkKeyPin && !keyMatches) {
            throw new CertificateException("CheckServerTrusted: Incorrect public key");
        }
    }

    /**
     * Keeps what the server's leaf certificate says, and whether the platform's own trust store
     * trusts the chain (the untrusted-certificate rule reads it once the login stores it).
     */
    static void captureServerCertificate(X509Certificate[] chain, String authType) {
        // Only chain[0] is parsed. An empty chain throws here, outside the try.
        serverCertInfo = X509CertificateParser.parseX509Certificate(chain[0]);
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store, and only
            // the first trust manager is asked. Any exception, including a failed cast, marks the
            // certificate untrusted instead of propagating.
            factory.init((KeyStore) null);
            ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
        } catch (Exception e) {
            serverCertInfo.isUntrustedCertificate = true;
        }
    }

    public static void installHostnameVerifier(Context context) {
        // prefs is set only by initialize, so this must run after it.
        if(prefs.isAllowUntrustedCertificates()) {
            // The platform verifier is captured only once, so a second call does not capture the
            // replacement installed by the first.
            if(defaultVerifier == null) {
                defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            }
            HostnameVerifier verifier = createHostnameVerifier(context);
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
        }
    }

    public static void installSocketFactory() {
        // createSslSocketFactory returns null on failure, and setDefaultSSLSocketFactory rejects
        // null with IllegalArgumentException. In that case the thread stops before the
        // SSL-configured flag is set.
        SSLSocketFactory factory = createSslSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(factory);
    }

    private static KeyManager[] buildKeyManagers() {
        String keystorePath = prefs.getClientCertificate();
        // Stays null when loading fails; SSLContext.init then falls back to its default key
        // managers.
        KeyManager[] keyManagers = null;
        try {
            keyManagers = KeyStoreLoader.loadKeyManagers(appContext, keystorePath);
        } catch (Exception e) {
            Logger.logWarning("SSLUtilities", e.toString());
        }
        return keyManagers;
    }

    private static String publicKeyHex(X509Certificate[] chain) {
        Key pk = chain[0].getPublicKey();
        if (pk != null) {
            byte[] encoded = pk.getEncoded();
            // The whole encoded key is read as one unsigned number; signum 1 stops a leading 0x80
            // byte from making it negative. toString(16) drops leading zeros, so bytes 00 0A give
            // "a".
            BigInteger modulus = new BigInteger(1, encoded);
            return modulus.toString(16);
        }
        return null;
    }

    /**
     * Build an {@link SSLSocketFactory} for a TLSv1.3 context (or TLS where TLSv1.3 is unavailable) using the
     * client key managers and the app's trust manager.
     */
    public static SSLSocketFactory createSslSocketFactory() {
        TrustManager[] trustAll = new TrustManager[]{new TrustAllManager()};
        KeyManager[] keyManagers = buildKeyManagers();
        try {
            SSLContext sslContext;
            // Prefers TLSv1.3 and falls back to generic TLS when the provider lacks it.
            try {
                sslContext = SSLContext.getInstance("TLSv1.3");
            } catch (NoSuchAlgorithmException e) {
                sslContext = SSLContext.getInstance("TLS");
            }
            sslContext.init(keyManagers, trustAll, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            Logger.logWarning("SSLUtilities", e.toString());
        }
        return null;
    }
    /**
     * Build a {@link HostnameVerifier} that accepts hostnames passing the default
     * verifier or stored as verified, and always returns true if "allow untrusted" is on.
     */
    private static HostnameVerifier createHostnameVerifier(Context context) {
        // Order of checks: allowUntrusted passes any host; otherwise a passing platform verifier
        // passes. Failing that, when diagnostics exist and disallow untrusted certificates, every
        // piece of the certificate's common name between asterisks must occur in the hostname.
        // Last, the host must be in the stored verified list. For example, common name "*.b.c"
        // splits into "" and ".b.c", so host "a.b.c" passes the name step.
        return (hostname, session) -> {
            if (!allowUntrusted) {
                HostnameVerifier dv = defaultVerifier;
                if (dv == null || !dv.verify(hostname, session)) {
                    MobileDiagnostics diag = diagnostics;
                    if (diag != null && !diag.allowUntrustedServerCertificates) {
                        ServerCertificateInfo certInfo = serverCertInfo;
                        if (certInfo != null) {
                            for (String part : certInfo.issuedToCommonName.split("\\*")) {
                                if (!hostname.contains(part)) {
                                    return false;
                                }
                            }
                        }
                    }
                    // Reached only when the platform verifier is absent or rejects the host, so
                    // hostMatched reflects the stored list and not the platform check.
                    hostMatched = PreferenceStore.getVerifiedHostnames(context).contains(hostname);
                    return hostMatched;
                }
            }
            return true;
        };
    }

    private static boolean matchesStoredKey(Context context, String presentedKey) {
        String storedKey = PreferenceStore.getPublicKeyServerCertificate(context);
        // Case is ignored, so an upper-case stored hex still matches the lowercase output of
        // publicKeyHex.
        return storedKey.equalsIgnoreCase(presentedKey);
    }


    /**
     * A null context is ignored. The SSL-configured flag is cleared before the thread starts, so
     * readers see false until both defaults are installed.
     */
    public static void initialize(Context context) {
        if(context != null) {
            appContext = context;
            prefs = new AppPreferences(appContext);
            diagnostics = PreferenceStore.getMobileDiagnostics(context);
            PreferenceStore.setSslConfigured(context, false);
            new Thread() {
                @Override
                public void run() {
                    // Hostname verifier first, then socket factory; each becomes the default for
                    // HttpsURLConnection instances created afterwards in the process.
                    installHostnameVerifier(context);
                    installSocketFactory();
                    PreferenceStore.setSslConfigured(context, true);
                }
            }.start();
        }
    }
}
