package unnamed;

import android.app.Activity;
import android.content.Context;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's key chain: Robolectric's device has none, this one holds one key under one alias, which the user picks. */
@Implements(KeyChain.class)
public class KeyChainShadow {
    public static String alias;
    public static PrivateKey key;
    public static X509Certificate certificate;

    /** The user picks the one key. */
    @Implementation
    protected static void choosePrivateKeyAlias(Activity activity, KeyChainAliasCallback response, String[] keyTypes,
                                                Principal[] issuers, String host, int port, String current) {
        response.alias(alias);
    }

    @Implementation
    protected static PrivateKey getPrivateKey(Context context, String requested) {
        return requested.equals(alias) ? key : null;
    }

    @Implementation
    protected static X509Certificate[] getCertificateChain(Context context, String requested) {
        return requested.equals(alias) ? new X509Certificate[]{certificate} : null;
    }
}
