/*
 * Declares a reversible byte-array transform whose encrypt and decrypt calls may fail with
 * security exceptions.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface ByteCipher 
{
    public abstract byte[] encrypt(byte data[])
        throws GeneralSecurityException;

    public abstract byte[] decrypt(byte data[])
        throws GeneralSecurityException;
}
