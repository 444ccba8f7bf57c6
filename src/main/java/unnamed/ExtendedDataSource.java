/*
 * Subtype of Listener that adds no methods.
 */
package unnamed;

public interface ExtendedDataSource extends Listener {
}
