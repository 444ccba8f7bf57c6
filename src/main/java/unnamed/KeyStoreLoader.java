package unnamed;

import android.content.Context;
import android.security.KeyChain;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.X509KeyManager;

/**
 * Key managers for TLS client authentication with the certificate the user picked from the
 * system key chain (its alias is stored as the client certificate setting).
 */
public abstract class KeyStoreLoader {

    /** Null when no alias is stored or the key chain has no key for it. */
    public static KeyManager[] loadKeyManagers(Context context, String alias) throws Exception {
        if (alias == null || alias.isEmpty()) {
            return null;
        }
        final PrivateKey privateKey = KeyChain.getPrivateKey(context, alias);
        final X509Certificate[] chain = KeyChain.getCertificateChain(context, alias);
        if (privateKey == null || chain == null) {
            return null;
        }
        return new KeyManager[]{new X509KeyManager() {
            @Override
            public String[] getClientAliases(String keyType, Principal[] issuers) {
                return new String[]{alias};
            }

            @Override
            public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
                return alias;
            }

            @Override
            public String[] getServerAliases(String keyType, Principal[] issuers) {
                return null;
            }

            @Override
            public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
                return null;
            }

            @Override
            public X509Certificate[] getCertificateChain(String requested) {
                return alias.equals(requested) ? chain : null;
            }

            @Override
            public PrivateKey getPrivateKey(String requested) {
                return alias.equals(requested) ? privateKey : null;
            }
        }};
    }
}
