/*
 * Represents a certificate whose bytes subclasses supply, and compares it with other RemoteService
 * objects by content. The constructor requires a 25-byte array and keeps only its array hash,
 * which hashCode and getHash return. equals compares hashes first, then fetches the other side's
 * wrapped bytes and compares them with getCertificateBytes.
 */
package unnamed;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class SignatureCertificate extends RemoteServiceBinder {

    private final int hash;

    protected SignatureCertificate(byte[] bytes) {
        ArgumentChecks.checkArgument(bytes.length == 25);
        this.hash = Arrays.hashCode(bytes);
    }

    protected static byte[] getLatin1Bytes(String s) {
        try {
            // ISO-8859-1 is a standard charset on every Java platform, so the catch is not
            // expected to run.
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    abstract byte[] getCertificateBytes();

    @Override
    public final boolean equals(Object object) {
        if (object != null && object instanceof RemoteService) {
            try {
                RemoteService remoteService = (RemoteService) object;
                // The cheap hash check runs before the remote fetch of the certificate.
                if (remoteService.getHash() != this.hash) {
                    return false;
                }
                WrappedObject callback2 = remoteService.getCertificate();
                if (callback2 == null) {
                    return false;
                }
                return Arrays.equals(getCertificateBytes(), (byte[]) Wrappers.unwrap(callback2));
            } catch (RemoteException e) {
                // A failed remote call is logged and counts as not equal.
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
                return false;
            }
        }
        return false;
    }

    @Override
    public final WrappedObject getCertificate() {
        return Wrappers.wrap(getCertificateBytes());
    }

    @Override
    public final int getHash() {
        return this.hash;
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
