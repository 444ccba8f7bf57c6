/*
 * Combines ResultSource and Identifiable with a get method that returns an untyped Object.
 */
package unnamed;

public interface ObjectSupplier extends ResultSource, Identifiable {
    Object get();
}
