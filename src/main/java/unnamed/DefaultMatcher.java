/*
 * Provides a final matcher that can only be built through create(), and its matches defers
 * entirely to MatcherBase.
 */
package unnamed;

public final class DefaultMatcher extends MatcherBase {

    private DefaultMatcher() {
    }

    public static DefaultMatcher create() {
        return new DefaultMatcher();
    }

    @Override
    public boolean matches(Object arg) {
        return super.matches(arg);
    }
}
