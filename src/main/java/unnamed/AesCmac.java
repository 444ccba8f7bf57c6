/*
 * Holds a cipher key for AES-CMAC and refuses construction when the FIPS compatibility check
 * reports the algorithm as incompatible. The check runs before the key is stored, so a rejected
 * instance never exists.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class AesCmac implements MacPrimitive
{
    private static final FipsUtil.AlgorithmFipsCompatibility FIPS_ALGORITHM =
            FipsUtil.AlgorithmFipsCompatibility.ALGORITHM_NOT_FIPS;

    private final CipherKey primitive;

    public AesCmac(CipherKey key) throws GeneralSecurityException
    {
        if (!FIPS_ALGORITHM.isCompatible())
        {
            throw new GeneralSecurityException("Can not use AES-CMAC in FIPS-mode.");
        }

        this.primitive = key;
    }
}
