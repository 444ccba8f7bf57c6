/*
 * Hook implementation with no members; its constructor ignores the given source.
 */
package unnamed;

final class EmptyHook implements Hook {
    EmptyHook(HookSource source) {
    }
}
