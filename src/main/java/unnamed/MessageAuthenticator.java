/*
 * Declares computing and verifying a MAC over byte data; any failure surfaces as
 * GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface MessageAuthenticator {
    void verifyMac(byte[] mac, byte[] data) throws GeneralSecurityException;

    byte[] computeMac(byte[] data) throws GeneralSecurityException;
}
