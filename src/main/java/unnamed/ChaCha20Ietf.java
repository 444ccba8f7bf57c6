/*
 * ChaCha20 variant whose state holds a 32-bit block counter followed by a 96-bit nonce; initState
 * checks the nonce length before building the 16-word state.
 */
package unnamed;

import java.security.InvalidKeyException;

/**
 * ChaCha20 variant with a 96-bit nonce and a 32-bit counter.
 */
public class ChaCha20Ietf extends ChaChaCipher {

    public ChaCha20Ietf(byte[] key, int counter) throws InvalidKeyException {
        super(key, counter);
    }

    @Override
    public int getNonceSize() {
        return 12;
    }

    @Override
    public int[] initState(int[] nonce, int counter) {

        // The nonce is given in 32-bit words, so 12 bytes / 4 = 3 words are required. A 2-word
        // nonce, for example, is rejected as a 64-bit nonce.
        if (nonce.length != getNonceSize() / 4) {
            throw new IllegalArgumentException(String.format("ChaCha20 uses 96-bit nonces, but got a %d-bit nonce",
                    nonce.length * 32));
        }

        int[] newState = new int[16];
        ChaChaState.initialize(newState, key);

        // 32 bits counter
        newState[12] = counter;
        // The counter sits in word 12, and the nonce words fill words 13 to 15.
        System.arraycopy(nonce, 0, newState, 13, nonce.length);
        return newState;

    }
}
