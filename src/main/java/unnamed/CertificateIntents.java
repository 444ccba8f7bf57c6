package unnamed;

import android.content.Intent;

/**
 * Intent that lets the user pick the client certificate (a PKCS#12 key store) for TLS.
 */
public abstract class CertificateIntents {

    public static Intent createChooserIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/x-pkcs12");
        return intent;
    }
}
