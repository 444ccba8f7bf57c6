package unnamed;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the stored secrets (account password and tokens, passcode, hybrid-flow client secret)
 * with AES-GCM. The AES key is derived from the per-secret key (or IV) and salt that the caller
 * stores beside the cipher text, together with the app's package name; a fresh nonce leads each
 * cipher text.
 */
public final class CredentialCipher {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int NONCE_LENGTH = 12;

    private CredentialCipher() {
    }

    public static String generateKey() {
        return randomText(32);
    }

    public static String generateSalt() {
        return randomText(16);
    }

    /**
     * A null or empty text gives "".
     */
    public static String encrypt(String plain, String key, String salt, Context context) {
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            RANDOM.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key, salt, context), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, out, 0, nonce.length);
            System.arraycopy(sealed, 0, out, nonce.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null or empty cipher text, or one that does not open with this key and salt, gives "".
     */
    public static String decrypt(String encrypted, String key, String salt, Context context) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key, salt, context), new GCMParameterSpec(128, in, 0, NONCE_LENGTH));
            return new String(cipher.doFinal(in, NONCE_LENGTH, in.length - NONCE_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.logWarning(CredentialCipher.class.getName(), e.toString());
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key, String salt, Context context) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        String packageName = context != null ? context.getPackageName() : "";
        digest.update((key + ":" + salt + ":" + packageName).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest.digest(), "AES");
    }

    private static String randomText(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
