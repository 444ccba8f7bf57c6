package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.security.KeyChain;
import android.security.KeyChainAliasCallback;

/**
 * Lets the user pick the client certificate for TLS among the device's certificates and answers
 * with its alias in the extra {@link #ALIAS} (null when the choice is cancelled).
 */
public class CertificateRequester extends Activity implements KeyChainAliasCallback {
    public static final String ALIAS = "CertificateRequester.alias";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyChain.choosePrivateKeyAlias(this, this, null, null, null, -1, null);
    }

    /** KeyChain answers on a binder thread. */
    @Override
    public void alias(String alias) {
        runOnUiThread(() -> {
            setResult(RESULT_OK, new Intent().putExtra(ALIAS, alias));
            finish();
        });
    }
}
