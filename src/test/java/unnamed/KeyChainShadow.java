package unnamed;

import android.content.Context;
import android.security.KeyChain;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's key chain: Robolectric's device has none, this one holds one key under one alias. */
@Implements(KeyChain.class)
public class KeyChainShadow {
    static String alias;
    static PrivateKey key;
    static X509Certificate certificate;

    @Implementation
    protected static PrivateKey getPrivateKey(Context context, String requested) {
        return requested.equals(alias) ? key : null;
    }

    @Implementation
    protected static X509Certificate[] getCertificateChain(Context context, String requested) {
        return requested.equals(alias) ? new X509Certificate[]{certificate} : null;
    }
}
