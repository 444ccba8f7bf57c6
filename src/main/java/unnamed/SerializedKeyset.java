/*
 * Holds, in final fields, a serialized key with its format, type, output prefix type and optional
 * integer id, plus a fingerprint computed once from the serialized text. The only way in is
 * create, which checks that the prefix type and id agree before calling the private constructor.
 * As a result, every instance holds a consistent pair, and the getters just return the stored
 * fields.
 */
package unnamed;

import java.security.GeneralSecurityException;

public final class SerializedKeyset implements Fingerprinted {
    private final String serializedKey;
    private final ByteString2 fingerprint;
    private final Q3 keyFormat;
    private final ee.c keyType;
    private final PrefixType outputPrefixType;
    private final Integer idRequirement;

    private SerializedKeyset(
            String serializedKeyset,
            Q3 keyFormat,
            ee.c keyType,
            PrefixType outputPrefixType,
            Integer idRequirement) {
        this.serializedKey = serializedKeyset;
        // Computed at construction by KeyUtil from the serialized string, so getFingerprint does
        // no work later and depends only on that string.
        this.fingerprint = KeyUtil.fingerprintOf(this.serializedKey);
        this.keyFormat = keyFormat;
        this.keyType = keyType;
        this.outputPrefixType = outputPrefixType;
        this.idRequirement = idRequirement;
    }

    public static SerializedKeyset create(
            String serializedKeyset,
            Q3 keyFormat,
            ee.c keyType,
            PrefixType outputPrefixType,
            Integer idRequirement)
            throws GeneralSecurityException {
        // RAW must come with a null id and any other prefix type with a non-null one. For example,
        // RAW with id 5, or a non-RAW type with null, throws GeneralSecurityException.
        if (outputPrefixType == PrefixType.RAW) {
            if (idRequirement != null) {
                throw new GeneralSecurityException(
                        "Keys with output prefix type raw should not have an id requirement.");
            }
        } else {
            if (idRequirement == null) {
                throw new GeneralSecurityException(
                        "Keys with output prefix type different from raw should have an id requirement.");
            }
        }
        return new SerializedKeyset(
                serializedKeyset, keyFormat, keyType, outputPrefixType, idRequirement);
    }

    @Override
    public ByteString2 getFingerprint() {
        return this.fingerprint;
    }

    /** Returns the key integer id if the output prefix type requires one, otherwise null. */
    public Integer getIdRequirement() {
        return this.idRequirement;
    }

    public ee.c getKeyType() {
        return this.keyType;
    }

    public PrefixType getOutputPrefixType() {
        return this.outputPrefixType;
    }

    public String getSerializedKey() {
        return this.serializedKey;
    }

    public Q3 getKeyFormat() {
        return this.keyFormat;
    }
}
