/*
 * Single shared instance exposed as INSTANCE; the private constructor stops others being made.
 */
package unnamed;

public final class UnitSingleton {

    /** The Unit value. */
    public static final UnitSingleton INSTANCE = new UnitSingleton();

    private UnitSingleton() {}

    @Override
    public String toString() { return "kotlin.Unit"; }

}
