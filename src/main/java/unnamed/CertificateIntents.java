package unnamed;

import android.content.Intent;

/**
 * Intent that lets the user pick the client certificate for TLS (CertificateRequester answers
 * with the alias of the device certificate chosen).
 */
public abstract class CertificateIntents {

    public static Intent createChooserIntent(String packageName) {
        return new Intent().setClassName(packageName, CertificateRequester.class.getName());
    }
}
