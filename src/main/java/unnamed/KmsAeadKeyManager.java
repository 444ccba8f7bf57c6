/*
 * Tink key manager for the KMS AEAD key type URL returned by d(). A key's primitive is obtained
 * through the key URI the key carries, and new keys are built from the requested format together
 * with getVersion(). The format checks do nothing, and keys are marked REMOTE.
 */
package unnamed;

import java.security.GeneralSecurityException;

public class KmsAeadKeyManager extends re {
    KmsAeadKeyManager() {
        super(ye.class, new al(z0.class) {
            @Override
            public Object a(dh keyProto) throws GeneralSecurityException {
                return createPrimitive((ye) keyProto);
            }

            // The same URI string is passed to Ce.a and then to the returned object's a, which
            // yields the primitive.
            public z0 createPrimitive(ye key) throws GeneralSecurityException {
                String keyUri = key.X().W();
                return Ce.a(keyUri).a(keyUri);
            }
        });
    }

    /**
     * z is passed through to wn.l unchanged.
     */
    public static void register(boolean z) {
        wn.l(new KmsAeadKeyManager(), z);
    }

    @Override
    public String d() {
        return "type.googleapis.com/google.crypto.tink.KmsAeadKey";
    }

    @Override
    public re.a f() {
        return new re.a(ze.class) {
            @Override
            public dh a(dh format) {
                return createKeyProto((ze) format);
            }

            @Override
            public void e(dh format) {
                validateFormat((ze) format);
            }

            public ye createKeyProto(ze keyFormat) {
                return (ye) ye.Z().r(keyFormat).s(KmsAeadKeyManager.this.getVersion()).i();
            }

            @Override
            public ze d(Q3 byteString) throws Id {
                return ze.X(byteString, X9.b());
            }

            // No checks are made, so every format is accepted.
            public void validateFormat(ze keyFormat) {
            }
        };
    }

    @Override
    public ee.c g() {
        return ee.c.REMOTE;
    }

    @Override
    public void j(dh keyProto) throws GeneralSecurityException {
        validateKeyProto((ye) keyProto);
    }

    /**
     * Version 0 is the value written when new keys are built and the value validateKeyProto passes
     * to Dt.c.
     */
    public int getVersion() {
        return 0;
    }

    @Override
    public ye h(Q3 byteString) throws Id {
        return ye.a0(byteString, X9.b());
    }

    public void validateKeyProto(ye key) throws GeneralSecurityException {
        Dt.c(key.Y(), getVersion());
    }
}
