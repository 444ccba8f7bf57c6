/*
 * Declares an availability check plus accessors for a ParamsHolder and a Message2 key handle.
 */
package unnamed;

interface SecretProvider {
    boolean isAvailable();

    ParamsHolder getParamsHolder();

    Message2 getKeyHandle();
}
